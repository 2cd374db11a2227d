/*
 * Turns bundled JSON category templates into account-type nodes, and provides static helpers that
 * filter, look up, group and chart bookkeeping records. An instance reads eleven template strings
 * from app resources once in its constructor. getTypeNodes and getTypeNode then parse one of them
 * per call and stamp each node's record with rising timestamps. The static lookups find type nodes
 * by system id, identifier or object id, and map between local account ids and sync object ids,
 * with "default_account" as the usual fallback. getPieNodes and the line-chart builders sum bill
 * amounts as decimal strings through ArithUtil, and switchChildBook writes the chosen book and
 * group into FApplication's static fields.
 */
package net.alvirix.wallet.util.type;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.node.sync.GroupBillNode;
import net.alvirix.wallet.net.node.sync.SyncBookNode;
import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.SelectTypeNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PinkJSON;

@SuppressWarnings("all")
public class NodeUtil {
	/**
	 * Templates are kept as text and parsed again by PinkJSON on every getTypeNodes(int) or
	 * getTypeNode(int, String) call, never cached as nodes.
	 */
	private String payJson;  //支出json数据
	private String incomeJson; //收入json数据
	private String dailyJson;
	private String schoolJson;
	private String businessJson;
	private String marryJson;
	private String travelJson;
	private String decorateJson;
	private String babyJson;
	private String petJson;
	private String family;
	
	public static final int PIE_CHART = 0; //饼图
	public static final int LINE_CHART = 1; //折线图
	
	//筛选条件 时间区域
	public final static int TIME_YEAR = 0;  //年
	public final static int TIME_MONTH = 1;  //月
	public final static int TIME_WEEK = 2;  //周
	
	//筛选条件 收支类型
	public final static int MONEY_OUT = 0; //支出
	public final static int MONEY_IN = 1;  //收入
	public final static int MONEY_ALL = 2; //所有
	
	/**
	 * These hold the same "expenses" literal that getTypeNode(String, List, String, String,
	 * String) tests to choose between the e000 and i000 fallbacks.
	 */
	public static final String TYPE_OUT = "expenses";  //支出
	public static final String TYPE_IN = "income";     //收入
	
	public static final int TRANSFER = 3; //普通转账
	
	public static final int WONDERFUL_IMAGE = 0; //正彩图片
	public static final int WONDERFUL_VIDEO = 1; //正彩视频
	
	/**
	 * The Context is used only to read resources; all eleven strings are fetched eagerly, so later
	 * calls do no resource lookups.
	 */
	public NodeUtil(Context context){
		payJson = context.getResources().getString(R.string.payJson);
		incomeJson = context.getResources().getString(R.string.incomeJson);
		dailyJson = context.getResources().getString(R.string.dailyJson);
		schoolJson = context.getResources().getString(R.string.schoolJson);
		businessJson = context.getResources().getString(R.string.businessJson);
		marryJson = context.getResources().getString(R.string.marryJson);
		travelJson = context.getResources().getString(R.string.travelJson);
		decorateJson = context.getResources().getString(R.string.decorateJson);
		babyJson = context.getResources().getString(R.string.babyJson);
		petJson = context.getResources().getString(R.string.petJson);
		family = context.getResources().getString(R.string.family);
	}
	
	/**
	 * 获取系统账目类型节点
	 * @param typeIndex：表明支出或收入
	 * @return
	 */
	public List<AccountTypeNode> getTypeNodes(int typeIndex){
		// Only 0 (expenses) and 1 (income) select a template; any other index keeps these
		// defaults, so no template is chosen and moneyType stays MONEY_OUT.
		int moneyType = MONEY_OUT;
		long st = 0;
		String jsonText = "";
		if(typeIndex == 0){
			// Expense and income use fixed starting stamps 10000 apart; each node then gets base,
			// base+1, base+2 in list order, so the two ranges overlap only if the expense list has
			// more than 10000 entries.
			st = 1462032000;
			moneyType = MONEY_OUT;
			jsonText = payJson;
		}else if(typeIndex == 1){
			st = 1462042000;
			moneyType = MONEY_IN;
			jsonText = incomeJson;
		}
		List<AccountTypeNode> nodes = PinkJSON.parseArray(jsonText, AccountTypeNode.class);
		for (AccountTypeNode it : nodes) {
			it.setMoneyType(moneyType);
			it.getRecordNode().setYmd_hms(st);
			it.getRecordNode().setCreate_time(st);
			it.getRecordNode().setYmd_hms(st);
			// "no_choose_account" binds these nodes to no book; getTypeNode(List, String) later
			// looks up its e000 fallback under this same id.
			it.getRecordNode().setAccount_id("no_choose_account");
			st += 1;
		}
		return nodes;
	}

