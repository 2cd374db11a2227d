/*
 * Plain holder of five long values (updateCount, userLastUpdated, fullSyncBefore, uploaded and
 * serverTime) with getters and setters. No method here checks them or relates them to each other.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncState
{

	private long updateCount;
	private long userLastUpdated;
	private long fullSyncBefore;
	private long uploaded;
	/**
	 * This is kept apart from SyncPullData's own serverTime and updateCount, and nothing in these
	 * classes copies values between the two.
	 */
	private long serverTime;

	public long getUpdateCount()
	{
		return updateCount;
	}

	public void setUpdateCount(long updateCount)
	{
		this.updateCount = updateCount;
	}

	public long getUserLastUpdated()
	{
		return userLastUpdated;
	}

	public void setUserLastUpdated(long userLastUpdated)
	{
		this.userLastUpdated = userLastUpdated;
	}

	public long getFullSyncBefore()
	{
		return fullSyncBefore;
	}

	public void setFullSyncBefore(long fullSyncBefore)
	{
		this.fullSyncBefore = fullSyncBefore;
	}

	public long getUploaded()
	{
		return uploaded;
	}

	public void setUploaded(long uploaded)
	{
		this.uploaded = uploaded;
	}

	public long getServerTime()
	{
		return serverTime;
	}

	public void setServerTime(long serverTime)
	{
		this.serverTime = serverTime;
	}
}
