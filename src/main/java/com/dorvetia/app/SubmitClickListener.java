/*
 * Turns a submit click into a CRLF-separated key=value request from the activity's spinner, text
 * fields and toggle, and passes it to RequestDispatcher with the activity as listener and context.
 */
package com.dorvetia.app;

import android.view.View;
import android.widget.Toast;

import com.dorvetia.tzt.RequestDispatcher;

class SubmitClickListener implements View.OnClickListener {
	final TztIfApp owner;
	
	SubmitClickListener(TztIfApp app) {
		owner = app;
	}
	public void onClick(View view) {
		String action = owner.actionSpinner.getSelectedItem().toString();
		// The first four characters of the chosen label become the key, e.g. "3814-快速买入" gives
		// key=3814; shorter labels show a toast instead.
		if(action.length() >= 4) {
			String content = "key=" + action.substring(0, 4) + "\r\n";
			content += "JYAccount=" + owner.accountEdit.getText().toString() + "\r\n";
			content += "StockCode=" + owner.stockCodeEdit.getText().toString() + "\r\n";
			content += "MobileCode=" + owner.mobileCodeEdit.getText().toString() + "\r\n";
			// A checked toggle sends 0 and an unchecked one sends 1.
			content += "FundAccountState=" + (owner.fundStateToggle.isChecked() ? 0 : 1) + "\r\n";

			RequestDispatcher.sendRequest(content, owner.callback, owner.context);
		} else {
			Toast.makeText(owner.context, "请选择正确的功能", Toast.LENGTH_LONG).show();
		}
	}
};
