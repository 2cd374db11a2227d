/*
 * Generic base for the data-access classes. The constructor gets the open helper for the context
 * from DBOpenHelper.getDbOpenHelper and asks it for an ORMLite Dao for the given entity class.
 * Subclasses query through the public clazzDao field directly. The CRUD wrappers turn SQLException
 * into a printed stack trace and a -1 or null result.
 */
package net.alvirix.wallet.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import net.alvirix.wallet.node.db.BaseNode;

public class BaseDao<T> {
    /**
     * 数据访问对象
     */
    public Dao<T, Integer> clazzDao;
    /**
     * 操作类所对应的类型
     */
    public Class<T> clazz;
    /**
     * 上下文
     */
    public Context context;
    /**
     * 数据库帮助类
     */
    public net.alvirix.wallet.db.DBOpenHelper helper;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param clazz   所对应的类型
     * @throws java.sql.SQLException
     */
    public BaseDao(Context context, Class<T> clazz) throws SQLException {
        this.context = context;
        this.clazz = clazz;
        helper = net.alvirix.wallet.db.DBOpenHelper.getDbOpenHelper(this.context);
        clazzDao = helper.getDao(clazz);
    }

    /**
     * @return QueryBuilder 条件构造器
     */
    public QueryBuilder queryBuilder() {
        return clazzDao.queryBuilder();
    }

    /**
     * 创建
     *
     * @return 主键id
     */
    public int create(T object) {
        int id;
        try {
            // createIfNotExists inserts the object, or returns the row already stored under its
            // id. The cast requires T to be a BaseNode subclass; otherwise a ClassCastException
            // escapes, since only SQLException is caught.
            T t = clazzDao.createIfNotExists(object);
            BaseNode baseNode = (BaseNode) t;
            id = baseNode.getId();
        } catch (SQLException e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    /**
     * 删除
     *
     * @return 影响的行数
     */
    public int delete(T object) {
        int id;
        try {
            // Returns the number of rows deleted, or -1 on failure.
            id = clazzDao.delete(object);
        } catch (SQLException e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    public int update(T object) {
        int code;
        try {
            // Updates by id and returns the number of rows changed, or -1 on failure.
            code = clazzDao.update(object);
        } catch (SQLException e) {
            e.printStackTrace();
            code = -1;
        }
        return code;
    }

    public T queryForId(int id) {
        T object;
        try {
            // Null both when no row has this id and on failure.
            object = clazzDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }
}
