/*
 * Finds a local IPv4 address by walking the device's network interfaces.
 */
package net.alvirix.wallet.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 本机 IP
 */
public class IpUtil {

    /**
     * @return 本机第一个非回环 IPv4 地址，没有时为空串
     */
    public static String getIpString(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                // Interfaces and addresses are walked in the order the system reports them; IPv6
                // and loopback addresses are skipped, and the first remaining address is returned.
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is logged and the method falls back to the empty result.
            LogUtil.d("IpUtil", e.toString());
        }
        return "";
    }
}
