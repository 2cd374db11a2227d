/*
 * Contract where the presenter fetches invitation data and copies a code to the clipboard. The
 * view shows the code with a hasData flag, the ListBean list with myConCode, or an empty state.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.net.node.InvitationNode;

public class InvitationContract {

    public interface IInvitationView {
        void updateInvitationCode(String code, boolean hasData);

        void updateInvitationData(List<InvitationNode.ListBean> beanList, String myConCode);

        void updateEmptyData();
    }

    public interface IInvitationPresenter {
        void getInvitationData();

        void clipboardCode(String code);
    }
}
