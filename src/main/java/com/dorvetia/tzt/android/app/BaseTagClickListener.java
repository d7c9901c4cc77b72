/*
 * Click listener that reads a view's tag as an action code and forwards it to MessageRouter.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;

import com.dorvetia.tzt.android.net.MessageRouter;

class BaseTagClickListener implements View.OnClickListener {
	final tztActivityBase activity;

	BaseTagClickListener(final tztActivityBase paramActivity) {

		activity = paramActivity;
	}

	public void onClick(View view) {

		if (null != view) {
			if (null != view.getTag()) {
				// A tag of any type other than Short throws ClassCastException at this unboxing
				// cast.
				short action = (Short) view.getTag();

				MessageRouter.forwardMessage(action, 0, 0);
			}
		}
	}
}
