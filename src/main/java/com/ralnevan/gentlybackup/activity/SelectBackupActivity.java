/*
 * Lets the user pick which scanned media categories to back up and posts their item lists as JSON
 * to the connected phone. Once runtime permissions are granted, a message to the handler runs
 * initView, which opens ChoosePhoneActivity and starts the scan by binding ScanService.
 * ScanConnection turns each scan result into a handler message, and the handler adds one Category
 * per success or counts a failure until four reports have arrived. The ConnectSuccess event fills
 * ServerConfig's ip and port, which sendData and disconnect use to build their URLs. The
 * transiting flag switches the start button between sending the selected categories and asking to
 * disconnect.
 */
package com.ralnevan.gentlybackup.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ralnevan.gentlybackup.BaseApplication;
import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.CategoryAdapter;
import com.ralnevan.gentlybackup.entity.BackupType;
import com.ralnevan.gentlybackup.entity.Category;
import com.ralnevan.gentlybackup.entity.FileType;
import com.ralnevan.gentlybackup.eventbus.ConnectSuccess;
import com.ralnevan.gentlybackup.eventbus.DisConnect;
import com.ralnevan.gentlybackup.eventbus.ExitApp;
import com.ralnevan.gentlybackup.httpserver.DownloadFileManager;
import com.ralnevan.gentlybackup.httpserver.ServerConfig;
import com.ralnevan.gentlybackup.httpserver.ServerManager;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.album.AlbumFolderInfo;
import com.ralnevan.gentlybackup.scan.apk.ApkInfo;
import com.ralnevan.gentlybackup.scan.music.MusicFolderInfo;
import com.ralnevan.gentlybackup.scan.video.VideoFolderInfo;
import com.ralnevan.gentlybackup.widget.AlertDialog;
import com.ralnevan.gentlybackup.widget.ToastView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectBackupActivity extends AppCompatActivity {

    /**
     * Message codes for the handler: one for permission success, one per scan kind, and one shared
     * by all scan failures.
     */
    public final static int HANDLER_PERMISSION_SUCCESS = 1999;
    public final static int HANDLER_SCAN_MUSIC_SUCCESS = 2000;
    public final static int HANDLER_SCAN_ALBUM_SUCCESS = 2001;
    public final static int HANDLER_SCAN_VIDEO_SUCCESS = 2002;
    public final static int HANDLER_SCAN_APK_SUCCESS = 2003;
    public final static int HANDLER_SCAN_FAILED = 2010;

    /**
     * Request code that onActivityResult matches against the ChoosePhoneActivity result.
     */
    public final static int REQUEST_CHOOSE_PHONE = 3000;

    /**
     * The adapter receives this same list, so categories added by the handler appear after
     * notifyDataSetChanged.
     */
    private List<Category> categories = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView categoryGridView;
    private AlertDialog disconnectAlertDialog;
    /**
     * True once the start button has sent the selected categories, so the next press offers to
     * disconnect. The adapter callback and both disconnect responses set it back to false.
     */
    private boolean transiting;

    /**
     * Counts failed scan reports so the handler can tell when all four scans have answered.
     */
    private int scanFailed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_backup_home);
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single true only when every one of the five permissions is
        // granted. On denial only a toast is shown, so initView and the scan never run.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        // Routed through the handler so initView runs inside handleMessage on the
                        // handler's looper.
                        handler.sendEmptyMessage(HANDLER_PERMISSION_SUCCESS);
                    } else {
                        ToastView.makeText(this, getString(R.string.permission_failed), Toast.LENGTH_SHORT).show();
                    }
                });

        // Subscribes to the ConnectSuccess, DisConnect and ExitApp events. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipe);
        categoryGridView = findViewById(R.id.category_gridView);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorAccent),
                ContextCompat.getColor(this, android.R.color.holo_red_light));
        // Pull-to-refresh gestures are off; the spinner is only driven by code.
        swipeRefreshLayout.setEnabled(false);
        // Posted so the spinner starts after the layout is attached. The scan is started here
        // once.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            scan();
        });

        this.findViewById(R.id.start_backup).setOnClickListener(v -> {
            //开始备份
            if (!transiting) {
                // Set before the loop so that a second press, even while requests are still
                // pending, takes the disconnect branch.
                transiting = true;
                for (Category item : categories) {
                    // Categories that are still marked as sending are skipped. A failed batch
                    // clears the mark, so the next start press sends that category again.
                    if (item.isSelect() && !item.isTransiting()) {
                        // items are sent in batches of 200
                        switch (item.getFileType()) {
                            case music:
                                List<Object> musics = new ArrayList<>();
                                for (MusicFolderInfo musicFolderInfo : ScanService.musicViewData.getMusicFolderInfoList()) {
                                    musics.addAll(musicFolderInfo.getMusicInfoList());
                                }
                                List<Object> sendMusics = new ArrayList<>();
                                // Example with 450 items: indices 0 to 199 fill the batch, i = 200
                                // sends it and starts a new one, i = 400 sends the second 200, and
                                // the call after the loop sends the last 50, for three posts. With
                                // no items the final call still posts an empty JSON array.
                                for (int i = 0; i < musics.size(); i++) {
                                    if (sendMusics.size() < 200)
                                        sendMusics.add(musics.get(i));
                                    else {
                                        sendData("/transfer/music", sendMusics, item);
                                        // Clearing and reusing the list is possible because
                                        // sendData serializes it to JSON before returning.
                                        sendMusics.clear();
                                        sendMusics.add(musics.get(i));
                                    }
                                }
                                sendData("/transfer/music", sendMusics, item);

                                break;
                            case video:
                                List<Object> videos = new ArrayList<>();
                                for (VideoFolderInfo videoFolderInfo : ScanService.videoViewData.getVideoFolderInfos()) {
                                    videos.addAll(videoFolderInfo.getVideoInfoList());
                                }
                                List<Object> sendVideos = new ArrayList<>();
                                for (int i = 0; i < videos.size(); i++) {
                                    if (sendVideos.size() < 200)
                                        sendVideos.add(videos.get(i));
                                    else {
                                        sendData("/transfer/video", sendVideos, item);
                                        sendVideos.clear();
                                        sendVideos.add(videos.get(i));
                                    }
                                }
                                sendData("/transfer/video", sendVideos, item);
                                break;
                            case album:
                                List<Object> imageInfos = new ArrayList<>();
                                for (AlbumFolderInfo albumFolderInfo : ScanService.albumViewData.getAlbumFolderInfoList()) {
                                    imageInfos.addAll(albumFolderInfo.getImageInfoList());
                                }

                                List<Object> sendImages = new ArrayList<>();
                                for (int i = 0; i < imageInfos.size(); i++) {
                                    if (sendImages.size() < 200)
                                        sendImages.add(imageInfos.get(i));
                                    else {
                                        sendData("/transfer/image", sendImages, item);
                                        sendImages.clear();
                                        sendImages.add(imageInfos.get(i));
                                    }
                                }

                                sendData("/transfer/image", sendImages, item);
                                break;
                            case apk:
                                // APK infos are copied from the scan result into a local list and
                                // then split into batches in the same way.
                                List<ApkInfo> infoList = new ArrayList<>(ScanService.apkViewData.getApkInfoList());
                                List<ApkInfo> sendApkInfo = new ArrayList<>();

                                for (int i = 0; i < infoList.size(); i++) {
                                    if (sendApkInfo.size() < 200)
                                        sendApkInfo.add(infoList.get(i));
                                    else {
                                        sendData("/transfer/apk", sendApkInfo, item);
                                        sendApkInfo.clear();
                                        sendApkInfo.add(infoList.get(i));
                                    }
                                }
                                sendData("/transfer/apk", sendApkInfo, item);
                                break;
                        }
                        // Set after the requests are queued, so a later onError from sendData sets
                        // it back to false.
                        item.setTransiting(true);
                    }
                }
                // Redraws the grid so the adapter can show the new sending state.
                categoryAdapter.notifyDataSetChanged();
                ((TextView) v).setText(R.string.cancel_backup);
            } else {
                // While sending, the button opens a confirmation dialog instead. OK calls
                // disconnect, which closes this activity whatever the reply.
                disconnectAlertDialog = new AlertDialog(this).setDialogTitle(getString(R.string.notice))
                        .setMessage(getString(R.string.disconnect_prompt))
                        .setNeutralButton(getString(R.string.cancel), v1 -> disconnectAlertDialog.dismiss())
                        .setPositiveButton(getString(R.string.ok), v12 -> {
                            disconnectAlertDialog.dismiss();
                            disconnect();
                        });
                disconnectAlertDialog.show();

            }
        });
        // The callback receives a value from the adapter and shows it in the button title. It also
        // resets transiting, so the next press sends again.
        categoryAdapter = new CategoryAdapter(this, categories, select -> {
            transiting = false;
            String title = getString(R.string.start_backup) + " (" + select + ")";
            ((TextView) findViewById(R.id.start_backup)).setText(title);
        });
        categoryGridView.setAdapter(categoryAdapter);

        // Runs while the scan is under way. The chosen result comes back in onActivityResult.
        startActivityForResult(new Intent(this, ChoosePhoneActivity.class), REQUEST_CHOOSE_PHONE);
    }

    /**
     * A single instance is used for both bindService and unbindService.
     */
    private ServiceConnection scanConnection = new ScanConnection();
    private ScanService scanService;
    /**
     * Created on the main thread at construction, so every category and spinner update happens on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SCAN_ALBUM_SUCCESS:
                    Category albumCategory = new Category();
                    albumCategory.setCategoryName(getString(R.string.album));
                    int albumSize = 0;
                    // Sums the images over all folders, e.g. folders of 3 and 5 give a size text
                    // of total + 8 + item.
                    for (AlbumFolderInfo item : ScanService.albumViewData.getAlbumFolderInfoList()) {
                        albumSize += item.getImageInfoList().size();
                    }
                    albumCategory.setCategorySize(getString(R.string.total) + albumSize + getString(R.string.item));
                    // The cover comes from the first folder, so the album list needs at least one
                    // folder.
                    albumCategory.setCategoryThumb(ScanService.albumViewData.getAlbumFolderInfoList().get(0).getFrontCover());
                    albumCategory.setFileType(FileType.album);
                    categories.add(albumCategory);
                    categoryAdapter.notifyDataSetChanged();
                    break;
                case HANDLER_SCAN_VIDEO_SUCCESS:
                    Category videoCategory = new Category();
                    videoCategory.setCategoryName(getString(R.string.video));
                    int videoSize = 0;
                    for (VideoFolderInfo item : ScanService.videoViewData.getVideoFolderInfos()) {
                        videoSize += item.getVideoInfoList().size();
                    }
                    videoCategory.setCategorySize(getString(R.string.total) + videoSize + getString(R.string.item));
                    // The thumbnail needs at least one video folder.
                    videoCategory.setCategoryThumb(ScanService.videoViewData.getVideoFolderInfos().get(0).getFrontCover());
                    videoCategory.setFileType(FileType.video);
                    categories.add(videoCategory);
                    categoryAdapter.notifyDataSetChanged();
                    break;
                case HANDLER_SCAN_APK_SUCCESS:
                    Category apkCategory = new Category();
                    apkCategory.setCategoryName(getString(R.string.apk));
                    // APKs are counted straight from the list, with no folder level.
                    int apkSize = ScanService.apkViewData.getApkInfoList().size();
                    apkCategory.setCategorySize(getString(R.string.total) + apkSize + getString(R.string.item));
                    // The thumbnail comes from the first APK, so the list needs at least one
                    // entry.
                    apkCategory.setCategoryThumb(ScanService.apkViewData.getApkInfoList().get(0).getApkThumb());
                    apkCategory.setFileType(FileType.apk);
                    categories.add(apkCategory);
                    categoryAdapter.notifyDataSetChanged();
                    break;
                case HANDLER_SCAN_MUSIC_SUCCESS:
                    Category musicCategory = new Category();
                    musicCategory.setCategoryName(getString(R.string.music));
                    int musicSize = 0;
                    for (MusicFolderInfo item : ScanService.musicViewData.getMusicFolderInfoList()) {
                        musicSize += item.getMusicInfoList().size();
                    }
                    musicCategory.setCategorySize(getString(R.string.total) + musicSize + getString(R.string.item));
                    // The thumbnail needs at least one music folder.
                    musicCategory.setCategoryThumb(ScanService.musicViewData.getMusicFolderInfoList().get(0).getFrontCover());
                    musicCategory.setFileType(FileType.music);
                    categories.add(musicCategory);
                    categoryAdapter.notifyDataSetChanged();
                    break;
                case HANDLER_PERMISSION_SUCCESS:
                    initView();
                    break;
                case HANDLER_SCAN_FAILED:
                    // Failures add no category; they only count toward the four expected reports.
                    scanFailed++;
                    break;
            }
            // All four scans have reported back, so the spinner stops. The title counts the
            // categories that were added, all selected.
            if (categories.size() + scanFailed == 4) {
                // Example: three successes and one failure give 3 + 1 = 4, so the spinner stops
                // and the title becomes the start text followed by (3). The permission message
                // also reaches this check, but then 0 + 0 does not equal 4.
                swipeRefreshLayout.setRefreshing(false);
                String title = getString(R.string.start_backup) + " (" + categories.size() + ")";
                ((TextView) findViewById(R.id.start_backup)).setText(title);
            }
        }
    };


    /**
     * Receives the bound ScanService and forwards its per-category results to the handler.
     */
    private class ScanConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Storing the service makes later scan() calls stop the spinner instead of binding
            // again.
            scanService = ((ScanService.ScanBinder) service).getService();
            // Every callback only posts a message, so the work happens on the handler's thread
            // whatever thread ScanService calls from.
            scanService.setCallBack(new ScanService.CallBack() {
                @Override
                public void album() {
                    handler.sendEmptyMessage(HANDLER_SCAN_ALBUM_SUCCESS);
                }

                @Override
                public void music() {
                    handler.sendEmptyMessage(HANDLER_SCAN_MUSIC_SUCCESS);
                }

                @Override
                public void video() {
                    handler.sendEmptyMessage(HANDLER_SCAN_VIDEO_SUCCESS);
                }

                @Override
                public void apk() {
                    handler.sendEmptyMessage(HANDLER_SCAN_APK_SUCCESS);
                }

                // All four failure callbacks share a single code because only the count of
                // failures matters.
                @Override
                public void albumFailed() {
                    handler.sendEmptyMessage(HANDLER_SCAN_FAILED);
                }

                @Override
                public void musicFailed() {
                    handler.sendEmptyMessage(HANDLER_SCAN_FAILED);
                }

                @Override
                public void videoFailed() {
                    handler.sendEmptyMessage(HANDLER_SCAN_FAILED);
                }

                @Override
                public void apkFailed() {
                    handler.sendEmptyMessage(HANDLER_SCAN_FAILED);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference lets a later scan() bind the service again.
            scanService = null;
        }
    }

    private void scan() {
        // The service is already bound and has reported, so only the spinner needs to stop.
        if (scanService != null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // BIND_AUTO_CREATE creates the service if it is not running. The callback is installed in
        // onServiceConnected.
        Intent intent = new Intent(this, ScanService.class);
        //进行信息扫描
        bindService(intent, scanConnection, BIND_AUTO_CREATE);
    }

    private void disconnect() {
        // Uses the ip and port set by the ConnectSuccess event. The tag attaches the request to
        // this activity in OkGo.
        OkGo.<String>get("http://" + ServerConfig.ip + ":" + ServerConfig.port + "/device/disconnect")
                .tag(this)
                .execute(new Callback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Success and error are handled the same way, so the activity closes
                        // whether or not the phone answers.
                        transiting = false;
                        finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        transiting = false;
                        finish();
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        // The response body is ignored; only the outcome matters.
                        return null;
                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {

                    }

                    @Override
                    public void uploadProgress(Progress progress) {

                    }
                });
    }

    /**
     * Posts data as JSON to the given path on the connected phone. A failed batch clears the
     * category's transiting mark, so pressing start again sends the category again.
     */
    private void sendData(String path, Object data, Category category) {
        // Built from the ServerConfig values that the ConnectSuccess handler sets.
        String url = "http://" + ServerConfig.ip + ":" + ServerConfig.port + path;
        // Serialized at once, so the caller may clear or reuse the list as soon as this method
        // returns.
        String content = new Gson().toJson(data);
        OkGo.<String>post(url).upJson(content).tag(this)
                .execute(new Callback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        category.setTransiting(false);
                        categoryAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        return null;
                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {

                    }

                    @Override
                    public void uploadProgress(Progress progress) {

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_PHONE) {
            // A cancelled choice finishes the activity, but the returned data is still checked
            // below.
            if (resultCode != RESULT_OK) {
                finish();
            }
            if (data != null) {
                String data_type = data.getStringExtra("backup_type");
                // The constant is compared first, so a missing extra gives false. The get_backup
                // choice hands over to MainActivity and closes this screen.
                if (BackupType.get_backup.toString().equals(data_type)) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccess event) {
        // The event data is a string of the form ip:A;name:B;end, and both markers ;name: and ;end
        // must be present.
        BaseApplication.connectedPhone = event.getData();
        // Example: for ip:A;name:B;end, the index of ip: plus 3 skips the marker, so the ip is A.
        ServerConfig.ip = BaseApplication.connectedPhone.substring(BaseApplication.connectedPhone.indexOf("ip:") + 3, BaseApplication.connectedPhone.indexOf(";name:"));
        // The port is fixed rather than taken from the event data.
        ServerConfig.port = "8088";
        // Adding 6 skips the six characters of ;name:, so the example gives the name B.
        String phoneName = BaseApplication.connectedPhone.substring(BaseApplication.connectedPhone.indexOf(";name:") + 6, BaseApplication.connectedPhone.indexOf(";end"));
        // Starts the local server and passes the phone name to the download manager.
        ServerManager.getInstance().startServer();
        DownloadFileManager.getInstance().setData(phoneName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisConnect event) {
        // Pending downloads are stopped before this screen closes.
        DownloadFileManager.getInstance().stopDownload();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitApp event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws if the service was never bound, for example when permissions were
        // denied, so the error is caught and only logged.
        try {
            unbindService(scanConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Time of the last unhandled back press, in milliseconds.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: presses at 10000 and 11500 are 1500 ms apart, which is within 2000, so the
            // app exits. A press at 12500 instead shows the toast again and resets the time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_repat_exit),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process, not only this activity.
                System.exit(0);
            }
            // Consumes the back key so the default back handling does not close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page resume to the Umeng analytics agent. It is paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
