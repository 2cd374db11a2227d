/*
 * Holds one pulled batch of SyncRecode records together with the serverTime, chunkHighUSN and
 * updateCount values that come with it. Each record can be turned into a typed node through its
 * sync2Model method.
 */
package net.alvirix.wallet.net.node.sync;

import java.util.List;

public class SyncPullData
{

	private long serverTime;
	private long chunkHighUSN;
	private long updateCount;
	/**
	 * The setter stores the given list reference without copying or a null check, so the caller
	 * and this object share one list.
	 */
	private List<SyncRecode> records;

	public long getServerTime()
	{
		return serverTime;
	}

	public void setServerTime(long serverTime)
	{
		this.serverTime = serverTime;
	}

	public long getChunkHighUSN()
	{
		return chunkHighUSN;
	}

	public void setChunkHighUSN(long chunkHighUSN)
	{
		this.chunkHighUSN = chunkHighUSN;
	}

	public long getUpdateCount()
	{
		return updateCount;
	}

	public void setUpdateCount(long updateCount)
	{
		this.updateCount = updateCount;
	}

	public List<SyncRecode> getRecords()
	{
		return records;
	}

	public void setRecords(List<SyncRecode> records)
	{
		this.records = records;
	}
}
