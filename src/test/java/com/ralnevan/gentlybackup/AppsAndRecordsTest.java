/*
 * Checks two flows against the real app under Robolectric. The first installs a fake package whose
 * APK is a file in the test storage and runs the app scan into ScanService. It then opens the app
 * list and presses uninstall twice. A cancelled result must leave the row in place, and an OK
 * result after the package is removed must drop it. The second test saves a record under one phone
 * name, switches to another name and back, and expects the record restored field by field.
 */
package com.ralnevan.gentlybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.activity.apk.ApkListActivity;
import com.ralnevan.gentlybackup.entity.FileType;
import com.ralnevan.gentlybackup.entity.TransferItem;
import com.ralnevan.gentlybackup.httpserver.DownloadFileManager;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.apk.ApkScannerPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The installed apps' list with uninstall, and the transfer records kept per phone.
 */
public class AppsAndRecordsTest extends AppTestBase {

    private static final String NOTES = "com.example.notes";

    /**
     * Builds each row view from the adapter and reads its package-name text, so the check sees
     * what the screen would show.
     */
    private List<String> packages(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.app_package_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void uninstallRemovesTheRowOnlyWhenThePackageIsGone() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = NOTES;
        notes.versionName = "2.1";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = NOTES;
        // The APK path points at a real file, since the scan reports that file's size.
        notes.applicationInfo.sourceDir = file(STORAGE, "notes.apk", "apk").getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(notes);
        // Cleared first, so the wait below passes only once this scan has delivered.
        ScanService.apkViewData = null;
        new ApkScannerPresenterImpl(data -> ScanService.apkViewData = data).startScanApk(app);
        waitFor("apps scanned", () -> ScanService.apkViewData != null);

        ApkListActivity screen = launch(ApkListActivity.class, new Intent(app, ApkListActivity.class));
        ListView list = screen.findViewById(R.id.apk_listView);
        // The list also includes the app's own package, not only the one added here.
        assertTrue(packages(list).contains(app.getPackageName()));
        int row = packages(list).indexOf(NOTES);
        // Row count before any uninstall; it is compared after each result.
        int apps = list.getAdapter().getCount();

        // Building the row again and clicking its uninstall button simulates a user press.
        list.getAdapter().getView(row, null, list).findViewById(R.id.uninstall).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:" + NOTES, uninstall.intent.getDataString());
        // Cancelled while the package is still installed, so the row count must not change.
        shadowOf(screen).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        assertEquals(apps, list.getAdapter().getCount());

        list.getAdapter().getView(row, null, list).findViewById(R.id.uninstall).performClick();
        uninstall = shadowOf(screen).getNextStartedActivityForResult();
        // Removed before the OK result arrives, as a completed uninstall would leave it.
        shadowOf(app.getPackageManager()).removePackage(NOTES);
        shadowOf(screen).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertEquals(apps - 1, list.getAdapter().getCount());
        assertTrue(!packages(list).contains(NOTES));
    }

    @Test
    public void recordsAreSavedPerPhoneName() {
        DownloadFileManager manager = DownloadFileManager.getInstance();
        // setData loads the records saved under the given phone name; a name with none gives an
        // empty list, not null.
        manager.setData("Pixel");
        assertTrue(manager.getTransferData().getTransferItems().isEmpty());
        TransferItem item = new TransferItem();
        item.setFileUrl("http://127.0.0.1:8088/Music/a.mp3");
        item.setFileType(FileType.music);
        item.setDownloadType("FINISH");
        manager.getTransferData().getTransferItems().add(item);
        // The item was added to the live list; destroy is the step after which the next setData
        // for this name reads it back.
        manager.destroy();

        // A different phone name must not see the first phone's record.
        manager.setData("Galaxy");
        assertTrue(manager.getTransferData().getTransferItems().isEmpty());
        manager.setData("Pixel");
        // After switching back, the first item is the one added above, with URL, type and state
        // intact.
        TransferItem restored = manager.getTransferData().getTransferItems().get(0);
        assertNotNull(restored);
        assertEquals("http://127.0.0.1:8088/Music/a.mp3", restored.getFileUrl());
        assertEquals(FileType.music, restored.getFileType());
        assertEquals("FINISH", restored.getDownloadType());
    }
}
