/*
 * Asks a list of update servers in turn on a background thread and reports the first parsed JSON
 * answer to a MainActivityHolder. The result arrives on the thread that called check. run stops at
 * the first URL that yields valid JSON. If every URL fails, the answer stays null, and
 * handleMessage treats that like "no update". setCallback has to be set before the result is
 * dispatched.
 */
package com.ixsanex.android;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

final class UpdateChecker implements Runnable, Handler.Callback {

	private MainActivityHolder callback = null;

	private Handler handler = null;

	private String query = "";

	private ArrayList<String> urlList = null;

	public final void setCallback(MainActivityHolder callback) {
		this.callback = callback;
	}

	/**
	 * 依次询问更新服务器,结果在主线程回调
	 */
	public final void check(String packageName, String versionName, ArrayList<String> urlList) {

		try {
			// Package and version are URL-encoded and appended to each server URL, e.g.
			// "?package=a.b&version=1.0".
			query = "?package=" + URLEncoder.encode(packageName, "UTF-8") + "&version=" + URLEncoder.encode(versionName, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.urlList = urlList;
		// The handler is created here, on the calling thread, so the result returns on that
		// thread's looper. check therefore needs to be called from a thread that has a Looper.
		handler = new Handler(this);
		new Thread(this).start();
	}

	@Override
	public final void run() {

		JSONObject answer = null;

		for (String url : urlList) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url.trim() + query).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Reads the whole body as UTF-8 and parses it. A network error or invalid JSON
				// moves on to the next URL without breaking out.
				answer = new JSONObject(new String(Utils.readStream(conn.getInputStream()), "UTF-8"));
				conn.disconnect();
				break;
			} catch (IOException | JSONException e) {
				Log.w("UpdateChecker", "check failed: " + url + " " + e);
			}
		}

		handler.sendMessage(handler.obtainMessage(0, answer));
	}

	@Override
	public final boolean handleMessage(Message msg) {

		JSONObject answer = (JSONObject) msg.obj;

		// An update counts only when the "update" flag reads as true; a missing flag reads as
		// false. Missing url, md5 or name values come back as empty strings.
		if (answer != null && answer.optBoolean("update")) {
			callback.updateFound(answer.optString("url"), answer.optString("md5"), answer.optString("name"));
		}
		else {
			callback.noUpdate();
		}
		return true;
	}
}
