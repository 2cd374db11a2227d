/*
 * Loads the user's invitation info from the server and passes it to the view, and copies an
 * invitation code to the clipboard. getInvitationData runs asynchronously through HttpClient, and
 * its handler callbacks decide between the list view and the empty state.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.InvitationBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.InvitationNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.presenter.contract.InvitationContract;
import net.alvirix.wallet.util.ToastUtil;

public class InvitationPresenter implements InvitationContract.IInvitationPresenter {

    private Activity activity;
    private InvitationContract.IInvitationView invitationView;

    public InvitationPresenter(Activity activity,
                               InvitationContract.IInvitationView invitationView) {
        this.activity = activity;
        this.invitationView = invitationView;
    }

    @Override
    public void getInvitationData() {
        HttpClient.getInstance().enqueue(InvitationBuild.getInvitationInfo(), new BaseResponseHandler<InvitationNode>(activity,
                InvitationNode.class, true) {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                super.onSuccess(httpResponse);
                InvitationNode invitationNode = (InvitationNode) httpResponse.getObject();
                // A null parsed object updates nothing, not even the empty state.
                if (invitationNode != null) {
                    invitationView.updateInvitationCode(invitationNode.getRec_code(), invitationNode.isIsRec());
                    // The code and its recommended flag are always shown; the list and total beans
                    // only when the count is above zero, otherwise the empty state.
                    if (invitationNode.getCount() > 0) {
                        invitationView.updateInvitationData(invitationNode.getList(),invitationNode.getTotal_beans());
                    } else {
                        invitationView.updateEmptyData();
                    }
                }
            }

            @Override
            public void onFailure(int status, ErrorNode errorNode) {
                // Failure shows the empty state after the base handler has done its own handling.
                super.onFailure(status, errorNode);
                invitationView.updateEmptyData();
            }
        });
    }

    @Override
    public void clipboardCode(String code) {
        // An empty or null code is ignored with no toast; otherwise the code is put on the
        // clipboard as plain text and a copy message is shown.
        if (!TextUtils.isEmpty(code)) {
            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", code);
            clip.setPrimaryClip(clipData);
            ToastUtil.makeToast(activity, R.string.copy_success);
        }
    }
}
