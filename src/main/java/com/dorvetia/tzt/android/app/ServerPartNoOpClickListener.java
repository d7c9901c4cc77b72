/*
 * A click listener whose onClick is empty; it holds only a reference to the server-part activity.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class ServerPartNoOpClickListener implements OnClickListener {
	final tztActivityServerPart serverPart;

	ServerPartNoOpClickListener(tztActivityServerPart outerServerPart) {
		serverPart = outerServerPart;
	}

	public void onClick(View v) {
		// 不做处理
	}
}
