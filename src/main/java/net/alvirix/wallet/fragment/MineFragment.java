/*
 * Shows the signed-in user's profile page: avatar, nickname, days since the account was created,
 * an unread-message badge, a grid of entries and a horizontal banner strip. The layout is inflated
 * once and kept in rootView. The fragment hands itself to a MinePresenter as its view, asks it for
 * the unread count, grid entries and banners, and takes results through updateMessage,
 * updateListView and updateBannerData. Profile text is read from PeopleNodeManager's logged-in
 * user. Bus events delivered to call re-run parts of this refresh, and taps either open user
 * activities or go to the presenter by position.
 */
package net.alvirix.wallet.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.user.BeansCenterActivity;
import net.alvirix.wallet.activity.user.MessageActivity;
import net.alvirix.wallet.activity.user.ModifyNickActivity;
import net.alvirix.wallet.activity.user.SetAccountActivity;
import net.alvirix.wallet.activity.user.UserInfoActivity;
import net.alvirix.wallet.adapter.MineBannerAdapter;
import net.alvirix.wallet.adapter.MineGridAdapter;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.up_yun.UpYunClient;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.MineGridNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.MinePresenter;
import net.alvirix.wallet.presenter.contract.MineContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;
import net.alvirix.wallet.view.CircleImageView;
import net.alvirix.wallet.view.ScroGridView;

public class MineFragment extends BaseFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        MineContract.IMineView {

    /**
     * Cached across onCreateView calls, so the view tree, listeners and presenter are built only
     * once per fragment instance.
     */
    private View rootView;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so initView and the
     * adapters can rely on it.
     */
    private Context context;
    private MinePresenter presenter;

    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView unreadView;
    private ScroGridView gridView;
    private MineGridAdapter gridAdapter;