	/**
	 * @param typeIndex 账户模板类型
	 * @return
	 */
	public List<AccountTypeNode> getTypeNode(int typeIndex,String bookAccountId) {
		// dailyJson is the default, so case 0 and every index outside 0 to 8 both yield the daily
		// template.
		String s = dailyJson;
		switch (typeIndex) {
		case 0:
			s = dailyJson; //日常
			break;
		case 1:
			s = schoolJson; //上学
			break;
		case 2:
			s = businessJson; //商务
			break;
		case 3:
			s = family; //家庭
			break;
		case 4:
			s = travelJson; //出行
			break;
		case 5:
			s = decorateJson; //装修
			break;
		case 6:
			s = marryJson; //结婚
			break;
		case 7:
			s = babyJson; //宝宝
			break;
		case 8:
			s = petJson; //宠物
			break;
		}
		List<AccountTypeNode> nodes = PinkJSON.parseArray(s, AccountTypeNode.class);
		// Timestamps start at the current time and rise by one per node, so template order can be
		// recovered from them, and each node's ymd_hms, create_time and update_time are equal.
		long st = CalendarUtil.getNowTimeMillis();
		for(AccountTypeNode it : nodes){
			// Binding each type to the given book id lets getSystemId2Type find it in its first,
			// per-book pass.
			it.getRecordNode().setAccount_id(bookAccountId);
			it.getRecordNode().setYmd_hms(st);
			it.getRecordNode().setCreate_time(st);
			it.getRecordNode().setUpdate_time(st);
			st += 1;
		}
		return nodes;
	}
	
	/**
	 * 获取指定的账目类型
	 * @param list
	 * @param moneyType 收支类型
	 * @return
	 */
	public final static List<AccountTypeNode> getTypeNodes(List<AccountTypeNode> list, int moneyType){
        // Returns null for a null list; otherwise it returns a new list, possibly empty, of the
        // nodes whose moneyType equals the argument, in input order.
        List<AccountTypeNode> resultList = null;
        if(list == null){
        	return resultList;
        }
        resultList = new ArrayList<AccountTypeNode>();
        for(AccountTypeNode vo : list){
            if(vo.getMoneyType() == moneyType){
                resultList.add(vo);
            }
        }
        return resultList;
    }
	/**
	 * 转换成网格式
	 * @param list
	 * @param currentRow
	 * @param currentCol
	 * @return
	 */
	public final static List<List<SelectTypeNode>> getGridTypeNode(List<AccountTypeNode> list, int currentRow, int currentCol)
    {
        // Builds rows of up to 10 cells through the one-argument overload, then marks at most one
        // cell as selected.
        List<List<SelectTypeNode>> resultList = null;
        if (list == null)
        {
            return resultList;
        }
        resultList = getGridTypeNode(list);
        //处理默认选中
        if(currentRow == -1){
        	int row = resultList.size();
        	int col = resultList.get(row-1).size();
        	if(col<=1){
        		row = resultList.size() - 2;
        		col = resultList.get(row).size();
        		resultList.get(row).get(col-1).isSelect = true;
        	}else{
        		resultList.get(row-1).get(col-2).isSelect = true;
        	}
        }else{
        	// An explicit position is selected only when its type's icon is not -1; otherwise no
        	// cell is marked.
        	if(resultList.get(currentRow).get(currentCol).typeNode.getTypeIcon() != -1)
        	    resultList.get(currentRow).get(currentCol).isSelect = true;
        }
        return resultList;
    }
	/**
	 * 转换网格式
	 * @param list
	 * @return
	 */
	public final static List<List<SelectTypeNode>> getGridTypeNode(List<AccountTypeNode> list){
        List<List<SelectTypeNode>> resultList = null;
        if(list == null){
        	return resultList;
        }
        // The row count is the ceiling of size/10. For example, 23 items give row=2 and col=1, so
        // n=3 rows of 10, 10 and 3; 20 items give exactly 2 full rows; an empty list gives no
        // rows.
        resultList = new ArrayList<List<SelectTypeNode>>();
        int size = list.size();
        int row = size / 10;
        int col = size % 10 == 0 ? 0 : 1;
        int n = row + col;
        for(int i=0 ; i<n ; i++){
            List<SelectTypeNode> selectTypeNodes = new ArrayList<SelectTypeNode>();
            int start = i * 10;
            for(int t=start ; t<start+10 ; t++){
                // This ends the last, partial row at the end of the list.
                if(t >= list.size())
                    break;
                AccountTypeNode vo = list.get(t);
                selectTypeNodes.add(new SelectTypeNode(vo));
            }
            resultList.add(selectTypeNodes);
        }
        return resultList;
    }
	
