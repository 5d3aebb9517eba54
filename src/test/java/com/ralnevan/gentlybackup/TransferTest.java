/*
 * Tests backups in both directions, with the phone played by a local HTTP server serving
 * phoneFiles; the test reads the requests made to it from phoneRequests. For receiving,
 * receiveScreen points ServerConfig at that phone and opens the receive screen. Transfer lists
 * posted to the app's server then make it download files into STORAGE. For sending, sendBackup
 * scans, pads the music list, announces the phone through a ConnectSuccess event and starts the
 * backup, and the phone is checked for batched POSTs. Also covered are cancelling, resending after
 * a failure, pausing on disconnect and size formatting.
 */
package com.ralnevan.gentlybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.ralnevan.gentlybackup.activity.MainActivity;
import com.ralnevan.gentlybackup.activity.SelectBackupActivity;
import com.ralnevan.gentlybackup.activity.TransferActivity;
import com.ralnevan.gentlybackup.eventbus.ConnectSuccess;
import com.ralnevan.gentlybackup.host.AndroidHost;
import com.ralnevan.gentlybackup.httpserver.DownloadFileManager;
import com.ralnevan.gentlybackup.httpserver.ServerConfig;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.music.MusicFolderInfo;
import com.ralnevan.gentlybackup.scan.music.MusicInfo;
import com.ralnevan.gentlybackup.utils.FileUtils;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Backups both ways: the phone is played by an HTTP server on 127.0.0.1 that serves its files.
 */
public class TransferTest extends AppTestBase {

    private File phoneFiles;
    /**
     * Kept as a string because ServerConfig.port is a string. One test swaps it for a dead port
     * before sending.
     */
    private String phonePort;

    @Before
    public void phone() throws Exception {
        phoneFiles = Files.createTempDirectory("phone").toFile();
        phonePort = String.valueOf(startPhone(phoneFiles));
    }

