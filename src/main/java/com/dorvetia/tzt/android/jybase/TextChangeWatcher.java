/*
 * Binds one edit box to its trade activity and, after each change to that box's text, reports the
 * same box back to the activity's handler.
 */
package com.dorvetia.tzt.android.jybase;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class TextChangeWatcher implements TextWatcher {
	final tztActivityjyBase activity;
	private final EditText editText;

	TextChangeWatcher(tztActivityjyBase context, EditText editParam) {
		activity = context;
		editText = editParam;
	}

	/**
	 * Passes the edit box bound at construction once its text has changed.
	 */
	public void afterTextChanged(Editable s) {
		activity.onEditTextReady(editText);
	}

	/**
	 * The before and during notifications are left empty; only the completed change is forwarded.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