	/**
	 * 通过多个键值在list中找到这个AccountType对象
	 * @param systemId 系统类型ID
	 * @return AccountType对象
	 */
	public final static AccountTypeNode getSystemId2Type(String uuid,List<AccountTypeNode> typeNodes,String systemId){ //uuid: 对应某个账本的具体账目类型节点。
		// Two passes: first a type with this systemId inside the given book (uuid), then the same
		// systemId under "default_account"; null if neither exists. The first hit in list order
		// wins, and systemId must be non-null since equals is called on it.
		AccountTypeNode resultAccountType = null;
		for(AccountTypeNode temp : typeNodes){
			if(systemId.equals(temp.getSystemId()) && uuid.equals(temp.getRecordNode().getAccount_id())){
				resultAccountType = temp;
				return resultAccountType;
            }
        }
        for(AccountTypeNode temp : typeNodes){
            if(systemId.equals(temp.getSystemId()) && "default_account".equals(temp.getRecordNode().getAccount_id())){
                resultAccountType = temp;
                return resultAccountType;
            }
        }
        return resultAccountType;
    }
	
	/**
	 * 通过-accountBookNode-在-需要查询的list-里面，找到账单的账目类型
	 * @param typeNodes  需要查询的list
	 * @param accountBookNode  要找的账单
	 * @return 这个账单的账目类型
	 */
	public static AccountTypeNode getTypeNode(List<AccountTypeNode> typeNodes, AccountBookNode accountBookNode){
        AccountTypeNode resultAccountType = null;
        // An empty identifier returns null at once. Otherwise both money type and identifier are
        // compared, so an expense type and an income type sharing an identifier stay distinct; the
        // first match wins.
        if(TextUtils.isEmpty(accountBookNode.getIdentifier())){
            return resultAccountType;
        }
        for(AccountTypeNode temp : typeNodes){
            if(temp.getMoneyType() == accountBookNode.getMoney_type() && temp.getIdentifier().equals(accountBookNode.getIdentifier())){
                resultAccountType = temp;
                break;
            }
        }
        return resultAccountType;
    }

	/**
	 * 通过多个键值在list中找到这个AccountType对象
	 * @param typeNodes 账目类型节点列表
	 * @param systemId 系统类型ID
	 * @param guid 数据中心的节点id
	 * @return AccountType对象
	 */
	public final static AccountTypeNode getTypeNode(String bookAccountId,List<AccountTypeNode> typeNodes,String systemId,String guid,String moneyType){
		// With neither a system id nor a guid, the record falls back to the "other" type.
		// "expenses" maps to e000, and any other moneyType, null included, maps to i000.
		if(TextUtils.isEmpty(systemId) && TextUtils.isEmpty(guid)){ //没有类型。默认是其他支出或收入。
			if("expenses".equals(moneyType)){
				systemId = "e000";
			}else{
				systemId = "i000";
			}
		}
		// Only a guid is present here, and it is non-empty because the branch above fills systemId
		// when both are empty. Custom types are matched by their sync objectId, then the book's
		// e000/i000 type is the fallback.
		if(TextUtils.isEmpty(systemId)){ //没有类型ID，则是导入数据的自定义类型
			for(AccountTypeNode typeNode : typeNodes){
				if(guid.equals(typeNode.getRecordNode().getObjectId())){
					return typeNode;
				}
			}
			return getSystemId2Type(bookAccountId,typeNodes, "expenses".equals(moneyType) ? "e000" : "i000");
		}else{
			// A present systemId takes priority even when a guid is also given.
			return getSystemId2Type(bookAccountId,typeNodes, systemId);
		}
	}

