/*
 * Carries what a share dialog needs for one share: a type code, a title, two body texts, a link,
 * and an image given as either a URL or a drawable resource id. It also holds an optional bus
 * event and an optional toast. A node is filled either field by field through setters or from a
 * JSON object.
 */
package net.alvirix.wallet.third.share;

import net.alvirix.wallet.node.RxBusEvent;

import org.json.JSONObject;

public class ShareNode {
	
	/**
	 * Type codes run from 0 to 5. A node whose type is never set reads as 0, which is the
	 * SHARE_APP value.
	 */
	public static final int SHARE_APP = 0;
	
	public static final int SHARE_SKIN = 1;
	
	public static final int SHARE_ACTIVITIES = 2;
	
	public static final int SHARE_INVITATION = 3;
	
	public static final int SHARE_INTIMATE = 4;
	
	public static final int SHARE_ALL = 5;
	
	private int type;

	private String imageUrl;
	
	private String title;
	
	private int drawable;
	
	private String content;
	
	/**
	 * An alternative body for Sina. ShareUtil fills it with the message alone, without the link
	 * that it appends to content.
	 */
	private String sinaContent;
	
	private String targetUrl;
	
	private RxBusEvent rxBusEvent;
	
	private String toast;
	
	public ShareNode() {
		
	}
	
	/**
	 * optString yields an empty string for a missing key, so title, image_url, summary (stored as
	 * content) and target_url are never null here. type and drawable stay 0, and sinaContent,
	 * toast and rxBusEvent stay null.
	 */
	public ShareNode(JSONObject json) {
		
		imageUrl = json.optString("image_url");
		
		title = json.optString("title");
		
		content = json.optString("summary");
		
		targetUrl = json.optString("target_url");
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSinaContent() {
		return sinaContent;
	}

	public void setSinaContent(String sinaContent) {
		this.sinaContent = sinaContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public RxBusEvent getRxBusEvent() {
		return rxBusEvent;
	}

	public void setRxBusEvent(RxBusEvent rxBusEvent) {
		this.rxBusEvent = rxBusEvent;
	}

	public String getToast() {
		return toast;
	}

	public void setToast(String toast) {
		this.toast = toast;
	}

	public String getImage_url() {
		return imageUrl;
	}

	public void setImage_url(String image_url) {
		this.imageUrl = image_url;
	}


}
