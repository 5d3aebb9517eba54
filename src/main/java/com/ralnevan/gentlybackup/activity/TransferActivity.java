/*
 * Shows the transfer items of one file type, taken from the download manager's shared transfer
 * data, and opens finished files in a viewer app. The intent extra fileType picks the type; a
 * missing or unknown value closes the activity at once. The items are filtered into a local list
 * once in onCreate, and each TransferItem event only redraws that list.
 */
package com.ralnevan.gentlybackup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.TransferAdapter;
import com.ralnevan.gentlybackup.entity.FileType;
import com.ralnevan.gentlybackup.entity.TransferData;
import com.ralnevan.gentlybackup.entity.TransferItem;
import com.ralnevan.gentlybackup.httpserver.DownloadFileManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferActivity extends AppCompatActivity {

    private TransferAdapter transferAdapter;
    private TransferData transferData = new TransferData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_transfer);
        // A missing extra ends the activity before the switch, which cannot switch on null.
        if (getIntent().getStringExtra("fileType") == null) {
            finish();
            return;
        }
        transferData.setTransferItems(new ArrayList<>());

        FileType fileType = null;
        switch (getIntent().getStringExtra("fileType")) {
            case "album":
                fileType = FileType.album;
                break;
            case "music":
                fileType = FileType.music;
                break;
            case "video":
                fileType = FileType.video;
                break;
            case "apk":
                fileType = FileType.apk;
                break;
        }
        // An unknown fileType string leaves the type null, so the activity closes.
        if (fileType == null) {
            finish();
            return;
        }
        // MIME type used when opening a finished file
        switch (fileType) {
            case music:
                openType = "audio/*";
                break;
            case video:
                openType = "video/*";
                break;
            case album:
                openType = "image/*";
                break;
            case apk:
                openType = "application/vnd.android.package-archive";
                break;
        }
        // The local list holds the same item objects as the download manager, so status changes
        // show after a redraw. Items the manager adds later are not in this list.
        List<TransferItem> temps = DownloadFileManager.getInstance().getTransferData().getTransferItems();
        // Any exception while filtering stops the loop and keeps the items gathered so far.
        try {
            for (TransferItem item : temps) {
                if (item.getFileType().equals(fileType)) {
                    transferData.getTransferItems().add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        transferAdapter = new TransferAdapter(this, transferData.getTransferItems());
        ((ListView) findViewById(R.id.transfer_listView)).setAdapter(transferAdapter);
        ((ListView) findViewById(R.id.transfer_listView)).setOnItemClickListener((parent, view, position, id) -> {

            TransferItem item = transferData.getTransferItems().get(position);
            // Only finished items open; clicks on any other item do nothing.
            if ("FINISH".equals(item.getDownloadType())) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // From Android N on, file URIs cannot be passed to other apps, so a FileProvider
                // content URI with a read grant is used. Its authority must match the provider
                // declared in the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    Uri uri = FileProvider.getUriForFile(this, "com.ralnevan.gentlybackup.fileProvider", new File(item.getFileSavePath()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, openType);
                }else{
                    intent.setDataAndType(Uri.parse("file://" + item.getFileSavePath()), openType);
                }
                // Replaces the ACTION_MAIN set above, so the viewer is started with ACTION_VIEW.
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });

        EventBus.getDefault().register(this);
    }

    /**
     * Fallback MIME type; onCreate replaces it before any click can happen.
     */
    String openType = "*/*";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransferItem transferItem) {
        transferAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate may return early before registering, so unregister is only called when this
        // activity is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
