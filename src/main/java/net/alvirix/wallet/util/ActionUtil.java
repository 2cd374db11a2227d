/*
 * Routes action strings to the right screen, service or SDK call: custom pinkwalletsns URIs, http
 * links, plain intent action names, and the download and browser types. startActionType picks a
 * branch by type, and startAction handles the fixed account-binding, share and feedback URIs
 * itself. Every other URL goes to openAction, which builds an intent through buildIntent, or as a
 * bare action, and starts it only when canResolve finds a handler. While a third-party bind is
 * running, the instance subscribes itself to the RxBus, and call reacts to the login result and
 * then unsubscribes. getIntent and isInstalled apply the same intent rules statically, for callers
 * without an instance.
 */
package net.alvirix.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.web.ActivitiesWebViewActivity;
import net.alvirix.wallet.activity.web.BaseWebViewActivity;
import net.alvirix.wallet.net.node.AuthData;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.service.DownAdApkService;
import net.alvirix.wallet.third.ThirdLogin;
import net.alvirix.wallet.third.share.ShareUtil;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Holds one Activity and the fields of the last requested action, and is itself the RxBus
 * subscriber, so an instance has to outlive the login round trip it starts.
 */
public class ActionUtil implements Action1<RxBusEvent>{

	/**
	 * Ends with "id=", so callers append the id value.
	 */
	public static final String SKIN_LIST = "pinkwalletsns://theme/buy?id=";
	
	public static final String PHONE_CHARGE = "android.intent.action.PHONECHARGE";
	
	public static final String SET_ACCOUNT = "android.intent.action.SETACCOUNT";
	
	public static final String EVENT_DAY = "android.intent.action.EVENTDAY";
	
	public static final String USER_INVITATION = "pinkwalletsns://user/invitation";
	
	public static final String COLLECT = "android.intent.action.collect";
	
	public static final String WANT_PURCHASE_LIST = "android.intent.action.WANTPURCHASELIST";
	
	public static final String SHARE_APP = "pinkwalletsns://app/share";      // 分享app
	
	public static final String FEED_BACK = "android.intent.action.ALIFEEDBACK";
	
	public static final String COMMENT_APP = "pinkwalletsns://app/comment";    // 打分
	
	public static final String BILL_MAP = "android.intent.action.BILLMAP";
	
	public static final String EXCHANGE_RATE = "pinkwalletsns://user/rate";   // 添加兑换比例
	
	/**
	 * The three bind URIs, SHARE_APP and ALI_FEED are matched by exact string equality in
	 * startAction, so one with an added query string goes to openAction instead.
	 */
	public static final String BIND_QQ = "pinkwalletsns://user/bindQQ";
	
	public static final String BIND_WECHAT = "pinkwalletsns://user/bindWeChat";
	
	public static final String BIND_SINA = "pinkwalletsns://user/bindSina";
	
	public static final String KOMOI_STORE_DETAIL = "pinkwalletsns://store/detail";
	
	public static final String BIND_MOBILE = "pinkwalletsns://user/bindMobile";
	
	public static final String FILL_BIRTHDAY = "pinkwalletsns://user/fillBirthday";
	
	public static final String REGION_SELECT = "pinkwalletsns://user/selectRegion";
	
	public static final String ALIBABA_TAOBAO =  "pinkwalletsns://app/buy";
	
	public static final String ALI_FEED =  "pinkwalletsns://user/feedback";
	
	public static final String SEX_SELECT =  "pinkwalletsns://user/selectSex";
	
	public static final String ROLE_SELECT =  "pinkwalletsns://user/chooseRole";
	
	public static final String KEEP_RECORD =  "pinkwalletsns://record/keepRecord";
	
	public static final String AD_TIMELINE = "ad_timeline";

	public static final String AD_ACCOUNT = "ad_account";

	public static final String AD_MESSAGE = "ad_message";
	
	public static final String AD_PHOTO = "ad_photo";
	
	public static final String AD_WANT = "ad_want";
	
	/**
	 * Used only as a prefix test, so it also matches https URLs.
	 */
	public static final String HTTP = "http";
	
	public static final String WEB = "web";
	
	public static final String SAFARI = "safari";
	
	public static final String NATIVE = "native";
	
	public static final String DOWN = "down";
	
