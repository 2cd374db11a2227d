/*
 * Data access for budget rows. Unlike the other DAOs here, it holds its own ORMLite Dao instead of
 * extending BaseDao. Its create, delete and update methods take Object and cast it to BudgetNode
 * before the try block, so an object of the wrong type throws ClassCastException. SQL failures are
 * printed and give -1 or null.
 */
package net.alvirix.wallet.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import net.alvirix.wallet.node.db.BudgetNode;

/**
 * 预算管理类
 *
 */
public class BudgetDao {
    private Dao<BudgetNode, Integer> dao;
    private DBOpenHelper helper;

    /**
     * 构造器
     *
     * @param context 上下文
     * @throws SQLException
     */
    public BudgetDao(Context context) throws SQLException {
        helper = DBOpenHelper.getDbOpenHelper(context);
        dao = helper.getDao(BudgetNode.class);
    }

    /**
     * Exposes the open helper so callers can reach other DAOs or the database through it.
     */
    public DBOpenHelper getHelper() {
        return helper;
    }

    public int create(Object object) {
        int id;
        BudgetNode node = (BudgetNode) object;
        try {
            // The id comes from the inserted row, or from the row already stored with the same id.
            id = dao.createIfNotExists(node).getId();
        } catch (SQLException e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    public int delete(Object object) {
        int id;
        BudgetNode node = (BudgetNode) object;
        try {
            // Returns the number of rows deleted, or -1 on failure.
            id = dao.delete(node);
        } catch (SQLException e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    public int update(Object object) {
        int code;
        BudgetNode node = (BudgetNode) object;
        try {
            // Returns the number of rows updated, or -1 on failure.
            code = dao.update(node);
        } catch (SQLException e) {
            e.printStackTrace();
            code = -1;
        }
        return code;
    }


    public BudgetNode queryForId(int id) {
        BudgetNode object;
        try {
            // Null both when no budget has this id and on failure.
            object = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }
}
