/*
 * Carries a count and a list of GroupDataNode entries, and derives the highest USN among them.
 */
package net.alvirix.wallet.net.node.sync;

import java.util.List;

public class GroupPullNode
{
	private int count;
	private List<GroupDataNode> list;

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public List<GroupDataNode> getList()
	{
		return list;
	}

	public void setList(List<GroupDataNode> list)
	{
		this.list = list;
	}

	public long getListMaxUSN()
	{
		// Starting at 0 means an empty list gives 0. For example, USNs 3, 9 and 5 give 9. A null
		// list throws NullPointerException in the loop.
		long maxUSN = 0;
		for (GroupDataNode node : list)
		{
			maxUSN = Math.max(maxUSN, node.getUSN());
		}
		return maxUSN;
	}
}
