/*
 * Looks up the selected spinner text in AppConfig.passwordTypes, stores the mapped value as
 * passwordType and calls handleRefreshAction.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

import com.dorvetia.tzt.android.net.AppConfig;

class UserPwdSpinnerListener implements AdapterView.OnItemSelectedListener {
	final tztActivityJyUserpwd activity;

	UserPwdSpinnerListener(tztActivityJyUserpwd context) {
		activity = context;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String pwdSelect = activity.typeSpinner.getSelectedItem().toString();
		// The unboxing cast needs every spinner label to be a key in passwordTypes. A missing key
		// gives null and a NullPointerException.
		activity.passwordType = (Integer) AppConfig.passwordTypes.get(pwdSelect);
		activity.handleRefreshAction();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
