/*
 * Holds a count and a list of ListBean entries, one per group, each carrying the group id, status,
 * maxUSN, role, authority, member and created and updated times. Every member is a plain getter or
 * setter with no checks, so values read back are exactly what was set.
 */
package net.alvirix.wallet.net.node.sync;

import java.util.List;

public class GroupIntimateState
{
	/**
	 * Stored as given; nothing here keeps it equal to the size of list.
	 */
	private int count;
	private List<ListBean> list;

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public List<ListBean> getList()
	{
		return list;
	}

	public void setList(List<ListBean> list)
	{
		this.list = list;
	}

	/**
	 * Each entry's fields are independent: setting one never changes another, and unset ints and
	 * longs read as 0 while unset Strings read as null.
	 */
	public static class ListBean
	{
		private String group_id;
		private int status;
		private long maxUSN;
		private int role;
		private int authority;
		private String member;
		private long created_time;
		private long updated_time;

		public String getGroup_id()
		{
			return group_id;
		}

		public void setGroup_id(String group_id)
		{
			this.group_id = group_id;
		}

		public int getStatus()
		{
			return status;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public long getMaxUSN()
		{
			return maxUSN;
		}

		public void setMaxUSN(long maxUSN)
		{
			this.maxUSN = maxUSN;
		}

		public int getRole()
		{
			return role;
		}

		public void setRole(int role)
		{
			this.role = role;
		}

		public int getAuthority()
		{
			return authority;
		}

		public void setAuthority(int authority)
		{
			this.authority = authority;
		}

		public String getMember()
		{
			return member;
		}

		public void setMember(String member)
		{
			this.member = member;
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
}
