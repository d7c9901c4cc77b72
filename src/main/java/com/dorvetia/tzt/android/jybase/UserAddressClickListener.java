/*
 * Opens the add-entry screen, activity kind 3589, from either the service row or the port row,
 * whether its text or its button is tapped. The current text of serviceText or portText goes in as
 * tztHostTextTitle, with whiteStyle as mbWhite, so one screen serves both cases.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
import android.view.View;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;

class UserAddressClickListener implements View.OnClickListener {
	final tztActivityUser activity;

	UserAddressClickListener(tztActivityUser context) {
		activity = context;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tzt_addresstext_service:
		case R.id.tzt_addressbtn_service:
			Intent intent = TztActivityStack.createIntentByKind(3589, "");
			intent.putExtra("tztHostTextTitle", activity.serviceText.getText().toString());
			intent.putExtra("mbWhite", activity.whiteStyle);
			activity.startActivity(intent);
			break;
		case R.id.tzt_addresstext_duankou:
		case R.id.tzt_addressbtn_duankou:
			intent = TztActivityStack.createIntentByKind(3589, "");
			intent.putExtra("tztHostTextTitle", activity.portText.getText().toString());
			intent.putExtra("mbWhite", activity.whiteStyle);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
