/*
 * Click listener bound to one TextView at construction. Any click on the view it is attached to
 * passes that stored TextView to the activity's onTextViewReady.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.TextView;

class JyBaseClickListener implements View.OnClickListener {
	final tztActivityjyBase activity;
	private final TextView textView;

	JyBaseClickListener(tztActivityjyBase context, TextView viewParam) {
		activity = context;
		textView = viewParam;
	}

	public void onClick(View v) {
		activity.onTextViewReady(textView);
	}
}
