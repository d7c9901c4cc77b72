/*
 * On each click it reads the activity's phoneText view and shows a confirmation dialog that quotes
 * it. The positive button passes that same text to AboutPhoneCallListener for dialing; the
 * negative button goes to AboutPhoneCancelListener, whose onClick is empty.
 */
package com.dorvetia.tzt.android.app;

import android.app.AlertDialog;
import android.view.View;

class AboutPhoneClickListener implements android.view.View.OnClickListener {
	final tztActivityAbout activity;

	AboutPhoneClickListener(tztActivityAbout tztActivityAbout) {
		super();
		activity = tztActivityAbout;
	}

	public void onClick(View v) {
		// 需要确认
		final String phoneNo = activity.phoneText.getText()
				.toString();
		String message = "      确定拨打客服热线:" + phoneNo + "?";
		new AlertDialog.Builder(
				activity)
				.setTitle("温馨提示")
				.setMessage(message)
				.setPositiveButton("确定",
						new AboutPhoneCallListener(this, phoneNo))
				.setNegativeButton("取消", new AboutPhoneCancelListener(this))
				.show();
	}
}
