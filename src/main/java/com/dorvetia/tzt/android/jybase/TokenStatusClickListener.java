/*
 * Maps three buttons to tokenMode values 0, 1 and 2 and asks the activity to refreshModeViews
 * after each. A null view or any other view id changes nothing.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;

import com.dorvetia.R;

class TokenStatusClickListener implements View.OnClickListener {
	final tztActivityTokenStatus activity;

	TokenStatusClickListener(tztActivityTokenStatus context) {
		activity = context;
	}

	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.tzttokenstatus_time:
				activity.tokenMode = 0; // 按时间
				activity.refreshModeViews();
				break;
			case R.id.tzttokenstatus_stop:
				activity.tokenMode = 1; // 停用Token
				activity.refreshModeViews();
				break;
			case R.id.tzttokenstatus_start:
				activity.tokenMode = 2; // 启用Token
				activity.refreshModeViews();
				break;
			default:
				break;
			}
		}
	}
}
