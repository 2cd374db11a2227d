/*
 * Extracts a zip file into a target folder on a background thread and reports the outcome to an
 * UnzipCallback on the UI thread. doInBackground reads entries in archive order, creating
 * directories and copying each file body through one 8 KB buffer. Any IOException is logged and
 * yields false. Only a complete pass writes a marker into the private "file" preferences.
 */
package com.ixsanex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 异步解压资源包,成功后记录解压状态
 */
final class ResourceUnzipTask extends AsyncTask<Void, Void, Boolean> {

	public ResourceUnzipTask(String zipfile, String unZipFolder, Context context) {
		this.zipfile = zipfile;
		this.unZipFolder = unZipFolder;
		this.context = context;
	}

	private final String zipfile;
	private final String unZipFolder;
	private final Context context;
	private UnzipCallback listener = null;

	public final void setListener(UnzipCallback listener) {
		this.listener = listener;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {

		try {
			File folder = new File(unZipFolder);
			// The trailing separator keeps a sibling folder such as "res2" from passing the prefix
			// check meant for "res".
			String basePath = folder.getCanonicalPath() + File.separator;
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipfile));
			byte[] buffer = new byte[8192];
			ZipEntry entry;

			while ((entry = zis.getNextEntry()) != null) {
				File f = new File(folder, entry.getName());
				// An entry whose name, such as "../x", resolves outside the target folder aborts
				// the whole extraction.
				if (!f.getCanonicalPath().startsWith(basePath)) {
					zis.close();
					throw new IOException("entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(f);
				int len;
				while ((len = zis.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
			}
			zis.close();
		} catch (IOException e) {
			Log.w("ResourceUnzipTask", "unzip failed: " + zipfile + " " + e);
			return false;
		}

		//解压成功,记录状态
		SharedPreferences.Editor editor = context.getSharedPreferences("file", Context.MODE_PRIVATE).edit();
		// Marker 100 is written only after every entry was extracted.
		editor.putInt("zipfile", 100);
		editor.commit();
		return true;
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		// setListener must have been called before the task finishes.
		listener.unzipEnd(success);
	}
}