	/**
	 * 通过日记账接口返回的分类字典id 在账目类型节点里找到
	 *
	 * @param typeNodes
	 * @param objectId
	 * @return AccountTypeNode
	 */
	public static AccountTypeNode getTypeNode(List<AccountTypeNode> typeNodes, String objectId) {
		// An empty objectId matches nothing and goes straight to the fallback.
		for(AccountTypeNode typeNode: typeNodes){
			if(!TextUtils.isEmpty(objectId) && objectId.equals(typeNode.getRecordNode().getObjectId())){
				return typeNode;
			}
		}
		// The fallback is the e000 type under "no_choose_account", else under "default_account",
		// as getSystemId2Type searches; the result may be null.
		return getSystemId2Type("no_choose_account",typeNodes, "e000");
	}
	
	/**
	 * 获取指定收支类型的账单
	 * @param accountBookNodes
	 * @param type 收支类型
	 * @return 符合条件的账单list
	 */
	public final static List<AccountBookNode> getBookNodes(List<AccountBookNode> accountBookNodes, int type){
		// Unlike getTypeNodes(List, int), null input is not guarded here, so accountBookNodes must
		// be non-null; the result is a new list in input order.
		List<AccountBookNode> resultList;
		resultList = new ArrayList<AccountBookNode>();
		for(AccountBookNode node :accountBookNodes){
			if(node.getMoney_type() == type){
				resultList.add(node);
			}
		}
		return resultList;
	}
	
	/**
	 * 收集所有相同的类型
	 * @param accountBookNodes
	 * @return
	 */
	public final static List<PieNode> getPieNodes(List<AccountBookNode> accountBookNodes){
       List<PieNode> pieEntries = null;
       if(accountBookNodes == null){
    	   return pieEntries;
       }
       // Bills are grouped by the pair typeIcon and typeName, so any two type nodes with equal
       // icon and name merge into one slice; bills without a type node are left out.
       Map<String, PieNode> pieEntriesMap = new HashMap<String, PieNode>();
       for(AccountBookNode node : accountBookNodes){
    	   AccountTypeNode typeNode = node.getTypeNode();
    	   if(typeNode == null)
    		   continue;
    	   String key = typeNode.getTypeIcon()+","+typeNode.getTypeName();  //相同 type_icon,type_name 判定为相同类型
    	   PieNode pieNode = null;
    	   if(pieEntriesMap.size() != 0){
    		   pieNode = pieEntriesMap.get(key);
    	   }
    	   if(pieNode == null){
    	       pieNode = new PieNode();
    	       pieNode.moneyType = typeNode.getMoneyType();
    	       pieNode.typeIcon = typeNode.getTypeIcon();
    	       pieNode.typeName = typeNode.getTypeName();
    	       pieNode.number = 1;
    	       // total is kept as a decimal string; each later bill is added through ArithUtil.add
    	       // with 2 as its last argument and turned back into a string, e.g. 12.5 then 7.25
    	       // gives 19.75.
    	       pieNode.total = node.getMoney();
    	       pieEntriesMap.put(key, pieNode);
    	   }else{
    		   pieNode.number += 1;
    		   pieNode.total = ArithUtil.add(pieNode.total, node.getMoney(),2)+"";
    	   }
       }
       // HashMap iteration order is arbitrary, so the sort below alone fixes the final order.
       pieEntries = new ArrayList<PieNode>();
       for(Map.Entry<String, PieNode> entry : pieEntriesMap.entrySet()){
           pieEntries.add(entry.getValue());
       }
       
       // 排序 ；冒泡取出所有List中的最大值
       if(pieEntries.size()>1){
	       // Bubble sort on the BigDecimal value of total swaps when the left is smaller, leaving
	       // slices from largest to smallest amount; equal totals keep their relative order. new
	       // BigDecimal requires every total to be a plain numeric string.
	       for (int i = 0; i < pieEntries.size() - 1; i++) { //外层循环控制排序趟数
				for (int j = 0; j < pieEntries.size() - i - 1; j++) { //内层循环控制每一趟排序多少次
					BigDecimal b1=new BigDecimal(pieEntries.get(j).total);
					BigDecimal b2=new BigDecimal(pieEntries.get(j+1).total);
					//若第j个数比第j+1个数小，则交换
					if(b1.compareTo(b2)==-1 ){ 
						PieNode p1 = pieEntries.get(j);
						pieEntries.set(j, pieEntries.get(j+1));
						pieEntries.set(j+1, p1);
					}
				}
			}
       }
       return pieEntries;
    }
	
