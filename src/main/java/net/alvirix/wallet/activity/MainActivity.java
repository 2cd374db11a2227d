/*
 * Main screen hosting two tabs, home at index 0 and mine at index 1. Their fragments are created
 * on first selection, kept in the fragments array, and switched by hiding and showing them inside
 * R.id.content. The left tab reacts to single and double taps through a GestureDetector. The
 * center button opens the add-account screen and the right button selects the mine tab. A left
 * drawer stays locked closed and opens only on RxBus event 1071; closing it starts a full sync.
 * RxBus events also refresh the book view, reapply the skin, toggle the mine badge, show the image
 * browser, report shares and show the logout dialog. Back closes the drawer, or exits on a second
 * press within 2 seconds.
 */
package net.alvirix.wallet.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AddAccountActivity;
import net.alvirix.wallet.activity.user.CharacterActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.fragment.BaseFragment;
import net.alvirix.wallet.fragment.HomeFragment;
import net.alvirix.wallet.fragment.ImageBrowseFragment;
import net.alvirix.wallet.fragment.MineFragment;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.MainPresenter;
import net.alvirix.wallet.presenter.contract.MainContract;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.DialogUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.LockUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;
import net.alvirix.wallet.view.HomeBookView;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainContract.IMainView {
    /**
     * Filled lazily by showFragment at the tab index and never cleared, so a fragment survives tab
     * switches while the activity lives.
     */
    private Fragment fragments[] = new Fragment[2];
    private FragmentManager fragmentManager;

    private GestureDetector gestureDetector;
    private ImageView[] tabIcons = new ImageView[2];//首页，我的
    private Drawable[] normalIcons = null, pressIcons = null;

    private DrawerLayout drawerLayout;
    /**
     * Set by bus event 1072 and read and reset in onRestart.
     */
    private boolean closeDrawerOnRestart = false;
    private HomeBookView homeBookView;

    private LottieAnimationView[] lottieViews = new LottieAnimationView[2];

    private RelativeLayout leftLayout;
    private ImageView detailIcon;
    private ImageView recordIcon;
    private ImageView mineIcon;
    private ImageView mineNewImage;

    private MainPresenter presenter;
    private int bgResId;

    /**
     * -1 means no tab has been shown yet; setTabSelection maps it to 0.
     */
    private int currentTab = -1;
    /**
     * Time of the last back press that showed the exit toast, compared against a 2000 ms window.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        EventDayUtil.checkEventDay(this);
        OAuthClient oAuthClient = new OAuthClient(this);
        // The user info request starts before any tab is shown.
        oAuthClient.getUserInfo(false);


        bgResId = R.drawable.yw_1222;


        // The presenter and views must exist before setTabSelection, which uses fragmentManager,
        // tabIcons and lottieViews set up in initView.
        initPresenter();
        initView();

        //start
        setTabSelection(currentTab);

        checkCharacterCreate();

        // Runs after the first tab selection, so currentTab is already 0 when updateSkin passes it
        // to clearSelection as an array index.
        updateSkin();

        // The presenter decides whether the mine badge should appear.
        presenter.isShowMineNew();

    }

      @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // currentTab already matches unless it is still -1, in which case tab 0 is shown;
        // otherwise this makes no change.
        setTabSelection(currentTab);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Not calling super means no fragment or view state is saved, so a recreated activity starts
     * from an empty fragments array and creates its tabs anew.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main_drawer;
    }


    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new MainPresenter(this, this);
    }

    @Override
    public void initView() {
        super.initView();
        initTabIcons();
        fragmentManager = getSupportFragmentManager();
        detailIcon = (ImageView) findViewById(R.id.main_detail);
        // A double tap first fires onSingleTapUp, which already selects tab 0; onDoubleTap then
        // only needs to send event 1065, switching tabs itself only if still needed.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                setTabSelection(0);
                AnimatorUtil.clickTypeItemAnimator(leftLayout, null);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentTab != 0) {
                    setTabSelection(0);
                    AnimatorUtil.clickTypeItemAnimator(leftLayout, null);
                }

                //双击
                RxBus.getDefault().send(new RxBusEvent(1065));
                return true;
            }
        });
        leftLayout = (RelativeLayout) findViewById(R.id.left);
        leftLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;//必须显示处理所有事件并返回true
            }
        });

        recordIcon = (ImageView) findViewById(R.id.main_record);
        // The center button opens AddAccountActivity, and the right button selects tab 1.
        findViewById(R.id.center).setOnClickListener(this);
        mineIcon = (ImageView) findViewById(R.id.main_mine);
        findViewById(R.id.right).setOnClickListener(this);

        // The order of tabIcons matches the fragment indices used by setTabSelection and
        // clearSelection.
        tabIcons[0] = detailIcon;
        tabIcons[1] = mineIcon;
        mineNewImage = (ImageView) findViewById(R.id.mineNewImg);

        lottieViews[0] = (LottieAnimationView) findViewById(R.id.main_detail_lottie);
        lottieViews[1] = (LottieAnimationView) findViewById(R.id.main_mine_lottie);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer; it opens only from event 1071, is
        // unlocked while open so it can be swiped shut, and is locked again once closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        homeBookView = (HomeBookView) findViewById(R.id.homeBookView);
        drawerLayout.setScrimColor(getResources().getColor(R.color.dialog_bg));

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                homeBookView.clearStatus();

                //CloseDrawer时开始同步
                SyncClient.getInstance().model(SyncClient.SyncModel.ALL).startSync();
            }
        });

    }

    private void initTabIcons() {
        normalIcons = new Drawable[2];
        // Each icon comes from the active skin by name, falling back to the bundled drawable;
        // rebuilt on every skin update.
        normalIcons[0] = skinResourceUtil.getResApkDrawable("home_normal", R.drawable.home_normal);
        normalIcons[1] = skinResourceUtil.getResApkDrawable("mine_normal", R.drawable.mine_normal);


        pressIcons = new Drawable[2];
        pressIcons[0] = skinResourceUtil.getResApkDrawable("home_press", R.drawable.home_press);
        pressIcons[1] = skinResourceUtil.getResApkDrawable("mine_press", R.drawable.mine_press);

    }

    @Override
    public void updateSkin() {
        super.updateSkin();
        initTabIcons();

        // Reapplies the tab icons just reloaded for the new skin, with the current tab shown
        // pressed.
        clearSelection(currentTab);
        // mapSkin maps view ids to skin resource names applied by changeSkin; the same keys are
        // overwritten on each call rather than added again.
        mapSkin.put(R.id.main_bottom_bg, "main_bottom_bgB");
        mapSkin.put(R.id.main_record, "record_press");

        skinResourceUtil.changeSkin(mapSkin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center:
                // isFastClick filters rapid repeat taps so one burst opens only one add-account
                // screen.
                if (!ScreenUtils.isFastClick()) {
                    AnimatorUtil.clickTypeItemAnimator(v, null);
                    MobclickAgent.onEvent(this, "main_add_wallet");
                    Intent addAccountIntent = new Intent(this, AddAccountActivity.class);
                    startActivity(addAccountIntent);
                }
                break;
            case R.id.left:
                setTabSelection(0);
                AnimatorUtil.clickTypeItemAnimator(v, null);
                break;
            case R.id.right:
                setTabSelection(1);
                AnimatorUtil.clickTypeItemAnimator(v, null);
                break;

            default:
                break;

        }
    }

    @Override
    public void setTabSelection(int index) {

        // The initial -1 is mapped to the home tab.
        if (index == -1) {
            //第一次设置
            index = 0;
        }

        // Selecting the tab already shown does nothing, so repeat taps do not rebuild the
        // transaction.
        if (currentTab != index) {
            currentTab = index;
            clearSelection(currentTab);
            showFragment(index);
        }
    }

    private Fragment createFragment(int index) {
        BaseFragment fragment;
        switch (index) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new MineFragment();
                break;
            // Any index other than 0 or 1 falls back to HomeFragment.
            default:
                fragment = new HomeFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void clearSelection(int curIndex) {
        // Every icon is reset to normal, then the selected one is set pressed, so curIndex must be
        // 0 or 1.
        for (int i = 0; i < normalIcons.length; i++) {
            tabIcons[i].setImageDrawable(normalIcons[i]);
        }
        tabIcons[curIndex].setImageDrawable(pressIcons[curIndex]);
        // Both Lottie views are hidden whenever the selection changes.
        lottieViews[0].setVisibility(View.GONE);//清空动画
        lottieViews[1].setVisibility(View.GONE);
        if (!FApplication.isChangeSkin) {
        }

    }


    //显示选中的Fragment
    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //隐藏现有的
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }


        //显示新的
        Fragment fragment = fragments[index];
        // First visit adds a new fragment to the container; later visits only show the kept
        // instance.
        if (fragment == null) {
            fragment = createFragment(index);
            fragments[index] = fragment;
            transaction.add(R.id.content, fragment);
        } else {
            transaction.show(fragment);
        }


        // commitAllowingStateLoss does not throw if the commit happens after the activity's state
        // would have been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called, so back is handled only by onBackKeyPressed and no key falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed();
        }
        return false;
    }

    // 抽屉打开时先关闭抽屉，否则两次返回才退出
    private void onBackKeyPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // For example, a first press at 0 ms shows the toast; a second press at 1500 ms exits,
            // while a press at 2500 ms shows the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.makeToast(this, getResources().getString(R.string.ui_exit_press,
                        getResources().getString(R.string.app_name)));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // With the app lock on, LockUtil.pwdlocker_open is cleared before the activity
                // finishes.
                if (FApplication.isLock) {
                    LockUtil.pwdlocker_open = false;
                }
                finish();
            }
        }
    }

    @Override
    public void call(RxBusEvent rxBusEvent) {
        // Ids 1001 and 1023 fall through to the cases below them, so 1001, 1002, 1023 and 1024 all
        // refresh the book view.
        switch (rxBusEvent.getId()) {
            case 1071:
                drawerLayout.openDrawer(Gravity.LEFT);

                break;
            case 1072:
                closeDrawerOnRestart = true;
                break;
            case 1001:

            case 1002:
                homeBookView.refreshBook();
                break;
            case 1023:

            case 1024:
                homeBookView.refreshBook();
                break;

            case 1030:
                updateSkin();
                break;

            case 1073:
                // The payload is unboxed directly, so event 1073 must carry a non-null Boolean.
                boolean isShow = (boolean) rxBusEvent.getObject();
                mineNewImage.setVisibility(
                        isShow ? View.VISIBLE : View.GONE
                );
                break;

            case 1061:
                // The image browser replaces the whole window content under tag "PhotoFragment"
                // and is added to the back stack; its payload must be a Bundle.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(android.R.id.content, ImageBrowseFragment.newInstance((Bundle) rxBusEvent.getObject()), "PhotoFragment")
                        .addToBackStack(null)
                        .commit();
                break;
            case 1052://分享成功

                presenter.shareAPPSuccess();
                break;
            case 1029:
                DialogUtil.showLoginOutDialog(this);
                break;
        }
    }

    /**
     * 分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to UMShareAPI so the share SDK can complete its callbacks.
        UMShareAPI.get(this).onActivityResult(
                requestCode, resultCode, data);
    }

    // 未创建角色时打开角色创建页
    private void checkCharacterCreate() {
        UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
        // Only users with role 0 who lack the per-user flag are sent to character creation; for
        // example, user id 42 is checked against "character_create_42".
        if (userNode.getRole() == 0) {
            if (!SPUtils.getBoolean(this, "character_create_" + userNode.getId())) {
                Intent intent = new Intent(this, CharacterActivity.class);
                intent.putExtra("object", false);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the main screen clears the application-wide child account, child type
        // account and group selections.
        FApplication.childAccountId =null;
        FApplication.childTypeAccountId =null;
        FApplication.group_id =null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The drawer is closed without animation only if it is open and event 1072 arrived; the
        // flag is reset either way, so it applies to a single restart.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            if (closeDrawerOnRestart) {
                drawerLayout.closeDrawer(Gravity.LEFT, false);
            }
        }
        closeDrawerOnRestart = false;
    }
}
