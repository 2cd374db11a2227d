/*
 * Extends SyncNode with a budget's amount and type as Strings, and repeat_type and open_budget as
 * int codes, all through plain accessors.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncBudgetNode extends SyncNode
{
	/**
	 * The amount is kept as text; no numeric check is done here.
	 */
	private String money;
	private String type;
	private int repeat_type;
	private int open_budget;

	public String getMoney()
	{
		return money;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getRepeat_type()
	{
		return repeat_type;
	}

	public void setRepeat_type(int repeat_type)
	{
		this.repeat_type = repeat_type;
	}

	public int getOpen_budget()
	{
		return open_budget;
	}

	public void setOpen_budget(int open_budget)
	{
		this.open_budget = open_budget;
	}
}
