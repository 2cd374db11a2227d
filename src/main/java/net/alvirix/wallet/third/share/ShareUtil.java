/*
 * Builds share payloads for the app, a skin, invitations, activities, banners and intimate
 * accounts, and opens a share dialog for each. Every public share method fills a ShareNode,
 * usually through one of the get...Node factories that read string and drawable resources. It then
 * passes the node to a new ShareDialog with setType and calls show. In the factories, content is
 * the message with the link appended, while sinaContent keeps the message alone.
 */
package net.alvirix.wallet.third.share;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ShareDialog;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;

public class ShareUtil {
	
	/**
	 * 分享
	 * @param activity
	 * @param shareNode
	 */
	public static void share(Activity activity, ShareNode shareNode) {
		
		// The node is passed on as is, so any field the caller left unset keeps its default.
		ShareDialog shareDialog = new ShareDialog(activity);
		
		shareDialog.setType(shareNode);
		
		shareDialog.show();
	}
	
	/**
	 * 分享app
	 * @param activity
	 */
	public static void shareApp(Activity activity) {
		
		// Records the share_app event with Umeng analytics before the dialog opens.
		MobclickAgent.onEvent(activity, "share_app");
		
		ShareDialog shareDialog = new ShareDialog(activity);
		
		ShareNode shareNode = getShareAPPNode(activity);
		
		shareDialog.setType(shareNode);
		
		shareDialog.show();
	}
	
	/**
	 * 分享app， 带toast
	 * @param activity
	 * @param toast
	 */
	public static void shareApp(Activity activity, String toast) {
		
		MobclickAgent.onEvent(activity, "share_app");
		
		ShareDialog shareDialog = new ShareDialog(activity);
		
		ShareNode shareNode = getShareAPPNode(activity);
		
		// The toast text is attached on top of the standard app node; nothing else differs from
		// the one-argument version.
		shareNode.setToast(toast);
		
		shareDialog.setType(shareNode);
		
		shareDialog.show();
	}
	
	/**
	 * 分享皮肤
	 * @param activity
	 * @param skinId
	 */
	public static void shareSkin(Activity activity, int skinId) {
		
		ShareNode shareNode = getShareSkinNode(activity);
		
		// The skin id is boxed and carried as the object of a bus event with id 1031, which is
		// attached to the node.
		RxBusEvent rxBusEvent = new RxBusEvent(1031, Integer.valueOf(skinId));
		
		shareNode.setRxBusEvent(rxBusEvent);
		
		ShareDialog shareDialog = new ShareDialog(activity);
		
		shareDialog.setType(shareNode);
		
		shareDialog.show();
	}
	
	/**
	 * 分享邀请有礼
	 * @param activity
	 */
	public static void shareInvitation(Activity activity) {
		
		ShareDialog shareDialog = new ShareDialog(activity);
		
		ShareNode shareNode = getShareInvitationNode(activity);
		
		shareDialog.setType(shareNode);
		
		shareDialog.show();
	}
	
	/**
	 * 分享活动
	 * @param activity
	 * @param title
	 * @param content
	 * @param targetUrl
	 * @param drawable
	 */
	public static void shareActivities(Activity activity, String title, String content, String targetUrl, int drawable) {
		
		ShareDialog shareDialog = new ShareDialog(activity);
		
		ShareNode shareNode = getShareActivitiesNode(title, content, targetUrl, drawable);
		
		shareDialog.setType(shareNode);
		
		shareDialog.show();
	}
	
	/**
	 * Uses a remote image URL instead of a drawable, so drawable stays 0. The literal type 2
	 * equals SHARE_ACTIVITIES. content and sinaContent get the same text, with no link appended.
	 */
	public static void shareBanner(Activity activity, String title, String content, String targetUrl, String imageUrl) {
		
		ShareDialog shareDialog = new ShareDialog(activity);
		
		ShareNode shareNode = new ShareNode();
		
		shareNode.setTitle(title);
		
		shareNode.setType(2);
		
		shareNode.setContent(content);
		
		shareNode.setSinaContent(content);
		
		shareNode.setTargetUrl(targetUrl);
		
		shareNode.setImage_url(imageUrl);
		
		shareDialog.setType(shareNode);
		
		shareDialog.show();
	}
	