	/**
	 * 按时间统计账目数据,折线图
	 *
	 * @param accountBookNodes
	 * @param timeType  时间类型，0、1：按日统计，2：按月统计
	 * @return
	 */
	public final static List<LineChartNode> getLineChartNode(List<AccountBookNode> accountBookNodes, int timeType, int startTime, int endTime){
		// Returns null for a null or empty list. Every point takes the money type of the first
		// bill, so the input is assumed to hold a single money type.
		List<LineChartNode> lineChartNodes = null;
		if(accountBookNodes == null || accountBookNodes.size() == 0)
			return lineChartNodes;
		lineChartNodes = new ArrayList<LineChartNode>();
		int time = 0, oldYear = 0, oldMonth = 0, oldDay = 0;
		String total	= "0";  
		int moneyType = accountBookNodes.get(0).getMoney_type();
		if(timeType == 0 || timeType == 1 ){//  按日统计
			// Daily mode seeds a "0" entry for each day from startTime to endTime, stepping with
			// CalendarUtil.getDiffDay, so days without bills still appear as zero points.
			TreeMap<Integer,String> treeMap = new TreeMap<Integer, String>(); //将时间按照从小到大的排序     	 
			int temp=startTime;
			while(temp <= endTime){
				treeMap.put(temp, "0");
				temp = CalendarUtil.getDiffDay(temp, 1);
			}
			// The running total resets whenever the day changes, so bills must arrive grouped by
			// day. Each bill overwrites that day's entry with the new running total, leaving the
			// day's sum; bills of 10 and 5.5 on one day write 10, then 15.5.
			for(AccountBookNode node : accountBookNodes){
				time = CalendarUtil.timeMilis2Ymd(node.getRecordNode().getYmd_hms());
				int year = CalendarUtil.getYear(time);
				int month = CalendarUtil.getMonth(time);
				int day = CalendarUtil.getDay(time);
				// On the same day nothing resets, and the bill adds to the current running total.
				if(oldYear==year && oldMonth==month && oldDay==day){

				}else{
					total = "0";
					oldYear = year;  
					oldMonth = month;  
					oldDay = day;  
				}
				total = ArithUtil.add(total, node.getMoney(),2)+"";
				treeMap.put(time, total);
			}
			// TreeMap iterates keys in ascending order, giving points in date order.
			for(Integer key : treeMap.keySet()){
				LineChartNode lineChartNode = new LineChartNode(key,treeMap.get(key));
				lineChartNode.moneyType = moneyType;
				lineChartNodes.add(lineChartNode);
			}
		}
		if(timeType == 2){  //按月统计
			// Monthly mode seeds startTime and each following month. Bill totals are keyed at day
			// 1 of their month, Y*10000+M*100+1, so sums land on a seeded key only when startTime
			// is itself a first-of-month value.
			TreeMap<Integer,String> treeMap = new TreeMap<Integer, String>(); //将时间按照从小到大的排序         	
		    // Zeroed markers make the first bill always start a fresh month total.
		    oldMonth = 0;
            oldYear = 0;

		    int temp=startTime;
			while(temp <= endTime){ //按月填充默认值
				treeMap.put(temp, "0");
				temp = CalendarUtil.getDiffMonth(temp, 1);
			}
			for(AccountBookNode node : accountBookNodes){
				time = CalendarUtil.timeMilis2Ymd(node.getRecordNode().getYmd_hms());
				int year = CalendarUtil.getYear(time);
				int month = CalendarUtil.getMonth(time);
				if(oldYear!=year || oldMonth!=month){
					total = "0";
                    oldYear = year;  
                    oldMonth = month;  
				}
				total = ArithUtil.add(total, node.getMoney(),2)+"";
				// Grouping by month has the same rule as the daily branch: bills must arrive
				// grouped by month, or a later group overwrites an earlier sum.
				treeMap.put(year*10000+month*100+1, total);
			}
			for(Integer key : treeMap.keySet()){
				LineChartNode lineChartNode = new LineChartNode(key,treeMap.get(key));
				lineChartNode.moneyType = moneyType;
				lineChartNodes.add(lineChartNode);
			}
		}
		return lineChartNodes;
	}
	
	
	/**
	 * 按时间统计账目金额和笔数，并按金额从大到小排序
	 *
	 * @param accountBookNodes
	 * @param timeType  时间类型，0、1：按日统计，2：按月统计
	 * @return
	 */
	public final static List<LineChartNode> getLineChartListNode(List<AccountBookNode> accountBookNodes, int timeType, int startTime, int endTime){
		// Like getLineChartNode, but without a zero-filled range: only days or months that have
		// bills appear, each carrying its bill count in num, and the list is then reordered by
		// amount.
		List<LineChartNode> lineChartNodes = null;
		if(accountBookNodes == null || accountBookNodes.size() == 0)
			return lineChartNodes;
		lineChartNodes = new ArrayList<LineChartNode>();
		int time = 0, oldYear = 0, oldMonth = 0, oldDay = 0;
		String total	= "0";  
		int moneyType = accountBookNodes.get(0).getMoney_type();
		if(timeType == 0 || timeType == 1 ){//  按日统计
			TreeMap<Integer,String> treeMap = new TreeMap<Integer, String>(); //将时间按照从小到大的排序
			TreeMap<Integer,Integer> treeMapNum = new TreeMap<Integer, Integer>();
			int num = 0;
			for(AccountBookNode node : accountBookNodes){
				time = CalendarUtil.timeMilis2Ymd(node.getRecordNode().getYmd_hms());
				int year = CalendarUtil.getYear(time);
				int month = CalendarUtil.getMonth(time);
				int day = CalendarUtil.getDay(time);
				if(oldYear==year && oldMonth==month && oldDay==day){

				}else{
					num = 0;
					total = "0";
					oldYear = year;  
					oldMonth = month;  
					oldDay = day;  
				}
				// num and total reset together, so num is always the number of bills summed into
				// that key's total; for example, three bills on one day give num 3.
				num = num+1;
				total = ArithUtil.add(total, node.getMoney(),2)+"";
				treeMap.put(time, total);
				treeMapNum.put(time, num);
			}
			for(Integer key : treeMap.keySet()){
				LineChartNode lineChartNode = new LineChartNode(key,treeMap.get(key));
				lineChartNode.num = treeMapNum.get(key);
				lineChartNode.moneyType = moneyType;
				lineChartNodes.add(lineChartNode);
			}
		}
		if(timeType == 2){  //按月统计
			TreeMap<Integer,String> treeMap = new TreeMap<Integer, String>(); //将时间按照从小到大的排序         	
			 TreeMap<Integer,Integer> treeMapNum = new TreeMap<Integer, Integer>();
		    oldMonth = 0;
            oldYear = 0;
		    int num = 0;
			for(AccountBookNode node : accountBookNodes){
				time = CalendarUtil.timeMilis2Ymd(node.getRecordNode().getYmd_hms());
				int year = CalendarUtil.getYear(time);
				int month = CalendarUtil.getMonth(time);
				if(oldYear!=year || oldMonth!=month){
					num = 0;
					total = "0";
                    oldYear = year;  
                    oldMonth = month;  
				}
				num = num+1;
				total = ArithUtil.add(total, node.getMoney(),2)+"";
				// Month keys use the same Y*10000+M*100+1 form as getLineChartNode, so the two
				// maps line up key for key.
				treeMap.put(year*10000+month*100+1, total);
				treeMapNum.put(year*10000+month*100+1, num);
			}
			for(Integer key : treeMap.keySet()){
				LineChartNode lineChartNode = new LineChartNode(key,treeMap.get(key));
				lineChartNode.num = treeMapNum.get(key);
				lineChartNode.moneyType = moneyType;
				lineChartNodes.add(lineChartNode);
			}
		}
		//冒泡进行排序
		for (int i = 0; i < lineChartNodes.size(); i++) {
	           //外层循环控制排序趟数
	          for (int j = 0; j < lineChartNodes.size() - i - 1; j++) {
	           //内层循环控制每一趟排序多少次
	          if(ArithUtil.compareTo(lineChartNodes.get(j).money, lineChartNodes.get(j+1).money) == -1){
	        	  //若第j个数比第j+1个数小，则交换
	        	  LineChartNode chartNode1 = lineChartNodes.get(j);
	        	  lineChartNodes.set(j, lineChartNodes.get(j+1));
	        	  lineChartNodes.set(j+1, chartNode1);
	          	  }
	          }
		}
		// After the bubble sort, which swaps when ArithUtil.compareTo reports -1, nodes run from
		// largest to smallest money, replacing the TreeMap's date order.
		return lineChartNodes;
	}
	
	
	/**
	 * 通过accountbooks字段获取AccountNode数据库中对应账户的objectId
	 * @param accountNodes
	 * @param accountUUID
	 * @return
	 */
	public final static String getAccountObjectId(List<AccountNode> accountNodes,String accountUUID){
		// Maps a local account id to its sync objectId. An empty id, a null list,
		// "default_account" and no match all return "", so callers cannot tell these cases apart.
		if(TextUtils.isEmpty(accountUUID))
			return "";
		if(accountNodes == null)
			return "";
		if(!"default_account".equals(accountUUID)){
			for(AccountNode node : accountNodes){  
				if(accountUUID.equals(node.getRecordNode().getAccount_id())){
					return node.getRecordNode().getObjectId();
				}
			}
		}
		return "";
	}
	
	
	/**
	 * 查询数据中心objectId对应的accountBooks
	 * @param accountNodes
	 * @param objectId
	 * @return
	 */
	public final static String getAccountAccountId(List<AccountNode> accountNodes,String objectId){
		// Reverse of getAccountObjectId. An empty objectId resolves to "default_account" only if
		// the list holds such an account; otherwise, as with an unmatched objectId, it returns "".
		if(accountNodes == null)
			return "";
		if(TextUtils.isEmpty(objectId)){
			for(AccountNode node : accountNodes){
				if("default_account".equals(node.getRecordNode().getAccount_id())){
					return "default_account";
				}
			}
		}
		if(!TextUtils.isEmpty(objectId)){
			for(AccountNode node : accountNodes){
				if(objectId.equals(node.getRecordNode().getObjectId())){
					return node.getRecordNode().getAccount_id();
				}
			}
		}
		return "";
	}
	

