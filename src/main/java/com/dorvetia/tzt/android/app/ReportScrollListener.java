/*
 * Reacts to changes in the report list's scroll state. When a touch scroll starts, it sets the
 * table's forceReloadPending, which makes ReportRowTouchListener ignore touches, and under
 * htcClass it clears row highlights. When a fling starts, it clears the flag, and for a model with
 * more than one page it may send menu action 1739 or 1738 and ask for the selection to be reset.
 */
package com.dorvetia.tzt.android.app;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;

class ReportScrollListener implements OnScrollListener {
	final tztActivityReportTable table;
	/**
	 * The first visible position recorded at the end of the last fling that reached the paging
	 * checks. It starts at 0, so the first fling seen at the top of the list can send 1739 at
	 * once.
	 */
	private int iFirstVisibleItem;
	
	ReportScrollListener(tztActivityReportTable outerTable) {
		table = outerTable;
		iFirstVisibleItem = 0;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 不处理滚动事件
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 暂停显示
			table.forceReloadPending = true;
			
			// 如果是HTC的，滚动立即刷新状态
			if (AppConfig.htcClass) {
				// Under htcClass each child's adapter position is compared with selectedRow, and every other
				// child loses its highlight.
				for (int i = 0; i < view.getChildCount(); i++) {
					if (view.getFirstVisiblePosition() + i != table.selectedIndex) {
						LinearLayout item = (LinearLayout) view.getChildAt(i);
						item.setBackgroundResource(R.drawable.tzt_table_xk);
						table.selectedRowView = null;
					}
				}
			}
			
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// 恢复显示
			table.forceReloadPending = false;

			// 只在分页情况下才处理这次滚动事件
			if (null == table.reportModel || table.reportModel.getPageCount() <= 1) {
				// With no model, or a model of one page or none, the flow stops here, and
				// iFirstVisibleItem is not updated.
				break;
			}
			
			// Action 1739 needs the list at position 0 both now and at the previous fling, with
			// currentPage not negative.
			if (view.getFirstVisiblePosition() == 0
					&& iFirstVisibleItem == 0 
					&& table.currentPage >= 0) {
				table.reportModel.onMenuAction(1739);
				// needsScrollToSelection makes ReportAdapter.getView reset the selection to row 0
				// the next time it lays out a first row.
				table.needsScrollToSelection = true;
			} else if (iFirstVisibleItem == view.getFirstVisiblePosition()
					&& iFirstVisibleItem
							+ view.getVerticalFadingEdgeLength() >= view
								.getChildCount()
					&& table.currentPage <= 0) {
				// Reached when the first visible position is unchanged since the last fling, that
				// position plus the fading-edge length is at least the child count, and
				// currentPage is at most 0. For example, position 5 both times, an edge of 10 and
				// 12 children gives 15 >= 12.
				table.reportModel.onMenuAction(1738);
				table.needsScrollToSelection = true;
			}

			// Recorded after both checks so that the next fling compares against this one.
			iFirstVisibleItem = view.getFirstVisiblePosition();
			break;
		}
	}
}
