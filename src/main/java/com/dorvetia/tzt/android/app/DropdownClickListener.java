/*
 * Turns a TextView into a simple picker. Each click opens a dialog that lists the adapter's items,
 * and DropdownItemClickListener writes the chosen item's text into the target view.
 */
package com.dorvetia.tzt.android.app;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;
import android.widget.TextView;

class DropdownClickListener implements OnClickListener {
	final tztActivityServiceSZ activity;
	private final ListAdapter adapter;
	private final TextView target;
	
	DropdownClickListener(tztActivityServiceSZ serviceSZ, ListAdapter adapter, TextView targetTextView) {
		activity = serviceSZ;
		this.adapter = adapter;
		this.target = targetTextView;
	}
	
	public void onClick(View view) {
		// The dialog and its item listener are built anew on each click, with the activity as the
		// dialog context.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		DropdownItemClickListener itemListener =
			new DropdownItemClickListener(this, target, adapter);
		builder.setAdapter(adapter, itemListener)
			.show();
	}
}
