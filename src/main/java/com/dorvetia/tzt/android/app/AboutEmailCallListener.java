/*
 * Dials the number captured when the confirmation dialog was built, starting an ACTION_CALL intent
 * from the owning listener's activity.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class AboutEmailCallListener implements DialogInterface.OnClickListener {
	final AboutEmailClickListener owner;
	private final String mailbox;
	
	AboutEmailCallListener(AboutEmailClickListener owner, String mailbox) {
		this.owner = owner;
		// The text is fixed when the dialog is built, so later edits to the field do not change
		// the number dialed.
		this.mailbox = mailbox;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + mailbox));
		this.owner.activity.startActivity(intent);
	}
}
