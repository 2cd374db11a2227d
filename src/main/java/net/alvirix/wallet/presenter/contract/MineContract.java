/*
 * Pairs the profile screen presenter, which builds the grid list and banner and checks message
 * read state, with a view that receives the grid items, the banner beans, and a read flag with a
 * count.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.MineGridNode;

public class MineContract {

    public interface IMinePresenter {

        void initListParams();

        void getBannerData();

        void itemClickBanner(LaunchNode.BannerBean bean);

        void itemClick(int position);

        void getMessageRead();

    }

    public interface IMineView {

        void updateMessage(boolean isRead, int count);

        void updateListView(List<MineGridNode> data);

        void updateBannerData(List<LaunchNode.BannerBean> data);

    }

}
