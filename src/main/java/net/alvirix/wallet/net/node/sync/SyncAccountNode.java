/*
 * Extends SyncNode with an account's name, icon, sort index, type and scene, plus a list of
 * SyncBudgetNode entries held in plan.
 */
package net.alvirix.wallet.net.node.sync;

import java.util.List;

public class SyncAccountNode extends SyncNode
{
	private String account_name;
	private int icon;
	private int sortIndex;
	private int type;
	private int account_scene;
	/**
	 * Kept by reference: setPlan stores the caller's list and getPlan returns that same list, so
	 * changes made through either show here.
	 */
	private List<SyncBudgetNode> plan;

	public String getAccount_name()
	{
		return account_name;
	}

	public void setAccount_name(String account_name)
	{
		this.account_name = account_name;
	}

	public int getIcon()
	{
		return icon;
	}

	public void setIcon(int icon)
	{
		this.icon = icon;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getAccount_scene()
	{
		return account_scene;
	}

	public void setAccount_scene(int account_scene)
	{
		this.account_scene = account_scene;
	}

	public List<SyncBudgetNode> getPlan()
	{
		return plan;
	}

	public void setPlan(List<SyncBudgetNode> plan)
	{
		this.plan = plan;
	}
}
