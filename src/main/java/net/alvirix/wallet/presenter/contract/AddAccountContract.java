/*
 * Declares both sides of the screen for recording a bill. The presenter saves, updates or inserts
 * AccountBookNode records and moves money between two WalletAccountNode accounts. It also starts
 * and stops location, manages the category lists, listens to note input, and opens the camera,
 * photo and date pickers. The view is told the chosen type, the date, the wallet accounts, the
 * location and the cost or income mode. Save, update, insert, transfer and validation each return
 * a boolean, so callers can tell whether the step succeeded.
 */
package net.alvirix.wallet.presenter.contract;

import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.adapter.PhotoAddAdapter;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WalletAccountNode;

/**
 * 记一笔
 */
public class AddAccountContract {

    public interface IAddAcountView {
        void selectTypeNode(AccountTypeNode node);

        void setDateText(long date);

        /**
         * The only view method that returns data; it gives the presenter the currently selected
         * account id.
         */
        String getSelectAccountId();

        void onWalletFromChanged(WalletAccountNode node);

        void onWalletToChanged(WalletAccountNode node);

        void onWalletAccountChanged(WalletAccountNode node);

        void selectFirst();

        void updateAccount(AccountNode node);

        void onLocationChanged(GeoNode node);

        /**
         * The cost and income mode switches each take an isAnim flag.
         */
        void selectCostType(boolean isAnim);

        void selectIncomeType(boolean isAnim);

        /**
         * The caller builds the PropertyValuesHolder that is applied to the money display.
         */
        void jitterMoney(PropertyValuesHolder holder);

        void noteInputSlideDown();
    }

    public interface IAddAcountPresenter {
        void showBookSelector(boolean isTransfer, String bookName);

        void showSelectBookName(String bookName);

        /**
         * Takes the isTransfer flag, a fromNode wallet and a trailing srcNode; transferWallet
         * shares that last parameter, so a transfer save can pass the source record through.
         */
        boolean saveBookNode(boolean isTransfer, AccountBookNode node, WalletAccountNode fromNode,
                             AccountBookNode srcNode);

        boolean updateBookNode(AccountBookNode node);

        void initWalletAccountNode(boolean isTransfer, String accountId);

        void showWalletAccountDialog(WalletAccountNode node, int account);

        boolean insertBookNode(AccountBookNode node);

        /**
         * Names the accounts both by the fromId and toId strings and by the two WalletAccountNode
         * objects, and adds a time value.
         */
        boolean transferWallet(String fromId, String toId, long time, WalletAccountNode accountNode,
                               WalletAccountNode toAccountNode, AccountBookNode srcNode);

        void stopLocation();

        void startLocation();

        /**
         * Receives two type lists, while getTypeNodes below returns a single list.
         */
        void addAddSort(List<AccountTypeNode> nodes, List<AccountTypeNode> imgNodes);

        List<AccountTypeNode> getTypeNodes();

        void noteInputListener(EditText noteEdit, TextView hintText);

        void noteInputSlideDownListener(RelativeLayout root, EditText noteEdit);

        /**
         * The amount comes as the string sum, separate from the node it is checked with.
         */
        boolean validation(AccountBookNode node, String sum);

        void selectCamera(AccountBookNode node);

        void selectPhoto(AccountBookNode node);

        void selectDate(AccountBookNode node);

        /**
         * Fills two ImageViews and a PhotoAddAdapter from a list of image paths.
         */
        void loadImg(List<String> imgPath, ImageView img1, ImageView img2,
                     PhotoAddAdapter adapter);

        /**
         * Receives the clicked holder and position together with the type list and the same two
         * ImageViews that loadImg takes.
         */
        void onItemClick(RecyclerView.ViewHolder vh, int position, List<AccountTypeNode> nodes,
                         ImageView img1, ImageView img2);
    }

}