	/**
	 * 获取typeGuid对应的AccountGuid
	 * @param accountNodes
	 * @param typeAccountGuid
	 * @return
	 */
	public final static String getTypeAccountGuid(List<AccountNode> accountNodes,String typeAccountGuid){
		// This gives the same result as getAccountObjectId for every input, including null and
		// "default_account", even though its checks come in a different order.
		if(accountNodes == null)
			return "";
		if("default_account".equals(typeAccountGuid))
			return "";
		if(!TextUtils.isEmpty(typeAccountGuid)){
			for(AccountNode node : accountNodes){
				if(typeAccountGuid.equals(node.getRecordNode().getAccount_id())){
					return node.getRecordNode().getObjectId();
				}
			}
		}
		return "";
	}
	
	
	/**
	 * 查询数据中心objectId对应的typeAccountGuid
	 * @param accountNodes
	 * @param objectId
	 * @return
	 */
	public final static String getTypeAccountId(List<AccountNode> accountNodes,String objectId){
		// Fallbacks differ from getAccountAccountId: a null list or empty objectId gives
		// "default_account", while a non-empty objectId with no match gives "".
		if(accountNodes == null)
			return "default_account";
		if(!TextUtils.isEmpty(objectId)){
			for(AccountNode node : accountNodes){
				if(objectId.equals(node.getRecordNode().getObjectId())){
					return node.getRecordNode().getAccount_id();
				}
			}
			return "";
		}
		return "default_account";
	}

