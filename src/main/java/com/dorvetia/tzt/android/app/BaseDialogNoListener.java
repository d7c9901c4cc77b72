/*
 * Dialog button listener that hands any press to the activity's handleDialogResult as the No
 * event, ignoring which button index was passed.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

import com.dorvetia.tzt.android.net.UiEvent;

class BaseDialogNoListener implements DialogInterface.OnClickListener {
	final tztActivityBase activity;

	BaseDialogNoListener(final tztActivityBase paramActivity) {

		activity = paramActivity;
	}

	public void onClick(DialogInterface dialog, int button) {

		activity.handleDialogResult(dialog, UiEvent.TActionDlgNo);
	}
}
