package com.dorvetia.tzt.android.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.dorvetia.R;

// 行触摸监听器
class ReportRowTouchListener implements OnTouchListener {
	final ReportAdapter adapter;
	private final int position;

	ReportRowTouchListener(ReportAdapter reportAdapter, int position) {
		adapter = reportAdapter;
		this.position = position;
	}

	/**
	 * Highlights the row while pressed and clears it on release. It acts only for positions below
	 * rowCount with no reload pending; otherwise it returns false and passes nothing on.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		boolean processed = false;
		if (null != adapter.table.reportModel
				&& position < (adapter.table.reportModel
						.rowCount - 0)
				&& !adapter.table.forceReloadPending) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 设置为选中状态
				if (null == adapter.table.selectedRowView
						|| !adapter.table.selectedRowView.equals(view)) {
					view.setBackgroundResource(R.drawable.tzt_table_xkz);

					// 去掉上一个背景
					if (null != adapter.table.selectedRowView) {
						adapter.table.selectedRowView
								.setBackgroundResource(R.drawable.tzt_table_xk);
					}

					adapter.table.selectedRowView = view;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 恢复为普通状态
				view.setBackgroundResource(R.drawable.tzt_table_xk);
				adapter.table.selectedRowView = null;
				break;

			default:
				break;
			}

			// The event is handed to the row itself, so its own click handling still runs.
			processed = view.onTouchEvent(event);
		}

		return processed;
	}
}
