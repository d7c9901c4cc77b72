/*
 * Asks the user to confirm a hotline call before dialing. On each click it reads the text of the
 * activity's emailText view, quotes it in a confirmation dialog, and the positive button passes
 * that same text to AboutEmailCallListener for dialing.
 */
package com.dorvetia.tzt.android.app;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class AboutEmailClickListener implements OnClickListener {
	final tztActivityAbout activity;
	
	AboutEmailClickListener(tztActivityAbout tztActivityAbout) {
		super();
		activity = tztActivityAbout;
	}
	
	public void onClick(View v) {
		// 需要确认
		final String mailbox = activity.emailText.getText().toString();
		String message = "      确定拨打客服热线:" + mailbox + "?";
		new AlertDialog.Builder(activity)
			.setTitle("温馨提示")
			.setMessage(message)
			.setPositiveButton("确定", new AboutEmailCallListener(this, mailbox))
			.setNegativeButton("取消", new DialogNoOpClickListener(this)).show();
		}
}
