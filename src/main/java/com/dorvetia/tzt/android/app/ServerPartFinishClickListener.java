/*
 * Closes the server-part activity by calling its finish() when the attached view is clicked.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class ServerPartFinishClickListener implements OnClickListener {
	final tztActivityServerPart serverPart;

	ServerPartFinishClickListener(tztActivityServerPart outerServerPart) {
		serverPart = outerServerPart;
	}

	public void onClick(View v) {
		// 结束
		serverPart.finish();
	}
}