	/**
	 * A bare prefix test without "://", so any string starting with these letters takes the
	 * custom-URI path.
	 */
	public static final String PINKSNS_URL = "pinkwalletsns";
	
	private Activity activity;
	
	private String tag;
	
	private String title;
	
	private String actionType;
	
	private String url;
	
	private String extra;
	
	/**
	 * Null while not subscribed; startAction creates it only when it is null, so there is at most
	 * one at a time.
	 */
	private Subscription subscription;
	
	/**
	 * True from the start of a third-party login in startAction until call handles event 1018 or
	 * 1021; it decides when the subscription is released.
	 */
	private boolean loginPending = false;
	
	public ActionUtil(Activity activity) {
		
		this.activity = activity;
	}
	
	/**
	 * Resets to empty strings rather than null, so the TextUtils.isEmpty checks on tag in
	 * buildIntent stay safe from null.
	 */
	private void clearFields() {
		
		tag = "";
		
		title = "";
		
		actionType = "";
		
		url = "";
		
		extra = "";
	}
	
	// down 类型时 extra 作为下载服务的参数
	public void startActionType(String actionType, String url, String title, String tag, String extra) {
		
		clearFields();
		
		this.actionType = actionType;
		
		this.title = title;
		
		this.url = url;
		
		this.tag = tag;
		
		this.extra = extra;
		
		// For DOWN, only extra is passed to the service, under key "object"; url is stored but not
		// used on this path.
		if (DOWN.equals(actionType)) {
			
			Intent downIntent = new Intent(activity, DownAdApkService.class);
			
			downIntent.putExtra("object", extra);
			
			activity.startService(downIntent);
		}
		else {
			
			// Opens the URL with ACTION_VIEW directly, without the canResolve check; an empty URL
			// does nothing.
			if (SAFARI.equals(actionType)) {
				
				if (!TextUtils.isEmpty(url)) {
					
					Intent intent = new Intent();
					
					intent.setAction(Intent.ACTION_VIEW);
					
					intent.setData(Uri.parse(url));
					
					activity.startActivity(intent);
				}
			}
			else {
				
				startAction(url);
			}
		}
	}
	
	/**
	 * Does not call clearFields or set tag and extra, so values from an earlier five-argument call
	 * remain, and buildIntent still reads tag. DOWN is not special here and goes on to
	 * startAction.
	 */
	public void startActionType(String actionType, String url, String title) {
		
		this.actionType = actionType;
		
		this.url = url;
		
		this.title = title;
		
		if (SAFARI.equals(actionType)) {
			
			if (!TextUtils.isEmpty(url)) {
				
				Intent intent = new Intent();
				
				intent.setAction(Intent.ACTION_VIEW);
				
				intent.setData(Uri.parse(url));
				
				activity.startActivity(intent);
			}
		}
		else {
			
			startAction(url);
		}
	}
	
	public void startAction(String url) {
		
		// Each call drops any earlier pending login, but an existing subscription stays until the
		// next event reaches call.
		loginPending = false;
		
		if (!TextUtils.isEmpty(url)) {
			
			// The first switch maps the fixed URIs to 0 to 4. Any other URL leaves index at -1 and
			// lands in the default branch.
			int index = -1;
			
			switch (url) {
			
			case ActionUtil.BIND_QQ :
				index = 0;
				break;
				
			case ActionUtil.BIND_SINA :
				index = 1;
				break;
				
			case ActionUtil.BIND_WECHAT :
				index = 2;
				break;
				
			case ActionUtil.SHARE_APP :
				index = 3;
				break;
				
			case ActionUtil.ALI_FEED :
				index = 4;
				break;
			}
			
			switch (index) {
			
			case 0 :
				loginPending = true;
				new ThirdLogin(activity).qqLogin();
				break;
				
			case 1 :
				loginPending = true;
				new ThirdLogin(activity).sinaLogin();
				break;
				
			case 2 :
				loginPending = true;
				new ThirdLogin(activity).weiXinLogin();
				break;
				
			case 3 :
				ShareUtil.shareApp(activity);
				break;
				
			case 4 :
				
				MobclickAgent.onEvent(activity, "mine_feed_back");
				
				// The user's feedback JSON must be set as ext info before the feedback screen
				// opens, so that it is attached.
				String feedBackInfo = PeopleNodeManager.getInstance().getUserNode().toAliFeedBackJson(activity);
				
				FeedbackAPI.setAppExtInfo(feedBackInfo);
				
				FeedbackAPI.openFeedbackActivity();
				break;
				
			default :
				openAction(url);
				break;
			}
			
			// 只在等待第三方登录结果时订阅，收到结果后释放
			if (loginPending && subscription == null) {
				
				// Passing this makes call run for every RxBusEvent on the bus until the
				// subscription is released.
				subscription = RxBus.getDefault().toObserverable(RxBusEvent.class).subscribe(this);
			}
		}
	}
	
