// Stand-in for the Umeng update SDK (com.umeng.update), which no registry here serves. The method
// names start with a capital O, as in the SDK.
package com.umeng.update;

/** Progress of an update download. */
public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
