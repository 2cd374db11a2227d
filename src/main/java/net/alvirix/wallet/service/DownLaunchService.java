/*
 * Caches the image at the URL given in the "object" extra into the logo folder, named by the URL's
 * file name. It skips the work when that file already exists. Glide's downloadOnly(...).get()
 * blocks until the file is fetched, which suits the IntentService worker thread.
 */
package net.alvirix.wallet.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.util.FileUtil;

public class DownLaunchService extends IntentService {
    public DownLaunchService() {
        super("DownLaunchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String object = intent.getStringExtra("object");
            if (TextUtils.isEmpty(object)) {
                return;
            }
            String fileName = FileUtil.getFileName(object);
            String path = SystemUtil.getLogoFolder() + fileName;
            if (FileUtil.doesExisted(path)) {
                return;
            }

            File target = null;
            try {
                // SIZE_ORIGINAL for both sides keeps the source image as it is, without resizing.
                target = Glide.with(this).load(object).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The copy runs in finally but only with a downloaded file and a usable name, so a
                // failed download simply leaves no cached copy.
                if (target != null && !TextUtils.isEmpty(fileName)) {
                    FileUtil.saveFile(target, SystemUtil.getLogoFolder() + fileName);
                }
            }
        }
    }
}