    /** The phone is connected and the receive screen open, as after choosing "get backup". */
    private MainActivity receiveScreen(String phoneName) throws Exception {
        DownloadFileManager.getInstance().setData(phoneName);
        ServerConfig.ip = "127.0.0.1";
        ServerConfig.port = phonePort;
        startServer();
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private static String music(String name, String path) {
        // Builds one music entry whose file path is the storage path, with ".jpg" added for the
        // cover. For example, music("a.mp3", "Music/a.mp3") gives musicFile ".../Music/a.mp3" and
        // musicCover ".../Music/a.mp3.jpg".
        return "{\"musicName\":\"" + name + "\",\"musicFile\":\"" + storagePath(path) + "\",\"musicCover\":\"" + storagePath(path) + ".jpg\"}";
    }

    private static String row(MainActivity screen, int position, int view) {
        ListView list = screen.findViewById(R.id.download_listView);
        // Builds a fresh row view at the given position and reads one of its text views.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void receivingDownloadsEachFileIntoItsFolder() throws Exception {
        file(phoneFiles, "Music/received.mp3", "song bytes");
        file(phoneFiles, "DCIM/received.jpg", "photo bytes");
        MainActivity screen = receiveScreen("Receiver");
        String musicList = "[" + music("received.mp3", "Music/received.mp3") + "," + music("../../../escaped.mp3", "Music/escaped.mp3") + "]";
        assertTrue(http("POST", SERVER + "/transfer/music", musicList).startsWith("200 {\"code\":200"));
        String photoList = "[{\"imageName\":\"received.jpg\",\"imageFile\":\"" + storagePath("DCIM/received.jpg") + "\"}]";
        assertTrue(http("POST", SERVER + "/transfer/image", photoList).startsWith("200 {\"code\":200"));

        // Row 0 counts music and row 2 counts photos.
        waitFor("both downloaded", () -> row(screen, 0, R.id.downloaded).equals("downloaded 1 item")
                && row(screen, 2, R.id.downloaded).equals("downloaded 1 item"));
        // Both music entries count as received, but only one was downloaded.
        assertEquals("received 2 item", row(screen, 0, R.id.download_received));
        assertEquals("received 1 item", row(screen, 2, R.id.download_received));
        assertEquals("song bytes", Files.readString(new File(STORAGE, "Music/received.mp3").toPath()));
        assertEquals("photo bytes", Files.readString(new File(STORAGE, "DCIM/received.jpg").toPath()));
        assertFalse(phoneRequests.toString().contains("escaped"));
    }

    @Test
    public void transferScreenOpensAFinishedFileWithItsType() throws Exception {
        file(phoneFiles, "Music/opened.mp3", "song");
        MainActivity screen = receiveScreen("Opener");
        // The second track never finishes, so the transfer list holds one finished row and one
        // that has not reported yet.
        http("POST", SERVER + "/transfer/music", "[" + music("opened.mp3", "Music/opened.mp3") + "," + music("held.mp3", "slow/held.mp3") + "]");
        waitFor("downloaded", () -> row(screen, 0, R.id.downloaded).equals("downloaded 1 item"));

        ListView rows = screen.findViewById(R.id.download_listView);
        // Tapping the music row opens the transfer screen for that category.
        rows.performItemClick(null, 0, 0);
        TransferActivity transfers = openNext();
        // Clearing the start from opening the transfer screen leaves only starts caused by taps on
        // the transfer list.
        shadowOf(app).clearNextStartedActivities();
        ListView list = transfers.findViewById(R.id.transfer_listView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Row 0 is the finished download, labelled FINISH.
        assertEquals("FINISH", ((TextView) adapter.getView(0, null, list).findViewById(R.id.file_type)).getText().toString());
        // A download that has not reported yet opens nothing.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("/Music/opened.mp3"));
    }

    /**
     * The backup screen, scanned and connected to the phone, after pressing start; the scanned
     * music library is first grown to the given number of tracks.
     */
    private SelectBackupActivity sendBackup(int tracks) throws Exception {
        // Adds a track in its own folder, so the music category has something to send.
        file(STORAGE, "Music/Send/sent.mp3", "sent song");
        shadowOf(app).grantPermissions(AndroidHost.PERMISSIONS);
        SelectBackupActivity screen = launch(SelectBackupActivity.class, new Intent(app, SelectBackupActivity.class));
        TextView start = screen.findViewById(R.id.start_backup);
        // "(2)" is music plus apps, the only categories with content in this test.
        waitFor("music and apps scanned", () -> start.getText().toString().endsWith("(2)"));
        int scanned = 0;
        for (MusicFolderInfo folder : ScanService.musicViewData.getMusicFolderInfoList()) {
            scanned += folder.getMusicInfoList().size();
        }
        List<MusicInfo> first = ScanService.musicViewData.getMusicFolderInfoList().get(0).getMusicInfoList();
        // Pads the first folder with copies of its first track until the library reaches the
        // requested size. For 450 tracks with 1 scanned, that adds 449 copies; max keeps a request
        // for 0 from removing anything.
        first.addAll(Collections.nCopies(Math.max(0, tracks - scanned), first.get(0)));
        ConnectSuccess connected = new ConnectSuccess();
        // The same details string the server would pass on when the phone connects.
        connected.setData("ip:127.0.0.1;name:Sender;end;");
        EventBus.getDefault().post(connected);
        AndroidHost.run(100);
        // Set after the event has been handled, so the send uses the fake phone's port.
        ServerConfig.port = phonePort;
        start.performClick();
        // Once sending starts, the start button becomes the cancel button.
        assertEquals("Cancel backup", start.getText().toString());
        return screen;
    }

    @Test
    public void sendingPostsEachCategoryInBatchesOf200() throws Exception {
        sendBackup(450);
        List<Integer> batches = new ArrayList<>();
        waitFor("three music batches", () -> {
            batches.clear();
            // The request list is copied first, because the phone server adds to it while the test
            // reads.
            for (String request : new ArrayList<>(phoneRequests)) {
                if (request.startsWith("POST /transfer/music ")) {
                    // "POST /transfer/music " is 21 characters, so substring(21) is the JSON body;
                    // its array length is the batch size.
                    batches.add(JsonParser.parseString(request.substring(21)).getAsJsonArray().size());
                }
            }
            return batches.size() == 3;
        });
        Collections.sort(batches);
        // 450 tracks split into batches of 200, 200 and 50. They are sorted because the order of
        // arrival is not fixed.
        assertEquals(List.of(50, 200, 200), batches);
        // The file being sent is served by the app's own server, for the phone to fetch.
        assertEquals("200 sent song", http("GET", SERVER + "/Music/Send/sent.mp3", null));
    }

    @Test
    public void aCategoryThatFailedToGoIsSentAgainOnTheNextStart() throws Exception {
        String phone = phonePort;
        // Opening and then closing a socket leaves a free port with nothing listening on it, so
        // the first send fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            phonePort = String.valueOf(closed.getLocalPort());
        }
        SelectBackupActivity screen = sendBackup(0);
        GridView grid = screen.findViewById(R.id.category_gridView);
        String transiting = screen.getString(R.string.transiting);
        // Waits until no tile still reads "transiting", showing the failed send has cleared its
        // marks.
        waitFor("marks cleared", () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (transiting.equals(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.select)).getText().toString())) {
                    return false;
                }
            }
            return true;
        });
        ServerConfig.port = phone;
        TextView select = grid.getAdapter().getView(0, null, grid).findViewById(R.id.select);
        // Unselecting and reselecting the first tile leaves it selected. The second start then
        // sends music to the real phone port.
        select.performClick();
        select.performClick();
        screen.findViewById(R.id.start_backup).performClick();
        waitFor("music sent", () -> phoneRequests.toString().contains("POST /transfer/music"));
    }

    @Test
    public void speedsOverAGigabyteShowTwoDecimals() {
        // 1100 MiB is 1153433600 bytes, or 1100/1024 = 1.0742 GiB, shown as "1.07GB".
        assertEquals("1.07GB", FileUtils.getPrintSize(1100L * 1024 * 1024));
    }

    @Test
    public void cancellingAsksThenTellsThePhoneAndCloses() throws Exception {
        SelectBackupActivity screen = sendBackup(0);
        // While sending, the start button cancels. Confirming in the dialog tells the phone to
        // disconnect and closes the screen.
        screen.findViewById(R.id.start_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("phone told", () -> phoneRequests.toString().contains("GET /device/disconnect"));
        waitFor("screen closed", screen::isFinishing);
    }

    @Test
    public void disconnectFromThePhonePausesDownloads() throws Exception {
        MainActivity screen = receiveScreen("Pauser");
        // The video sits under slow/ on the phone, so its download is still running when the
        // disconnect arrives.
        String video = "[{\"videoName\":\"big.mp4\",\"videoFile\":\"" + storagePath("slow/big.mp4") + "\",\"videoThumb\":\"" + storagePath("slow/big.jpg") + "\"}]";
        http("POST", SERVER + "/transfer/video", video);
        String url = "http://127.0.0.1:" + phonePort + "/slow/big.mp4";
        // Waits for the download task for this URL to report LOADING.
        waitFor("downloading", () -> OkDownload.getInstance().getTask(url).progress.status == Progress.LOADING);
        // The phone's disconnect, sent to the app's server, must pause the running download.
        assertTrue(http("GET", SERVER + "/device/disconnect", null).startsWith("200"));
        waitFor("paused", () -> OkDownload.getInstance().getTask(url).progress.status == Progress.PAUSE);

        // Cancelling from the receive screen also sends the phone a disconnect request.
        screen.findViewById(R.id.cancel_backup).performClick();
        waitFor("phone told", () -> phoneRequests.toString().contains("GET /device/disconnect"));
    }
}
