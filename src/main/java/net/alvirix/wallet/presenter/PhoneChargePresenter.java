/*
 * Drives a phone top-up screen. It fetches a price list from the server and fills in a default
 * number, and it formats the number field into 3-4-4 groups as the user types. Once a full number
 * is entered, it asks the server for that number's carrier details and prices. Clicking a price
 * sends the number and amount, and a valid reply opens the purchase screen. All server replies
 * arrive through HttpClient callbacks, and the lookup callback reads phoneInput, which
 * inputListener sets.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

import net.alvirix.wallet.activity.user.PhoneChargeBuyActivity;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.BindThirdNode;
import net.alvirix.wallet.net.node.PhoneChargeNode;
import net.alvirix.wallet.net.node.PhoneChargeResultNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.presenter.contract.PhoneChargeContract;
import net.alvirix.wallet.util.RegularUtil;

/**
 * 手机充值Presenter
 */
public class PhoneChargePresenter implements PhoneChargeContract.IPhoneChargePresenter {

    private Context context;
    private PhoneChargeContract.IPhoneChargeView chargeView;
    /**
     * Saved by inputListener so lookup replies can be checked against the number currently in the
     * field.
     */
    private EditText phoneInput;

    public PhoneChargePresenter(Context context, PhoneChargeContract.IPhoneChargeView chargeView) {
        this.context = context;
        this.chargeView = chargeView;
    }

    @Override
    public void getChargeList() {
        HttpClient.getInstance().enqueue(ApiBuild.getChargeList(), new BaseResponseHandler<PhoneChargeNode>(context, PhoneChargeNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                PhoneChargeNode chargeNode = (PhoneChargeNode) response.getObject();
                // A missing reply or an empty price list shows the empty state, as does a failed
                // request.
                if (chargeNode == null || chargeNode.getPrice_list() == null || chargeNode.getPrice_list().size() == 0) {
                    chargeView.updateEmpty();
                    return;
                }
                // The default number is filled in before the prices are shown.
                loadDefaultPhone(chargeNode.getDefault_phone());
                chargeView.updatePhoneCharge(chargeNode.getPrice_list(), true);
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                chargeView.updateEmpty();
            }
        });
    }

    @Override
    public void inputListener(final EditText editText) {
        phoneInput = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    chargeView.regularPhoneGone();
                    return;
                }
                // 处理文本
                StringBuilder sb = new StringBuilder();
                // Spaces are dropped except at indexes 3 and 8. When the builder reaches length 4
                // or 9 with a digit last, a space goes in before that digit. Typing 13812345678
                // gives "138 1", then "138 1234 5", and ends as "138 1234 5678" (13 characters).
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // When a single character is deleted, a trailing space is trimmed. Deleting the
                // last digit of "138 1" leaves "138 ", which becomes "138", so backspace does not
                // stall on the separator.
                if (count == 0 && before == 1) {
                    if (sb.charAt(sb.length() - 1) == ' ') {
                        sb.replace(sb.length() - 1, sb.length(), "");
                    }
                }
                // setText fires onTextChanged again, but that pass rebuilds the same text, so the
                // nesting stops there. The cursor is then moved to the end.
                if (!sb.toString().equals(s.toString())) {
                    editText.setText(sb.toString());
                    editText.setSelection(editText.getText().length());
                }
                // Validation reads the field itself, so it sees the reformatted text.
                validatePhone(editText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadDefaultPhone(String defaultPhone) {
        if (!TextUtils.isEmpty(defaultPhone)) {
            chargeView.updateDefaultPhone(defaultPhone);
        } else {
            // 手机本机号码
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The device's own line number is used only when the server sent no default and the
            // number passes the phone check.
            String phone = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(phone) && RegularUtil.checkPhoneNumber(phone)) {
                chargeView.updateDefaultPhone(phone);
            } else {
                // 手机号码
                List<BindThirdNode> bindThirdNodeList = PeopleNodeManager.getInstance().getUserNode().getAuth_data_list();
                if (bindThirdNodeList != null) {
                    for (BindThirdNode third : bindThirdNodeList) {
                        if (third.getType() == 5) {
                            String name = third.getUsername();
                            if (RegularUtil.checkPhoneNumber(name)) {
                                chargeView.updateDefaultPhone(name);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private void validatePhone(String phone) {
        // Only a full formatted value of 13 characters (11 digits and two spaces) is checked and
        // looked up; any other length hides the hint.
        if (phone.length() == 13) {
            phone = phone.replace(" ", "");
            if (!RegularUtil.checkPhoneNumber(phone)) {
                chargeView.regularPhoneError();
            } else {
                chargeRegularPhone(phone);
            }
        } else {
            chargeView.regularPhoneGone();
        }
    }

    private void chargeRegularPhone(final String phone) {
        HttpClient.getInstance().enqueue(ApiBuild.regularPhoneCharge(phone, null), new BaseResponseHandler<PhoneChargeResultNode>(context, PhoneChargeResultNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                PhoneChargeResultNode resultNode = (PhoneChargeResultNode) response.getObject();
                if (resultNode == null || !resultNode.isResult() || resultNode.getData() == null || resultNode.getPrice_list() == null) {
                    return;
                }
                // Drops stale replies. If the field has changed since the request, its digits no
                // longer match the number in the reply.
                String oldPhone = phoneInput.getText().toString().replace(" ", "");
                if (!oldPhone.equals(resultNode.getData().getPhone_number())) {
                    return;
                }
                chargeView.updatePhoneCharge(resultNode.getPrice_list(), resultNode.isStatus());
                PhoneChargeResultNode.DataBean dataBean = resultNode.getData();
                String area = dataBean.getArea();
                // Keeps the area text before its first space, or nothing if it has no space. An
                // area of "A B" with platform "P" gives "AP".
                int index = area.indexOf(" ");
                area = index != -1 ? area.substring(0, index) : "";
                String info = area + dataBean.getPlatform();
                chargeView.regularPhoneSuccess(info);
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
            }
        });
    }

    @Override
    public void itemClick(String oldPhone, PhoneChargeNode.PriceListBean priceListBean) {
        String phone;
        // Spaces are stripped only from a 13-character formatted value; other lengths are sent as
        // they are.
        if (oldPhone.length() == 13) {
            phone = oldPhone.replace(" ", "");
        } else {
            phone = oldPhone;
        }
        // Uses the same request as the number lookup, but with the chosen amount. A reply with a
        // result and data opens the purchase screen.
        HttpClient.getInstance().enqueue(ApiBuild.regularPhoneCharge(phone, priceListBean.getAmount()), new BaseResponseHandler<PhoneChargeResultNode>(context, PhoneChargeResultNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                PhoneChargeResultNode resultNode = (PhoneChargeResultNode) response.getObject();
                if (resultNode == null || !resultNode.isResult() || resultNode.getData() == null) {
                    return;
                }
                PhoneChargeBuyActivity.startActivity(context, resultNode);
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
            }
        });
    }

}
