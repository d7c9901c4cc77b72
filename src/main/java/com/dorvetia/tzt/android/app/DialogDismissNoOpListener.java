/*
 * Dismiss listener whose onDismiss does nothing, so dismissing the dialog it is set on causes no
 * further action.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class DialogDismissNoOpListener implements DialogInterface.OnDismissListener {
	final tztActivityBaseDialog dialog;

	DialogDismissNoOpListener(final tztActivityBaseDialog paramDialog) {

		dialog = paramDialog;
	}

	public void onDismiss(DialogInterface dialogface) {

	}
}
