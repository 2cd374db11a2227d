/*
 * Data access for account-book entries, built on BaseDao. It adds lookups that combine the id with
 * the currency type, the identifier, note text or a list of identifiers, plus raw SQL aggregates
 * joined with the record table. Entries keep attachments, location and label as JSON text columns.
 * Most lookups pass their result through decodeJsonFields, which parses those columns into objects
 * and resolves the type node through AccountTypeStorage. Queries catch SQLException, print it and
 * return null, "0" or the map built so far instead of throwing.
 */
package net.alvirix.wallet.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.PinkJSON;

/**
 * 账本管理类。继承{@code BaseDao<AccountBookNode>}
 *
 */
public class AccountBookDao extends BaseDao<AccountBookNode> {
    /**
     * Used only by decodeJsonFields to resolve an entry's type node from its identifier.
     */
    private AccountTypeStorage accountTypeStorage;

    public AccountBookDao(Context context) throws SQLException {
        super(context, AccountBookNode.class);
        accountTypeStorage = new AccountTypeStorage(context);
    }

    @Override
    public AccountBookNode queryForId(int id) {
        // Overrides the base lookup so a plain queryForId returns a decoded entry, or null when no
        // row matches.
        AccountBookNode accountBookNode = super.queryForId(id);
        if (null == accountBookNode) {
            return null;
        } else {
            decodeJsonFields(accountBookNode);
            return accountBookNode;
        }
    }


    /**
     * With decode false, the JSON parsing and the type lookup are skipped and only the raw stored
     * columns are filled.
     */
    public AccountBookNode queryForId(int id, boolean decode) {
        AccountBookNode accountBookNode = super.queryForId(id);
        if (null == accountBookNode) {
            return null;
        } else {
            if (decode) {
                decodeJsonFields(accountBookNode);
            }
            return accountBookNode;
        }
    }

