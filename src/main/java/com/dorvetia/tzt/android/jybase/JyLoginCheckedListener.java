/*
 * Keeps the login activity's rememberPassword flag equal to the checkbox state. It relabels the
 * checkbox to match, showing 保存帐号 when checked and 不保存帐号 otherwise.
 */
package com.dorvetia.tzt.android.jybase;

import android.widget.CompoundButton;

class JyLoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final tztActivityjylogin activity;

	JyLoginCheckedListener(tztActivityjylogin context) {
		activity = context;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.rememberPassword = isChecked;
			activity.rememberCheckBox.setText("保存帐号");
		} else {
			activity.rememberPassword = isChecked;
			activity.rememberCheckBox.setText("不保存帐号");
		}
	}
}
