/*
 * Turns one group sync record into a typed node: struct selects a bill, type or book node, the
 * text in content is parsed with PinkJSON, and the record's group_id, data_user_id, guid, status
 * and timestamps are copied onto the result. type2Model is the entry point; the three private
 * converters build the node and tag it with the group fields, then type2Model adds guid, status
 * and fallback times.
 */
package net.alvirix.wallet.net.node.sync;

import net.alvirix.wallet.util.PinkJSON;

public class GroupDataNode
{
	private String guid;
	private int struct;
	private String content;
	private int status;
	private long USN;
	private String group_id;
	private int data_user_id;
	private long created_time;
	private long updated_time;

	public Object type2Model()
	{
		SyncNode node = null;
		// Any struct other than SyncRecode.BILL, TYPE or BOOK leaves node null, and null is
		// returned.
		switch (struct)
		{
			case SyncRecode.BILL:
				node = type2BillNode();
				break;
			case SyncRecode.TYPE:
				node = type2TypeNode();
				break;
			case SyncRecode.BOOK:
				node = type2BookNode();
				break;
		}
		if (node != null)
		{
			node.setGuid(guid);
			node.setStatus(status);
			// Times from the parsed content win, and the record's times fill in only when the
			// node's own value is 0: a content time of 500 is kept, while 0 becomes the record's
			// created_time.
			if (node.getCreatedTime() == 0)
			{
				node.setCreatedTime(created_time);
			}
			if (node.getUpdatedTime() == 0)
			{
				node.setUpdatedTime(updated_time);
			}
		}
		return node;
	}

	private GroupBookNode type2BookNode()
	{
		GroupBookNode node = PinkJSON.parseObject(content, GroupBookNode.class);
		if (node != null)
		{
			node.setGroup_id(group_id);
			node.setData_user_id(data_user_id);
		}
		return node;
	}

	private GroupTypeNode type2TypeNode()
	{
		GroupTypeNode node = PinkJSON.parseObject(content, GroupTypeNode.class);
		if (node != null)
		{
			node.setGroup_id(group_id);
			node.setData_user_id(data_user_id);
		}
		return node;
	}

	private GroupBillNode type2BillNode()
	{
		GroupBillNode node;
		// Only a status of 0 parses content; any other status builds an empty GroupBillNode, which
		// then carries just the group fields and fallback times set below.
		if (0 == status)
		{
			node = PinkJSON.parseObject(content, GroupBillNode.class);
		} else
		{
			node = new GroupBillNode();
		}
		if (node != null)
		{
			node.setGroup_id(group_id);
			node.setData_user_id(data_user_id);
			if (node.getCreated_time() == 0)
			{
				node.setCreated_time(created_time);
			}
			// BookCreateTime also falls back to the record's created_time, not to the node's own
			// created time.
			if (node.getBookCreateTime() == 0)
			{
				node.setBookCreateTime(created_time);
			}
		}
		return node;
	}

	public String getGuid()
	{
		return guid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public int getStruct()
	{
		return struct;
	}

	public void setStruct(int struct)
	{
		this.struct = struct;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public long getUSN()
	{
		return USN;
	}

	public void setUSN(long USN)
	{
		this.USN = USN;
	}

	public String getGroup_id()
	{
		return group_id;
	}

	public void setGroup_id(String group_id)
	{
		this.group_id = group_id;
	}

	public int getData_user_id()
	{
		return data_user_id;
	}

	public void setData_user_id(int data_user_id)
	{
		this.data_user_id = data_user_id;
	}

	public long getCreated_time()
	{
		return created_time;
	}

	public void setCreated_time(long created_time)
	{
		this.created_time = created_time;
	}

	public long getUpdated_time()
	{
		return updated_time;
	}

	public void setUpdated_time(long updated_time)
	{
		this.updated_time = updated_time;
	}
}
