/*
 * Holds a WANT_PURCHASE record's title, money text, sort index, completion code and type_guid on
 * top of SyncNode. SyncRecode.type2WantPurchase parses these from content only when the record's
 * status is 0; otherwise they stay at their defaults.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncWantPurchaseNode extends SyncNode
{
	private String title;
	/**
	 * Unlike a book node's money, this text is never parsed or checked for zero during conversion,
	 * so "0" or a non-number is kept.
	 */
	private String money;
	private int sortIndex;
	private int complete;
	private String type_guid;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getMoney()
	{
		return money;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public int getComplete()
	{
		return complete;
	}

	public void setComplete(int complete)
	{
		this.complete = complete;
	}

	public String getType_guid()
	{
		return type_guid;
	}

	public void setType_guid(String type_guid)
	{
		this.type_guid = type_guid;
	}
}
