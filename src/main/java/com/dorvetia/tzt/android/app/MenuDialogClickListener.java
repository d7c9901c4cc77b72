/*
 * Maps the report table's menu dialog choice onto a table call. Indexes 0 to 4 pick the matching
 * sort, column-settings or refresh call; any other index does nothing after the first step.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

// 按钮点击监听器
class MenuDialogClickListener implements DialogInterface.OnClickListener {
	final tztActivityReportTable table;

	MenuDialogClickListener(tztActivityReportTable outerTable) {
		table = outerTable;
	}

	public void onClick(DialogInterface dialog, int id) {
		// This runs for every choice before the switch, and its return value is not used.
		table.getCurrentStock(); // 获取当前行的信息
		switch (id) {
		// 从小到大排序
		case 0:
			table.sortAscending();
			break;

		// 从大到小排序
		case 1:
			table.sortDescending();
			break;

		// 按照涨跌排序
		case 2:
			table.sortByChange();
			break;

		// 设置列
		case 3:
			table.showColumnSettings();
			break;

		// 刷新
		case 4:
			table.refreshColumns();
			break;

		default:
			break;
		}
	}
}
