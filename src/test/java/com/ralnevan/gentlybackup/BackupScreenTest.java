package com.ralnevan.gentlybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.activity.SelectBackupActivity;
import com.ralnevan.gentlybackup.host.AndroidHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The backup screen: permissions, the scan of the four categories, selection and browsing.
 */
public class BackupScreenTest extends AppTestBase {

    private SelectBackupActivity screen;
    private GridView grid;

    @Before
    public void media() throws Exception {
        file(STORAGE, "Music/Road/track.mp3", "ID3 music");
        file(STORAGE, "Movies/Trip/clip.mp4", "video");
        file(STORAGE, "DCIM/Camera/photo.jpg", "jpeg");
    }

    private void openScanned() throws Exception {
        shadowOf(app).grantPermissions(AndroidHost.PERMISSIONS);
        screen = launch(SelectBackupActivity.class, new Intent(app, SelectBackupActivity.class));
        grid = screen.findViewById(R.id.category_gridView);
        waitFor("scan finished", () -> startText().endsWith("(4)"));
    }

    private String startText() {
        return ((TextView) screen.findViewById(R.id.start_backup)).getText().toString();
    }

    private View tile(String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) tile.findViewById(R.id.category_name)).getText().toString())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void scanShowsTheFourCategories() throws Exception {
        openScanned();
        assertEquals("Start backup (4)", startText());
        List<String> tiles = new ArrayList<>();
        for (String name : new String[]{"Music", "Video", "Album"}) {
            tiles.add(((TextView) tile(name).findViewById(R.id.category_size)).getText().toString());
        }
        assertEquals(List.of("total 1 item", "total 1 item", "total 1 item"), tiles);
        assertTrue(((TextView) tile("Apps").findViewById(R.id.category_size)).getText().toString().startsWith("total "));
        assertEquals("ChoosePhoneActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName().replace(".activity.", ""));
    }

    @Test
    public void refusedPermissionsShowTheToastAndScanNothing() throws Exception {
        screen = launch(SelectBackupActivity.class, new Intent(app, SelectBackupActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AndroidHost.run(300);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(screen.getString(R.string.permission_failed), toast.getText().toString());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertNull(((GridView) screen.findViewById(R.id.category_gridView)).getAdapter());
    }

    @Test
    public void selectButtonsChangeTheCount() throws Exception {
        openScanned();
        View select = tile("Video").findViewById(R.id.select);
        select.performClick();
        assertEquals("Start backup (3)", startText());
        assertEquals(screen.getString(R.string.unselect_item), ((TextView) select).getText().toString());
        select.performClick();
        assertEquals("Start backup (4)", startText());
    }

    /** Tile, folder, item: the item goes to another app as ACTION_VIEW through the FileProvider. */
    private void browse(String category, String mime, String fileName) throws Exception {
        openScanned();
        shadowOf(app).clearNextStartedActivities();
        tile(category).performClick();
        Activity folders = openNext();
        click(folders);
        Activity items = openNext();
        click(items);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(mime, view.getType());
        assertEquals("com.ralnevan.gentlybackup.fileProvider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/" + fileName));
    }

    /** Taps the first row of a folder or item screen, whose layout is the list itself. */
    private void click(Activity activity) {
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void browseMusic() throws Exception {
        browse("Music", "audio/*", "track.mp3");
    }

    @Test
    public void browseVideos() throws Exception {
        browse("Video", "video/*", "clip.mp4");
    }

    @Test
    public void browsePhotos() throws Exception {
        browse("Album", "image/*", "photo.jpg");
    }

    @Test
    public void oneBackPressShowsTheHint() throws Exception {
        openScanned();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.enter_repat_exit)));
        assertFalse(screen.isFinishing());
    }
}
