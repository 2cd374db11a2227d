/*
 * Stores and looks up account categories. Each category row in account_type is tied to a row in
 * the shared record table through record.second_id, with record.type fixed at 2. Most lookups
 * first pick record rows with a filter map (type 2, plus an account or group id), then load each
 * linked category by second_id in queryTypesByMode and attach the record to it. Two methods
 * instead join both tables in raw SQL. The sync merges run in one transaction, resolve the local
 * account from the remote account guid, and then update a matching local category or create a new
 * one. Several filters read the static FApplication account ids, so results follow the currently
 * selected account.
 */
package net.alvirix.wallet.storage;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.db.AccountTypeDao;
import net.alvirix.wallet.db.BaseDao;
import net.alvirix.wallet.net.node.sync.GroupDataNode;
import net.alvirix.wallet.net.node.sync.GroupTypeNode;
import net.alvirix.wallet.net.node.sync.SyncRecode;
import net.alvirix.wallet.net.node.sync.SyncTypeNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.type.NodeUtil;

/**
 * Builds on the shared storage base, whose create, update, delete, recordDao and getTableType are
 * used throughout; this class supplies the category DAO and the category-specific record filters.
 */
public class AccountTypeStorage extends BaseStorage<AccountTypeNode> {
	/**
	 * Stays null if the constructor's DAO creation throws, because that SQLException is only
	 * printed.
	 */
	private AccountTypeDao typeDao;

	/**
	 * Mode selectors read by the switch in queryTypesByMode; each picks which typeDao lookup runs
	 * for a record.
	 */
	private static final int QUERY_MODE_ONE = 1;
	private static final int QUERY_MODE_TWO = 2;
	private static final int QUERY_MODE_THREE = 3;
	private static final int QUERY_MODE_FOUR = 4;
	private static final int QUERY_MODE_FIVE = 5;
	private static final int QUERY_MODE_SIX = 6;

