/*
 * Downloads a URL into a file on a worker thread that the constructor starts, and reports each
 * stage to a DownloadListener2 on the main thread. The worker posts START with the content length,
 * then PROGRESS with the running byte total after every chunk, then END; any IOException posts
 * ERROR instead. handleMessage turns each message into the matching listener call. handleMessage
 * calls the listener without checking it, so setListener has to run before the first message is
 * dispatched.
 */
package com.ixsanex.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台线程下载文件,进度在主线程回调
 */
final class DownloadTask implements Runnable, Handler.Callback {

	/**
	 * Message codes that run posts and handleMessage switches on.
	 */
	private static final int START = 1;
	private static final int PROGRESS = 2;
	private static final int ERROR = 3;
	private static final int END = 4;

	public DownloadTask(String path, String fileName, String url, Context context) {
		this.file = new File(path, fileName);
		this.url = url;
		// The handler is bound to the main looper, so the listener callbacks run on the UI thread
		// while run works on the worker thread.
		this.handler = new Handler(context.getMainLooper(), this);
		new Thread(this).start();
	}

	private final File file;
	private final String url;
	private final Handler handler;
	private DownloadListener2 listener = null;

	public final void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take ten seconds and each read twenty. A timeout is an IOException,
			// so it ends in the ERROR path.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);

			// Any status other than 200 becomes an IOException, so it takes the same ERROR route
			// as network failures.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode());
			}
			// arg1 carries getContentLength(), which is -1 when the server sends no length.
			handler.obtainMessage(START, conn.getContentLength(), 0).sendToTarget();

			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int downsize = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				downsize += len;
				// Posts the cumulative count, not the chunk size. For example, chunks of 8192 and
				// 3000 bytes post 8192 and then 11192.
				handler.obtainMessage(PROGRESS, downsize, 0).sendToTarget();
			}
			os.close();
			is.close();
			conn.disconnect();

			handler.sendEmptyMessage(END);
		} catch (IOException e) {
			Log.w("DownloadTask", "download failed: " + url + " " + e);
			handler.sendEmptyMessage(ERROR);
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {

		switch (msg.what) {
			case START: listener.downloadStart(msg.arg1); break;
			case PROGRESS: listener.downloadProgress(msg.arg1); break;
			case ERROR: listener.downloadError(); break;
			case END: listener.downloadEnd(); break;
		}
		return true;
	}
}
