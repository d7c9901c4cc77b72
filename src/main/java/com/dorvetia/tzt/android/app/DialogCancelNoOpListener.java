/*
 * Cancel listener whose onCancel does nothing, so cancelling the dialog it is set on causes no
 * further action.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class DialogCancelNoOpListener implements DialogInterface.OnCancelListener {
	final tztActivityBaseDialog dialog;

	DialogCancelNoOpListener(final tztActivityBaseDialog paramDialog) {

		dialog = paramDialog;
	}

	public void onCancel(DialogInterface dialogface) {

	}
}
