/*
 * Starts deletion of a stored host or port row by reading the row's tag, checking canDelete and
 * asking for confirmation.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

class UserDeleteClickListener implements View.OnClickListener {
	final tztActivityUser activity;
	String account;
	int type;

	UserDeleteClickListener(tztActivityUser context) {
		activity = context;
		account = "";
		type = 0;
	}

	public void onClick(View v) {
		// The clicked view's tag holds the row layout, whose own tag is a type letter, H for host
		// or P for port, followed by the value.
		View view = (View) v.getTag();
		if (view != null && view instanceof LinearLayout) {
			Object tag = view.getTag();
			if (tag != null && tag instanceof String) {
				String tagStr = (String) tag;

				// Tags of one character or with another prefix return early. A missing tag leaves
				// account and type as set by the previous click.
				if (tagStr.length() <= 1)
					return;

				if (tagStr.startsWith("H"))
					type = 0;
				else if (tagStr.startsWith("P"))
					type = 1;
				else
					return;

				account = view.getTag().toString().substring(1);
			}
		}

		// canDelete decides whether the prompt appears at all.
		if (!activity.canDelete(account, type))
			return;

		// account and type stay in this listener's fields so UserDeleteConfirmListener can read
		// them on confirm.
		new AlertDialog.Builder(activity)
				.setTitle("删除")
				.setMessage("    确定删除:" + account)
				.setPositiveButton("确定", new UserDeleteConfirmListener(this, view))
				.setNegativeButton("取消", new UserDeleteCancelListener(this)).show();
	}
}
