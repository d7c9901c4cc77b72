/*
 * Dialog button listener created by AboutEmailClickListener whose onClick does nothing, so a
 * button press it receives causes no action.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class DialogNoOpClickListener implements DialogInterface.OnClickListener {
	final AboutEmailClickListener owner;

	DialogNoOpClickListener(final AboutEmailClickListener paramListener) {

		owner = paramListener;
	}

	public void onClick(DialogInterface dialog, int button) {

	}
}
