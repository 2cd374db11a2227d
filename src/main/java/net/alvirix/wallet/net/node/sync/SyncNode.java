/*
 * Base fields shared by every sync node subtype. The SyncRecode converters always replace guid and
 * status with the record's values, and take the times from the record only when these are still 0.
 */
package net.alvirix.wallet.net.node.sync;

public class SyncNode
{
	/**
	 * A 0 here counts as unset. During conversion a parsed 0 is replaced with the record's
	 * updated_time, or with created_time for the creation field.
	 */
	private long updatedTime;
	private long createdTime;
	private String guid;
	private int status;
	private String dataUuid;

	public long getUpdatedTime()
	{
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime)
	{
		this.updatedTime = updatedTime;
	}

	public long getCreatedTime()
	{
		return createdTime;
	}

	public void setCreatedTime(long createdTime)
	{
		this.createdTime = createdTime;
	}

	public String getGuid()
	{
		return guid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getData_uuid()
	{
		return dataUuid;
	}

	public void setData_uuid(String dataUuid)
	{
		this.dataUuid = dataUuid;
	}
}
