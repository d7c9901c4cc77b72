/*
 * Pairs a display label with the action code that RankDialogClickListener passes to
 * reportModel.onMenuAction.
 */
package com.dorvetia.tzt.android.app;

// 项目定义
class RankItem {
	final tztActivityReportTable table;
	String label;
	int action;

	public RankItem(tztActivityReportTable table, String label, int action) {
		this.table = table;
		this.label = "";
		this.action = 0;
		this.label = label;
		this.action = action;
	}
}
