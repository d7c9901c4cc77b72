package com.dorvetia.tzt.android.jybase;

import android.view.View;

class LoginDialogConfirmListener implements View.OnClickListener {
	final tztActivityLogin activity;

	LoginDialogConfirmListener(tztActivityLogin context) {
		activity = context;
	}

	public void onClick(View view) {
		// Dismisses the number keyboard only if one exists, then logs in (tzt_btnreg).
		if (activity.numKeyboardPopup != null)
			activity.numKeyboardPopup.dismiss();
		activity.loginWithPassCode();
	}
}
