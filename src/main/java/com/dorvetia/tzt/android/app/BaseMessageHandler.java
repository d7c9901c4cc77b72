/*
 * Handler that passes each delivered Message first to the activity's handleMessage, then to the
 * base Handler's own handleMessage.
 */
package com.dorvetia.tzt.android.app;

import android.os.Handler;
import android.os.Message;

class BaseMessageHandler extends Handler {
	final tztActivityBase activity;

	BaseMessageHandler(final tztActivityBase paramActivity) {

		super();
		activity = paramActivity;
	}

	public void handleMessage(Message msg) {

		activity.handleMessage(msg);
		super.handleMessage(msg);
	}
}
