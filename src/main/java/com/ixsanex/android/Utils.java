/*
 * Static helpers for the launcher. They detect a debuggable install, keep an APK MD5 in the
 * private "file" preferences under "apkmd5", compute the installed APK's MD5, and read streams
 * fully. getFileMd5, and so computeApkMd5, report a read failure as an empty string instead of
 * throwing.
 */
package com.ixsanex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Utils {

	/**
	 * 安装包是否被篡改(被重新打包为可调试)
	 */
	static boolean checkApk(Context context) {
		// True when the running package has FLAG_DEBUGGABLE set in its application info.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 读取记录的(被篡改)安装包MD5,没有记录时返回""
	 */
	static String loadApkMd5(Context context) {
		return context.getSharedPreferences("file", Context.MODE_PRIVATE).getString("apkmd5", "");
	}

	/**
	 * 计算安装包MD5,无法读取时返回""
	 */
	static String computeApkMd5(Context context) {
		return getFileMd5(new File(context.getPackageCodePath()));
	}

	static void saveApkMd5(Context context, String md5) {
		SharedPreferences.Editor editor = context.getSharedPreferences("file", Context.MODE_PRIVATE).edit();
		editor.putString("apkmd5", md5);
		// commit writes synchronously and returns whether it succeeded.
		editor.commit();
	}

	static byte[] readStream(InputStream is) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int len;
			// Collects everything up to the end of the stream. On an IOException, the bytes read
			// so far are still returned.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * 文件MD5(32位小写),无法读取时返回""
	 */
	static String getFileMd5(File file) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(readStream(new FileInputStream(file)));
			// Signum 1 keeps the digest positive, and %032x pads leading zeros. So a digest whose
			// first byte is 0x0a still yields 32 lowercase hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (IOException | NoSuchAlgorithmException e) {
			return "";
		}
	}
}
