/*
 * Process-wide static state: the update URL list, the entry activity name and class, the
 * application context, and an active flag that MainActivity clears on pause and sets on resume or
 * destroy. init, called from MainActivity.showSplash with manifest meta-data, fills the list and
 * name and starts the push and crash-report libraries.
 */
package com.ixsanex.android;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;

public class NewIxsaNex {

	// URL列表
	private static ArrayList urlList = new ArrayList();
	// 入口ACTIVITY
	private static String mainActivityName = null;
	
	public static String getMainActivityName(){
	
		return mainActivityName;
	}

	//程序上下文
	private static Context context;

	// 入口ACTIVITY
	private static Class mainActivityClass = null;

    public static void setMainActivityClass(Class cls){
		
    	mainActivityClass = cls;
	}
    
	private static boolean active = true;
	
	public static void setActive(boolean mactive){
		
		active = mactive;
	}	
	
	public static ArrayList getUrlList() {
		return urlList;
	}

	public static Class getMainActivityClass() {
		return mainActivityClass;
	}
	
	public static boolean isActive()
	{
		return active;
	}

	public static void init(String mainActivity, String urlData, Application app) {
		// Splits on commas without trimming, so "a,b" gives [a, b] while "a, b" keeps the space in
		// " b".
		urlList = new ArrayList(Arrays.asList(urlData.split(",")));
		mainActivityName = mainActivity;
		
		context= app.getApplicationContext();
		
		//推送服务初始化
		JPushInterface.init(app);

		//崩溃监控服务初始化
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);								          
	}
}
