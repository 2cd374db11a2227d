/*
 * Extends SyncNode with the fields of one bill record: amount, category, type and system ids,
 * remark, two creation times, several account guids, attachments, a label, two GeoNode locations
 * and several int codes. Every member is a plain field with a getter and setter. No method checks
 * or converts a value, so whatever a caller sets is what is read back. The nested Attachments,
 * LabelNode and GeoNode objects are held by reference, so editing them through a getter changes
 * this node.
 */
package net.alvirix.wallet.net.node.sync;

import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.LabelNode;

public class SyncBookNode extends SyncNode
{
	/**
	 * The amount is held as a String rather than a number, so any parsing or rounding happens
	 * outside this class.
	 */
	private String money;
	private String category;
	private String type_guid;
	private String system_id;
	private String remark;
	/**
	 * created_time and bookCreateTime are separate longs; neither setter derives one from the
	 * other, and both read 0 until set.
	 */
	private long created_time;
	private long bookCreateTime;
	private String account_guid;
	/**
	 * May be null. The getter returns the same object that was set, so adding attachments through
	 * it changes this node.
	 */
	private Attachments attachments;
	private LabelNode label;
	private int billType;
	/**
	 * lbs and statisLbs are two separate GeoNode references; setting one leaves the other
	 * unchanged.
	 */
	private GeoNode lbs;
	private GeoNode statisLbs;
	private int walletAccountType;
	/**
	 * Reads false on a freshly constructed node until it is set.
	 */
	private boolean innerBill;
	/**
	 * These three guids are Strings independent of account_guid and of each other; any of them may
	 * be null.
	 */
	private String belongAccount_guid;
	private String fromAccount_guid;
	private String toAccount_guid;
	/**
	 * accountBookType, fromWhere and eventBillStatus are plain int codes with no range checks
	 * here; unset, they read 0.
	 */
	private int accountBookType;
	private int fromWhere;
	private int eventBillStatus;
	private String book_belong_other;

	public String getMoney()
	{
		return money;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getType_guid()
	{
		return type_guid;
	}

	public void setType_guid(String type_guid)
	{
		this.type_guid = type_guid;
	}

	public String getSystem_id()
	{
		return system_id;
	}

	public void setSystem_id(String system_id)
	{
		this.system_id = system_id;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public long getCreated_time()
	{
		return created_time;
	}

	public void setCreated_time(long created_time)
	{
		this.created_time = created_time;
	}

	public long getBookCreateTime()
	{
		return bookCreateTime;
	}

	public void setBookCreateTime(long bookCreateTime)
	{
		this.bookCreateTime = bookCreateTime;
	}

	public String getAccount_guid()
	{
		return account_guid;
	}

	public void setAccount_guid(String account_guid)
	{
		this.account_guid = account_guid;
	}

	public Attachments getAttachments()
	{
		return attachments;
	}

	public void setAttachments(Attachments attachments)
	{
		this.attachments = attachments;
	}

	public LabelNode getLabel()
	{
		return label;
	}

	public void setLabel(LabelNode label)
	{
		this.label = label;
	}

	public int getBillType()
	{
		return billType;
	}

	public void setBillType(int billType)
	{
		this.billType = billType;
	}

	public GeoNode getLbs()
	{
		return lbs;
	}

	public void setLbs(GeoNode lbs)
	{
		this.lbs = lbs;
	}

	public GeoNode getStatisLbs()
	{
		return statisLbs;
	}

	public void setStatisLbs(GeoNode statisLbs)
	{
		this.statisLbs = statisLbs;
	}

	public int getWalletAccountType()
	{
		return walletAccountType;
	}

	public void setWalletAccountType(int walletAccountType)
	{
		this.walletAccountType = walletAccountType;
	}

	public boolean isInnerBill()
	{
		return innerBill;
	}

	public void setInnerBill(boolean innerBill)
	{
		this.innerBill = innerBill;
	}

	public String getBelongAccount_guid()
	{
		return belongAccount_guid;
	}

	public void setBelongAccount_guid(String belongAccount_guid)
	{
		this.belongAccount_guid = belongAccount_guid;
	}

	public String getFromAccount_guid()
	{
		return fromAccount_guid;
	}

	public void setFromAccount_guid(String fromAccount_guid)
	{
		this.fromAccount_guid = fromAccount_guid;
	}

	public String getToAccount_guid()
	{
		return toAccount_guid;
	}

	public void setToAccount_guid(String toAccount_guid)
	{
		this.toAccount_guid = toAccount_guid;
	}

	public int getAccountBookType()
	{
		return accountBookType;
	}

	public void setAccountBookType(int accountBookType)
	{
		this.accountBookType = accountBookType;
	}

	public int getFromWhere()
	{
		return fromWhere;
	}

	public void setFromWhere(int fromWhere)
	{
		this.fromWhere = fromWhere;
	}

	public int getEventBillStatus()
	{
		return eventBillStatus;
	}

	public void setEventBillStatus(int eventBillStatus)
	{
		this.eventBillStatus = eventBillStatus;
	}

	public String getBook_belong_other()
	{
		return book_belong_other;
	}

	public void setBook_belong_other(String book_belong_other)
	{
		this.book_belong_other = book_belong_other;
	}
}
