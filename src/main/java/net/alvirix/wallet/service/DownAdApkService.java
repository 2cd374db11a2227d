/*
 * Installs an APK whose URL arrives in the "object" extra, working on the IntentService worker
 * thread. The local path is the logo folder plus the file name taken from the URL. If a file
 * already exists there, it is installed at once without downloading. Otherwise it is downloaded to
 * that path and installed from the success callback. An empty or missing extra does nothing.
 */
package net.alvirix.wallet.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.UpdateVersion;

public class DownAdApkService extends IntentService {
    public DownAdApkService() {
        super("DownAdApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String object = intent.getStringExtra("object");
            if (!TextUtils.isEmpty(object)) {
                final String logo_path = SystemUtil.getLogoFolder() + IOLib.getFileName(object);
                if (FileUtil.doesExisted(logo_path)) {
                    UpdateVersion.install(this, logo_path);
                } else {
                    // ex_object carries the target path into the download, so the file lands
                    // exactly where the existence check above looks next time.
                    HttpRequest request = new HttpRequest.Builder().request(HttpClient.getRequest(object)).ex_object(logo_path).build();
                    HttpClient.getInstance().download(request, new BaseResponseHandler<String>(this, String.class) {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            super.onSuccess(response);
                            // Installation happens only on success; a failed download leaves
                            // nothing to install and no retry is scheduled here.
                            UpdateVersion.install(DownAdApkService.this, logo_path);
                        }
                    });
                }
            }
        }
    }
}
