/*
 * Keeps ExitClickListener's behaviour unchanged: a click finishes the activity.
 */
package com.ixsanex.android;

/**
 * 权限被拒绝后对话框的"退出":同退出确认
 */
final class QuitClickListener extends ExitClickListener {

	public QuitClickListener(MainActivity act) {
		super(act);
	}
}
