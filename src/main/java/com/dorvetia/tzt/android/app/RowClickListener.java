/*
 * Handles a click on a report cell whose tag has the "row|suffix" form that ReportAdapter.bindCell
 * writes. A row other than the current one becomes the table's selectedIndex, and the clicked
 * cell's parent is highlighted. Then, if the row has a column-two value, its BlockInfo is bound to
 * the table and forwarded as message 3401.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dorvetia.R;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.MessageRouter;

// 行点击监听器
class RowClickListener implements OnClickListener {
	final tztActivityReportTable table;

	RowClickListener(tztActivityReportTable outerTable) {
		table = outerTable;
	}

	public void onClick(View v) {
		// Without a model, a list view or a view, the click is ignored.
		if (null != table.reportModel && null != table.reportListView && null != v) {
			String tempStr = "-1|-1";
			String[] tempStrArray = {"-1", "-1"};
			int iRow = -1;
			try {
				Object o = v.getTag();
				if (null == o)
					return;

				// 获取点击位置的行
				tempStr = o.toString();
				tempStrArray = AppConfig.splitString(tempStr, "|");
				if (null == tempStrArray || tempStrArray.length < 1)
					return;
				// A tag with no leading number ends the click through the catch, and row -1 (a
				// blank row) ends it through the check below.
				iRow = Integer.parseInt(tempStrArray[0]);

				if (-1 == iRow) {
					return;
				}
			} catch (Exception e) {
				return;
			}

			// 将之前点亮的项恢复
			if (iRow != table.selectedIndex) {
				// Every visible child is reset to the plain background first and then passed to
				// applyRowBackground with the new row.
				for (int i = 0; i < table.reportListView.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) table.reportListView
							.getChildAt(i);
					if (null != ll) {
						ll.setBackgroundResource(R.drawable.tzt_table_xk);
						table.applyRowBackground(ll, iRow);
					}
				}

				// 将点击的项目设置为点亮状态
				View curll = (View) v.getParent();
				// The clicked cell's parent is treated as the row view to highlight.
				if (null != curll) {
					curll.setBackgroundResource(R.drawable.tzt_table_xkz);
					table.selectedRowView = curll;
				}

				table.selectedIndex = iRow;
			}

			// 判断点击的行是否可以绑定
			if (table.hasColumn2Value(iRow)) {
				// 绑定当前股票
				BlockInfo bi = table.reportModel
						.getItemAt(table.selectedIndex);
				// getItemAt uses selectedIndex, which equals iRow at this point whether or not it
				// has just changed.
				if (null != bi) {
					table.bindStock(bi);

					// 发送绑定消息
					MessageRouter.forwardMessage(3401,
							bi, 1);
				}
			}
		}
	}
}
