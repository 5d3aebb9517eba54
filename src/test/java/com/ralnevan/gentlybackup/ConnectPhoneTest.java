/*
 * Covers connecting a phone: the backup screen, launched with its permissions granted, starts the
 * connect screen for a result. The phone then posts its details to the app's server. handBack
 * gives the connect screen's result code and intent to the backup screen, as Android would on
 * return, so each test can check how the backup screen reacts to each exit. The help-install
 * screen's hotspot details and its failure path are tested, along with the help and agreement
 * links.
 */
package com.ralnevan.gentlybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.activity.ChoosePhoneActivity;
import com.ralnevan.gentlybackup.activity.HelpInstallActivity;
import com.ralnevan.gentlybackup.activity.MainActivity;
import com.ralnevan.gentlybackup.activity.ProtocolActivity;
import com.ralnevan.gentlybackup.activity.SelectBackupActivity;
import com.ralnevan.gentlybackup.host.AndroidHost;
import com.ralnevan.gentlybackup.hotsport.ConnectWifiManager;
import com.ralnevan.gentlybackup.hotsport.HotSportManager;
import com.ralnevan.gentlybackup.httpserver.ServerConfig;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Connecting a phone through the hotspot's QR code, and the two screens linked from there.
 */
public class ConnectPhoneTest extends AppTestBase {

    /**
     * Kept so handBack can deliver the result to it, and so tests can check whether it finished.
     */
    private SelectBackupActivity backupScreen;

    /** The backup screen, launched as Android would, opens the connect screen. */
    private ChoosePhoneActivity openConnectScreen() throws Exception {
        shadowOf(app).grantPermissions(AndroidHost.PERMISSIONS);
        backupScreen = launch(SelectBackupActivity.class, new Intent(app, SelectBackupActivity.class));
        // Peeking leaves the for-result start in place, so openNext can still bring up the connect
        // screen.
        waitFor("connect screen started", () -> shadowOf(app).peekNextStartedActivityForResult() != null);
        return openNext();
    }

    /** The connect screen shows the QR code, and the phone posts its details. */
    private ChoosePhoneActivity connectPhone() throws Exception {
        ChoosePhoneActivity choose = openConnectScreen();
        ImageView qrCode = choose.findViewById(R.id.qr_code);
        // The QR code counts as shown once the image view holds a bitmap. Until a phone connects,
        // get_backup stays disabled.
        waitFor("QR code shown", () -> qrCode.getDrawable() instanceof BitmapDrawable);
        assertFalse(choose.findViewById(R.id.get_backup).isEnabled());
        // The POST is retried until it returns 200, since the server may not be listening yet.
        // Connection errors count as "not yet".
        waitFor("phone connected", () -> {
            try {
                return http("POST", SERVER + "/device/details", "ip:127.0.0.1;name:Pixel;end").startsWith("200");
            } catch (Exception e) {
                return false;
            }
        });
        // Gives the connect event time to reach the screen before its status text is read.
        AndroidHost.run(200);
        assertEquals("Connected: Pixel", ((TextView) choose.findViewById(R.id.status)).getText().toString());
        return choose;
    }

    private void handBack(Activity choose) {
        // The result comes back under the intent of the backup screen's last for-result request.
        shadowOf(backupScreen).receiveResult(lastRequest.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    @Test
    public void gettingThePhonesBackupOpensTheReceiveScreen() throws Exception {
        ChoosePhoneActivity choose = connectPhone();
        // Choosing to get the phone's backup ends the connect screen with RESULT_OK. The backup
        // screen then opens the receive screen and finishes itself.
        choose.findViewById(R.id.get_backup).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        handBack(choose);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backupScreen.isFinishing());
    }

    @Test
    public void sendingKeepsTheBackupScreenPointedAtThePhone() throws Exception {
        ChoosePhoneActivity choose = connectPhone();
        // Choosing to send keeps the backup screen open and points ServerConfig at the phone's
        // address from the posted details.
        choose.findViewById(R.id.backup_phone).performClick();
        handBack(choose);
        assertFalse(backupScreen.isFinishing());
        assertEquals("127.0.0.1", ServerConfig.ip);
    }

    @Test
    public void backWithoutChoosingClosesTheBackupScreen() throws Exception {
        ChoosePhoneActivity choose = openConnectScreen();
        // Leaving without choosing also closes the backup screen once the result is handed back.
        choose.onBackPressed();
        handBack(choose);
        assertTrue(backupScreen.isFinishing());
    }

    @Test
    public void helpInstallShowsTheHotspotAndAddress() throws Exception {
        HelpInstallActivity help = launch(HelpInstallActivity.class, new Intent(app, HelpInstallActivity.class));
        TextView name = help.findViewById(R.id.wifi_name);
        waitFor("hotspot open", () -> name.getText().length() > 0);
        // The hotspot name is "AndroidShare_" plus four digits. The password has at least the
        // eight characters WPA2 requires.
        assertTrue(name.getText().toString().matches("AndroidShare_\\d{4}"));
        assertTrue(((TextView) help.findViewById(R.id.wifi_pwd)).getText().length() >= 8);
        // The address shown is the server IP followed by port 8088.
        assertEquals(ConnectWifiManager.getInstance().getServerIP() + ":8088", ((TextView) help.findViewById(R.id.url)).getText().toString());
    }

    @Test
    public void helpInstallReportsAHotspotThatFailsToOpen() throws Exception {
        // Closing the access point and removing the Wi-Fi service makes opening the hotspot fail.
        HotSportManager.getInstance().closeAp();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.WIFI_SERVICE, null);
        launch(HelpInstallActivity.class, new Intent(app, HelpInstallActivity.class));
        AndroidHost.run(200);
        // On failure the progress dialog is dismissed and a toast is shown instead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getLatestToast() != null);
    }

    @Test
    public void linksOpenHelpAndAgreementWhoseButtonsCloseIt() throws Exception {
        ChoosePhoneActivity choose = launch(ChoosePhoneActivity.class, new Intent(app, ChoosePhoneActivity.class));
        choose.findViewById(R.id.help_install).performClick();
        assertEquals(HelpInstallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        choose.findViewById(R.id.user_protocol).performClick();
        assertEquals(ProtocolActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Each button gets a fresh screen, since the first click finishes the one it is on.
        for (int button : new int[]{R.id.allow, R.id.deny}) {
            ProtocolActivity protocol = launch(ProtocolActivity.class, new Intent(app, ProtocolActivity.class));
            protocol.findViewById(button).performClick();
            assertTrue(protocol.isFinishing());
        }
    }
}
