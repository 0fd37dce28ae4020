// Stand-in for the Umeng update SDK (com.umeng.update), which no registry here serves.
package com.umeng.update;

/** Result of UmengUpdateAgent.update: status 0 = update available, 1 = none, 2 = no wifi, 3 = timeout. */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
