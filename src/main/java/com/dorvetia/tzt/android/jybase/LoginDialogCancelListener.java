package com.dorvetia.tzt.android.jybase;

import android.view.View;

class LoginDialogCancelListener implements View.OnClickListener {
	final tztActivityLogin activity;

	LoginDialogCancelListener(tztActivityLogin context) {
		activity = context;
	}

	public void onClick(View view) {
		// Dismisses the number keyboard only if one exists, then asks for the activation code
		// (tzt_btngetactive).
		if (activity.numKeyboardPopup != null)
			activity.numKeyboardPopup.dismiss();
		activity.requestActivationCode();
	}
}
