/*
 * Installs a previously stored APK when its recorded version is newer than the running app.
 * autoInstall reads the stored version and file path from SPUtils preferences and checks the
 * version with compareVersion. If the stored version is newer, it passes the file to install,
 * which starts an ACTION_VIEW intent for the package installer.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class UpdateVersion {

    private Context context;

    public UpdateVersion(Context ctx) {
        context = ctx;
    }


    public void autoInstall() {

        String last_version = SPUtils.getString(context, "last_version");
        if( !TextUtils.isEmpty( last_version ) ){
            // Installing is the default. If either version string fails to parse, the exception is
            // swallowed and the stored APK is still installed.
            boolean b = true;
            try {
                if( compareVersion(last_version, AppUtils.getVersionName(context)) <= 0 ){
                    b=false;
                }
            }catch (Exception e){
            }
            if(b){
                String last_version_path = SPUtils.getString(context, "last_version_path");
                if( !TextUtils.isEmpty( last_version_path ) && FileUtil.doesExisted(last_version_path) ){
                    install(context, last_version_path);
                }
            }
        }

    }


    /**
     * Compares dot-separated numeric versions field by field and pads the shorter one with zeros.
     * For example, "1.2" vs "1.2.0" gives 0 and "1.10" vs "1.9" gives 1. A non-numeric field
     * throws NumberFormatException.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }


    public static boolean install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean b = false;
        File file = new File(apkPath);
        // The path must name a non-empty regular file. Otherwise no activity is started and false
        // is returned.
        if (file.length() > 0 && file.exists() && file.isFile()) {
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android" + ".package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            b = true;
        }

        return b;
    }
}