    private RecyclerView bannerView;
    private MineBannerAdapter bannerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView creates the views and adapters, initPresenter must run
        // before initViewData because that calls the presenter, and updateViewData fills views
        // that initView found.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            initView();
            initPresenter();
            initViewData();
            updateViewData();
            updateSkin();
        }
        // A reused rootView may still be attached to the container of an earlier view creation,
        // and a View can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void initView() {
        super.initView();
        avatarView = (CircleImageView) rootView.findViewById(R.id.mine_avatar);
        avatarView.setOnClickListener(this);
        // From KitKat on, the settings button is pushed down by 26 dp plus the status bar height.
        // For example, if 26 dp converts to 52 px and the status bar is 63 px, topMargin becomes
        // 115 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    rootView.findViewById(R.id.mine_set).getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(context, 26.0F) + StatusBarUtil.getStatusBarHeight(context);
        }
        nicknameView = (TextView) rootView.findViewById(R.id.mine_nickname);
        timeView = (TextView) rootView.findViewById(R.id.mine_time);
        rootView.findViewById(R.id.mine_nickname_root).setOnClickListener(this);
        rootView.findViewById(R.id.mine_set).setOnClickListener(this);
        rootView.findViewById(R.id.mine_message).setOnClickListener(this);
        rootView.findViewById(R.id.mine_beans).setOnClickListener(this);
        unreadView = (TextView) rootView.findViewById(R.id.mine_message_unread);
        gridView = (ScroGridView) rootView.findViewById(R.id.gridview);
        gridAdapter = new MineGridAdapter(context);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        bannerView = (RecyclerView) rootView.findViewById(R.id.bannerRecycler);
        // The position indexes the adapter's current data list, whose items are the BannerBean
        // objects given to updateBannerData.
        bannerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.itemClickBanner((LaunchNode.BannerBean) adapter.getData().get(position));
            }
        });

        // Letting the avatar take focus in touch mode makes it, rather than some other focusable
        // view, the view that holds focus when the page opens.
        avatarView.setFocusable(true);
        avatarView.setFocusableInTouchMode(true);
        avatarView.requestFocus();
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new MinePresenter(getActivity(), this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Asks the presenter for the unread count, the grid entries and the banner list.
        presenter.getMessageRead();
        // grid view
        presenter.initListParams();
        presenter.getBannerData();
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        // Nothing changes when no user is logged in, so the views keep whatever they showed
        // before. A blank username also leaves the nickname text as it was.
        if (PeopleNodeManager.getInstance().isLogin()) {
            UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
            if (!TextUtils.isEmpty(userNode.getUsername())) {
                nicknameView.setText(userNode.getUsername());
            }
            // A positive day count fills the formatted string with the app's short name and the
            // count, for example 12 days; zero or a negative value clears the text.
            int time = CalendarUtil.getDiffDay(userNode.getCreated_time());
            if (time > 0) {
                timeView.setText(getString(R.string.mine_come_time,
                        getResources().getString(R.string.app_name_simple), time));
            } else {
                timeView.setText("");
            }
            // The stored avatar value is turned into a loadable address by UpYunClient before
            // loading.
            loadAvatar(UpYunClient.getAvatar(userNode.getAvatar()));
            if (TextUtils.isEmpty(userNode.getBeans())) {
            }
        }
    }

    @Override
    public void call(RxBusEvent event) {
        // 1005 and 1021 both refresh the profile, 1050 fetches the user info again through
        // OAuthClient, 1056 asks for the unread count again, 1030 reapplies the skin and 1003
        // reloads only the avatar. Other ids are ignored.
        switch (event.getId()) {
            case 1005:
                updateViewData();
                break;
            case 1050:
                OAuthClient client = new OAuthClient(getActivity());
                client.getUserInfo(false);
                break;
            case 1056:
                presenter.getMessageRead();
                break;
            // update skin by change theme
            case 1030:
                updateSkin();
                break;
            case 1021:
                updateViewData();
                break;
            case 1003:
                loadAvatar(UpYunClient.getAvatar(PeopleNodeManager.getInstance().getUserNode().getAvatar()));
                break;
        }
    }

    @Override
    public void updateSkin() {
        super.updateSkin();
    }

    /**
     * R.drawable.mine_avatar is passed along as the default image for the circular avatar view.
     */
    private void loadAvatar(String uri) {
        ImageLoadUtil.loadCircleImageView(context, uri, avatarView, R.drawable.mine_avatar);
    }

    @Override
    public void onClick(View v) {
        // Taps on the avatar and on messages also log an analytics event through MobclickAgent
        // before opening their activity.
        switch (v.getId()) {
            case R.id.mine_avatar:
                MobclickAgent.onEvent(context, "mine_user_info");
                startActivity(new Intent(context, UserInfoActivity.class));
                break;
            case R.id.mine_nickname_root:
                startActivity(new Intent(context, ModifyNickActivity.class));
                break;
            case R.id.mine_set:
                startActivity(new Intent(context, SetAccountActivity.class));
                break;
            case R.id.mine_message:
                MobclickAgent.onEvent(context, "mine_message");
                startActivity(new Intent(context, MessageActivity.class));
                break;
            case R.id.mine_beans:
                startActivity(new Intent(context, BeansCenterActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void updateListView(List<MineGridNode> propertyManageBeanArrayList) {
        // The grid's contents are replaced with the list the presenter built.
        gridAdapter.setParams(propertyManageBeanArrayList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is passed on, and the presenter maps it to the matching grid entry.
        presenter.itemClick(position);
    }

    @Override
    public void updateMessage(boolean hidden, int count) {
        // A true flag shows the badge with the count as text, so true and 3 displays "3"; false
        // hides the badge whatever the count is.
        if (hidden) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText("" + count);
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBannerData(List<LaunchNode.BannerBean> bannerBeans) {
        // Each call makes a new horizontal layout manager and a new adapter, so any earlier banner
        // list is fully replaced, and the strip is made visible here.
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        bannerAdapter = new MineBannerAdapter(context, bannerBeans);
        bannerView.setAdapter(bannerAdapter);
    }

}
