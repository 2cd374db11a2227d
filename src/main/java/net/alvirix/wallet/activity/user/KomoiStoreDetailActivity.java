/*
 * Shows one store article. The activity reads an article id from the launch extras and asks
 * KomoiStoreDetailPresenter for the detail. The presenter then calls back updateStoreDetail to
 * fill the title bar, cover, counts and author views. onCreate fixes the order: the id must be
 * read before initViewData sends the request, and the title bar and views must exist before the
 * callback arrives. If no id was passed, no request is made and the page keeps its layout
 * defaults.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.KomoiStoreDetailNode;
import net.alvirix.wallet.net.node.KomoiStoreNode;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.presenter.KomoiStoreDetailPresenter;
import net.alvirix.wallet.presenter.contract.KomoiStoreDetailContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.StringUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 商城好物详情，由链接 pinkwalletsns://store/detail?article_id= 打开
 */
public class KomoiStoreDetailActivity extends BaseActivity implements KomoiStoreDetailContract.IKomoiStoreDetailView {
    /**
     * Kept so the bar title can be replaced with the article title once the detail arrives.
     */
    private TitleBarBuilder titleBar;
    private ImageView coverView, avatarView;
    private TextView titleView, userNameView, categoryView, dateView, loveView, shareView;
    private KomoiStoreDetailPresenter presenter;
    /**
     * Stays null when the extra is missing, which makes initViewData skip the request.
     */
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initTitleBar();
        initView();
        initPresenter();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_komoi_store_detail;
    }

    // 链接参数是数字时以 int 传入
    @Override
    public void initIntent() {
        super.initIntent();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("article_id")) {
            // extras.get returns whatever type was stored. String.valueOf turns an int 42 into
            // "42" and leaves a string as is, so the presenter always receives a String.
            articleId = String.valueOf(extras.get("article_id"));
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar = new TitleBarBuilder(this).setTitle(R.string.komoi_store);
    }

    @Override
    public void initView() {
        super.initView();
        coverView = (ImageView) findViewById(R.id.storeImg);
        avatarView = (ImageView) findViewById(R.id.userImg);
        titleView = (TextView) findViewById(R.id.titleTv);
        userNameView = (TextView) findViewById(R.id.userNameTv);
        categoryView = (TextView) findViewById(R.id.categoryTv);
        dateView = (TextView) findViewById(R.id.dateTv);
        loveView = (TextView) findViewById(R.id.loveTv);
        shareView = (TextView) findViewById(R.id.shareTv);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new KomoiStoreDetailPresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (articleId != null) {
            presenter.getStoreDetail(articleId);
        }
    }

    @Override
    public void updateStoreDetail(KomoiStoreDetailNode storeDetailNode) {
        KomoiStoreNode.ListBean bean = storeDetailNode.getData();
        titleBar.setTitle(bean.getTitle());
        ImageLoadUtil.load(this, bean.getCover_img(), coverView);
        titleView.setText(bean.getTitle());
        categoryView.setText(bean.getCategory());
        // online_time is formatted with the ymd_pattern resource, the same pattern
        // UserInfoActivity and AddEventDayActivity use for dates.
        dateView.setText(CalendarUtil.format2String(bean.getOnline_time(), getString(R.string.ymd_pattern)));
        loveView.setText(StringUtil.getCountShow(bean.getColl_count()));
        shareView.setText(StringUtil.getCountShow(bean.getShare_count()));
        // The author block is optional: without user info, the avatar and name views keep their
        // layout defaults.
        UserNode userInfo = bean.getUser_info();
        if (userInfo != null) {
            ImageLoadUtil.load(this, userInfo.getAvatar(), avatarView);
            userNameView.setText(userInfo.getUsername());
        }
    }
}
