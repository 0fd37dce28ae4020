// Stand-in for the Umeng update SDK (com.umeng.update), which no registry here serves.
package com.umeng.update;

/** A button of the update dialog was pressed (5 = update now). */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
