/*
 * Lets the user pick a sex by tapping one of two avatars, marks the choice with a star and sends
 * it to the server. onCreate binds the views first, then reads the current value from the "object"
 * extra, then shows its star, so initViewData always sees a non-null sex. A tap updates the star
 * at once and posts the value as 1 for boy or 0 for girl. The screen then closes whether the
 * request succeeds or fails.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.util.TitleBarBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 性别选择页面
 */
public class SexSelectorActivity extends BaseActivity implements View.OnClickListener {

    private ImageView girlStar, boyStar;//女生头像上的星星，男生头像上的星星

    /**
     * Once initIntent has run, this always holds one of the two localized sex strings.
     */
    private String sex;// 性别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitleBar();
        initIntent();//从其他页面获取传值
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sex_selector;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.sex_girl).setOnClickListener(this);
        findViewById(R.id.sex_boy).setOnClickListener(this);
        girlStar = (ImageView) findViewById(R.id.stars1);
        boyStar = (ImageView) findViewById(R.id.stars2);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.user_sex);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        sex = getIntent().getStringExtra("object");
        // A missing, empty or unrecognised extra, such as null or any text other than the boy
        // string, becomes the girl string, so girl is the default.
        if (TextUtils.isEmpty(sex) || !sex.equals(getString(R.string.sex_boy))) {
            sex = getString(R.string.sex_girl);
        }
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Because initIntent limits sex to the two strings, one of these branches always runs.
        if (sex.equals(getString(R.string.sex_girl))) {
            girlStar.setVisibility(View.VISIBLE);
        } else if (sex.equals(getString(R.string.sex_boy))) {
            boyStar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_girl://选中女生
                // The star is switched before the upload, so the screen reflects the tap even if
                // the request later fails.
                selectSexStar(0);
                uploadSex(getString(R.string.sex_girl));
                break;
            case R.id.sex_boy://选中男生
                selectSexStar(1);
                uploadSex(getString(R.string.sex_boy));
                break;
        }
    }

    /**
     * 只在所选性别的头像上显示星星：0 女生，1 男生
     * @param type
     */
    private void selectSexStar(int type) {
        // Both stars are hidden first so that only the chosen one remains; a type other than 0 or
        // 1 leaves both hidden.
        girlStar.setVisibility(View.GONE);
        boyStar.setVisibility(View.GONE);
        if (type == 0) {
            girlStar.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            boyStar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传性别
     * @param sex
     */
    private void uploadSex(String sex) {
        // Maps the localized string to the server code: the boy string gives 1, and anything else,
        // including the girl string, gives 0.
        int tempSex = 0;
        if (sex.equals(getString(R.string.sex_boy))) {
            tempSex = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //性别 1男 0女
            jsonObject.put("sex", tempSex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().enqueue(UserInfoBuild.updateUserInfo(jsonObject), new BaseResponseHandler<String>(this, String.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                //重新请求用户信息并更新
                new OAuthClient(SexSelectorActivity.this).getUserInfo(false);
                // The screen closes only after the response arrives; on success, the user info
                // refresh has already been requested.
                SexSelectorActivity.this.finish();
            }

            @Override
            public void onFailure(int errorCode, ErrorNode errorNode) {
                super.onFailure(errorCode, errorNode);
                // Failure also closes the screen, and the star already changed by selectSexStar is
                // not reverted.
                SexSelectorActivity.this.finish();
            }
        });
    }
}
