/*
 * After a successful unzip it launches the app activity; after a failure it shows a message, but
 * only if the text view exists.
 */
package com.ixsanex.android;

final class UnzipCallback {

	public UnzipCallback(MainActivity act) {
		this.activity = act;
	}

	private final MainActivity activity;

	final void unzipEnd(boolean success) {

		if (success) {
			activity.launchAppActivity();
		}
		else if (activity.messageText != null) {
			activity.messageText.setText("资源解压失败");
		}
	}
}
