/*
 * Typed data access for account rows; it only binds BaseDao to AccountNode and inherits create,
 * delete, update and queryForId.
 */
package net.alvirix.wallet.db;

import android.content.Context;

import java.sql.SQLException;

import net.alvirix.wallet.node.db.AccountNode;

/**
 * 账户管理类。继承{@code BaseDao<AccountNode>}
 */
public class AccountDao extends net.alvirix.wallet.db.BaseDao<AccountNode> {

    /**
     * 构造器
     *
     * @param context 上下文
     * @throws SQLException
     */
    public AccountDao(Context context) throws SQLException {
        super(context, AccountNode.class);
    }
}
