/*
 * Holds one EVENT_DAY sync record's fields on top of the shared SyncNode fields. Only
 * SyncRecode.type2EventDay fills it: the record's content is parsed into these fields when its
 * status is 0, and for any other status every field here stays at its default.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncEventDayNode extends SyncNode
{
	/**
	 * money and moneyType are kept as text, and nothing in this class parses or checks them, so a
	 * non-numeric money value passes through unchanged.
	 */
	private String money;
	private String title;
	/**
	 * No method keeps the first, next, last and end remind times in any order. On a node built
	 * from a record with a nonzero status, all of them stay 0.
	 */
	private long nextRemindTime;
	private long endRemindTime;
	private long lastRemindTime;
	/**
	 * loopType, loopInterval, remindCount, complete and eventType are plain int codes with no
	 * range checks, and each is 0 on a node that is created empty.
	 */
	private int loopType;
	private int remindCount;
	private int complete;
	private int loopInterval;
	private long firstRemindTime;
	private String moneyType;
	private int eventType;

	public String getMoney()
	{
		return money;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public long getNextRemindTime()
	{
		return nextRemindTime;
	}

	public void setNextRemindTime(long nextRemindTime)
	{
		this.nextRemindTime = nextRemindTime;
	}

	public long getEndRemindTime()
	{
		return endRemindTime;
	}

	public void setEndRemindTime(long endRemindTime)
	{
		this.endRemindTime = endRemindTime;
	}

	public long getLastRemindTime()
	{
		return lastRemindTime;
	}

	public void setLastRemindTime(long lastRemindTime)
	{
		this.lastRemindTime = lastRemindTime;
	}

	public int getLoopType()
	{
		return loopType;
	}

	public void setLoopType(int loopType)
	{
		this.loopType = loopType;
	}

	public int getRemindCount()
	{
		return remindCount;
	}

	public void setRemindCount(int remindCount)
	{
		this.remindCount = remindCount;
	}

	public int getComplete()
	{
		return complete;
	}

	public void setComplete(int complete)
	{
		this.complete = complete;
	}

	public int getLoopInterval()
	{
		return loopInterval;
	}

	public void setLoopInterval(int loopInterval)
	{
		this.loopInterval = loopInterval;
	}

	public long getFirstRemindTime()
	{
		return firstRemindTime;
	}

	public void setFirstRemindTime(long firstRemindTime)
	{
		this.firstRemindTime = firstRemindTime;
	}

	public String getMoneyType()
	{
		return moneyType;
	}

	public void setMoneyType(String moneyType)
	{
		this.moneyType = moneyType;
	}

	public int getEventType()
	{
		return eventType;
	}

	public void setEventType(int eventType)
	{
		this.eventType = eventType;
	}
}
