package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class DialogCancelResetListener implements DialogInterface.OnCancelListener {
	final tztActivityBaseDialog dialog;

	DialogCancelResetListener(final tztActivityBaseDialog paramDialog) {

		dialog = paramDialog;
	}

	public void onCancel(DialogInterface dialogface) {

		// A cancel resets dialogShowing to false on the owning activity.
		dialog.dialogShowing = false;
	}
}
