/*
 * On confirm, removes the entry from the activity using the account and type held by
 * UserDeleteClickListener. It then empties the row layout, gives it zeroParams and hides it.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

class UserDeleteConfirmListener implements DialogInterface.OnClickListener {
	final UserDeleteClickListener parent;
	private final View view;

	UserDeleteConfirmListener(UserDeleteClickListener context, View viewParam) {
		parent = context;
		view = viewParam;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The view must be the LinearLayout found by UserDeleteClickListener, or the casts below
		// throw.
		parent.activity.removeEntry(parent.account, parent.type);
		((LinearLayout) view).removeAllViews();
		((LinearLayout) view).setLayoutParams(tztActivityUser.zeroParams);
		((LinearLayout) view).setVisibility(View.INVISIBLE);
	}
}
