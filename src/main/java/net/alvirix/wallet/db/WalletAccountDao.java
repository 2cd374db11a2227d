/*
 * Looks up a single WalletAccountNode by id together with one more condition (roles, type, type
 * and system flag, UUID, or name), using the inherited clazzDao. Each lookup returns the first
 * matching row. It returns null when nothing matches, or when the query throws SQLException, which
 * is printed instead of rethrown.
 */
package net.alvirix.wallet.db;

import android.content.Context;

import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import net.alvirix.wallet.node.db.WalletAccountNode;

/**
 * @描述：钱包账户表操作对象
 */

public class WalletAccountDao extends BaseDao<WalletAccountNode> {

    /**
     * BaseDao receives the entity class; the clazzDao used below comes from it.
     */
    public WalletAccountDao(Context context) throws SQLException {
        super(context, WalletAccountNode.class);
    }

    /**
     * @功能描述 通过角色查询
     */
    public WalletAccountNode queryForId(int id, int role) {
        WalletAccountNode node = null;
        try {
            Where<WalletAccountNode, Integer> where = clazzDao.queryBuilder().where();
            // roles matches when its text contains the role's digits anywhere, or when roles
            // equals 0. For example, role 2 matches roles "2" and "1,2". The account must also
            // have hidden equal to 0.
            node = where.and(
                    where.eq("id", id),
                    where.or(
                            where.like("roles", "%" + role + "%"),
                            where.eq("roles", 0)
                    ),
                    where.eq("hidden", 0))
                    .queryForFirst();
            if (node == null) return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * @功能描述 通过类型查询
     */
    public WalletAccountNode queryForType(int id, int type) {
        WalletAccountNode node = null;
        try {
            // Matches id and walletAccountType only; unlike queryForId and queryForName, hidden
            // accounts are not excluded.
            node = clazzDao.queryBuilder().where().eq("id", id).and().eq("walletAccountType", type).queryForFirst();
            if (node == null) return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * @功能描述 通过类型查询
     */
    public WalletAccountNode queryForType(int id, int type, int system) {
        WalletAccountNode node = null;
        try {
            // Adds isSystem equal to the given system value to the id and type match.
            node = clazzDao.queryBuilder().where().eq("id", id).and().eq("walletAccountType", type).and().eq("isSystem", system).queryForFirst();
            if (node == null) return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * @功能描述 通过uuid查询
     */
    public WalletAccountNode queryForUUID(int id, String uuid) {
        WalletAccountNode node = null;
        try {
            // Matches id and an exact walletAccountUUID; hidden is not checked.
            node = clazzDao.queryBuilder().where().eq("id", id).and().eq("walletAccountUUID", uuid).queryForFirst();
            if (node == null) return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * @功能描述 通过名称查询
     */
    public WalletAccountNode queryForName(int id, String name) {
        WalletAccountNode node = null;
        try {
            // The name must match exactly, and hidden must be 0.
            node = clazzDao.queryBuilder().where().eq("id", id).and().eq("name", name).and().eq("hidden", 0).queryForFirst();
            if (node == null) return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return node;
    }
}