	/**
	 * 亲密账户分享
	 * @param activity
	 * @param account
	 * @param roomId
	 */
	public static void shareIntimate(Activity activity, String account, String roomId) {
		
		ShareDialog shareDialog = new ShareDialog(activity);
		
		ShareNode shareNode = getShareIntimateNode(activity, account, roomId);
		
		shareDialog.setType(shareNode);
		
		shareDialog.show();
	}
	
	public static ShareNode getShareAPPNode(Context context) {
		
		ShareNode shareNode = new ShareNode();
		
		shareNode.setType(ShareNode.SHARE_APP);
		
		shareNode.setDrawable(R.drawable.share_app);
		
		shareNode.setTitle(context.getString(R.string.app_name));
		
		// No separator is added: a message M and a link L give content ML, while sinaContent below
		// is just M.
		shareNode.setContent(context.getString(R.string.share_content) + context.getString(R.string.share_link));
		
		shareNode.setSinaContent(context.getString(R.string.share_content));
		
		shareNode.setTargetUrl(context.getString(R.string.share_link));
		
		// Only the app node gets bus event 1052, and that event carries no payload.
		RxBusEvent rxBusEvent = new RxBusEvent(1052);
		
		shareNode.setRxBusEvent(rxBusEvent);
		
		return shareNode;
	}
	
	public static ShareNode getShareInvitationNode(Context context) {
		
		ShareNode shareNode = new ShareNode();
		
		shareNode.setType(ShareNode.SHARE_INVITATION);
		
		shareNode.setDrawable(R.drawable.share_app);
		
		shareNode.setTitle(context.getString(R.string.invitation_share_title));
		
		shareNode.setContent(context.getString(R.string.invitation_share_content));
		
		// The current user's uid is appended directly to the link, so link L and uid 42 give L42.
		// This node sets no sinaContent and no bus event.
		String url = context.getString(R.string.invitation_share_link) + PeopleNodeManager.getInstance().getUid();
		
		shareNode.setTargetUrl(url);
		
		return shareNode;
	}
	
	public static ShareNode getShareSkinNode(Context context) {
		
		ShareNode shareNode = new ShareNode();
		
		shareNode.setType(ShareNode.SHARE_SKIN);
		
		shareNode.setDrawable(R.drawable.share_app);
		
		shareNode.setTitle(context.getString(R.string.app_name));
		
		shareNode.setContent(context.getString(R.string.share_skin) + context.getString(R.string.share_link));
		
		shareNode.setSinaContent(context.getString(R.string.share_skin));
		
		shareNode.setTargetUrl(context.getString(R.string.share_link));
		
		return shareNode;
	}
	
	public static ShareNode getShareActivitiesNode(String title, String content, String targetUrl, int drawable) {
		
		ShareNode shareNode = new ShareNode();
		
		shareNode.setTitle(title);
		
		// No type is set, so the node keeps 0, the SHARE_APP value. content is the given content
		// followed directly by targetUrl.
		shareNode.setContent(content + targetUrl);
		
		shareNode.setSinaContent(content);
		
		shareNode.setTargetUrl(targetUrl);
		
		shareNode.setDrawable(drawable);
		
		return shareNode;
	}
	
	public static ShareNode getShareIntimateNode(Context context, String account, String roomId) {
		
		ShareNode shareNode = new ShareNode();
		
		shareNode.setType(ShareNode.SHARE_INTIMATE);
		
		shareNode.setTitle(context.getString(R.string.app_name));
		
		// The nickname comes from the current user node and fills the string resource's format
		// arguments together with the account.
		String nickName = PeopleNodeManager.getInstance().getUserNode().getUsername();
		
		String content = context.getString(R.string.intimate_share_content, nickName, account);
		
		shareNode.setContent(content);
		
		// account and roomId are appended as given, so account a1 and room 7 yield
		// L?account=a1&group_id=7 for link L.
		String targetUrl = context.getString(R.string.intimate_share_link) + "?account=" + account + "&group_id=" + roomId;
		
		shareNode.setTargetUrl(targetUrl);
		
		shareNode.setDrawable(R.drawable.share_app);
		
		return shareNode;
	}
}
