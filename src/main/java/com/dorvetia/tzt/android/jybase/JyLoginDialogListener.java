/*
 * Applies a choice from the account dialog: the chosen index is stored and that entry's account is
 * written into the account input.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;

class JyLoginDialogListener implements DialogInterface.OnClickListener {
	final tztActivityjylogin activity;

	JyLoginDialogListener(tztActivityjylogin context) {
		activity = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Indexes past the end of entryList are ignored.
		if (activity.entryList.size() <= which)
			return;
		activity.selectedIndex = which;
		// Cleared before setText, so the previous full account is not carried into the new text.
		activity.lastFullAccount = "";
		activity.accountInput.setText(activity.entryList.get(activity.selectedIndex).account);
	}
}
