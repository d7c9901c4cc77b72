/*
 * Shows displayAccountList as a pick list in an AlertDialog when the list is non-empty. A null or
 * empty list makes the click do nothing.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.AlertDialog;
import android.view.View;

class JyLoginItemsClickListener implements View.OnClickListener {
	final tztActivityjylogin activity;

	JyLoginItemsClickListener(tztActivityjylogin context) {
		activity = context;
	}

	public void onClick(View v) {
		if (activity.displayAccountList != null && activity.displayAccountList.size() > 0) {
			// The list is copied into an array because AlertDialog.Builder.setItems takes an array
			// of items.
			String accounts[] = new String[activity.displayAccountList.size()];
			for (int i = 0; i < activity.displayAccountList.size(); i++)
				accounts[i] = activity.displayAccountList.get(i);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The same array goes to ComboItemListener together with this listener.
			builder.setItems(accounts, new ComboItemListener(this, accounts));
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			return;
		}
	}
}
