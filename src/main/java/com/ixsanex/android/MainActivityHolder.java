/*
 * Receives UpdateChecker's result. When an update is found, it stores the URL, MD5 and file name
 * on the activity and posts InitLayoutRunnable. When there is none, it launches the main class
 * directly.
 */
package com.ixsanex.android;

import android.os.Handler;

final class MainActivityHolder {

	public MainActivityHolder(MainActivity act) {
		this.activity = act;
	}

	final MainActivity activity;

	/**
	 * 有资源更新:记录下载信息,进入下载页面
	 */
	final void updateFound(String url, String md5, String fileName) {

		activity.url = url;
		activity.md5 = md5;
		activity.fileName = fileName;

		new Handler().post(new InitLayoutRunnable(this));
	}

	/**
	 * 没有更新(或服务器都无法连接):进入应用
	 */
	final void noUpdate() {

		activity.launchMainClass();
	}
}
