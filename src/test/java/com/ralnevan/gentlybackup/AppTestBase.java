/*
 * Base for Robolectric tests that drive the real app. It points external storage at one temp
 * folder, installs AndroidHost, launches screens and tears them down newest first. It also runs a
 * local HTTP server that plays the paired phone. Tests start the app's own server on port 8088
 * with startServer, talk to it with http as the phone would, and poll with waitFor, which keeps
 * AndroidHost running between checks. Requests the fake phone receives are kept in phoneRequests
 * for assertions.
 */
package com.ralnevan.gentlybackup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.ralnevan.gentlybackup.host.AndroidHost;
import com.ralnevan.gentlybackup.httpserver.ServerManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app on the host of AndroidHost. External storage is one folder for the whole run,
 * emptied before each test, because the app's server, once started, keeps serving the storage it
 * started with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Created once when the class loads; tests put files under it, and the app sees it as external
     * storage.
     */
    protected static final File STORAGE = createStorage();
    /**
     * Address of the app's server; startServer polls its root until it answers 200.
     */
    protected static final String SERVER = "http://127.0.0.1:8088";

    protected Application app;
    /**
     * Set by openNext, so a test can inspect the intent and later report a result to the screen
     * that asked for it.
     */
    protected ShadowActivity.IntentForResult lastRequest;
    /**
     * Every launched controller, kept so that tearDownHost can close them newest first.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Null until startPhone runs; stopped in tearDownHost.
     */
    private HttpServer phone;
    /** What the phone received: "METHOD path body". */
    protected final List<String> phoneRequests = Collections.synchronizedList(new ArrayList<>());

    private static File createStorage() {
        try {
            return Files.createTempDirectory("storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUpHost() throws IOException {
        try (Stream<Path> files = Files.walk(STORAGE.toPath())) {
            // Reverse order visits children before their folders, so each folder is already empty
            // when it is deleted. The root itself is kept because the server keeps serving it.
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(STORAGE.toPath())).forEach(path -> path.toFile().delete());
        }
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        app = RuntimeEnvironment.getApplication();
        AndroidHost.install();
    }

    @After
    public void tearDownHost() throws Exception {
        // Newest first, so a screen opened from another closes before its opener.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        if (phone != null) {
            phone.stop(0);
        }
        AndroidHost.run(300);
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, as a real launch would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Opens the screen the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openNext() throws ClassNotFoundException {
        // Takes the next started-for-result intent from the application's shadow. If none is
        // queued, it is null and the next line throws NullPointerException.
        lastRequest = shadowOf(app).getNextStartedActivityForResult();
        // The target class comes from the intent's component, so only explicit intents can be
        // opened this way.
        return launch((Class<T>) Class.forName(lastRequest.intent.getComponent().getClassName()), lastRequest.intent);
    }

    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times, with AndroidHost.run(50) between checks. It then asserts once
        // more, so a failure names what never happened.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            AndroidHost.run(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    protected void startServer() throws InterruptedException {
        ServerManager.getInstance().startServer();
        waitFor("server up", () -> {
            try {
                // Any 200 from the root counts as up; a refused connection throws IOException and
                // counts as not yet up.
                return http("GET", SERVER + "/", null).startsWith("200");
            } catch (IOException e) {
                return false;
            }
        });
    }

    protected static File file(File root, String path, String content) throws IOException {
        File file = new File(root, path);
        // Creates missing folders, so tests can pass nested paths such as Music/a.mp3.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** An HTTP call as the phone makes it; answers "code body". */
    protected static String http(String method, String url, String body) throws IOException {
        // A null body sends no body. OkHttp accepts that for GET but throws for POST or PUT, which
        // must carry a body.
        Request.Builder request = new Request.Builder().url(url).header("Connection", "close")
                .method(method, body == null ? null : RequestBody.create(MediaType.get("application/json"), body));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // For example, a 200 reply with body {"code":200} gives "200 {"code":200}".
            return response.code() + " " + response.body().string();
        }
    }

    /**
     * The phone's HTTP server on a free port of 127.0.0.1: serves the files under root by path and
     * records every request. A path under /slow/ is sent in part and then held open.
     */
    protected int startPhone(File root) throws IOException {
        // Port 0 lets the system pick a free port; the method returns it so the test can hand it
        // to the app.
        phone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        phone.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // Recorded before replying. A GET has an empty body, so it is stored as, for example,
            // "GET /Music/a.mp3 " with a trailing space.
            phoneRequests.add(exchange.getRequestMethod() + " " + path + " " + body);
            File file = new File(root, path);
            if (path.startsWith("/slow/")) {
                // Announces 1 MiB but writes only 1 KiB and then sleeps 20 s, so the app sees a
                // download stuck mid-transfer. Closing the stream afterwards ends the response
                // short.
                exchange.sendResponseHeaders(200, 1 << 20);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(20_000);
                } catch (InterruptedException | IOException ignored) {
                }
                return;
            }
            // A path with no file behind it gets a fixed JSON body with code 200, so any API call
            // to the phone succeeds.
            byte[] content = file.isFile() ? Files.readAllBytes(file.toPath()) : "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        // A cached pool lets a held /slow/ response and other requests be served at the same time.
        phone.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        phone.start();
        return phone.getAddress().getPort();
    }

    protected static String storagePath(String relative) {
        // Goes through Environment, so the path follows the storage folder set for the current
        // test.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relative;
    }
}
