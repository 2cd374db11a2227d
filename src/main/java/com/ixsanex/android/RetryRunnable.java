/*
 * Adds one to the activity's retry count, then restarts the download through that same activity.
 */
package com.ixsanex.android;

final class RetryRunnable implements Runnable {

	public RetryRunnable(ActivityDownloadListener listener) {
		this.listener = listener;
	}

	private final ActivityDownloadListener listener;

	@Override
	public final void run() {

		listener.activity.retryCount++;

		listener.activity.startDownload();
	}
}
