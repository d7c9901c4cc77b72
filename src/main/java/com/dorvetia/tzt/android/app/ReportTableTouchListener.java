/*
 * Touch listener on the report table. It records where each press started and, on every move,
 * writes the vertical offset from that point into the table's currentPage field.
 */
package com.dorvetia.tzt.android.app;

import android.view.MotionEvent;
import android.view.View;

class ReportTableTouchListener implements View.OnTouchListener {
	final tztActivityReportTable table;

	int downY;

	ReportTableTouchListener(tztActivityReportTable table) {
		this.table = table;
		// Stays -1 until the first ACTION_DOWN arrives.
		downY = -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// we just fill distanceY to currentPage field
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downY = (int) event.getY();
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// Offset in pixels, negative when the finger moved up; for example a press at 300 and
			// a current y of 220 store -80.
			table.currentPage = (int) (event.getY() - downY);
		}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
