/*
 * Closes the activity's cycleIndexPopup on click if one has been created; when there is no popup,
 * the click has no effect.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class TztHqBaseDismissClickListener implements OnClickListener {
	final tztActivityTztHqBase hqBase;

	TztHqBaseDismissClickListener(tztActivityTztHqBase outerTztActivityTztHqBase) {
		hqBase = outerTztActivityTztHqBase;
	}

	public void onClick(View arg0) {
		if (null != hqBase.cycleIndexPopup)
			hqBase.cycleIndexPopup.dismiss();
	}
}
