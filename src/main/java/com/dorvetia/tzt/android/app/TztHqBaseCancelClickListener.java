/*
 * Dialog button handler with an empty onClick, so pressing the button only closes the dialog; it
 * keeps a reference to tztActivityTztHqBase.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class TztHqBaseCancelClickListener implements DialogInterface.OnClickListener {
	final tztActivityTztHqBase hqBase;

	TztHqBaseCancelClickListener(tztActivityTztHqBase outerTztActivityTztHqBase) {
		hqBase = outerTztActivityTztHqBase;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// 点击取消，不做处理
	}
}
