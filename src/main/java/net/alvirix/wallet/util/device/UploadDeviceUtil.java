/*
 * Offers a device-info upload entry point whose body is empty, so calls return without doing
 * anything.
 */
package net.alvirix.wallet.util.device;

import android.content.Context;

/**
 * 设备信息上报。后台没有收设备信息的接口（见 server-api），这里不发送任何数据。
 */
public class UploadDeviceUtil {

    public static void uploadDeviceInfo(Context context) {
    }
}
