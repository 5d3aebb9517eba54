/*
 * Host stand-in for Robolectric (tests and the start only): the device's Wi-Fi hotspot.
 * startLocalOnlyHotspot opens one with a generated name and password, as the device would, and
 * hands its reservation to the callback on the given handler.
 */
package com.ralnevan.gentlybackup.host;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.security.SecureRandom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {

    @RealObject
    private WifiManager realWifiManager;

    /**
     * Always starts, unlike a device, which can report onFailed.
     */
    @Implementation
    protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
        SecureRandom random = new SecureRandom();
        SoftApConfiguration configuration = new SoftApConfiguration.Builder()
                .setSsid("AndroidShare_" + (1000 + random.nextInt(9000)))
                .setPassphrase(Long.toString(Math.abs(random.nextLong()), 36), SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                .build();
        WifiManager.LocalOnlyHotspotReservation reservation = realWifiManager.new LocalOnlyHotspotReservation(configuration);
        handler.post(() -> callback.onStarted(reservation));
    }

    @Implementation
    protected void stopLocalOnlyHotspot() {
    }
}
