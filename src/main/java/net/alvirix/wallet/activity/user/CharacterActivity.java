/*
 * Lets the user pick one of three roles: high school row 1, college 2, social 3. initViewData
 * records a per-user flag and slides the rows in. The first tap fixes role and runs the move
 * animations, and every later tap is ignored. The presenter signals upAnimEnd, which sends the
 * role to selectCharacter. animEnd then opens DownDataActivity when the "object" extra was true,
 * and closes the screen.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.activity.account.DownDataActivity;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.presenter.CharacterPresenter;
import net.alvirix.wallet.presenter.contract.CharacterContract;
import net.alvirix.wallet.util.SPUtils;

/**
 * 创建身份：高中生 1、大学生 2、上班族 3。
 * 登录、注册后打开（object = true）选完进入数据拉取页，主界面打开时选完即关闭
 */
public class CharacterActivity extends BaseActivity implements View.OnClickListener, CharacterContract.ICharacterView {
    private RelativeLayout topCharacter;
    private RelativeLayout highSchoolRow, collegeRow, socialRow;
    private ImageView highSchoolShade, collegeShade, socialShade;
    private CharacterPresenter presenter;
    /**
     * True when the screen was opened with object = true; it decides both the next screen and
     * whether back is blocked.
     */
    private boolean startDownData;
    /**
     * 0 means nothing is chosen yet; once it is set, onClick returns early.
     */
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initPresenter();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_character;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        startDownData = getIntent().getBooleanExtra("object", false);
    }

    @Override
    public void initView() {
        super.initView();
        topCharacter = (RelativeLayout) findViewById(R.id.top_character);
        highSchoolRow = (RelativeLayout) findViewById(R.id.high_school);
        collegeRow = (RelativeLayout) findViewById(R.id.college);
        socialRow = (RelativeLayout) findViewById(R.id.social);
        highSchoolShade = (ImageView) findViewById(R.id.high_school_shade);
        collegeShade = (ImageView) findViewById(R.id.college_shade);
        socialShade = (ImageView) findViewById(R.id.social_shade);
        highSchoolRow.setOnClickListener(this);
        collegeRow.setOnClickListener(this);
        socialRow.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new CharacterPresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The flag is keyed by the user id and is written as soon as the screen shows, before any
        // role is picked.
        SPUtils.put(this, "character_create_" + PeopleNodeManager.getInstance().getUid(), true);
        // Rows 1 and 3 enter from the left and row 2 from the right, matching the leftToCenter and
        // rightToCenter calls in onClick.
        presenter.startAnimLeftIn(highSchoolRow, highSchoolShade);
        presenter.startAnimRightIn(collegeRow, collegeShade);
        presenter.startAnimLeftIn(socialRow, socialShade);
    }

    @Override
    public void onClick(View v) {
        // Stops a second tap from restarting the animations while the first choice runs.
        if (role != 0) {
            return;
        }
        // Only these three rows register this listener, so role is 1, 2 or 3 after the switch.
        switch (v.getId()) {
            case R.id.high_school:
                role = 1;
                break;
            case R.id.college:
                role = 2;
                break;
            case R.id.social:
                role = 3;
                break;
        }
        // 选中的移到上方，其余的淡出
        presenter.leftToCenter(role == 1, highSchoolRow, highSchoolShade);
        // Each call is told whether its row is the chosen one. Example: a tap on college sets role
        // 2, so only this call gets true.
        presenter.rightToCenter(role == 2, collegeRow, collegeShade);
        presenter.leftToCenter(role == 3, socialRow, socialShade);
    }

    @Override
    public void upAnimEnd() {
        presenter.selectCharacter(role);
    }

    @Override
    public void animEnd() {
        if (startDownData) {
            startActivity(new Intent(this, DownDataActivity.class));
        }
        finish();
    }

    @Override
    public RelativeLayout getTopCharacter() {
        return topCharacter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After login or registration, back is consumed so the screen can't be left without a
        // choice; otherwise the key gets default handling.
        return (startDownData && keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
    }
}
