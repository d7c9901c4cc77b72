package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class DialogCancelResetAltListener implements DialogInterface.OnCancelListener {
	final tztActivityBaseDialog dialog;

	DialogCancelResetAltListener(final tztActivityBaseDialog paramDialog) {

		dialog = paramDialog;
	}

	public void onCancel(DialogInterface dialogface) {

		// Same effect as DialogCancelResetListener: a cancel resets dialogShowing to false.
		dialog.dialogShowing = false;
	}
}
