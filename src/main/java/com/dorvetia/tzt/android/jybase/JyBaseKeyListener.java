/*
 * Forwards every key event unchanged to the activity's onKeyEvent. That method's return value
 * decides whether the event counts as consumed.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.KeyEvent;
import android.view.View;

class JyBaseKeyListener implements View.OnKeyListener {
	final tztActivityjyBase activity;

	JyBaseKeyListener(tztActivityjyBase context) {
		activity = context;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return activity.onKeyEvent(v, keyCode, event);
	}
}
