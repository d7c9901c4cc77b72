/*
 * Restores the activity's default settings through resetSettings, then shows a message confirming
 * the restore.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class ResetClickListener implements OnClickListener {
	final tztActivityServiceSZ activity;

	ResetClickListener(tztActivityServiceSZ outerServiceSZ) {
		activity = outerServiceSZ;
	}

	public void onClick(View view) {
		// 恢复默认设置
		activity.resetSettings();
		activity.showInfo("还原设置成功!");
	}
}
