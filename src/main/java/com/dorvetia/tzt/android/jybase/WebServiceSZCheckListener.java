/*
 * When the tztSerQZHBOL box changes, refreshes whether the activity's spinner is enabled. It then
 * sets serviceConfig.useMode to 2 when checked or 1 when unchecked.
 */
package com.dorvetia.tzt.android.jybase;

import android.widget.CompoundButton;

import com.dorvetia.R;

class WebServiceSZCheckListener implements CompoundButton.OnCheckedChangeListener {
	final tztActivityWebServiceSZ activity;

	WebServiceSZCheckListener(tztActivityWebServiceSZ context) {
		activity = context;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.tztSerQZHBOL) {
			activity.refreshSpinnerEnabled();

			if (isChecked) {
				activity.serviceConfig.useMode = 2;
			} else {
				activity.serviceConfig.useMode = 1;
			}
		}
	}
}
