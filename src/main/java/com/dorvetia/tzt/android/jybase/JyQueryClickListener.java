/*
 * Selects the row whose index is the clicked view's tag parsed as an integer. A missing or
 * non-numeric tag is silently ignored.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;

class JyQueryClickListener implements View.OnClickListener {
	final tztActivityjyQuery activity;

	JyQueryClickListener(tztActivityjyQuery context) {
		activity = context;
	}

	public void onClick(View v) {
		try {
			activity.selectRow(Integer.parseInt(v.getTag().toString()));
		} catch (Exception e) {
		}
	}
}