    public AccountBookNode queryForIdColumns(int id, int moneyType) {
        try {
            // Selects only the money column, so the node's other data fields are left unfilled and
            // it is not decoded.
            AccountBookNode accountBookNode = clazzDao.queryBuilder().selectColumns("money").where().
                    eq("id", id).and().
                    eq("money_type", moneyType).queryForFirst();
            if (accountBookNode == null) {
                return null;
            }
            return accountBookNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    public AccountBookNode queryForId(int id, int moneyType) {
        try {
            AccountBookNode accountBookNode = clazzDao.queryBuilder().where().
                    eq("id", id).and().
                    eq("money_type", moneyType).queryForFirst();
            if (accountBookNode == null) {
                return null;
            } else {
                decodeJsonFields(accountBookNode);
            }
            return accountBookNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AccountBookNode queryForId(int id, String identifier) {
        try {
            AccountBookNode accountBookNode = clazzDao.queryBuilder().where().
                    eq("id", id).and().eq("identifier", identifier).queryForFirst();
            if (accountBookNode == null) {
                return null;
            } else {
                decodeJsonFields(accountBookNode);
            }
            return accountBookNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }


    public AccountBookNode queryForIdAndNote(int id, String note) {
        try {
            // The note is matched as a substring with LIKE, so any % or _ inside it acts as a
            // wildcard.
            AccountBookNode accountBookNode = clazzDao.queryBuilder().where().eq("id", id).and().
                    like("note", "%" + note
                            + "%").queryForFirst();
            if (accountBookNode == null) {
                return null;
            } else {
                decodeJsonFields(accountBookNode);
            }
            return accountBookNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }

    public AccountBookNode queryForIdAndNote(int id, int moneyType, String note) {
        try {
            AccountBookNode accountBookNode = clazzDao.queryBuilder().where().eq("id", id).and().
                    eq("money_type", moneyType).and().
                    like("note", "%" + note
                            + "%").queryForFirst();
            if (accountBookNode == null) {
                return null;
            } else {
                decodeJsonFields(accountBookNode);
            }
            return accountBookNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }

    //根据剩余账户，获取累积金额，以元为单位
    public String getSumMoneyForAccount(String accountId, int moneyType) {
        int uid = PeopleNodeManager.getInstance().getUid();
        StringBuilder sql = new StringBuilder();
        // Money is summed as money*100 and read back as a long, then divided by 100 to 2 decimals.
        // For example, entries of 12.5 and 3.25 sum to 1575, which returns "15.75". Only records
        // of type 1 are counted, with sync_status not 2, not wallet-inner bills, accountBookType 0
        // and the given account, joined through second_id.
        sql.append("select sum(account_book.money * 100)")
                .append(" from record inner join account_book on record.user_id = ")
                .append(uid).append(" and record.type = ")
                .append(1).append(" and record.sync_status != ")
                .append(2).append(" and record.walletAccountInnerBill = 0 and record.accountBookType = 0 and record.account_id = ")
                .append("?")
                .append(" and record.second_id = account_book.id and account_book.money_type = ")
                .append(moneyType);

        GenericRawResults<Object[]> ssqls = null;
        Object[] results = null;
        try {
            // accountId is bound to the ? placeholder, while uid and moneyType are written into
            // the SQL text.
            ssqls = clazzDao.queryRaw(sql.toString(), new DataType[]{DataType.LONG}, accountId);
            results = ssqls.getFirstResult();
            // A null sum, as when no rows match, falls through to "0".
            if (results != null && results.length > 0
                    && results[0] != null) {
                return ArithUtil.div(results[0].toString(), "100", 2);
            }
            ssqls.close();
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
        // Also returned when the query fails.
        return "0";
    }

    /**
     * 查询该账户下不同type类型的账本条数
     *
     * @return key:type类型 value:数量
     */
    public HashMap<String, Integer> queryTypeCount(String accountId) {

        HashMap<String, Integer> map = new HashMap<String, Integer>();
        int uid = PeopleNodeManager.getInstance().getUid();
        StringBuilder sql = new StringBuilder();
        // Counts entries per identifier for the user's type-1 records in the given account; the
        // uid is written in quoted.
        sql.append("select identifier,count(identifier)")
                .append(" from account_book inner join record on record.second_id = account_book.id where type = 1 and user_id = '")
                .append(uid).append("' and account_id ").append("= ?")
                .append(" group by identifier");
        try {
            // Every column is read as a String, so the count has to be parsed with
            // Integer.parseInt.
            GenericRawResults<Object[]> ssqls = clazzDao.queryRaw(sql.toString(), new DataType[]{DataType.STRING}, accountId);
            List<Object[]> results = ssqls.getResults();
            for (Object[] objects : results) {
                String key = (String) objects[0];
                // Rows with a null or empty identifier are left out of the map.
                if (!TextUtils.isEmpty(key)) {
                    int value = Integer.parseInt((String) objects[1]);
                    map.put(key, value);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 账本列表中的相关字段按照数据库中的对应字段转换为指定类型的实体类
     */
    private void decodeJsonFields(AccountBookNode accountBookNode) {
        // JSON字符串转换
        accountBookNode.setAttachments(PinkJSON.parseObject(accountBookNode.getAttachment(), Attachments.class));
        // Photo paths and video are copied onto the node only when the attachment JSON parsed to
        // an object.
        if (null != accountBookNode.getAttachments()) {
            accountBookNode.setPhotoPaths(accountBookNode.getAttachments().getPaths());
            accountBookNode.setVideoAtt(accountBookNode.getAttachments().getVideoAtt());
        }

        // Each optional field is parsed only when its column is non-empty; otherwise the derived
        // object is left as it was.
        if (!TextUtils.isEmpty(accountBookNode.getLbs())) {
            accountBookNode.setGeoNode(PinkJSON.parseObject(accountBookNode.getLbs(), GeoNode.class));
        }
        if (!TextUtils.isEmpty(accountBookNode.getIdentifier())) {
            // The type node is found by currency type together with identifier.
            accountBookNode.setTypeNode(accountTypeStorage.queryForUUID(accountBookNode.getMoney_type(), accountBookNode.getIdentifier()));
        }
        if (!TextUtils.isEmpty(accountBookNode.getLabel())) {
            accountBookNode.setLabelNode(PinkJSON.parseObject(accountBookNode.getLabel(), LabelNode.class));
        }
    }

    public AccountBookNode queryForIdAndNoteType(int id, String note, List<String> identifiers) {
        try {
            // The conditions are built step by step. The note filter is added only for a non-empty
            // note, so a null or empty note matches any note. The identifier must be one of the
            // given list.
            final Where<AccountBookNode, Integer> where = clazzDao.queryBuilder().where();
            where.eq("id", id);
            if (!TextUtils.isEmpty(note)) {
                where.and().like("note", "%" + note + "%");
            }
            where.and().in("identifier", identifiers);
            final AccountBookNode accountBookNode = where.queryForFirst();

            if (accountBookNode == null) {
                return null;
            } else {
                decodeJsonFields(accountBookNode);
            }
            return accountBookNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AccountBookNode queryForIdAndNoteType(int id, int moneytype, String note, List<String> identifiers) {
        try {
            // Same as the overload above, with an extra filter on currency type.
            final Where<AccountBookNode, Integer> where = clazzDao.queryBuilder().where();
            where.eq("id", id);
            where.and().eq("money_type", moneytype);
            if (!TextUtils.isEmpty(note)) {
                where.and().like("note", "%" + note + "%");
            }
            where.and().in("identifier", identifiers);
            final AccountBookNode accountBookNode = where.queryForFirst();


            if (accountBookNode == null) {
                return null;
            } else {
                decodeJsonFields(accountBookNode);
            }
            return accountBookNode;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }
}
