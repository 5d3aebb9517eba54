/*
 * Lists the APK entries found by the scan and keeps that list in step with uninstalls started from
 * it. The adapter reports the row the user acted on through a callback that stores
 * uninstallPosition. When a result with UNINSTALL_REQUEST_CODE comes back, the package at that row
 * is looked up again. If it is no longer installed, the row is removed from the shared
 * ScanService.apkViewData list and the adapter is told to redraw.
 */
package com.ralnevan.gentlybackup.activity.apk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.apk.ApkListAdapter;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.apk.ApkInfo;
import com.ralnevan.gentlybackup.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ApkListActivity extends AppCompatActivity {

    /**
     * onActivityResult reacts only to results that carry this request code.
     */
    public static final int UNINSTALL_REQUEST_CODE = 3001;

    private ListView apkListView;
    private List<ApkInfo> apkInfoList;
    /**
     * Row index of the last uninstall asked for through the adapter; it stays at its default 0
     * until the callback sets it.
     */
    private int uninstallPosition;
    private ApkListAdapter apkListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_list);

        apkListView = findViewById(R.id.apk_listView);
        this.apkInfoList = ScanService.apkViewData.getApkInfoList();
        if (this.apkInfoList == null || this.apkInfoList.size() == 0) {
            finish();
        }

        apkListAdapter = new ApkListAdapter(this, this.apkInfoList, position -> uninstallPosition = position);
        apkListView.setAdapter(apkListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UNINSTALL_REQUEST_CODE) {
            // The result code is not read; only whether the package still exists decides, so a
            // cancelled uninstall leaves the row in place.
            boolean result = AppUtils.checkApkExist(this, ScanService.apkViewData.getApkInfoList().get(uninstallPosition).getPackageName());
            if (!result) {
                // Removal goes through the list that ScanService.apkViewData returns, so every
                // screen reading that shared list sees the entry gone.
                ScanService.apkViewData.getApkInfoList().remove(uninstallPosition);
                apkListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics agent, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