	public AccountTypeStorage(Context context) {
		// The 2 passed here is the same record type value the filter builders below put under
		// RecordNode.TYPE.
		super(context, AccountTypeNode.class, 2);
		try {
			typeDao = new AccountTypeDao(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected BaseDao getBaseDao() {
		return typeDao;
	}

	/**
	 * 获取当前特定账户下的分类查询条件
	 */
	private Map<String, Object> buildTypeQuery() {
		// The account condition is added only when a current account is selected; otherwise type-2
		// records of every account match.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(RecordNode.TYPE, 2);
		if (!TextUtils.isEmpty(FApplication.childTypeAccountId)) {
            map.put(RecordNode.ACCOUNT_ID, FApplication.childTypeAccountId);
        }
		return map;
	}

    /**
     * Unlike buildTypeQuery, an empty account id is put in as an explicit null, so the account key
     * is always present in the map; how null is matched is left to recordDao.
     */
    private Map<String, Object> buildTypeQueryForAccount(String account_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RecordNode.TYPE, 2);
        if(TextUtils.isEmpty(account_id)) {
            map.put(RecordNode.ACCOUNT_ID,null);
        } else {
            map.put(RecordNode.ACCOUNT_ID,account_id);
        }
        return map;
    }

	/**
	 * Keyed by the literal "group_id"; the sync queries below pass null here.
	 */
	private Map<String, Object> buildTypeQueryForGroup(String group_id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(RecordNode.TYPE, 2);
		map.put("group_id",group_id);
		return map;
	}

	@Override
	public boolean create(AccountTypeNode node) {
		// A missing identifier gets a fresh UUID, and a missing account id falls back to the
		// selected account. For example, a node with both empty ends up with IOLib.UUID() and
		// FApplication.childTypeAccountId before the base create runs.
		if (TextUtils.isEmpty(node.getIdentifier())) {
			node.setIdentifier(IOLib.UUID());
		}
        if(TextUtils.isEmpty(node.getRecordNode().getAccount_id())) {
            node.getRecordNode().setAccount_id(FApplication.childTypeAccountId);
        }
		return super.create(node);
	}

	// 确认删除操作
	public void deleteConfirm(final List<AccountTypeNode> nodes) {
		// A null or empty list returns before any transaction is opened.
		if (nodes == null || nodes.size() == 0) {
			return;
		}
		try {
			// All deletes share one ORMLite transaction, so a throw from any of them rolls the
			// batch back; the SQLException is printed, not rethrown.
			TransactionManager.callInTransaction(
					typeDao.helper.getConnectionSource(),
					new Callable<Void>() {
						@Override
						public Void call() throws Exception {
							for (AccountTypeNode node : nodes) {
                                node.getRecordNode().setSync_status(0);
								delete(node);
							}
							return null;
						}
					});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏账目类型，标记为隐藏
	 */
	public boolean hide(AccountTypeNode node) {
		// Hiding is a flag persisted through the base update; the row and its record stay in the
		// tables.
		node.setHide(1);
		return update(node);
	}

	public boolean updateSort(AccountTypeNode node) {
		// Writes only the category row through typeDao, bypassing the base update, and reports
		// success only when exactly one row changed.
		return typeDao.update(node) == 1;
	}

	/**
	 * 创建默认的初始化分类数据
	 */
	public void createInitType() {
		NodeUtil util = new NodeUtil(context);
		// The lists named expense and income come from getTypeNodes(0) and (1), and they are
		// inserted together in one base create(list) call.
		List<AccountTypeNode> expense = util.getTypeNodes(0);
		List<AccountTypeNode> income = util.getTypeNodes(1);
		List<AccountTypeNode> list = new ArrayList<AccountTypeNode>();
		list.addAll(expense);
		list.addAll(income);
		create(list);
	}

	/**
	 * Merges synced category records in one transaction. Entries that map to null or have status 1
	 * are skipped, as are those whose account guid resolves to no local account.
	 */
	public void createList(final List<SyncRecode>recodes, final List<AccountNode>accountNodes, final boolean not_update) {
		try {
			TransactionManager.callInTransaction(typeDao.helper.getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (SyncRecode recode : recodes) {
						SyncTypeNode typeNode = (SyncTypeNode) recode.sync2Model();
						if (typeNode == null || typeNode.getStatus() == 1) {
							continue;
						}
						String account_id = NodeUtil.getTypeAccountId(accountNodes, typeNode.getAccount_guid());
						if (TextUtils.isEmpty(account_id)) {
							continue;
						}
						AccountTypeNode typeNode_local = null;
                        // 没有 systemId 时，根据唯一性标识去重查找
                        if (TextUtils.isEmpty(typeNode.getSystemId())) {
                            typeNode_local = queryForSyncRemoveRepeat(typeNode.getData_uuid(),typeNode.getGuid());
                        } else { // 有 systemId 时，根据 systemId 查找
                            typeNode_local = queryForSystemId(typeNode.getSystemId(), account_id);
                        }
						if (typeNode_local != null) { // 本地已存在
							// With not_update true, a local category whose record has sync_status
							// 1 and update_status 1, or sync_status 2, is left as is. For example,
							// sync 1 / update 1 is skipped, while sync 1 / update 0 is
							// overwritten.
							if (not_update && ((typeNode_local.getRecordNode().getSync_status() == 1 && typeNode_local
											.getRecordNode().getUpdate_status() == 1)
											|| typeNode_local.getRecordNode()
											.getSync_status() == 2)) {
								continue;
							}
							typeNode_local.putSyncTypeNodes(typeNode);
							update(typeNode_local);
						} else {
							// The new local category is built from the remote node under the
							// resolved account; create then fills in a UUID only if its identifier
							// is empty.
							AccountTypeNode src = new AccountTypeNode(typeNode, account_id);
							create(src);
						}
					}
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /**
     * Group variant of the merge: no status skip and no not_update guard. A match is found by
     * object id equal to the remote guid, and a matched category is always overwritten.
     */
    public void createList(final List<GroupDataNode>data_nodes, final List<AccountNode>accountNodes) {
        try {
            TransactionManager.callInTransaction(typeDao.helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (GroupDataNode data_node : data_nodes) {
                        GroupTypeNode typeNode = (GroupTypeNode)data_node.type2Model();
                        if (typeNode == null) {
                            continue;
                        }
                        String account_id = NodeUtil.getTypeAccountId(accountNodes, typeNode.getAccount_guid());
                        if (TextUtils.isEmpty(account_id)) {
                            continue;
                        }
                        AccountTypeNode typeNode_local = queryForObjectId(typeNode.getGuid()); // 在record中查找是否存在
                        if (typeNode_local == null) { // 本地不存在该类型
                            AccountTypeNode src = new AccountTypeNode(typeNode, account_id);
                            create(src);
                        } else {
                            typeNode_local.putSyncTypeNodes(typeNode);
                            update(typeNode_local);
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	public void updateDefaultType() {
		// Picks records of this table type with sync_status 9 through queryDefaultType, and loads
		// their categories by id.
		Map<String, Object> map = getTableType();
		map.put(RecordNode.SYNC_STATUS, 9);
		List<RecordNode> recodes = recordDao.queryDefaultType(map);
		List<AccountTypeNode>typeNodes = queryTypesByMode(recodes,QUERY_MODE_ONE);
		if (typeNodes == null || typeNodes.size() == 0) {
			return;
		}
		for (AccountTypeNode typeNode : typeNodes) {
			StringBuilder builder = new StringBuilder();
			// systemId is "e" for moneyType 0 and "i" otherwise, then the icon zero-padded to
			// three digits. For example, moneyType 0 with icon 7 gives "e007", and moneyType 1
			// with icon 12 gives "i012".
			if (typeNode.getMoneyType() == 0){
				builder.append("e");
			} else {
				builder.append("i");
			}
			int typeIcon = typeNode.getTypeIcon();
			if (typeIcon < 10) {
				builder.append("00").append(typeIcon);
			} else {
				builder.append("0").append(typeIcon);
			}
			typeNode.setSystemId(builder.toString());
			// Each category that gets a new systemId is saved with sync status 0.
			typeNode.getRecordNode().setSync_status(0);
			update(typeNode);
		}
	}

    /**
     * 不论账户和分配类型是否隐藏
     */
    public AccountTypeNode queryForSystemId(String system_id) {
        // Scans the selected account's category records (all accounts if none is selected) and
        // returns the first category whose systemId equals system_id, with its record attached.
        // Because equals is called on system_id, that argument must be non-null.
        List<RecordNode> recodes = recordDao.queryNotSyncDelete(buildTypeQuery());
        if (ActivityLib.isEmpty(recodes)) {
            return null;
        }
        AccountTypeNode typeNode;
        for (RecordNode recode : recodes) {
            typeNode =  typeDao.queryForId(recode.getSecond_id());
            if (typeNode != null && system_id.equals(typeNode.getSystemId())) {
                typeNode.setRecordNode(recode);
                return typeNode;
            }
        }
        return null;
    }

	/**
	 * 不论账户和分类是否隐藏
	 */
    public AccountTypeNode queryForSystemId(String system_id, String account_id) {
        // Same scan as above, limited to the given account; an empty account_id scans records
        // filtered on a null account.
        List<RecordNode> recodes = recordDao.queryNotSyncDelete(buildTypeQueryForAccount(account_id));
        if (ActivityLib.isEmpty(recodes)) {
            return null;
        }
        AccountTypeNode typeNode;
        for (RecordNode recode : recodes) {
            typeNode =  typeDao.queryForId(recode.getSecond_id());
            if (typeNode != null && system_id.equals(typeNode.getSystemId())) {
                typeNode.setRecordNode(recode);
                return typeNode;
            }
        }
        return null;
    }

    /**
     * 获取未被隐藏的表类型
     */
    public AccountTypeNode queryTypeNodeNotHide(int move_type, String identifier) {
        // Returns the first category that queryForIdNotHide accepts for this money type and
        // identifier. Unlike queryForSystemId, no record is attached here.
        List<RecordNode> recodes = recordDao.queryNotSyncDelete(buildTypeQuery());
        if (ActivityLib.isEmpty(recodes)) {
            return null;
        }
        AccountTypeNode typeNode;
        for (RecordNode recode : recodes) {
            typeNode =  typeDao.queryForIdNotHide(recode.getSecond_id(),move_type,identifier);
            if (typeNode != null) {
                return typeNode;
            }
        }
        return null;
    }

	/**
	 * 获取被隐藏了的表类型
	 */
	public AccountTypeNode queryTypeNodeHide(int move_type,
                                             String identifier) {
		// Mirror of queryTypeNodeNotHide using queryForIdHide; no record is attached either.
		List<RecordNode> recodes = recordDao
				.queryNotSyncDelete(buildTypeQuery());
		if (ActivityLib.isEmpty(recodes)) {
			return null;
		}
		AccountTypeNode typeNode;
		for (RecordNode recode : recodes) {
			typeNode = typeDao.queryForIdHide(recode.getSecond_id(), move_type,
                    identifier);
			if (typeNode != null) {
				return typeNode;
			}
		}
		return null;
	}

	/**
	 * 未被隐藏了的账户类型
	 */
	public List<AccountTypeNode> queryNotHideAll() {
		List<RecordNode> recodes = recordDao
				.queryNotSyncDeleteOrder(buildTypeQuery());
		// Returns null when there are no records; otherwise mode FOUR loads the categories and
		// toNodeList sorts them by sort.
		return ActivityLib.isEmpty(recodes) ? null : toNodeList(queryTypesByMode(recodes, QUERY_MODE_FOUR));
	}

	/**
	 * 未被隐藏显示的分类，（排除由sql语句隐藏了的分类）
	 */
	public List<AccountTypeNode> queryNotHideType(int move_type) {
		List<RecordNode> recodes = recordDao.queryNotSyncDeleteOrder(buildTypeQuery());
		// Same as queryNotHideAll, but mode THREE also passes move_type as the money type filter.
		return ActivityLib.isEmpty(recodes) ? null : toNodeList(
				queryTypesByMode(recodes, QUERY_MODE_THREE, move_type));
	}

    public List<AccountTypeNode> queryNotHideType(String account_id, int move_type) {
        List<RecordNode> recodes = recordDao.queryNotSyncDeleteOrder(buildTypeQueryForAccount(account_id));
        return ActivityLib.isEmpty(recodes) ? null : toNodeList(
                queryTypesByMode(recodes, QUERY_MODE_THREE, move_type));
    }

	/**
	 * 查询所有账目类型
	 * 
	 */
	public List<AccountTypeNode> queryAll() {
		// When the selected-account filter finds nothing, the "default_account" records are used
		// instead; null comes back if both are empty.
		List<RecordNode> recodes = recordDao.queryNotSyncDeleteOrder(buildTypeQuery());
        if(recodes == null || recodes.size() == 0) {
            recodes = recordDao.queryNotSyncDeleteOrder(buildTypeQueryForAccount("default_account"));
        }
		return queryTypesByMode(recodes, QUERY_MODE_ONE);
	}

    public long countOfAll() {
        // Counts every record of this table type across all accounts and groups, using the base
        // getTableType map.
        return recordDao.countOf(getTableType());
    }

    public List<AccountTypeNode> queryAllForSync() {
        // Unlike queryAll, there is no account filter: every non-deleted category record of this
        // table type is loaded.
        List<RecordNode> recodes = recordDao.queryNotSyncDeleteOrder(getTableType());
        return queryTypesByMode(recodes, QUERY_MODE_ONE);
    }

	public List<AccountTypeNode> queryAllForSyncGroup(String group_id) {
		List<RecordNode> recodes = recordDao.queryNotSyncDeleteOrder(buildTypeQueryForGroup(group_id));
		return queryTypesByMode(recodes, QUERY_MODE_ONE);
	}

    public List<AccountTypeNode> queryAll(String account_id) {
        // Uses the unordered query, so results come in whatever order recordDao returns; null when
        // the account has no records.
        List<RecordNode> recordNodes = recordDao.queryNotSyncDelete(buildTypeQueryForAccount(account_id));
        return queryTypesByMode(recordNodes, QUERY_MODE_ONE);
    }

    public List<AccountTypeNode> queryAll(String account_id,int move_type) {
        List<RecordNode> recordNodes = recordDao.queryNotSyncDelete(buildTypeQueryForAccount(account_id));
        // Mode TWO keeps only categories of move_type, and toNodeList sorts them; a null list
        // passes through as null.
        return toNodeList(queryTypesByMode(recordNodes, QUERY_MODE_TWO,move_type));
    }

	/**
	 * 查询某账户下分类在record表中的记录数
	 */
	public long queryTypeNodeSize(String account_id) {
		// Same filter as queryAll(account_id), counted through countOf instead of loading rows.
		return recordDao.countOf(buildTypeQueryForAccount(account_id));
	}

	/**
	 * 复制默认的分类到新的账户下面
	 */
	public void copyDefaultToOther(String account_id) {
		// 先找该账户下面是否有分类，
		List<AccountTypeNode> recodes = queryAll(account_id);
		// 无分类需要复制默认的，
		if (recodes == null || recodes.size() == 0) {
			// Each default category is turned into a copy by zeroing its ids and second_id, moving
			// it to account_id and clearing its object id and sync and update status. The
			// identifier is kept, so create assigns no new UUID and each copy shares its default's
			// identifier.
			List<AccountTypeNode> list = queryAll("default_account");
			// 创建新的对象
			if (list != null) {
				for (AccountTypeNode node : list) {
					node.setId(0);
					node.getRecordNode().setId(0);
					node.getRecordNode().setSecond_id(0);
					node.getRecordNode().setAccount_id(account_id);
					node.getRecordNode().setObjectId("");
					node.getRecordNode().setSync_status(0);
					node.getRecordNode().setUpdate_status(0);
				}
				create(list);
			}
		}
	}

    @Override
    public List<AccountTypeNode> queryNotSync() {
        // A null group id in the filter selects unsynced records with no group.
        return queryTypesByMode(recordDao.queryNotSync(buildTypeQueryForGroup(null)),QUERY_MODE_ONE);
    }

    @Override
    public List<AccountTypeNode> querySyncAndUpdate() {
        return queryTypesByMode(recordDao.querySyncAndUpdate(buildTypeQueryForGroup(null)),QUERY_MODE_ONE);
    }

    /**
     * Same as queryNotSync but for one group's records.
     */
    public List<AccountTypeNode> queryNotSyncIntimate(String group_id) {
        return queryTypesByMode(recordDao.queryNotSync(buildTypeQueryForGroup(group_id)),QUERY_MODE_ONE);
    }

    public List<AccountTypeNode> querySyncAndUpdateIntimate(String group_id) {
        return queryTypesByMode(recordDao.querySyncAndUpdate(buildTypeQueryForGroup(group_id)),QUERY_MODE_ONE);
    }

	public List<AccountTypeNode> queryIncomeAll(List<AccountNode> accounts) {
        // 查询单个账户的分类
        if (!TextUtils.isEmpty(FApplication.childAccountId)) {
            // The single-account path keys on childAccountId but filters through buildTypeQuery,
            // which reads childTypeAccountId; it uses mode TWO with money type 1. Otherwise the
            // raw-SQL query over the given accounts is used.
            return queryTypesByMode(recordDao.queryNotSyncDeleteOrder(buildTypeQuery()), QUERY_MODE_TWO, 1);
        }
		return queryAllTypeForSql(accounts, 1);
	}

	public List<AccountTypeNode> queryExpenseAll(List<AccountNode> accounts) {
		// 查询单个账户的分类
		if (!TextUtils.isEmpty(FApplication.childAccountId)) {
			// Expense counterpart of queryIncomeAll, with money type 0.
			return queryTypesByMode(recordDao.queryNotSyncDeleteOrder(buildTypeQuery()),
					QUERY_MODE_TWO, 0);
		}
		return queryAllTypeForSql(accounts, 0);
	}

	/**
	 * 不论账户和分类是否隐藏，但分类不能重复
	 */
	public List<AccountTypeNode> queryAllTypeForSql(List<AccountNode> account_nodes, int type) {
		// Joins record to account_type for the current user and money type, optionally limited to
		// the given accounts, and groups by icon and name, so the same name and icon across
		// accounts come back as one row. It returns an empty list when no rows match and null on
		// SQLException.
		List<AccountTypeNode> typeNodes = new ArrayList<AccountTypeNode>();
		int user_id = PeopleNodeManager.getInstance().getUid();
		StringBuilder builder = new StringBuilder();
		List<String> args = new ArrayList<String>();
		String sql = "select record.id,record.second_id,record.type,record.account_id,"
				+ "account_type.id,account_type.typeName,account_type.identifier,"
				+ "account_type.moneyType,account_type.typeIcon,account_type.systemId"
				+ " from record inner join account_type on record.user_id = " + user_id
				+ " and record.type = 2 and record.second_id = account_type.id"
				+ " and account_type.moneyType = " + type;
		// With a null or empty account list, no account condition is added and all of the user's
		// accounts match.
		if (account_nodes != null && account_nodes.size() != 0) {
			builder.append(" and record.account_id in ( ");
			for (AccountNode account_node : account_nodes) {
				// 账户 id 作为参数绑定
				builder.append("?,");
				args.add(String.valueOf(account_node.getRecordNode().getAccount_id()));
			}
			// Drops the trailing comma; for two accounts the clause becomes " and
			// record.account_id in ( ?,? )", with their ids bound in args.
			builder.replace(builder.length() - 1, builder.length(), "");
			builder.append(" )");
			sql += builder.toString();
		}
		sql += " group by account_type.typeIcon , account_type.typeName";

		try {
			for (final AccountTypeNode typeNode : recordDao.getDao().queryRaw(
					sql, new RawRowMapper<AccountTypeNode>() {
						@Override
						public AccountTypeNode mapRow(String[] strings,
								String[] resultColumns) throws SQLException {
							RecordNode recodeNode = new RecordNode();
							// Columns are read by position in select order: 0 to 3 fill the record
							// and 4 to 9 fill the category.
							recodeNode.setId(Integer.valueOf(resultColumns[0]));
							recodeNode.setSecond_id(Integer.valueOf(resultColumns[1]));
							recodeNode.setType(Integer.valueOf(resultColumns[2]));
							recodeNode.setAccount_id(resultColumns[3]);
							// user_id is not selected, so it is taken from the uid captured above.
							recodeNode.setUser_id(user_id);

							AccountTypeNode typeNode = new AccountTypeNode();
							typeNode.setId(Integer.valueOf(resultColumns[4]));
							typeNode.setTypeName(resultColumns[5]);
							typeNode.setIdentifier(resultColumns[6]);
							typeNode.setMoneyType(Integer.valueOf(resultColumns[7]));
							typeNode.setTypeIcon(Integer.valueOf(resultColumns[8]));
                            typeNode.setSystemId(resultColumns[9]);
							typeNode.setRecordNode(recodeNode);
							return typeNode;
						}
					}, args.toArray(new String[args.size()]))) {
				typeNodes.add(typeNode);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			typeNodes = null;
		}
		return typeNodes;
	}

    // 根据收支类型和identifier进行查询
    public AccountTypeNode queryForUUID(int move_type,String uuid) {
        // Finds one category by money type and identifier; the identifier is bound as a parameter,
        // and a null uuid is bound as the text "null".
        int user_id = PeopleNodeManager.getInstance().getUid();
        String sql = "select record.id,record.second_id,record.type,record.account_id,record.objectId,"
                + "account_type.id,account_type.typeName,account_type.identifier,"
                + "account_type.moneyType,account_type.typeIcon,account_type.systemId"
                + " from record inner join account_type on record.user_id = " + user_id
                + " and record.type = 2 and record.second_id = account_type.id"
                + " and account_type.moneyType = " + move_type
                + " and account_type.identifier = ?"
                + " limit 1";


        try {
            for (final AccountTypeNode typeNode : recordDao.getDao().queryRaw(
                    sql, new RawRowMapper<AccountTypeNode>() {
                        @Override
                        public AccountTypeNode mapRow(String[] strings,
                                                      String[] resultColumns) throws SQLException {
                            RecordNode recodeNode = new RecordNode();
                            recodeNode.setId(Integer.valueOf(resultColumns[0]));
                            recodeNode.setSecond_id(Integer.valueOf(resultColumns[1]));
                            recodeNode.setType(Integer.valueOf(resultColumns[2]));
                            recodeNode.setAccount_id(resultColumns[3]);
                            // objectId is selected here as column 4, so every category column sits
                            // one index later than in queryAllTypeForSql.
                            recodeNode.setObjectId(resultColumns[4]);
                            recodeNode.setUser_id(user_id);

                            AccountTypeNode typeNode = new AccountTypeNode();
                            typeNode.setId(Integer.valueOf(resultColumns[5]));
                            typeNode.setTypeName(resultColumns[6]);
                            typeNode.setIdentifier(resultColumns[7]);
                            typeNode.setMoneyType(Integer.valueOf(resultColumns[8]));
                            typeNode.setTypeIcon(Integer.valueOf(resultColumns[9]));
                            typeNode.setSystemId(resultColumns[10]);
                            typeNode.setRecordNode(recodeNode);
                            return typeNode;
                        }
                    }, String.valueOf(uuid))) {
                // The first mapped row is returned; null comes back when no row matches or on
                // SQLException.
                return typeNode;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 按查询方式把记录转换为分类</br> QUERY_MODE_ONE，按 id 查询</br> QUERY_MODE_TWO，按 id 和收支类型查询</br>
	 * QUERY_MODE_THREE，查询未被隐藏且符合收支类型的分类</br> QUERY_MODE_FOUR，查询未被隐藏的分类</br>
	 * QUERY_MODE_FIVE，查询被隐藏且符合收支类型和标识的分类</>
	 */
	private List<AccountTypeNode> queryTypesByMode(List<RecordNode> recodes,
			int query_mode, Object... params) {
		// Null or empty input gives null. Otherwise each record's second_id is looked up with the
		// chosen mode, and records whose lookup yields null are skipped, so the result can be
		// shorter than the input, or empty but non-null.
		if (ActivityLib.isEmpty(recodes)) {
			return null;
		}
		List<AccountTypeNode> typeNodes = new ArrayList<AccountTypeNode>();
		AccountTypeNode typeNode;
		for (RecordNode recode : recodes) {
			switch (query_mode) {
			// Modes TWO and THREE need params[0] as an Integer money type, and FIVE also needs
			// params[1] as a String; any other mode value yields no node.
			case QUERY_MODE_ONE:
				typeNode = typeDao.queryForId(recode.getSecond_id());
				break;
			case QUERY_MODE_TWO:
				typeNode = typeDao.queryForId(recode.getSecond_id(),
						(Integer) params[0]);
				break;
			case QUERY_MODE_THREE:
				typeNode = typeDao.queryForIdNotHide(recode.getSecond_id(),
						(Integer) params[0]);
				break;
			case QUERY_MODE_FOUR:
				typeNode = typeDao.queryForIdNotHide(recode.getSecond_id());
				break;
            case QUERY_MODE_FIVE:
                typeNode = typeDao.queryForIdHide(recode.getSecond_id(), (Integer)params[0],(String)params[1]);
                break;
			default:
				typeNode = null;
				break;
			}
			if (typeNode != null) {
				// The record is attached so callers can read account and sync fields from the
				// category.
				typeNode.setRecordNode(recode);
				typeNodes.add(typeNode);
			}
		}
		return typeNodes;
	}

    // 按sort属性升序排列，sort为-1的排在后面
	private List<AccountTypeNode> toNodeList(List<AccountTypeNode> typeNodes) {
		// Bubble sort in place: a pair is swapped when the left sort is -1 and the right is not,
		// or the left is larger and the right is not -1. Equal values never swap, so their order
		// is kept. For example, [3, -1, 1] becomes [3, 1, -1] after the first pass and [1, 3, -1]
		// after the second.
		if (null == typeNodes) {
			return null;
		}
		for (int i = 0; i < typeNodes.size() - 1; i++) {
			for (int j = 0; j < typeNodes.size() - i - 1; j++) {
				if ((typeNodes.get(j).getSort() == -1 && typeNodes.get(j + 1).getSort() != -1)
						|| (typeNodes.get(j).getSort() > typeNodes.get(j + 1).getSort() && typeNodes.get(j + 1).getSort() != -1)) {
					AccountTypeNode typeNode;
					typeNode = typeNodes.get(j);
					typeNodes.set(j, typeNodes.get(j + 1));
					typeNodes.set(j + 1, typeNode);
				}
			}
		}
		return typeNodes;
	}
}