	private void openAction(String url) {
		
		// URLs that are not pinkwalletsns or http are treated as intent action names, such as
		// BILL_MAP, and started only if some activity handles them.
		if (url.startsWith(PINKSNS_URL) || url.startsWith(HTTP)) {
			
			startUriIntent(url);
		}
		else {
			
			Intent intent = new Intent();
			
			intent.setAction(url);
			
			if (!canResolve(intent)) {
				
				// Shown when no installed activity matches, asking the user to move to a newer
				// version.
				ToastUtil.makeToast(activity, activity.getString(R.string.please_changeto_newversion));
			}
			else {
				
				activity.startActivity(intent);
			}
		}
	}
	
	private void startUriIntent(String url) {
		
		Intent intent = buildIntent(url);
		
		if (intent != null) {
			
			if (!canResolve(intent)) {
				
				ToastUtil.makeToast(activity, activity.getString(R.string.please_changeto_newversion));
			}
			else {
				
				activity.startActivity(intent);
			}
		}
	}
	
	@Override
	public void call(RxBusEvent event) {
		
		switch (event.getId()) {
		
		case 1018 :
			
			 // The guard makes events that arrive when no login is pending do nothing.
			 if (loginPending) {
				 
				 loginPending = false;
				 
				 // Event 1018 is expected to carry AuthData, which is then bound through
				 // OAuthClient.
				 AuthData authData = (AuthData) event.getObject();
				 
				 OAuthClient oAuthClient = new OAuthClient(activity);
				 
				 oAuthClient.bindAuthData(authData);
			 }
			 break;
			 
		case 1021 :
			
			if (loginPending) {
				
				loginPending = false;
				
				// Event 1021 is answered by sending a new event 1051 on the same bus.
				RxBusEvent rxBusEvent = new RxBusEvent(1051);
				
				RxBus.getDefault().send(rxBusEvent);
			}
			break;
		}
		
		// Unsubscribes after any event seen while no login is pending; an event with another id
		// during a pending login keeps the subscription.
		if (!loginPending && subscription != null) {
			
			subscription.unsubscribe();
			
			subscription = null;
		}
	}
	
