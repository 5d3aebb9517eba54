/*
 * The start, and Android's part for the tests: Robolectric plays the device. It creates
 * BaseApplication, grants the permissions the app asks for, serves the media database, binds
 * ScanService, opens SelectBackupActivity and each screen the app starts, hands results back,
 * and keeps the main looper running for start.seconds (default 60) with the app's server on
 * port 8088. At the end it saves a screenshot of the top screen as target/start-screen.png.
 * Run: mvn -q test -Dtest=AndroidHost -Dstart.seconds=60
 */
package com.ralnevan.gentlybackup.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralnevan.gentlybackup.activity.SelectBackupActivity;
import com.ralnevan.gentlybackup.scan.ScanService;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidHost {

    /** The permissions SelectBackupActivity asks for. */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /** The media database and ScanService's binding, as the device provides them. */
    public static void install() {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ScanService scanService = Robolectric.setupService(ScanService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, ScanService.class), scanService.onBind(null));
    }

    /** Lets the app's threads work for the given time while the main looper runs what they post. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Granted up front, so no request dialog shows, unlike a device, which asks at run time.
        shadowOf(application).grantPermissions(PERMISSIONS);
        install();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        open(screens, requests, new ShadowActivity.IntentForResult(new Intent(application, SelectBackupActivity.class), -1, null));
        long end = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 60);
        while (System.currentTimeMillis() < end) {
            run(50);
            ShadowActivity.IntentForResult next = shadowOf(application).getNextStartedActivityForResult();
            if (next != null) {
                open(screens, requests, next);
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity activity = screens.get(i).get();
                if (activity.isFinishing()) {
                    System.out.println("Closed: " + activity.getClass().getSimpleName());
                    if (requests.get(i).requestCode >= 0 && i > 0) {
                        shadowOf(screens.get(i - 1).get()).receiveResult(requests.get(i).intent,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    screens.remove(i).pause().stop().destroy();
                    requests.remove(i);
                }
            }
            if (screens.isEmpty()) {
                return;
            }
        }
        View top = screens.get(screens.size() - 1).get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    @SuppressWarnings("unchecked")
    private static void open(List<ActivityController<? extends Activity>> screens, List<ShadowActivity.IntentForResult> requests,
                             ShadowActivity.IntentForResult request) throws ClassNotFoundException {
        ComponentName component = request.intent.getComponent();
        // Implicit intents are only logged, unlike a device, which resolves them through intent
        // filters.
        if (component == null) {
            System.out.println("Sent to another app: " + request.intent);
            return;
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(component.getClassName());
        System.out.println("Opened: " + screen.getSimpleName());
        // The screen below stays resumed here, unlike a device, which pauses and stops it.
        screens.add(Robolectric.buildActivity(screen, request.intent).setup());
        requests.add(request);
    }
}
