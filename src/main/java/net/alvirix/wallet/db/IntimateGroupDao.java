/*
 * Wraps the ORMLite DAO for IntimateGroupNode, taken from the shared DBOpenHelper, with create,
 * delete, update and lookup calls that print a SQLException and return -1 or null instead of
 * throwing. A lookup by id also turns the group's stored member JSON text into MemberNode objects.
 */
package net.alvirix.wallet.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.node.db.MemberNode;
import net.alvirix.wallet.util.PinkJSON;

public class IntimateGroupDao {
    private DBOpenHelper helper;
    private Dao<IntimateGroupNode, Integer> dao;

    public IntimateGroupDao(Context context) throws SQLException{
        helper = DBOpenHelper.getDbOpenHelper(context);
        dao = helper.getDao(IntimateGroupNode.class);
    }

    public DBOpenHelper getHelper() {
        return helper;
    }

    /**
     * The cast makes any argument other than an IntimateGroupNode throw ClassCastException;
     * createIfNotExists returns the stored row when one with the same id exists and inserts
     * otherwise, and that row's id is returned.
     */
    public int create(Object object) {
        IntimateGroupNode intimateGroupNode = (IntimateGroupNode) object;
        int accountId = -1;
        try {
            accountId = dao.createIfNotExists(intimateGroupNode).getId();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return accountId;
    }

    /**
     * Returns the number of rows deleted as ORMLite reports it, not an id; -1 means the call
     * threw.
     */
    public int delete(Object object) {
        IntimateGroupNode recordNode = (IntimateGroupNode) object;
        int deleteId = -1;
        try {
            deleteId = dao.delete(recordNode);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleteId;
    }

    /**
     * Returns the number of rows updated, matched by the node's id; -1 means the call threw.
     */
    public int update(Object object) {
        IntimateGroupNode recordNode = (IntimateGroupNode) object;
        int updateId = -1;

        try {
            updateId = dao.update(recordNode);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return updateId;
    }

    /**
     * Members are parsed only when a row is found; null comes back when no row has this id or the
     * query throws.
     */
    public IntimateGroupNode queryForId(int id) {
        IntimateGroupNode accountBookNode = null;
        try {
            accountBookNode = dao.queryForId(id);
            if(accountBookNode == null){
                accountBookNode = null;
            } else {
                parseMembers(accountBookNode);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return accountBookNode;
    }

    /**
     * A null or empty member string leaves memberNodes as it was; otherwise the text is parsed by
     * PinkJSON into a MemberNode list.
     */
    private void parseMembers(IntimateGroupNode intimateGroupNode){
        if(!TextUtils.isEmpty(intimateGroupNode.getMember()))
            intimateGroupNode.setMemberNodes(PinkJSON.parseArray(intimateGroupNode.getMember(), MemberNode.class));
    }
}
