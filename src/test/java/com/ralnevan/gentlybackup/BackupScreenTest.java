/*
 * Drives the backup selection screen against three seeded files, one track, one video and one
 * photo, so each media category holds exactly one item. openScanned grants the permissions,
 * launches the screen and waits for the start button to count four selected categories. tile looks
 * a category up by its label, and browse walks from a tile to a folder to an item, then checks the
 * viewing intent the item sends out. Other tests cover refused permissions, toggling a selection
 * and the back-key hint. The video scanner's thumbnails and the album scanner's cursors are
 * checked directly.
 */
package com.ralnevan.gentlybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.activity.SelectBackupActivity;
import com.ralnevan.gentlybackup.host.AndroidHost;
import com.ralnevan.gentlybackup.host.MediaStoreProvider;
import com.ralnevan.gentlybackup.scan.album.AlbumScannerModelImpl;
import com.ralnevan.gentlybackup.scan.video.VideoInfo;
import com.ralnevan.gentlybackup.scan.video.VideoScanResult;
import com.ralnevan.gentlybackup.scan.video.VideoScannerModelImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The backup screen: permissions, the scan of the four categories, selection and browsing.
 */
public class BackupScreenTest extends AppTestBase {

    /**
     * Set by openScanned; tests that skip it assign screen themselves and never use grid.
     */
    private SelectBackupActivity screen;
    private GridView grid;

    /**
     * Runs before every test, so each test sees the same three media files.
     */
    @Before
    public void media() throws Exception {
        // Each file sits in its own folder, so every category shows one folder holding one item.
        file(STORAGE, "Music/Road/track.mp3", "ID3 music");
        file(STORAGE, "Movies/Trip/clip.mp4", "video");
        file(STORAGE, "DCIM/Camera/photo.jpg", "jpeg");
    }

    private void openScanned() throws Exception {
        // Granting before the launch leaves the screen nothing to ask, so the scan can start on
        // its own.
        shadowOf(app).grantPermissions(AndroidHost.PERMISSIONS);
        screen = launch(SelectBackupActivity.class, new Intent(app, SelectBackupActivity.class));
        grid = screen.findViewById(R.id.category_gridView);
        // The count in the button is the number of selected categories; all four tiles start
        // selected.
        waitFor("scan finished", () -> startText().endsWith("(4)"));
    }

    private String startText() {
        return ((TextView) screen.findViewById(R.id.start_backup)).getText().toString();
    }

