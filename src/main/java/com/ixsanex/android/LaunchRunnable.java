/*
 * Starts the given activity class from MainActivity and then finishes MainActivity, unless
 * MainActivity is already finishing.
 */
package com.ixsanex.android;

import android.content.Intent;

final class LaunchRunnable implements Runnable {

	public LaunchRunnable(MainActivity act, Class<?> cls) {
		this.activity = act;
		this.cls = cls;
	}

	private final MainActivity activity;
	private final Class<?> cls;

	@Override
	public final void run() {
		if (activity.isFinishing()) return;// 已确定退出应用，不再启动

		activity.startActivity(new Intent(activity, cls));
		activity.finish();
	}
}
