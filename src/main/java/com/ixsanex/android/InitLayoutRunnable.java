/*
 * Posted work that builds the download screen on the holder's activity before starting the
 * download, so the download listener finds the progress views already created.
 */
package com.ixsanex.android;

import android.util.Log;

final class InitLayoutRunnable implements Runnable  {
	
	public InitLayoutRunnable(MainActivityHolder mahref) {	
		this.mahref = mahref;
	}
	
	private MainActivityHolder mahref = null;
	
	@Override
	public final void run() {
		
		mahref.activity.initDownLoadLayout();	
		
		mahref.activity.startDownload();
		
		Log.i("", "MainActivity : initDownLoadLayout");
		
	}
}
