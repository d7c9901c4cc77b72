/*
 * Dials the phoneNo captured when the confirmation dialog was built, starting an ACTION_CALL
 * intent through the owning AboutPhoneClickListener's activity.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class AboutPhoneCallListener implements DialogInterface.OnClickListener {
	final AboutPhoneClickListener owner;
	private final String phoneNo;
	
	AboutPhoneCallListener(AboutPhoneClickListener owner, String phoneNo) {
		this.owner = owner;
		this.phoneNo = phoneNo;
	}
	
	/**
	 * The call is placed whatever button index arrives; in the shown code this listener is
	 * attached only to the positive button.
	 */
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNo));
		this.owner.activity.startActivity(intent);
	}
}