	private Intent buildIntent(String url) {
		
		Intent intent = new Intent();
		
		if (url.startsWith(PINKSNS_URL)) {
			
			if (url.contains("?")) {
				
				// Only the text before the first "?" becomes the data URI; the query becomes typed
				// extras.
				String[] parts = url.split("\\?");
				
				intent.setData(Uri.parse(parts[0]));

				UriUtils util = new UriUtils(url);
			
				for (String key : util.getQueryParameterNames()) {
					
					// A missing parameter decodes to "", and empty values are skipped, so they add
					// no extra.
					String value = decodeUtf8(util.getQueryParameter(key));
					
					if (!ActivityLib.isEmpty(value)) {
						
						if (ActivityLib.isNumeric(value)) {
							
							intent.putExtra(key, Integer.parseInt(value));
						}
						else if (value.equals("true") || value.equals("false")) {
							
							intent.putExtra(key, Boolean.parseBoolean(value));
						}
						else {
							
							intent.putExtra(key, value);
						}
					}
				}
			}
			else {

				// Without a query, a string whose parsed scheme is empty, such as exactly
				// "pinkwalletsns", opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP. Anything with
				// a scheme becomes the data URI.
				if (ActivityLib.isEmpty(Uri.parse(url).getScheme())) {
					
					intent.setClass(activity, MainActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				else {
					
					intent.setData(Uri.parse(url));
				}
			}
		}
		else if (url.startsWith(HTTP)) {
			
			intent.setClass(activity, BaseWebViewActivity.class);
			
			intent.putExtra("title", title);
			
			intent.putExtra("url", url);
			
			// Tag "huodong" switches to ActivitiesWebViewActivity and appends "/" plus the uid.
			// Tag "better_life" keeps the base page and appends channel and uid query parameters.
			// Either one overwrites the "url" extra set just above.
			if (!TextUtils.isEmpty(tag) && "huodong".equals(tag)) {
				
				intent.setClass(activity, ActivitiesWebViewActivity.class);
				
				intent.putExtra("url", url + "/" + PeopleNodeManager.getInstance().getUid());
			}
			else if (!TextUtils.isEmpty(tag) && "better_life".equals(tag)) {
				
				intent.putExtra("url", url + "?channel_id=1043&myid=" + PeopleNodeManager.getInstance().getUid());
			}
		}
		
		return intent;
	}
	
	/**
	 * Returns the raw text after "url=", not decoded; for example ALIBABA_TAOBAO + "?url=abc"
	 * gives "abc". A wrong prefix, no "?", or nothing after "url=" gives "".
	 */
	public String getTaoBaoUrl(String url) {
		
		if (!url.startsWith(ALIBABA_TAOBAO)) {
			
			return "";
		}
		
		if (!url.contains("?")) {
			
			return "";
		}
		
		String param = url.replace("pinkwalletsns://app/buy?", "");
		
		if (param.startsWith("url=") && param.length() > 4) {
			
			String taoBaoUrl = param.substring(4);
			
			return taoBaoUrl;
		}
		
		return "";
	}
	
	/**
	 * URLDecoder also turns "+" into a space. UTF-8 is a charset every Java platform must support,
	 * so the catch is not expected to run.
	 */
	private static String decodeUtf8(String value) {
		
	     try {
	    	 
	         return (value == null) ? "" : URLDecoder.decode(value, "UTF-8");
	     } 
	     catch (UnsupportedEncodingException e) {
	    	 
	         throw new RuntimeException(e.getMessage(), e);
	     }
	}
	
	private boolean canResolve(final Intent intent) {
		
		PackageManager packageManager = activity.getPackageManager();

		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which implicit
		// startActivity calls require.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		return list.size() > 0;
	}
	
	/**
	 * Uses the same scheme rule as the query-less branch of buildIntent, but with no prefix check;
	 * a schemeless string resolves to MainActivity.
	 */
	public static boolean isInstalled(Context context, String url) {
		
		Intent intent = new Intent();
		
		if (ActivityLib.isEmpty(Uri.parse(url).getScheme())) {
			
			intent.setClass(context, MainActivity.class);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else {
			
			intent.setData(Uri.parse(url));
		}
		
		PackageManager packageManager = context.getPackageManager();

		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		return list.size() > 0;
	}

	/**
	 * A static form of buildIntent with no tag handling and no resolve check, so callers must
	 * check that the intent can be handled before starting it. Strings with neither prefix become
	 * a bare action.
	 */
	public static Intent getIntent(Context context, String action, String title) {
		
		Intent intent;
		
		if (action.startsWith(PINKSNS_URL) || action.startsWith(HTTP)) {
			
			intent = new Intent();
			
			if (action.startsWith(PINKSNS_URL)) {
				
				if (action.contains("?")) {
					
					String[] parts = action.split("\\?");
					
					intent.setData(Uri.parse(parts[0]));

					UriUtils util = new UriUtils(action);
				
					for (String key : util.getQueryParameterNames()) {
						
						String value = decodeUtf8(util.getQueryParameter(key));
						
						if (!ActivityLib.isEmpty(value)) {
							
							if (ActivityLib.isNumeric(value)) {
								
								intent.putExtra(key, Integer.parseInt(value));
							}
							else if (value.equals("true") || value.equals("false")) {
								
								intent.putExtra(key, Boolean.parseBoolean(value));
							}
							else {
								
								intent.putExtra(key, value);
							}
						}
					}
				}
				else {

					if (ActivityLib.isEmpty(Uri.parse(action).getScheme())) {
						
						intent.setClass(context, MainActivity.class);
						
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					else {

						intent.setData(Uri.parse(action));
					}
				}
			}
			else if (action.startsWith(HTTP)) {
				
				intent.setClass(context, BaseWebViewActivity.class);
				
				intent.putExtra("title", title);
				
				intent.putExtra("url", action);
			}
		}
		else {
			
			intent = new Intent();
			
			intent.setAction(action);
		}
		
		return intent;
	}
}
