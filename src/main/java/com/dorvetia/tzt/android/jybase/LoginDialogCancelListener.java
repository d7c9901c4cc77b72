package com.dorvetia.tzt.android.jybase;

import android.view.View;

class LoginDialogCancelListener implements View.OnClickListener {
	final tztActivityLogin activity;

	LoginDialogCancelListener(tztActivityLogin context) {
		activity = context;
	}

	public void onClick(View view) {
		// Dismisses the prompt only if one exists, then runs the cancel action.
		if (activity.promptDialog != null)
			activity.promptDialog.dismiss();
		activity.onDialogCancel();
	}
}
