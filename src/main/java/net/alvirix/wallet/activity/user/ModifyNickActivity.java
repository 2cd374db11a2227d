/*
 * Edits the user's nickname. The field is prefilled from the cached user node, and the title bar's
 * right text submits it. The trimmed name is sent as a JSON user-info update. Only after a
 * successful response is the cached user node changed, event 1005 broadcast and the screen closed.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class ModifyNickActivity extends BaseActivity implements View.OnClickListener {
    private EditText nicknameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_nick;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setTitle(R.string.nickname_title)
                .setRightText(R.string.success)
                .setRightTextClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        nicknameInput = (EditText) findViewById(R.id.nickname);
        // The keyboard opens by itself after a delay, so the user can type right away.
        KeyBoardUtils.openKeyboardDelayed(this, nicknameInput);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        String nickname = PeopleNodeManager.getInstance().getUserNode().getUsername();
        if (!TextUtils.isEmpty(nickname)) {
            nicknameInput.setText(nickname);
            // The cursor goes after the last character, e.g. position 5 for a five-letter name, so
            // typing appends.
            nicknameInput.setSelection(nickname.length());
        }
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so a name of only spaces counts as empty and is rejected with a toast
        // before any request.
        final String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.makeToast(this, R.string.name_not_empty);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(UserInfoBuild.NICKNAME, nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().enqueue(UserInfoBuild.updateUserInfo(json), new BaseResponseHandler<String>(this, String.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                // The cached node changes only in onSuccess, so a request that does not succeed
                // leaves the old name in place.
                UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
                userNode.setUsername(nickname);
                PeopleNodeManager.getInstance().setUserNode(userNode);
                // Event 1005 is what UserInfoActivity listens for to redraw its fields from the
                // cached node.
                RxBus.getDefault().send(new RxBusEvent(1005));
                // Closing here returns to the screen that opened the editor.
                finish();
            }
        });
    }
}
