/*
 * Presenter behind the launch screen. It reads manifest metadata to show a channel badge, and runs
 * a three-page upgrade guide that opens the main screen once the user swipes past the last page.
 * It shows a cached network launch image or GIF and routes taps on it through ActionUtil. It also
 * hands a newly fetched launch image URL to DownLaunchService and creates a default book once.
 * showNetLogoImage sets the shared netLogoNode that clickNetLogo reads, so it must run first.
 * showGuide sets up the guide fields that the page-change callbacks use.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.UpgradeVersionGuideAdapter;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.net.RequestClient;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.presenter.contract.LogoContract;
import net.alvirix.wallet.service.DownLaunchService;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ScreenUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class LogoPresenter implements
        ViewPager.OnPageChangeListener,
        LogoContract.ILogoPresenter {

    /*载体*/
    private Activity activity;

    /*显示逻辑*/
    private LogoContract.ILogoView view;

    /*引导页部分*/
    private int[] guideImages;
    /**
     * Created in showGuide; onPageScrollStateChanged calls its getCount, so no paging events
     * should arrive before showGuide runs.
     */
    private UpgradeVersionGuideAdapter guideAdapter;
    private ViewPager guidePager;
    /**
     * Pixel offset from the last onPageScrolled call; 0 means the pager rests exactly on a page.
     */
    private int scrollOffset;
    private int currentPage;
    /**
     * True when a page change has been selected but its idle state has not yet been handled.
     */
    private boolean pageSelected;


    /*启动页实体页*/
    private BaseLaunchNode netLogoNode;

    /**
     * 构造
     *
     * @param activity 传递
     * @param view     显示逻辑
     */
    public LogoPresenter(Activity activity, LogoContract.ILogoView view) {
        this.activity = activity;
        this.view = view;
    }


    /**
     * 第三方渠道商信息更新
     *
     * @param marketLayout 第三方渠道商布局
     * @param guideLayout  引导页布局
     */
    @Override
    public void updateVersionData(RelativeLayout marketLayout, RelativeLayout guideLayout) {
        // Any failure is caught and printed and leaves both layouts unchanged, such as missing
        // metaData, a missing package entry or a view of another type.
        try {
            /*update version data*/
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo
                    (activity.getPackageName(), PackageManager.GET_META_DATA);
            // getInt gives 0 when the key is absent, which matches no case below, so no badge is
            // shown.
            int channel = appInfo.metaData.getInt("PINK_CHANNEL");
            boolean isFirstIssue = appInfo.metaData.getBoolean("IS_FIRST_ISSUE");
            // The guide layout is hidden whatever the channel; when the flag is false, no badge is
            // shown for any channel either.
            if (isFirstIssue) {
                guideLayout.setVisibility(View.GONE);
            }
            // Each listed channel makes only its own view in marketLayout visible; an unlisted
            // value leaves everything as it was.
            switch (channel) {
                case 6:
                    if (isFirstIssue) {
                        //qq
                        ImageView qqIv = (ImageView) marketLayout.findViewById(R.id.market_qq);
                        qqIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 7:
                    if (isFirstIssue) {
                        //360
                        LinearLayout qh360 = (LinearLayout) marketLayout.findViewById(R.id.market_360);
                        qh360.setVisibility(View.VISIBLE);
                    }
                    break;
                case 15:
                    if (isFirstIssue) {
                        //taobao
                        ImageView taobaoIv = (ImageView) marketLayout.findViewById(R.id.market_taobao);
                        taobaoIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 16:
                    if (isFirstIssue) {
                        //huawei
                        ImageView huaweiIv = (ImageView) marketLayout.findViewById(R.id.market_huawei);
                        huaweiIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 18:
                    if (isFirstIssue) {
                        //baidu
                        ImageView baiduIv = (ImageView) marketLayout.findViewById(R.id.market_baidu);
                        baiduIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 22:
                    if (isFirstIssue) {
                        //xiaomi
                        ImageView xiaomiIv = (ImageView) marketLayout.findViewById(R.id.market_xiaomi);
                        xiaomiIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 114:
                    if (isFirstIssue) {
                        //sougou
                        ImageView sougouIv = (ImageView) marketLayout.findViewById(R.id.market_sougou);
                        sougouIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 122:
                    if (isFirstIssue) {
                        //gionee
                        LinearLayout gioneeLv = (LinearLayout) marketLayout.findViewById(R.id.market_gionee);
                        gioneeLv.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示引导页面
     *
     * @param handler 传给引导页适配器
     */
    @Override
    public void showGuide(Handler handler) {
        activity.setContentView(R.layout.activity_show_guide);
        guideImages = new int[]{R.drawable.upgrade_version_guide1,
                R.drawable.upgrade_version_guide2,
                R.drawable.upgrade_version_guide3};
        guidePager = (ViewPager) activity.findViewById(R.id.upgrade_version_viewpager);
        // The presenter is its own page listener, so the three callbacks below track this pager's
        // state.
        guidePager.setOnPageChangeListener(this);
        guideAdapter = new UpgradeVersionGuideAdapter(activity, guideImages, handler);
        guidePager.setAdapter(guideAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollOffset = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        pageSelected = true;
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Example with three pages: swiping from page 1 to page 2 calls onPageSelected(2), so the
        // next idle state with offset 0 only clears the flag. A further swipe on page 2 selects
        // nothing new, so the following idle state takes the else branch.
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollOffset == 0 && currentPage == guideAdapter.getCount() - 1) {
            if (pageSelected) {
                // Uses up the selection so that only a later drag that selects no new page opens
                // the main screen.
                pageSelected = !pageSelected;
            } else {
                //在最后一页继续滑动时进入主页面
                SPUtils.put(activity, AppUtils.getVersionName(activity), true);
                view.startMainScreen();
            }
        }
    }

    /**
     * 展示网络Logo图片
     *
     * @return 是不是展示了
     */
    @Override
    public boolean showNetLogoImage() {
        boolean isShow = false;
        // Cleared first so that any failed step below leaves clickNetLogo with nothing to act on.
        netLogoNode = null;
        // Reads the cached launch JSON from the "launch" preference; an empty or missing value
        // shows nothing.
        String json = SPUtils.getString(activity, "launch", "launch", "");
        if (TextUtils.isEmpty(json)) {
            isShow = false;
        } else {
            LaunchNode launchNode = PinkJSON.parseObject(json, LaunchNode.class);
            if (launchNode == null) {
                isShow = false;
            } else {
                List<BaseLaunchNode> list = launchNode.getLaunch();
                if (list == null || list.size() == 0) {
                    isShow = false;
                } else {
                    // Only the first launch entry is ever shown.
                    BaseLaunchNode baseLaunchNode = list.get(0);
                    if (baseLaunchNode == null) {
                        isShow = false;
                    } else {
                        String image = baseLaunchNode.getImage();
                        if (TextUtils.isEmpty(image)) {
                            isShow = false;
                        } else {
                            // The file name taken from the image URL is looked up in the local
                            // logo folder, not fetched from the network.
                            String fileName = FileUtil.getFileName(image);
                            if (TextUtils.isEmpty(fileName)) {
                                isShow = false;
                            } else {
                                // Set before decoding, so a tap still runs the entry's action even
                                // if the image fails to load and false is returned.
                                netLogoNode = baseLaunchNode;
                                try {
                                    // The suffix check is case-sensitive: a name ending in ".GIF"
                                    // goes to BitmapFactory instead.
                                    if (fileName.endsWith(".gif")) {
                                        //设置gif
                                        GifDrawable gifDrawable = new GifDrawableBuilder()
                                                .from(SystemUtil.getLogoFolder() + fileName).build();
                                        view.showNetLogoGif(gifDrawable);
                                        isShow = true;
                                    } else {
                                        //设置图片
                                        Bitmap bitmap = BitmapFactory.decodeFile(SystemUtil.getLogoFolder() + fileName);
                                        if (bitmap != null) {
                                            view.showNetLogoImage(bitmap);
                                            isShow = true;
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        return isShow;
    }

    /**
     * 点击网络Logo
     */
    @Override
    public void clickNetLogo() {
        // Taps that come too soon after the previous one are ignored.
        if (!ScreenUtils.isFastClick()) {//防止连击跳转
            if (netLogoNode != null) {
                // The analytics event name carries the entry id; for example, id 12 gives
                // "logo_ad_12".
                MobclickAgent.onEvent(activity, "logo_ad_" + netLogoNode.getId());
                ActionUtil actionUtil = new ActionUtil(activity);
                // Type, link, title, id and download URL of the node decide what ActionUtil opens.
                actionUtil.startActionType(netLogoNode.getType(), netLogoNode.getLink(),
                        netLogoNode.getTitle(), netLogoNode.getId(), netLogoNode.getDown_url());
            }
        }
    }

    @Override
    public void saveLogoImage(String json) {
        // Follows the same parse chain as showNetLogoImage, but only passes the first entry's
        // image URL to DownLaunchService as the "object" extra. This method does not write the
        // JSON to the "launch" preference.
        if (!TextUtils.isEmpty(json)) {
            LaunchNode launchNode = PinkJSON.parseObject(json, LaunchNode.class);
            if (launchNode != null) {
                List<BaseLaunchNode> list = launchNode.getLaunch();
                if (list != null && list.size() != 0) {
                    BaseLaunchNode baseLaunchNode = list.get(0);
                    if (baseLaunchNode != null) {
                        Intent intent = new Intent(activity, DownLaunchService.class);
                        intent.putExtra("object", baseLaunchNode.getImage());
                        activity.startService(intent);
                    }
                }
            }
        }
    }

    @Override
    public void getMessageList() {
        new RequestClient(activity, false).getMessage();//获取消息列表
    }

    @Override
    public void updateVersion() {
        //尚未创建默认账本时创建一次
        if (!SPUtils.getBoolean(activity, "no_choose_account", false)) {
            RecordStorage.createDefaultBook(activity);
            SPUtils.put(activity, "no_choose_account", true);
        }
    }
}
