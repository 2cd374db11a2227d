/*
 * Pairs a USN value with a guid as two plain properties.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncPushResult
{
	private long USN;
	private String guid;

	/**
	 * The constructor is package-private, so only code in this package can create instances
	 * directly.
	 */
	SyncPushResult()
	{
	}

	public long getUSN()
	{
		return USN;
	}

	public void setUSN(long USN)
	{
		this.USN = USN;
	}

	public String getGuid()
	{
		return guid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}
}
