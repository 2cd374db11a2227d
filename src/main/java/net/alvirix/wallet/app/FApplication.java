/*
 * Initializes process-wide state when the app starts. It publishes itself through static fields,
 * configures the sharing and feedback SDKs, and restores the app-lock flag from preferences for
 * the logged-in user. It also starts a background thread that applies the saved skin and loads a
 * custom font. Other code reads the static fields directly. komoiFont stays null until that thread
 * finishes, so setTypeface passes null if called earlier.
 */
package net.alvirix.wallet.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.skin.ThemeUtil;

@TargetApi(9)
public class FApplication extends MultiDexApplication {

    public static String group_id;
    public static Context appContext;

    public static String childAccountId = null;
    public static String childTypeAccountId = null;

    public static boolean isLock = false;
    public static boolean isChangeSkin = false;
    public static FApplication mApplication;
    public static Typeface komoiFont;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before restoreData and initFeedback run, because they read appContext and
        // mApplication.
        mApplication = this;
        appContext = this;
        initPlaceholder();
        Config.DEBUG = true;
        //友盟SDK
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                "http://sns.whalecloud.com/sina2/callback");
        initFeedback();
        restoreData();
        // Skin application and the font asset read run off the main thread, so onCreate does not
        // wait for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                applyInitialSkin();
                komoiFont = Typeface.createFromAsset(getAssets(), "fonts/Spoon_Bold.ttf");
                onFontLoaded();
            }
        }).start();
    }

    public static void restoreData(){
        restoreLock();
    }

    public static void restoreLock() {
        // Reset first, so a user who is not logged in always ends with isLock false. The
        // preference key is per user, so uid 42 reads "lock_open_42".
        isLock = false;
        if (PeopleNodeManager.getInstance().isLogin()) {
            boolean isOpen = SPUtils.getBoolean(appContext, "lock_open_" + PeopleNodeManager.getInstance().getUid());
            isLock = isOpen;
        }
    }

    private void applyInitialSkin() {
        // The saved skin is loaded only for a logged-in user.
        if (PeopleNodeManager.getInstance().isLogin()) {
            ThemeUtil.loadInitSkin(appContext);
        }
    }

    private static void initPlaceholder() {
    }

    /**
     * Applies the shared font to every given view; it is null until the background load has
     * finished.
     */
    public static void setTypeface(TextView...textViews){
        for (TextView textView:textViews){
            textView.setTypeface(komoiFont);
        }
    }

    private void onFontLoaded() {

    }

    private void initFeedback() {
        //初始化反馈
        FeedbackAPI.init(mApplication, "YOUR_FEEDBACK_APP_KEY",
                "YOUR_FEEDBACK_APP_SECRET");
        FeedbackAPI.setBackIcon(R.drawable.top_bar_back);
    }
}
