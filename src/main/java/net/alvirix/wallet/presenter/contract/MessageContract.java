/*
 * Pairs a message list presenter with its view. The presenter takes refresh, paging, item taps, ad
 * requests and collect, read and praise actions on MessageNode.ListBean items. The view gets back
 * whole lists, single items by position, paging outcomes and a BaseLaunchNode ad.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.node.BaseLaunchNode;

public class MessageContract {

    public interface IMessagePresenter {

        void onRefresh();

        void loadMoreData();

        void getMessageList();

        void itemClick(MessageNode.ListBean bean);

        void showADMessage();

        /**
         * Takes the shown list together with an item id, rather than a position.
         */
        void collectMessage(List<MessageNode.ListBean> data, String id, boolean isCollection);

        void readMessage(List<MessageNode.ListBean> data, String id);

        void praiseMessage(List<MessageNode.ListBean> data, String id, boolean isPraise);

    }

    public interface IMessageView {

        void updateEmptyView();

        void onRefreshSuccess();

        void loadMoreFailed();

        void loadMoreSuccess();

        void loadMoreEnd();

        void addMessage(List<MessageNode.ListBean> data);

        void updateMessage(List<MessageNode.ListBean> data);

        void updateMessage(int position, MessageNode.ListBean bean);

        void showADMessage(BaseLaunchNode bean);

    }

}
