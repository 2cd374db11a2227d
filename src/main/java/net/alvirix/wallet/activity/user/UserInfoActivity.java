/*
 * Profile screen. Every field is drawn from the cached user node in initViewData, and that same
 * method reruns whenever the node may have changed. Nickname and role are edited on their own
 * screens and birthday in a dialog. Sex is picked from a list dialog whose choice goes to
 * UpdateUserInfoPresenter. Redraws come from updateSuccess and from bus events 1005 and 1021.
 * Bound accounts are built by the presenter from the node's auth data and the saved login type,
 * and row taps go back to it by position.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.BindAdapter;
import net.alvirix.wallet.dialog.BirthdaySelectorDialog;
import net.alvirix.wallet.dialog.OptionListDialog;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.AuthData;
import net.alvirix.wallet.net.node.BindThirdNode;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.up_yun.UpYunClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.presenter.UpdateUserInfoPresenter;
import net.alvirix.wallet.presenter.contract.UpdateUserInfoContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 个人信息：头像、昵称、性别、生日、身份，绑定的账号
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UpdateUserInfoContract.IUpdateUserInfoView {
    private ImageView avatarView;
    private TextView nicknameView, sexView, birthdayView, roleView;
    private BindAdapter bindAdapter;
    private UpdateUserInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
        initPresenter();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.user_info_title);
    }

    @Override
    public void initView() {
        super.initView();
        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        sexView = (TextView) findViewById(R.id.sex);
        birthdayView = (TextView) findViewById(R.id.birthday);
        roleView = (TextView) findViewById(R.id.role);
        findViewById(R.id.nickname_root).setOnClickListener(this);
        findViewById(R.id.sex_root).setOnClickListener(this);
        findViewById(R.id.birthday_root).setOnClickListener(this);
        findViewById(R.id.role_root).setOnClickListener(this);
        RecyclerView bindList = (RecyclerView) findViewById(R.id.bind_list);
        bindList.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; updateBindData fills it once the presenter has built the rows.
        bindAdapter = new BindAdapter(this, null);
        bindList.setAdapter(bindAdapter);
        bindList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The presenter gets only the tapped row's position.
                presenter.itemClickBind(position);
            }
        });
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new UpdateUserInfoPresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
        // The stored avatar goes through UpYunClient.getAvatar before loading, with mine_avatar as
        // the placeholder drawable.
        ImageLoadUtil.loadCircleImageView(this, UpYunClient.getAvatar(userNode.getAvatar()), avatarView, R.drawable.mine_avatar);
        nicknameView.setText(userNode.getUsername());
        // Sex 1 shows the boy label; any other value, including 0, shows the girl label.
        sexView.setText(userNode.getSex() == 1 ? R.string.sex_boy : R.string.sex_girl);
        // A birthday of 0 means none is set, so the view keeps its existing text.
        if (userNode.getBirthday() != 0) {
            birthdayView.setText(CalendarUtil.format2String(userNode.getBirthday(), getString(R.string.ymd_pattern)));
        }
        int[] roles = {R.string.character_high_school, R.string.character_college, R.string.character_social};
        // Roles are 1-based: role 2 reads roles[1], the college label. A value of 0 or anything
        // above 3 leaves the view unchanged.
        if (userNode.getRole() > 0 && userNode.getRole() <= roles.length) {
            roleView.setText(roles[userNode.getRole() - 1]);
        }
        // login_type defaults to an empty string when nothing was saved.
        presenter.showBindData(userNode.getAuth_data_list(), SPUtils.getString(this, "login_type", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_root:
                startActivity(new Intent(this, ModifyNickActivity.class));
                break;
            case R.id.sex_root:
                showSexDialog();
                break;
            case R.id.birthday_root:
                new BirthdaySelectorDialog(this).show();
                break;
            case R.id.role_root:
                startActivity(new Intent(this, UserCharacterActivity.class));
                break;
        }
    }

    // 性别 0 女，1 男
    private void showSexDialog() {
        List<SelectNode> nodes = new ArrayList<>();
        nodes.add(new SelectNode(getString(R.string.sex_girl)));
        nodes.add(new SelectNode(getString(R.string.sex_boy)));
        // The sex value doubles as the list index, so 0 preselects the girl row and 1 the boy row.
        nodes.get(PeopleNodeManager.getInstance().getUserNode().getSex()).setSelect(true);
        OptionListDialog dialog = new OptionListDialog(this);
        dialog.setTitle(getString(R.string.user_sex));
        dialog.setWheelData(nodes);
        dialog.setSelector(new OptionListDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int position, String name) {
                // The chosen row index is sent as the new sex value, matching the 0/1 mapping used
                // above.
                presenter.updateSex(position);
            }
        });
        dialog.show();
    }

    @Override
    public void updateFailed() {
    }

    @Override
    public void updateSuccess() {
        // Redraws every field from the cached user node.
        initViewData();
    }

    @Override
    public void updateBindData(List<BindThirdNode> data) {
        bindAdapter.setNewData(data);
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1005:
            // ModifyNickActivity sends 1005 after a nickname save; both 1005 and 1021 just redraw
            // from the cached node.
            case 1021:
                initViewData();
                break;
            case 1018:
                // Event 1018 carries an AuthData in object, which is handed to the presenter to
                // bind.
                presenter.bindAuthData((AuthData) event.getObject());
                break;
        }
        super.call(event);
    }
}
