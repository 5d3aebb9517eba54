/*
 * Exercises the app's HTTP server over real sockets. The test registers itself on the default
 * EventBus so that connect data and disconnects land in events, and each reply comes back as a
 * status code followed by the body. The last two tests build standalone servers whose listener
 * writes "started", "stopped" or "failed" into the same list, which lets them wait on lifecycle
 * changes.
 */
package com.ralnevan.gentlybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnevan.gentlybackup.eventbus.ConnectSuccess;
import com.ralnevan.gentlybackup.eventbus.DisConnect;
import com.yanzhenjie.andserver.Server;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The app's HTTP server on port 8088, as the phone and a browser reach it.
 */
public class ServerTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test, so the list starts empty. It holds both bus events
     * and listener strings.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ConnectSuccess event) {
        events.add(event.getData());
    }

    @Subscribe
    public void onEvent(DisConnect event) {
        events.add(event);
    }

    @Before
    public void serverUp() throws Exception {
        // Registering before the server starts means no event sent during the test is missed.
        EventBus.getDefault().register(this);
        startServer();
    }

    @After
    public void unregister() {
        // The default bus is shared across the whole process; without this, later tests would
        // still deliver events to this instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void phonePostsItsDetailsAndGetsThisDevicesBack() throws Exception {
        // The reply carries this device's own address and name, and the event's data gains a
        // trailing ";".
        assertEquals("200 ip:192.168.43.1;name:robolectric;end;", http("POST", SERVER + "/device/details", "ip:192.168.43.27;name:Pixel;end"));
        assertEquals(List.of("ip:192.168.43.27;name:Pixel;end;"), events);
        // Details without an ip field are refused with 401 and send no event.
        assertTrue(http("POST", SERVER + "/device/details", "name:Pixel;end").startsWith("401"));
    }

    @Test
    public void phoneDisconnects() throws Exception {
        assertTrue(http("GET", SERVER + "/device/disconnect", null).startsWith("200"));
        assertTrue(events.get(0) instanceof DisConnect);
    }

    @Test
    public void helpPageAndInstallers() throws Exception {
        String page = http("GET", SERVER + "/", null);
        // The page is passed as the failure message, so a mismatch shows what was served.
        assertTrue(page, page.startsWith("200 <!DOCTYPE html>") && page.contains("/download?platform=android"));

        // The installer is placed in the directory of phoneInstallPath, which the download route
        // serves.
        file(new File(BaseApplication.phoneInstallPath).getParentFile(), "phone.apk", "apk bytes");
        // Asks the server to close the connection after the reply.
        Request request = new Request.Builder().url(SERVER + "/download?platform=android").header("Connection", "close").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            // The installer comes back as an attachment download, with a file name.
            assertTrue(response.header("Content-Disposition").startsWith("attachment; filename="));
            assertEquals("apk bytes", response.body().string());
        }
        // An unknown platform and a missing platform parameter both give 404.
        assertTrue(http("GET", SERVER + "/download?platform=mac", null).startsWith("404"));
        assertTrue(http("GET", SERVER + "/download", null).startsWith("404"));
    }

    @Test
    public void transferListsAnswerTheirJsonStatus() throws Exception {
        // A JSON array is accepted with code 200. An object where an array is expected still gets
        // HTTP 200, but its JSON code is 402.
        assertEquals("200 {\"code\":200,\"message\":\"success\"}", http("POST", SERVER + "/transfer/music", "[]"));
        assertTrue(http("POST", SERVER + "/transfer/image", "{\"a\":1}").startsWith("200 {\"code\":402,"));
    }

    @Test
    public void storageFilesAreServedAndParentPathsRefused() throws Exception {
        file(STORAGE, "DCIM/served.txt", "photo");
        // The secret file sits beside the storage directory rather than inside it. Its name is
        // built from the storage name, and it is removed when the JVM exits.
        File outside = file(STORAGE.getParentFile(), "secret-" + STORAGE.getName() + ".txt", "secret");
        outside.deleteOnExit();
        assertEquals("200 photo", http("GET", SERVER + "/DCIM/served.txt", null));
        // Sent as written: HttpURLConnection does not fold the ".." segments away.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(SERVER + "/storage/../" + outside.getAbsolutePath().substring(1)).openConnection();
        assertEquals(404, connection.getResponseCode());
        connection = (java.net.HttpURLConnection) new java.net.URL(SERVER + "/DCIM/../../" + outside.getName()).openConnection();
        assertEquals(404, connection.getResponseCode());
    }

    /** A server of the app's own kind on the given port; its listener's reports go to events. */
    private Server.Builder server(int port) {
        return Server.newBuilder().port(port).listener(new Server.ServerListener() {
            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onStopped() {
                events.add("stopped");
            }

            @Override
            public void onException(Exception e) {
                events.add("failed");
            }
        });
    }

    @Test
    public void aStartOnABusyPortFailsAndALaterStartListens() throws Exception {
        Server server;
        // Port 0 picks a free port, and holding the socket open makes the first startup fail.
        // Closing it frees the port for the second startup.
        try (ServerSocket busy = new ServerSocket(0)) {
            server = server(busy.getLocalPort()).build();
            server.startup();
            waitFor("start failed", () -> events.contains("failed"));
            assertFalse(server.isRunning());
        }
        // The same Server object restarts after a failed start.
        server.startup();
        waitFor("started", () -> events.contains("started"));
        assertTrue(server.isRunning());
        server.shutdown();
        waitFor("stopped", () -> events.contains("stopped"));
    }

    @Test
    public void anSslServerStartsWithoutASocketInitializer() throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null arguments select the default key managers, trust managers and random source.
        ssl.init(null, null, null);
        Server server = server(0).sslContext(ssl).build();
        server.startup();
        waitFor("started", () -> !events.isEmpty());
        // Only "started" was recorded, with no "failed", so the TLS server came up cleanly.
        assertEquals(List.of("started"), events);
        server.shutdown();
        waitFor("stopped", () -> events.contains("stopped"));
    }
}
