/*
 * Dialog button handler with an empty onClick; pressing the button closes the dialog without
 * changing tztActivityTztHqBase.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class TztHqBaseNoOpClickListener implements
DialogInterface.OnClickListener {
	final tztActivityTztHqBase hqBase;

	TztHqBaseNoOpClickListener(tztActivityTztHqBase outerTztActivityTztHqBase) {
		hqBase = outerTztActivityTztHqBase;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// 没有操作，点击消失
	}
}