    /**
     * Each tile view is built fresh from the adapter with no view to reuse, so clicks on it act
     * through the adapter's own bindings.
     */
    private View tile(String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) tile.findViewById(R.id.category_name)).getText().toString())) {
                return tile;
            }
        }
        // Failing here names the missing label, instead of returning null and failing later with a
        // less useful error.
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
        // Once the scan ends, the screen also starts the connect screen. Stripping ".activity."
        // from the short name ".activity.ChoosePhoneActivity" leaves the bare class name.
        assertEquals("ChoosePhoneActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName().replace(".activity.", ""));
    }

    @Test
    public void refusedPermissionsShowTheToastAndScanNothing() throws Exception {
        // No permissions were granted, so the launch records a permission request, which the test
        // then answers.
        screen = launch(SelectBackupActivity.class, new Intent(app, SelectBackupActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // The result array matches the request in length, with a denial for each permission.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Lets the screen's pending work run so that the toast exists before it is read.
        AndroidHost.run(300);
        // The toast uses a custom view, so its text is read from the toast_text child rather than
        // from a plain toast message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(screen.getString(R.string.permission_failed), toast.getText().toString());
        // No bound service and no adapter on the grid show that the scan never started after the
        // refusal.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertNull(((GridView) screen.findViewById(R.id.category_gridView)).getAdapter());
    }

    @Test
    public void selectButtonsChangeTheCount() throws Exception {
        openScanned();
        View select = tile("Video").findViewById(R.id.select);
        // Unselecting Video drops the count from 4 to 3 and relabels the button; a second click
        // restores 4.
        select.performClick();
        assertEquals("Start backup (3)", startText());
        assertEquals(screen.getString(R.string.unselect_item), ((TextView) select).getText().toString());
        select.performClick();
        assertEquals("Start backup (4)", startText());
    }

    /** Tile, folder, item: the item goes to another app as ACTION_VIEW through the FileProvider. */
    private void browse(String category, String mime, String fileName) throws Exception {
        openScanned();
        // Drops the connect screen started after the scan, so the next started activity is the one
        // opened by the tile click.
        shadowOf(app).clearNextStartedActivities();
        tile(category).performClick();
        Activity folders = openNext();
        click(folders);
        Activity items = openNext();
        click(items);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(mime, view.getType());
        // The item's path ends in the file name, and its authority is the app's FileProvider, so
        // the receiving app gets a content URI.
        assertEquals("com.ralnevan.gentlybackup.fileProvider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/" + fileName));
    }

    /** Taps the first row of a folder or item screen, whose layout is the list itself. */
    private void click(Activity activity) {
        // The first child of the content frame is the list. The cast holds only for screens whose
        // layout is a single AdapterView.
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks position 0 with id 0, using a freshly built row view.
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
        // Sends a single back key; the screen only shows the "press again" hint and must stay
        // open.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.enter_repat_exit)));
        assertFalse(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachVideoScanListsAVideoOnceWithAFrameAsItsThumbnail() throws Exception {
        String video = new File(STORAGE, "Movies/Trip/clip.mp4").getAbsolutePath();
        // The shadow retriever answers only for this exact path, so the key is the seeded file's
        // absolute path.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The red 64x64 frame is registered at time 1000 and becomes the source of the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(video, 1000, frame);
        VideoScannerModelImpl scanner = new VideoScannerModelImpl();
        // Capacity 2 is enough because each scan's result is taken off the queue before the next
        // scan starts.
        BlockingQueue<VideoScanResult> results = new ArrayBlockingQueue<>(2);
        // Scanning twice with the same scanner checks that the second scan does not list the video
        // again.
        for (int scan = 0; scan < 2; scan++) {
            scanner.startScanVideo(app, results::add);
            VideoScanResult result = results.poll(20, TimeUnit.SECONDS);
            // Results are keyed by the parent folder's path, here the Movies/Trip directory.
            List<VideoInfo> videos = result.getVideoListMap().get(new File(video).getParent());
            assertEquals(1, videos.size());
            assertEquals(1, result.getVideoFolderList().size());
            byte[] png = Files.readAllBytes(new File(videos.get(0).getVideoThumb()).toPath());
            // Pixel (50, 50) lies inside the 64x64 image. Red above 240 with blue below 16 allows
            // for small changes from encoding.
            int pixel = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(50, 50);
            assertTrue(Color.red(pixel) > 240 && Color.blue(pixel) < 16);
        }
    }

    /** The media database, recording the cursors it hands out. */
    public static class RecordingMediaStore extends MediaStoreProvider {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void theAlbumScanClosesItsCursorWithPhotosAndWithout() throws Exception {
        // Registering under the authority "media", which MediaStore URIs use, routes the scanner's
        // queries through the recording provider.
        Robolectric.setupContentProvider(RecordingMediaStore.class, "media");
        RecordingMediaStore.cursors.clear();
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(2);
        // The first scan runs while the photo exists and must report a non-null result within 20
        // seconds.
        new AlbumScannerModelImpl().startScanImage(app, result -> results.add(result));
        assertTrue(results.poll(20, TimeUnit.SECONDS) != null);
        new File(STORAGE, "DCIM/Camera/photo.jpg").delete();
        // The null result from the scan with no photos is mapped to "none", because
        // ArrayBlockingQueue rejects null elements.
        new AlbumScannerModelImpl().startScanImage(app, result -> results.add(result == null ? "none" : result));
        assertEquals("none", results.poll(20, TimeUnit.SECONDS));
        // One cursor per scan: both scans queried the store once, and both cursors are closed,
        // whether the scan found photos or not.
        assertEquals(2, RecordingMediaStore.cursors.size());
        for (Cursor cursor : RecordingMediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
