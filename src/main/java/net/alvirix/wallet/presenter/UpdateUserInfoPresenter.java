/*
 * Edits the signed-in user's profile and manages linked login accounts. Field changes go out as a
 * JSON object through updateUserInfo; once the server accepts them, getUserInfo fetches the user
 * again, stores it in PeopleNodeManager, posts RxBus event 1003 and reports success. A failure at
 * either step calls updateFailed. showBindData builds the bindNodes list that itemClickBind reads.
 * A row without a node starts a binding flow chosen by its position, and a row with a node starts
 * unbinding.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.sign.PinkLoginActivity;
import net.alvirix.wallet.activity.user.BindPhoneActivity;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.AuthData;
import net.alvirix.wallet.net.node.BindThirdNode;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.contract.UpdateUserInfoContract;
import net.alvirix.wallet.third.ThirdLogin;
import net.alvirix.wallet.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoPresenter implements UpdateUserInfoContract.IUpdateUserInfoPresenter {

    private Activity activity;
    private UpdateUserInfoContract.IUpdateUserInfoView view;
    /**
     * The rows last given to updateBindData; a null entry stands for an account that is not bound.
     */
    private List<BindThirdNode> bindNodes;

    public UpdateUserInfoPresenter(Activity activity, UpdateUserInfoContract.IUpdateUserInfoView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void updateUserInfo(Context context, JSONObject jsonObject) {
        HttpClient.getInstance().enqueue(UserInfoBuild.updateUserInfo(jsonObject),
                new BaseResponseHandler<String>(context, String.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        // The update handler only parses a String, so the user node is refreshed
                        // with a second request before the view hears of success.
                        getUserInfo(context);
                    }

                    @Override
                    public void onFailure(int statusCode, ErrorNode errorNode) {
                        super.onFailure(statusCode, errorNode);
                        view.updateFailed();
                    }
                });
    }

    @Override
    public void getUserInfo(final Context context) {
        HttpClient.getInstance().enqueue(UserInfoBuild.getUserInfo(), new BaseResponseHandler<UserNode>(context, UserNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                UserNode userNode = (UserNode) response.getObject();
                // A missing user or an id of 0 counts as no data: nothing is stored, and neither
                // updateSuccess nor updateFailed is called.
                if (userNode == null || userNode.getId() == 0) return;
                PeopleNodeManager.getInstance().setUserNode(userNode);
                RxBus.getDefault().send(new RxBusEvent(1003));
                view.updateSuccess();
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                view.updateFailed();
            }
        });
    }

    @Override
    public void updateLocation(int provinceCode, int cityCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("province", provinceCode);
            json.put("city", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity serves as the Context for the response handlers of both chained requests.
        updateUserInfo(activity, json);
    }

    @Override
    public void updateSex(int sex) {
        JSONObject json = new JSONObject();
        try {
            json.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each field update is sent on its own, with only the changed keys in the JSON body.
        updateUserInfo(activity, json);
    }

    /**
     * bindWX, bindWB and bindQQ only start the third-party login through ThirdLogin; the result
     * reaches this presenter only if a caller passes it to bindAuthData.
     */
    public void bindWX() {
        ThirdLogin thirdLogin = new ThirdLogin(activity);
        thirdLogin.weiXinLogin();
    }

    public void bindWB() {
        ThirdLogin thirdLogin = new ThirdLogin(activity);
        thirdLogin.sinaLogin();
    }

    public void bindQQ() {
        ThirdLogin thirdLogin = new ThirdLogin(activity);
        thirdLogin.qqLogin();
    }

    public void bindPink() {
        Intent intent = new Intent(activity, PinkLoginActivity.class);
        intent.putExtra("object", 1);
        activity.startActivity(intent);
    }

    @Override
    public void bindAuthData(AuthData authData) {
        new OAuthClient(activity).bindAuthData(authData);
    }

    public void bindPhone() {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        // start_type is false here for binding a phone; unbundlingThird opens the same screen with
        // true when a phone is already bound.
        intent.putExtra("start_type", false);
        activity.startActivity(intent);
    }

    public void unbundlingThird(final BindThirdNode node) {
        // Nothing happens for a null node, or for a non-phone node whose def is 0; a phone entry
        // (type 5) goes ahead whatever its def is.
        if (node == null || (node.getDef() == 0 && node.getType() != 5)) return;

        // type 5 is the bound phone number
        if (node.getType() == 5) {
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            intent.putExtra("start_type", true);
            activity.startActivity(intent);
            return;
        }

        // Other account types must be confirmed first; the unbind request is sent only from the
        // dialog's click.
        ToastDialog dialog = new ToastDialog(activity);
        dialog.setType(1);
        dialog.setTitle(R.string.unbinding_ok);
        dialog.setHintText(R.string.unbinding_ok_hint);
        dialog.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpClient.getInstance().enqueue(
                        UserInfoBuild.unbindAccount(node.getId()),
                        new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                super.onSuccess(response);
                                ResultCode code = (ResultCode) response.getObject();
                                // Only a true result shows the toast and reloads the user info;
                                // otherwise nothing beyond BaseResponseHandler's own handling
                                // happens.
                                if (code.isResult()) {
                                    ToastUtil.makeToast(activity, R.string.unbinding_success);
                                    new OAuthClient(activity).getUserInfo(false);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, ErrorNode errorNode) {
                                super.onFailure(statusCode, errorNode);
                            }
                        });
            }
        });
        dialog.show();
    }

    @Override
    public void showBindData(List<BindThirdNode> bindThirdNodes, String thirdType) {
        BindThirdNode binPhone = null;
        if (bindThirdNodes == null || bindThirdNodes.size() == 0) {
            UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
            BindThirdNode data = new BindThirdNode();
            data.setDef(0);
            switch (thirdType) {
                case "weibo":
                    data.setType(4);
                    data.setUsername(userNode.getUsername());
                    break;
                case "qq":
                    data.setType(3);
                    data.setUsername(userNode.getUsername());
                    break;
                case "wechat":
                    data.setType(2);
                    data.setUsername(userNode.getUsername());
                    break;
                default:
                    break;
            }
        } else {
            // Only the entry of type 5 is kept; if several exist, the last one wins, and other
            // types get no row.
            for (BindThirdNode data : bindThirdNodes) {
                if (data.getType() == 5) {
                    binPhone = data;
                }
            }
        }

        // bindNodes always holds exactly one row: the phone binding, or null when there is none.
        bindNodes = new ArrayList<>();
        bindNodes.add(binPhone);
        view.updateBindData(bindNodes);
    }

    @Override
    public void itemClickBind(int position) {
        // The position indexes bindNodes, so showBindData must have run first.
        BindThirdNode node = bindNodes.get(position);

        // A null row means not bound, and the position picks the flow: 0 phone, 1 QQ, 2 Weibo, 3
        // WeChat, 4 the PinkLoginActivity screen.
        if (node == null) {
            switch (position) {
                case 0:
                    bindPhone();
                    break;
                case 1:
                    bindQQ();
                    break;
                case 2:
                    bindWB();
                    break;
                case 3:
                    bindWX();
                    break;
                case 4:
                    bindPink();
                    break;
            }
        } else {
            // A bound row goes to unbundlingThird, which opens the phone screen for type 5 or asks
            // for confirmation before unbinding other types.
            unbundlingThird(node);
        }
    }

}
