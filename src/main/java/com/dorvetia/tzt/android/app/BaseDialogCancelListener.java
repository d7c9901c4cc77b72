/*
 * Dialog button listener that hands any press to the activity's handleDialogResult as the cancel
 * event, ignoring which button index was passed.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

import com.dorvetia.tzt.android.net.UiEvent;

class BaseDialogCancelListener implements DialogInterface.OnClickListener {
	final tztActivityBase activity;

	BaseDialogCancelListener(final tztActivityBase paramActivity) {

		activity = paramActivity;
	}

	public void onClick(DialogInterface dialog, int button) {

		activity.handleDialogResult(dialog, UiEvent.TActionDlgCancel);
	}
}
