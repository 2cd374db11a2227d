/*
 * Receives download callbacks and shows them on the MainActivity it holds, sharing that activity's
 * totalSize, retryCount and progress views. downloadStart records the size, and downloadProgress
 * turns bytes into a percent for the bar. downloadError schedules a RetryRunnable after 5 s while
 * retryCount is below 5, and shows a failure message otherwise. downloadEnd checks the file's MD5,
 * then either records success and starts extraction, or records failure and deletes the file. A
 * retryCount of -1 marks the download as finished, after which error and end callbacks do nothing.
 */
package com.ixsanex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.File;

final class ActivityDownloadListener implements DownloadListener2 {
	
	public ActivityDownloadListener(MainActivity act) {
		this.activity = act;
	}

	final MainActivity activity;
	
	
	@Override
	public final void downloadStart(int totalSize) {

		if (totalSize > 0) { 
			
			activity.totalSize = totalSize;
			
			if (activity.messageText != null && activity.progressBar != null) {
				activity.progressBar.setMax(activity.maxProgress);
				activity.messageText.setText("资源下载中...");
			}
		}
		
	}
	
	@Override
	public final void downloadProgress(int downsize) {
	
		if (downsize >= 0 && activity.totalSize > 0) {
			
			// The multiplication is done in long so it cannot overflow int: 30,000,000 of
			// 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50, where an int product would
			// wrap.
			int downPerct = (int) ((long) downsize * 100 / activity.totalSize);
			int progress = downPerct;

			if (activity.messageText != null && activity.progressBar != null) {
				// progress keeps the bar's previous percent, read before it is overwritten.
				// Without views it equals the new percent, so retryCount is not reset.
				progress = activity.progressBar.getProgress();
				activity.progressBar.setProgress(downPerct);
				activity.percentText.setText(String.valueOf(downPerct) + "%");
			}

			//下载有进展时重置重试次数
			if (activity.retryCount > 0 && downPerct > progress) {
				activity.retryCount = 0;
			}
		}	
	}
	
	@Override
	public final void downloadError() {
		
		if (activity.retryCount == -1) {
			return;			
		}
		
		if (activity.retryCount < 5) {
			//等待5s重试
			new Handler().postDelayed(new RetryRunnable(this), 5000);	
		}
		else {
			if (activity.messageText != null) {activity.messageText.setText("文件下载/校验失败,请检查网络");};
		}
	}
	
	@Override
	public final void downloadEnd() {
		
		if (activity.retryCount == -1) {
			return;
		}
		
		//设置不可下载
		activity.retryCount = -1;
				
		//文件下载逻辑,下载完毕后的后续处理...
		Object path = activity.context.getDir("downloads", Context.MODE_PRIVATE);			
		File fdown = new File(path + "/" + activity.fileName);					

		if (fdown.exists() && activity.checkMd5(fdown)) {
			
			SharedPreferences preferences = activity.getSharedPreferences("file",   
	                Context.MODE_PRIVATE); 
			
	         // MD5校对完成,需要进行解压缩
	         SharedPreferences.Editor editor = preferences.edit(); 	            	            
	         editor.putInt("downfile",100);
	         editor.commit();
						
			//解压资源;
			activity.extractResource(path + "/" + activity.fileName);
		}
		else { 
			
			SharedPreferences preferences = activity.getSharedPreferences("file",   
	                Context.MODE_PRIVATE); 
			
			//校验失败准备重新下载_
	         SharedPreferences.Editor editor = preferences.edit(); 	            	            
	         editor.putInt("downfile", -1);
	         editor.commit();		
	         
	         //删除文件
	         fdown.delete();
	      
	         if (activity.messageText != null) {
	        	 activity.messageText.setText("文件下载/校验失败,请检查网络");
	         }
		}	
	 }
}
