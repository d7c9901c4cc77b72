/*
 * Negative-button handler for the call confirmation dialog; its onClick is empty, so the dialog
 * closes and no call is placed.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class AboutPhoneCancelListener implements DialogInterface.OnClickListener {
	final AboutPhoneClickListener owner;
	
	AboutPhoneCancelListener(AboutPhoneClickListener owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// 啥也不做
	}
}
