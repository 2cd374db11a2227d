/*
 * Holds a WALLET_ACCOUNT record's fields on top of SyncNode: name, roles, bank name, credit limit,
 * info type, repayment date, sort index and flags. SyncRecode.type2WalletAccount parses it from
 * the record's content for every status, then replaces guid and status and fills any zero times
 * from the record.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncWalletAccountNode extends SyncNode
{
	private String name;
	private String roles;
	private boolean hidden;
	private String bankName;
	/**
	 * The system flag is read and written through isIsSystem and setIsSystem, not isSystem and
	 * setSystem, so code looking for the shorter names will not find it.
	 */
	private boolean system;
	/**
	 * creditLimit is text, not a number, and no method here parses it, so an empty or non-numeric
	 * value is kept as it is.
	 */
	private String creditLimit;
	private int accountInfoType;
	private int repaymentDate;
	private int sortIndex;
	/**
	 * includeTotal is an int code, while hidden and system are booleans. On a node that is created
	 * empty it is 0.
	 */
	private int includeTotal;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getRoles()
	{
		return roles;
	}

	public void setRoles(String roles)
	{
		this.roles = roles;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isIsSystem()
	{
		return system;
	}

	public void setIsSystem(boolean system)
	{
		this.system = system;
	}

	public int getAccountInfoType()
	{
		return accountInfoType;
	}

	public void setAccountInfoType(int accountInfoType)
	{
		this.accountInfoType = accountInfoType;
	}

	public int getRepaymentDate()
	{
		return repaymentDate;
	}

	public void setRepaymentDate(int repaymentDate)
	{
		this.repaymentDate = repaymentDate;
	}

	public String getBankName()
	{
		return bankName;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public String getCreditLimit()
	{
		return creditLimit;
	}

	public void setCreditLimit(String creditLimit)
	{
		this.creditLimit = creditLimit;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public int getIncludeTotal()
	{
		return includeTotal;
	}

	public void setIncludeTotal(int includeTotal)
	{
		this.includeTotal = includeTotal;
	}
}
