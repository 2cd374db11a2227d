/*
 * Loads WantPurchaseNode rows through BaseDao and attaches an account type node to each row found.
 * AccountTypeStorage resolves that type from the node's identifier, or from a fixed system entry
 * when the identifier is empty.
 */
package net.alvirix.wallet.db;

import android.content.Context;
import android.text.TextUtils;

import java.sql.SQLException;

import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.storage.AccountTypeStorage;

/**
 * @描述：心愿单表操作对象
 */

public class WantPurchaseDao extends BaseDao<WantPurchaseNode> {

    private AccountTypeStorage accountTypeStorage;

    public WantPurchaseDao(Context context) throws SQLException {
        super(context, WantPurchaseNode.class);
        // Storage used by fillTypeNode, built from the same context as the DAO.
        this.accountTypeStorage = new AccountTypeStorage(context);
    }

    /**
     * @功能描述 按id查询心愿单并填充其类型
     */
    @Override
    public WantPurchaseNode queryForId(int id) {
        // A missing row returns null before any type lookup is made.
        WantPurchaseNode node = super.queryForId(id);
        if (node == null) return null;
        fillTypeNode(node);
        return node;
    }

    /**
     * @功能描述 按id和完成状态查询心愿单
     */
    public WantPurchaseNode queryForComplete(int id, int complete) {
        WantPurchaseNode node = null;
        try {
            // Matches both id and complete. If the query throws, node stays null and no type is
            // filled.
            node = clazzDao.queryBuilder().where().eq("id", id).and().eq("complete", complete).queryForFirst();
            if (node == null) return null;
            fillTypeNode(node);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return node;
    }

    private void fillTypeNode(WantPurchaseNode node) {
        // A non-empty identifier is looked up as a UUID with first argument 0. Otherwise a fixed
        // system id pair supplies the default type node.
        if (!TextUtils.isEmpty(node.getIdentifier())) {
            node.setTypeNode(accountTypeStorage.queryForUUID(0, node.getIdentifier()));
        } else
            node.setTypeNode(accountTypeStorage.queryForSystemId("e000", "no_choose_account"));
    }

}
