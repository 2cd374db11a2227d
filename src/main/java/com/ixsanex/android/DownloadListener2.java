/*
 * Callbacks reporting a download's total size, running byte count, failure and completion.
 */
package com.ixsanex.android;

interface DownloadListener2 {

	void downloadStart(int totalSize);

	void downloadProgress(int downsize);

	void downloadError();

	void downloadEnd();
}
