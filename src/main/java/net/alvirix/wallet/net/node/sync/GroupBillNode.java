/*
 * Extends SyncBookNode with a group_id and a data_user_id, and adds getFirstAtt for picking the
 * first image attachment.
 */
package net.alvirix.wallet.net.node.sync;

import java.util.List;

import net.alvirix.wallet.node.Attachment;

public class GroupBillNode extends SyncBookNode
{
	private String group_id;
	private int data_user_id;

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

	public Attachment getFirstAtt()
	{
		List<Attachment> images = getAttachments().getImages();
		// A null and an empty image list both give null, so callers check one absent case instead
		// of facing an exception from get(0).
		if (images == null || images.isEmpty())
		{
			return null;
		}
		return images.get(0);
	}
}
