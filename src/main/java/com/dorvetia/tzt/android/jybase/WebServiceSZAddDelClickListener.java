/*
 * Opens the screen of activity kind 3592 when the tztSerAddDel view is clicked, passing whiteStyle
 * as mbWhite. Clicks on other views are ignored.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
import android.view.View;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;

class WebServiceSZAddDelClickListener implements View.OnClickListener {
	final tztActivityWebServiceSZ activity;

	WebServiceSZAddDelClickListener(tztActivityWebServiceSZ context) {
		activity = context;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.tztSerAddDel) {
			Intent intent = TztActivityStack.createIntentByKind(3592, "");
			intent.putExtra("mbWhite", activity.whiteStyle);
			activity.startActivity(intent);
		}
	}
}
