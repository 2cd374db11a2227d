/*
 * Holds a success flag and a USN, each set and read through plain accessors.
 */
package net.alvirix.wallet.net.node.sync;

public class GroupUpdateResult
{
	private boolean result;
	private long USN;

	public boolean isResult()
	{
		return result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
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
