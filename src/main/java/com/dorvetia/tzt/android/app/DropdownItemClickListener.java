/*
 * Copies the text of the picked list item into the target TextView.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.TextView;

class DropdownItemClickListener implements DialogInterface.OnClickListener {
	final DropdownClickListener dropdown;
	private final TextView target;
	private final ListAdapter adapter;
	
	DropdownItemClickListener(DropdownClickListener dropdown, TextView target, ListAdapter adapter) {
		this.dropdown = dropdown;
		this.target = target;
		this.adapter = adapter;
	}
	
	/**
	 * For an adapter-backed dialog, whichButton is the index of the tapped row, so it indexes the
	 * same adapter the dialog lists; the item's toString() becomes the text.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		target.setText(adapter.getItem(whichButton).toString());
	}
}