	/**
	 * 切换子账本的具体操作
	 *
	 * @param context
	 * @param childTypeAccountId
	 */
	public static void switchChildBook(Context context, String childTypeAccountId) {
		// Writes process-wide state in FApplication. childTypeAccountId first takes the requested
		// id, then falls back to "default_account" when AccountTypeStorage counts no account types
		// for that book.
		FApplication.childTypeAccountId = childTypeAccountId;
		if(!"default_account".equals(childTypeAccountId)){
			long size = new AccountTypeStorage(context).queryTypeNodeSize(childTypeAccountId);
			if(size==0){ // 该账本没有账目类型时，回退到默认账本
				FApplication.childTypeAccountId = "default_account";
			}
		}



		// group_id is looked up with the requested id, not the possibly replaced one, and is set
		// to null when no account matches.
		AccountNode node = new AccountStorage(context).queryForAccountId(childTypeAccountId);
		if(node != null){
			FApplication.group_id = node.getRecordNode().getGroup_id();
		}else{
			FApplication.group_id = null;
		}

		LogUtil.d("nnn","child 账簿 childTypeAccountId="+FApplication.childTypeAccountId+"-----group_id="+FApplication.group_id);
	}

	/**
	 *
	 * @param accountBookNode
	 * @param walletAccountList
	 * @return 账户、转出账户、转入账户的objectId
	 */
	public static String[] getWalletAccountGuids(AccountBookNode accountBookNode, List<WalletAccountNode> walletAccountList){
		// Slot 0 is the bill's own wallet account, slot 1 the transfer source and slot 2 the
		// transfer target; each holds the matching wallet's objectId or stays null. A null or
		// empty list returns three nulls, and a later wallet with the same UUID overwrites an
		// earlier match.
		String[] arr = new String[3]; // 返回
		if(walletAccountList==null || walletAccountList.size()==0){
			return arr;
		}
		for (WalletAccountNode node : walletAccountList) {
			String walletAccountUUID = node.getWalletAccountUUID();
			if(walletAccountUUID.equals(accountBookNode.getRecordNode().getWalletAccountUUID())){ // 1、账户名称( wallet_account_uuid)
				arr[0] = node.getRecordNode().getObjectId();
			}
			if(walletAccountUUID.equals(accountBookNode.getRecordNode().getFromWalletAccountUUID())){ // 2、转出账户( wallet_account_uuid)
				arr[1] = node.getRecordNode().getObjectId();
			}
			if(walletAccountUUID.equals(accountBookNode.getRecordNode().getToWalletAccountUUID())){ // 3、转入账户( wallet_account_uuid)
				arr[2] = node.getRecordNode().getObjectId();
			}
		}
		return arr;
	}

