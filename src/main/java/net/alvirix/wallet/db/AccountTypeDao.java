/*
 * Data access for account types, built on BaseDao. It adds lookups that compare the pid argument
 * with the id column and combine it with currency type, hide flag, type name or identifier. Each
 * lookup returns the first matching row from queryForFirst, or null when none matches or the query
 * throws SQLException, which is printed. The NotHide variants require a hide value of 0;
 * queryForIdHide requires 1.
 */
package net.alvirix.wallet.db;

import android.content.Context;

import java.sql.SQLException;

import net.alvirix.wallet.node.db.AccountTypeNode;

/**
 * 类型管理类。继承{@code BaseDao<AccountTypeNode>}
 */
public class AccountTypeDao extends net.alvirix.wallet.db.BaseDao<AccountTypeNode> {

    /**
     * 构造器
     *
     * @param context 上下文
     * @throws SQLException
     */
    public AccountTypeDao(Context context) throws SQLException {
        super(context, AccountTypeNode.class);
    }

    /**
     * @param pid       对应的id
     * @param moneyType 对应的货币类型
     * @return 对应的结果
     */
    public AccountTypeNode queryForId(int pid, int moneyType) {
        AccountTypeNode accountTypeNode;
        try {
            // Matches on both id and currency type; null if either differs.
            accountTypeNode = clazzDao.queryBuilder().where().
                    eq("id", pid).and().
                    eq(AccountTypeNode.MONEYTYPE, moneyType).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            accountTypeNode = null;
        }
        return accountTypeNode;
    }


    public AccountTypeNode queryForIdNotHide(int pid) {
        try {
            // A hide value of 0 keeps only rows that are not hidden.
            AccountTypeNode accountTypeNode = clazzDao.queryBuilder().where().
                    eq("id", pid).and().
               eq(AccountTypeNode.HIDE, 0).queryForFirst();
            return accountTypeNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    public AccountTypeNode queryForIdNotHide(int pid, int moneyType) {
        try {

            AccountTypeNode accountTypeNode = clazzDao.queryBuilder().where().
                    eq("id", pid).and().
               eq(AccountTypeNode.HIDE, 0).and().
                    eq(AccountTypeNode.MONEYTYPE, moneyType).queryForFirst();
            return accountTypeNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AccountTypeNode queryForIdNotHide(int pid, int moneyType, String typename) {
        try {
            // Every condition must hold, including an exact type-name match.
            AccountTypeNode accountTypeNode = clazzDao.queryBuilder().where().
                    eq("id", pid).and().
                    eq(AccountTypeNode.MONEYTYPE, moneyType).and().
               eq(AccountTypeNode.HIDE, 0).and().
                    eq(AccountTypeNode.TYPENAME, typename).queryForFirst();
            return accountTypeNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AccountTypeNode queryForIdHide(int pid, int moneyType, String typename) {
        try {
            // Same conditions as the three-argument queryForIdNotHide, except that the row must be
            // hidden (hide value 1).
            AccountTypeNode accountTypeNode = clazzDao.queryBuilder().where().
                    eq("id", pid).and().
                    eq(AccountTypeNode.MONEYTYPE, moneyType).and().
               eq(AccountTypeNode.HIDE, 1).and().
                    eq(AccountTypeNode.TYPENAME, typename).queryForFirst();
            return accountTypeNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AccountTypeNode queryForIdTypeUUID(int pid, int moneyType, String uuid) {
        AccountTypeNode accountTypeNode;
        try {
            // The uuid argument is compared with the identifier column.
            accountTypeNode = clazzDao.queryBuilder().where().
                    eq("id", pid).and().
                    eq(AccountTypeNode.MONEYTYPE, moneyType).and().
                    eq(AccountTypeNode.IDENTIFIER, uuid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            accountTypeNode = null;
        }
        return accountTypeNode;
    }
}
