/*
 * Holds a TYPE record's fields on top of SyncNode: name, icon code, category text, hidden flag,
 * systemId and account_guid. SyncRecode.type2TypeNode fills it by parsing the record's content for
 * every status, then overwrites guid and status.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncTypeNode extends SyncNode
{
	private String name;
	private int icon;
	private String category;
	/**
	 * hidden is a primitive boolean, so on a node created without it the value reads false rather
	 * than null.
	 */
	private boolean hidden;
	private String systemId;
	/**
	 * account_guid is stored as plain text, and nothing here checks its value.
	 */
	private String account_guid;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getIcon()
	{
		return icon;
	}

	public void setIcon(int icon)
	{
		this.icon = icon;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public String getSystemId()
	{
		return systemId;
	}

	public void setSystemId(String systemId)
	{
		this.systemId = systemId;
	}

	public String getAccount_guid()
	{
		return account_guid;
	}

	public void setAccount_guid(String account_guid)
	{
		this.account_guid = account_guid;
	}
}
