package com.dorvetia.tzt.android.jybase;

import android.view.View;

class LoginDialogConfirmListener implements View.OnClickListener {
	final tztActivityLogin activity;

	LoginDialogConfirmListener(tztActivityLogin context) {
		activity = context;
	}

	public void onClick(View view) {
		// Dismisses the prompt only if one exists, then runs the confirm action.
		if (activity.promptDialog != null)
			activity.promptDialog.dismiss();
		activity.onDialogConfirm();
	}
}
