/*
 * Declares both sides of a record detail screen. The presenter loads a record by id, checks which
 * user it belongs to, and loads its type, wallet account, note and photos. It also deletes the
 * record or opens it for editing. The view receives each of these pieces through its own update
 * method.
 */
package net.alvirix.wallet.presenter.contract;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.WalletAccountNode;

/**
 * 结算/变动
 */
public class DeatilContract {

    public interface IDetailView {
        void updateDataUser(String val);

        void updateAccountName(String val);

        void setTypeNameText(String val);

        void setIconImg(int img);

        /**
         * Note, photo and wallet updates each pair a visibility flag with their value, so the view
         * can hide a section when it has no data.
         */
        void updateNote(boolean visible, String val);

        void updatePhoto(boolean visible, List<Attachment> values);

        void setWalletAccount(boolean visible, String val);

        void dismissNotePhoto();
    }

    public interface IDetailPresenter {
        /**
         * The only query here that starts from an id string; the other queries take an
         * AccountBookNode.
         */
        void queryAccountBook(String id);

        void checkDataBelongUser(AccountBookNode n);

        void loadType(AccountBookNode n);

        void queryWalletAccount(AccountBookNode n);

        void checkNoteAndPhoto(AccountBookNode n);

        /**
         * delete needs an Activity, whereas goEdit takes a Context together with the from and to
         * wallet nodes.
         */
        void delete(Activity activity, AccountBookNode node);

        void goEdit(Context context, AccountBookNode node, WalletAccountNode fromAccountNode,
                    WalletAccountNode toAccountNode);
    }

}
