/*
 * Finds the IPv4 address at which this device is reachable on its Wi-Fi or hotspot network. It
 * does this through a lazily created singleton that keeps no other state.
 */
package com.ralnevan.gentlybackup.hotsport;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机 Wi-Fi / 热点网络信息
 */
public class ConnectWifiManager {

    /**
     * volatile, so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ConnectWifiManager connectWifiManager;

    public static ConnectWifiManager getInstance() {
        if (connectWifiManager == null) {
            synchronized (ConnectWifiManager.class) {
                if (connectWifiManager == null) {
                    connectWifiManager = new ConnectWifiManager();
                }
            }
        }
        return connectWifiManager;
    }

    /**
     * This device's IPv4 address on its Wi-Fi or hotspot interface (wlan*, ap*, swlan*); without
     * such an interface, the first other non-loopback IPv4 address; null when there is none.
     */
    public String getServerIP() {
        String other = null;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!(address instanceof Inet4Address) || address.isLoopbackAddress()) {
                        continue;
                    }
                    String name = networkInterface.getName();
                    if (name.startsWith("wlan") || name.startsWith("ap") || name.startsWith("swlan")) {
                        return address.getHostAddress();
                    }
                    if (other == null) {
                        other = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // Only listing the interfaces throws here, so a failure is logged and the method
            // returns null.
            e.printStackTrace();
        }
        return other;
    }
}