	/**
	 * Maps the sync guids on an incoming record to local wallet UUIDs. Type 0 or 1 fills only slot
	 * 0, type 4 fills slots 1 and 2, and any other type leaves all three null; walletAccountList
	 * must be non-null.
	 */
	public static String[] getWalletAccountGuids(SyncBookNode node , List<WalletAccountNode> walletAccountList) {
		String[] arr = new String[3]; // 返回
		int type = node.getWalletAccountType();
		for (WalletAccountNode wallet : walletAccountList) {
			String objectId = wallet.getRecordNode().getObjectId(); // 自己的objectId
			String objectIds = wallet.getRecordNode().getObjectIds(); // 其他合并账户的objectIds
			if(type==0 || type==1){ // 账户名称
				// A wallet matches on its own objectId, or when its objectIds string contains the
				// guid, so a record naming an account merged into this wallet still resolves to
				// it.
				if(objectId.equals(node.getBelongAccount_guid()) || (!TextUtils.isEmpty(objectIds) && !TextUtils.isEmpty(node.getBelongAccount_guid()) && objectIds.contains(node.getBelongAccount_guid()))){
					arr[0]=wallet.getWalletAccountUUID();
		        }
			}
			if(type==4){ // 转出账户
				if(objectId.equals(node.getFromAccount_guid()) || (!TextUtils.isEmpty(objectIds) && !TextUtils.isEmpty(node.getFromAccount_guid()) && objectIds.contains(node.getFromAccount_guid()))){
					arr[1] = wallet.getWalletAccountUUID();
		        }
			}
			if(type==4){ // 转入账户
				if(objectId.equals(node.getToAccount_guid()) || (!TextUtils.isEmpty(objectIds) && !TextUtils.isEmpty(node.getToAccount_guid()) && objectIds.contains(node.getToAccount_guid()))){
					arr[2] = wallet.getWalletAccountUUID();
		        }
			}
		}
		return arr;
	}

	/**
	 * Uses the same slot scheme as the SyncBookNode overload, but matches only a wallet's own
	 * objectId, ignoring merged objectIds; wallets with an empty objectId are skipped.
	 */
	public static String[] getWalletAccountGuids(GroupBillNode node , List<WalletAccountNode> walletAccountList) {
		String[] arr = new String[3]; // 返回
		int type = node.getWalletAccountType();
		for (WalletAccountNode wallet : walletAccountList) {
			String objectId = wallet.getRecordNode().getObjectId(); // 自己的objectId
			if(!TextUtils.isEmpty(objectId)){
				if(type==0 || type==1){ // 账户名称
					if(objectId.equals(node.getBelongAccount_guid())){
						arr[0]=wallet.getWalletAccountUUID();
			        }
				}
				if(type==4){ // 转出账户
					if(objectId.equals(node.getFromAccount_guid())){
						arr[1] = wallet.getWalletAccountUUID();
			        }
				}
				if(type==4){ // 转入账户
					if(objectId.equals(node.getToAccount_guid())){
						arr[2] = wallet.getWalletAccountUUID();
			        }
				}
			}
		}
		return arr;
	}
 


}
