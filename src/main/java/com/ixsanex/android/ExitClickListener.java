/*
 * Dialog button handler that finishes the given MainActivity, whichever button index is passed.
 */
package com.ixsanex.android;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	public ExitClickListener(MainActivity act) {
		this.activity = act;
	}

	private final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		activity.finish();
	}
}
