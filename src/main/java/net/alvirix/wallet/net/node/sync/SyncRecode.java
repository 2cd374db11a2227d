/*
 * Holds one raw sync record and turns its JSON content into a typed SyncNode. sync2Model picks a
 * converter from the struct code and returns null for any code it does not list. Each converter
 * stamps the record's guid and status onto the node, and copies created_time and updated_time only
 * into times that are still 0. For BILL, WANT_PURCHASE and EVENT_DAY, content is parsed only when
 * status is 0; any other status yields an empty node that carries just those record fields.
 */
package net.alvirix.wallet.net.node.sync;

import android.text.TextUtils;

import net.alvirix.wallet.util.PinkJSON;

public class SyncRecode
{
	/**
	 * These are the values of struct. Note the mapping in sync2Model: BILL goes to type2BookNode
	 * and BOOK goes to type2AccountNode.
	 */
	public static final int BILL = 1;
	public static final int TYPE = 2;
	public static final int BOOK = 3;
	public static final int WALLET_ACCOUNT = 4;
	public static final int WANT_PURCHASE = 5;
	public static final int EVENT_DAY = 6;

	private long id;
	private int user_id;
	private String summary;
	private String content;
	private int struct;
	private String title;
	private long created_time;
	private long updated_time;
	private long deleted_time;
	private int status;
	private long USN;
	private String objectId;
	private String guid;

	/**
	 * Returns Object even though each branch yields a SyncNode subtype, so callers must cast
	 * according to struct. For example, struct 6 gives a SyncEventDayNode, while struct 0 or 7
	 * gives null.
	 */
	public Object sync2Model()
	{
		SyncNode node = null;
		switch (struct)
		{
			case BILL:
				node = type2BookNode();
				break;
			case TYPE:
				node = type2TypeNode();
				break;
			case BOOK:
				node = type2AccountNode();
				break;
			case WALLET_ACCOUNT:
				node = type2WalletAccount();
				break;
			case WANT_PURCHASE:
				node = type2WantPurchase();
				break;
			case EVENT_DAY:
				node = type2EventDay();
				break;
		}
		return node;
	}

	public SyncAccountNode type2AccountNode()
	{
		// Content is parsed for every status here. If the parse result is null, it is returned as
		// null without any stamping.
		SyncAccountNode node = PinkJSON.parseObject(content, SyncAccountNode.class);
		if (node != null)
		{
			node.setGuid(guid);
			node.setStatus(status);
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

	public SyncBookNode type2BookNode()
	{
		SyncBookNode node = null;
		// Only a status-0 record has its content parsed. Any other status gets a bare node, which
		// then carries only the record's guid, status and times.
		if (0 == status)
		{
			node = PinkJSON.parseObject(content, SyncBookNode.class);
		} else
		{
			node = new SyncBookNode();
		}
		if (node != null)
		{
			node.setGuid(guid);
			node.setStatus(status);
			if (node.getCreated_time() == 0)
			{
				node.setCreated_time(created_time);
			}
			if (node.getUpdatedTime() == 0)
			{
				node.setUpdatedTime(updated_time);
			}
			// bookCreateTime also falls back to the record's created_time, so a parsed 0 ends up
			// equal to created_time.
			if (node.getBookCreateTime() == 0)
			{
				node.setBookCreateTime(created_time);
			}
			// TextUtils.isEmpty is true for both null and "", so a record with a missing or empty
			// guid is discarded even though the fields above were already set.
			if (TextUtils.isEmpty(guid))
			{
				node = null;
			}

			try
			{
				// A status-0 node with accountBookType 0 is kept only if money parses to a nonzero
				// float. For example, "12.5" keeps it and "0.00" drops it, while "abc" or null
				// makes Float.parseFloat throw.
				if (0 == status && node != null && 0 == node.getAccountBookType())
				{
					float money = Float.parseFloat(node.getMoney());
					if (0 == money)
					{
						node = null;
					}
				}
			} catch (Exception e)
			{
				// Any exception from the money check, such as NumberFormatException or
				// NullPointerException, discards the node instead of propagating to the caller.
				node = null;
			}
		}
		return node;
	}

	public SyncTypeNode type2TypeNode()
	{
		// As in type2AccountNode, content is parsed whatever the status.
		SyncTypeNode node = PinkJSON.parseObject(content, SyncTypeNode.class);
		if (node != null)
		{
			node.setGuid(guid);
			node.setStatus(status);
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

	public SyncWalletAccountNode type2WalletAccount()
	{
		// Content is parsed for every status here as well, and a null parse result is returned
		// unchanged.
		SyncWalletAccountNode node = PinkJSON.parseObject(content, SyncWalletAccountNode.class);
		if (node != null)
		{
			node.setGuid(guid);
			node.setStatus(status);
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

	public SyncWantPurchaseNode type2WantPurchase()
	{
		SyncWantPurchaseNode node = null;
		// Content is parsed only for status 0. With status 1, for example, a new empty node gets
		// guid, status 1, created_time and updated_time from the record, because its own times
		// start at 0.
		if (0 == status)
		{
			node = PinkJSON.parseObject(content, SyncWantPurchaseNode.class);
		} else
		{
			node = new SyncWantPurchaseNode();
		}
		if (node != null)
		{
			node.setGuid(guid);
			node.setStatus(status);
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

	public SyncEventDayNode type2EventDay()
	{
		SyncEventDayNode node = null;
		// The same status rule as type2WantPurchase applies, so for a nonzero status the content
		// is never read.
		if (0 == status)
		{
			node = PinkJSON.parseObject(content, SyncEventDayNode.class);
		} else
		{
			node = new SyncEventDayNode();
		}
		if (node != null)
		{
			node.setGuid(guid);
			node.setStatus(status);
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

	public double getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getUser_id()
	{
		return user_id;
	}

	public void setUser_id(int user_id)
	{
		this.user_id = user_id;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getStruct()
	{
		return struct;
	}

	public void setStruct(int struct)
	{
		this.struct = struct;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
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

	public long getDeleted_time()
	{
		return deleted_time;
	}

	public void setDeleted_time(long deleted_time)
	{
		this.deleted_time = deleted_time;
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

	public String getObjectId()
	{
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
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
