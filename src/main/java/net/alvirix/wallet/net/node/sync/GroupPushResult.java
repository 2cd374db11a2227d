/*
 * Holds a success flag, a guid and a USN as three independent fields set through plain setters;
 * nothing here links them.
 */
package net.alvirix.wallet.net.node.sync;

public class GroupPushResult
{
	private boolean result;
	private String guid;
	private long USN;

	public boolean isResult()
	{
		return result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public String getGuid()
	{
		return guid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public long getUSN()
	{
		return USN;
	}

	public void setUSN(long USN)
	{
		this.USN = USN;
	}
}
