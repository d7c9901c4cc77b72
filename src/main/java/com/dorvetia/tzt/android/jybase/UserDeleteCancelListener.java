/*
 * Negative button handler for the delete prompt. It does nothing itself; the dialog simply closes.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;

class UserDeleteCancelListener implements DialogInterface.OnClickListener {
	final UserDeleteClickListener parent;

	UserDeleteCancelListener(UserDeleteClickListener context) {
		parent = context;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
