/*
 * Hub screen on the downloading side of a transfer. It lists four media categories with counts of
 * files announced and finished, and opens TransferActivity for a tapped category. The counts
 * change only through EventBus events delivered on the main thread: TransferReady adds to the
 * expected total, TransferItem updates the shared transfer data and the finished count, and
 * DisConnect stops downloading. The screen registers for events in initView and unregisters in
 * onDestroy, which also shuts down downloads, the hotspot and the server. A cancel button asks the
 * peer to disconnect, and the back key must be pressed twice within two seconds to exit.
 */
package com.ralnevan.gentlybackup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.ReceivedDownloadAdapter;
import com.ralnevan.gentlybackup.entity.FileType;
import com.ralnevan.gentlybackup.entity.ReceivedDownloadBean;
import com.ralnevan.gentlybackup.entity.TransferData;
import com.ralnevan.gentlybackup.entity.TransferItem;
import com.ralnevan.gentlybackup.entity.TransferReady;
import com.ralnevan.gentlybackup.eventbus.DisConnect;
import com.ralnevan.gentlybackup.hotsport.HotSportManager;
import com.ralnevan.gentlybackup.httpserver.DownloadFileManager;
import com.ralnevan.gentlybackup.httpserver.ServerConfig;
import com.ralnevan.gentlybackup.httpserver.ServerManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    /*
     * 手机内容列表
     */
    private ListView downloadListView;

    /*
     * 下载列表
     */
    private List<ReceivedDownloadBean> receivedDownloadBeans = new ArrayList<>();

    /*
     * 下载列表适配器
     */
    private ReceivedDownloadAdapter receivedDownloadAdapter;

    /*
     * 退出计算
     */
    private long exitTime = 0;

    // 需要传输的文件集合
    private TransferData transferData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕唤醒
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.home_action);
        }

        // initView must run first, because initData sets the adapter on the list view that
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        receivedDownloadBeans.add(addReceivedDownloadBean(FileType.music));
        receivedDownloadBeans.add(addReceivedDownloadBean(FileType.video));
        receivedDownloadBeans.add(addReceivedDownloadBean(FileType.album));
        receivedDownloadBeans.add(addReceivedDownloadBean(FileType.apk));

        receivedDownloadAdapter = new ReceivedDownloadAdapter(this, receivedDownloadBeans);
        downloadListView.setAdapter(receivedDownloadAdapter);

        downloadListView.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(MainActivity.this, TransferActivity.class);
            // The category travels as its enum name string under the key fileType.
            intent.putExtra("fileType", receivedDownloadAdapter.getItem(i).getFileType().toString());
            startActivity(intent);
        });
    }

    private ReceivedDownloadBean addReceivedDownloadBean(FileType fileType) {
        ReceivedDownloadBean receivedDownloadBean = new ReceivedDownloadBean();
        receivedDownloadBean.setFileType(fileType);
        return receivedDownloadBean;
    }

    private void initView() {
        downloadListView = findViewById(R.id.download_listView);
        findViewById(R.id.cancel_backup).setOnClickListener(view -> disconnect());
        // 添加事件监听
        EventBus.getDefault().register(this);
    }

    // 通知对方断开连接
    private void disconnect() {
        // Sends a GET to the peer's /device/disconnect at the address in ServerConfig, tagged with
        // this activity. Every callback is empty and convertResponse returns null, so the reply
        // and any failure are ignored.
        OkGo.<String>get("http://" + ServerConfig.ip + ":" + ServerConfig.port + "/device/disconnect").tag(this).execute(new Callback<String>() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void uploadProgress(Progress progress) {
            }

            @Override
            public void downloadProgress(Progress progress) {
            }

            @Override
            public String convertResponse(Response response) throws Throwable {
                return null;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransferItem item) {
        if (transferData == null) {
            transferData = DownloadFileManager.getInstance().getTransferData();
        }
        for (TransferItem transferItem : transferData.getTransferItems()) {
            // Items are matched by file URL, and every stored item with that URL receives the
            // update.
            if (item.getFileUrl().equals(transferItem.getFileUrl())) {
                // Only fields present in the event are copied. A null type or path, or a zero
                // progress or speed, means not provided, so progress and speed are never reset to
                // 0 here.
                if (item.getDownloadType() != null) {
                    transferItem.setDownloadType(item.getDownloadType());
                    // 下载完成时增加对应类型的已下载数量
                    if (item.getDownloadType().equals("FINISH")) {
                        // Each FINISH event adds one to the category of the stored item. For
                        // example, finishing two videos moves the video count from 0 to 2.
                        for (ReceivedDownloadBean receivedDownloadBean : receivedDownloadBeans) {
                            if (receivedDownloadBean.getFileType().equals(transferItem.getFileType())) {
                                receivedDownloadBean.setDownloaded(receivedDownloadBean.getDownloaded() + 1);
                            }
                        }
                        receivedDownloadAdapter.notifyDataSetChanged();
                    }
                }
                if (item.getFileSavePath() != null) {
                    transferItem.setFileSavePath(item.getFileSavePath());
                }
                if (item.getProgress() != 0) {
                    transferItem.setProgress(item.getProgress());
                }
                if (item.getSpeed() != 0) {
                    transferItem.setSpeed(item.getSpeed());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransferReady transferReady) {
        // 添加需要下载的数量
        for (ReceivedDownloadBean bean : receivedDownloadBeans) {
            if (bean.getFileType().equals(transferReady.getFileType())) {
                // Adds rather than sets, so several ready events for one category accumulate. For
                // example, ready counts of 3 then 2 albums give 5.
                bean.setDownloadReceived(bean.getDownloadReceived() + transferReady.getCount());
            }
        }
        receivedDownloadAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisConnect disConnect) {
        // Only downloads stop here; the server and hotspot stay up until onDestroy.
        DownloadFileManager.getInstance().stopDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen ends the whole session by releasing downloads, the hotspot and the
        // server.
        DownloadFileManager.getInstance().destroy();
        // 关闭热点
        HotSportManager.getInstance().closeAp();
        // 关闭服务
        ServerManager.getInstance().stopServer();
        // 取消注册事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms shows the hint and stores 10000; a second press at
            // 11500 ms gives 1500, which is not over 2000, so the app exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_repat_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing this screen, not just the activity.
                System.exit(0);
            }
            // The back press is consumed in both branches, so default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired across this screen's lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
