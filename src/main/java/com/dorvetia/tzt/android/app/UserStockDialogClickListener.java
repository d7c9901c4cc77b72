/*
 * Carries out the user-stock menu choice, indexes 0 to 4, on the report table, then forces a data
 * reload whatever index was chosen.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.chart.StockListManager;

// 按钮点击监听器
class UserStockDialogClickListener implements DialogInterface.OnClickListener {
	final tztActivityReportTable table;

	UserStockDialogClickListener(tztActivityReportTable outerTable) {
		table = outerTable;
	}

	public void onClick(DialogInterface dialog, int id) {
		switch (id) {
		case 0:
			MessageRouter.forwardMessage(3456,
					Integer.valueOf(table.activityKind),
					3);
			table.needsReload = true;
			break;

		case 1:
			table.confirmDelStock();
			break;

		// 上移
		case 2:
			// Both moves act on the stock returned by the table's getCurrentStock().
			StockListManager.moveStockUp(table.getCurrentStock());
			break;

		// 下移
		case 3:
			StockListManager.moveStockDown(table.getCurrentStock());
			break;

		// 清空
		case 4:
			table
					.requestAction("确定清空自选股?",
							2,
							UiEvent.TActionUserStockClear);
			break;
		// An unknown index skips every case but still reaches the reload below.
		default:
			break;
		}

		// 刷新一次数据
		table.forceReloadData();
	}
}
