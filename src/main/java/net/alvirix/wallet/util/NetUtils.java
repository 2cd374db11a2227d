/*
 * Static helpers that read the device's connectivity state through ConnectivityManager and
 * WifiManager, plus one that opens the wireless settings screen. The three type queries start from
 * the active network and fall back to an empty string or 0 when there is no connectivity service
 * or no active network; getNetworkType names the type as text, getNetType gives a coarse number
 * and getMobileType the raw mobile subtype.
 */
package net.alvirix.wallet.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.SparseArray;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN;

public class NetUtils {

    public static boolean isConnected(Context context){
        // A null context or no active network gives false; otherwise the network's availability
        // flag decides.
        if(context!=null){
            ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
            if(networkInfo!=null){
                return  networkInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean isWifi(Context context){
       WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
       // Reports only whether Wi-Fi is switched on, not whether the active network is Wi-Fi;
       // getNetType tells that.
       return wifiManager.isWifiEnabled();
    }

    public static void openSetting(Activity activity){
        Intent intent = new Intent("/");
        // Targets the settings app's wireless screen by explicit component; the action passed to
        // the constructor is replaced by VIEW below, and any result comes back with request code
        // 0.
        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 获取网络类型
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static String getNetworkType(Context context) {
        // The empty string is returned with no service, no active network, a type other than Wi-Fi
        // or mobile such as Ethernet, or a mobile subtype missing from the table.
        String strNetworkType = "";
        // 获取网络连接服务
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return strNetworkType;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return strNetworkType;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "wifi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int iNetType = networkInfo.getSubtype();
            // Maps telephony subtypes to labels and is rebuilt on every call; EVDO revisions 0, A
            // and B share the label evdo, and subtype 16 maps to gsm.
            SparseArray<String> typeList = new SparseArray<String>();
            typeList.put(NETWORK_TYPE_UNKNOWN, "unknown");
            typeList.put(NETWORK_TYPE_GPRS, "gprs");
            typeList.put(NETWORK_TYPE_EDGE, "edge");
            typeList.put(NETWORK_TYPE_UMTS, "umts");
            typeList.put(NETWORK_TYPE_CDMA, "cdma");
            typeList.put(NETWORK_TYPE_EVDO_0, "evdo");
            typeList.put(NETWORK_TYPE_EVDO_A, "evdo");
            typeList.put(NETWORK_TYPE_1xRTT, "1xrtt");
            typeList.put(NETWORK_TYPE_HSDPA, "hsdpa");
            typeList.put(NETWORK_TYPE_HSUPA, "hsupa");
            typeList.put(NETWORK_TYPE_HSPA, "hspa");
            typeList.put(NETWORK_TYPE_IDEN, "iden");
            typeList.put(NETWORK_TYPE_EVDO_B, "evdo");
            typeList.put(NETWORK_TYPE_LTE, "lte");
            typeList.put(NETWORK_TYPE_EHRPD, "ehrpd");
            typeList.put(NETWORK_TYPE_HSPAP, "hspa+");
            typeList.put(16, "gsm");

            // Example: an LTE subtype gives lte, while a subtype not put above gives an empty
            // string.
            if (typeList.get(iNetType) == null) {
                strNetworkType = "";
            } else {
                strNetworkType = typeList.get(iNetType).toString();
            }
        }
        return strNetworkType;
    }

    /**
     * 获取网络类型
     */
    public static int getNetType(Context context) {
        // Codes: 0 for no active network or any other type, 1 Ethernet, 2 Wi-Fi, 3 mobile.
        int strNetworkType = 0;
        // 获取网络连接服务
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return strNetworkType;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return strNetworkType;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            strNetworkType = 1;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = 2;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            strNetworkType = 3;
        }
        return strNetworkType;
    }

    /**
     * 获取移动网络类型
     */
    public static int getMobileType(Context context) {
        int strNetworkType = 0;
        // 获取网络连接服务
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return strNetworkType;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return strNetworkType;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Raw TelephonyManager subtype; non-mobile networks give 0, the same value as
            // NETWORK_TYPE_UNKNOWN, so callers cannot tell the two apart.
            strNetworkType = networkInfo.getSubtype();
        }
        return strNetworkType;
    }
}
