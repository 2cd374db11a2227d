/*
 * Checks for and pre-downloads a newer app version, but only while on Wi-Fi. On a broadcast it
 * compares the version stored under "last_version" with the installed version name and stops when
 * the stored one is not older. Otherwise it fetches version info from the server. If that version
 * is newer than the installed one, it downloads the APK into the cache directory. Only after a
 * successful download does it record the version and file path in preferences, which makes later
 * broadcasts stop early.
 */
package net.alvirix.wallet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.VersionNode;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.NetUtils;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.StorageUtils;
import net.alvirix.wallet.util.UpdateVersion;

/**
 * 软件版本更新监听类-wifi模式
 */
public class UpdateVersionReceiver extends BroadcastReceiver {
    public static final String BOOT_COMPLETED = "net.ffrj.pinkwallet.BOOT_COMPLETED";
    /**
     * Saved in onReceive so that downloadNewerVersion and its callbacks can reach preferences and
     * the installed version; it is set on every broadcast.
     */
    private Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        if (NetUtils.isWifi(context)) {
            String last_version = SPUtils.getString(context, "last_version");
            try {
                // A non-negative compareVersion result means the stored download is at least as
                // new as the installed app, so no request is sent. If the comparison throws, for
                // example on a missing stored value, the exception is swallowed and the server
                // check still runs.
                if (UpdateVersion.compareVersion(last_version, AppUtils.getVersionName(context)) >= 0) {
                    return;
                }
            } catch (Exception e) {
            }
            HttpClient.getInstance().enqueue(ApiBuild.getVersion(), new BaseResponseHandler<VersionNode>(context, VersionNode.class) {
                @Override
                public void onSuccess(HttpResponse response) {
                    super.onSuccess(response);
                    VersionNode updateVersionNode = (VersionNode) response.getObject();
                    downloadNewerVersion(updateVersionNode);
                }

                @Override
                public void onFailure(int error, ErrorNode errorNode) {
                    super.onFailure(error, errorNode);
                }
            });
        }
    }

    /**
     * Does nothing when there is no node or no download link.
     */
    private void downloadNewerVersion(final VersionNode versionNode) {
        if (versionNode == null || TextUtils.isEmpty(versionNode.getDownload_link())) {
            return;
        }
        try {
            // The server version must compare greater than the installed version name; an equal,
            // older or unparsable version stops here without downloading.
            if (UpdateVersion.compareVersion(versionNode.getLast_version(), AppUtils.getVersionName(context)) <= 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // The current time in milliseconds names the file, so each download writes a new file
        // rather than overwriting an earlier one.
        final String savePath = StorageUtils.getIndividualCacheDirectory(FApplication.appContext) + "/" + System.currentTimeMillis() + ".apk";
        HttpRequest request = new HttpRequest.Builder().request(HttpClient.getRequest(versionNode.getDownload_link())).ex_object(savePath).build();
        HttpClient.getInstance().download(request, new BaseResponseHandler<VersionNode>(context, null) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                //下载成功并保存本地
                SPUtils.put(context, "last_version", versionNode.getLast_version());
                SPUtils.put(context, "last_version_path", savePath);
            }

            @Override
            public void onFailure(int error, ErrorNode errorNode) {
                super.onFailure(error, errorNode);
            }
        });
    }
}
