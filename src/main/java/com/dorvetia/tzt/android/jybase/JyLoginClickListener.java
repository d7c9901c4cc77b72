/*
 * Handles clicks on the tzt_logname_in view only. With an empty entryList it calls doRefresh;
 * otherwise it shows the dialog whose id equals that view's id.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;

import com.dorvetia.R;

class JyLoginClickListener implements View.OnClickListener {
	final tztActivityjylogin activity;

	JyLoginClickListener(tztActivityjylogin context) {
		activity = context;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.tzt_logname_in) {
			if (activity.entryList.size() <= 0) {
				activity.doRefresh();
			} else {
				activity.showDialog(v.getId());
			}
		}
	}
}
