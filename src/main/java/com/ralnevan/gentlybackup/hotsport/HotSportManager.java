/*
 * Opens one local-only Wi-Fi hotspot per process and turns its SSID and password into the
 * connection string that the pairing screen draws as a QR code. The singleton keeps the system's
 * reservation and the built string. While the reservation is held, openAP hands back the stored
 * string without asking the system again. closeAp releases the reservation, so the next openAP
 * starts a new hotspot. Outcomes reach the caller through CallBack, either synchronously or later
 * on the main thread.
 */
package com.ralnevan.gentlybackup.hotsport;

import android.content.Context;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 热点管理：开启本机的 Wi-Fi 热点，并把连接信息交给回调
 */
public class HotSportManager {

    /**
     * volatile, so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile HotSportManager hotSportManager;

    /**
     * Non-null from a successful start until closeAp; closing it is what stops the hotspot.
     */
    private WifiManager.LocalOnlyHotspotReservation reservation;
    /** 当前热点的连接信息 */
    private String hotspotInfo;

    public interface CallBack {
        /**
         * @param s "WIFI:T:WPA;S:<ssid>;P:<password>;DEVICE:<name>;END;"
         */
        void createSuccess(String s);

        void error(String msg);
    }

    public static HotSportManager getInstance() {
        if (hotSportManager == null) {
            synchronized (HotSportManager.class) {
                if (hotSportManager == null) {
                    hotSportManager = new HotSportManager();
                }
            }
        }
        return hotSportManager;
    }

    /**
     * 本机名称
     */
    public String getName() {
        return Build.MODEL;
    }

    /**
     * 开启热点 (local-only); the callbacks run on the main thread. A hotspot that is already open
     * is handed over again.
     */
    public void openAP(Context context, CallBack callBack) {
        // Reuse path: the callback runs synchronously on the caller's thread, with the string
        // built at the first start.
        if (reservation != null) {
            callBack.createSuccess(hotspotInfo);
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                    HotSportManager.this.reservation = reservation;
                    String ssid;
                    String password;
                    // Android 11 (R) and later expose the settings through SoftApConfiguration;
                    // earlier versions expose them through the deprecated WifiConfiguration.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        SoftApConfiguration configuration = reservation.getSoftApConfiguration();
                        ssid = configuration.getSsid();
                        password = configuration.getPassphrase();
                    } else {
                        WifiConfiguration configuration = reservation.getWifiConfiguration();
                        ssid = configuration.SSID;
                        password = configuration.preSharedKey;
                    }
                    // For example, SSID Net1, password abc12345 and model M1 give
                    // "WIFI:T:WPA;S:Net1;P:abc12345;DEVICE:M1;END;".
                    hotspotInfo = "WIFI:T:WPA;S:" + ssid + ";P:" + password + ";DEVICE:" + getName() + ";END;";
                    callBack.createSuccess(hotspotInfo);
                }

                @Override
                public void onFailed(int reason) {
                    // reason is the system's numeric failure code, passed through as is.
                    callBack.error("Hotspot failed: " + reason);
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (RuntimeException e) {
            // Thrown when the app lacks the permission or a hotspot is already open.
            callBack.error(e.getMessage());
        }
    }

    /**
     * 关闭热点
     */
    public void closeAp() {
        if (reservation != null) {
            reservation.close();
            // Cleared so that a later openAP starts a fresh hotspot instead of handing back the
            // string of the closed one.
            reservation = null;
        }
    }
}
