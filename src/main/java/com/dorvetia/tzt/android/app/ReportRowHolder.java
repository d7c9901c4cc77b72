/*
 * Holds the four column TextViews of a report row; ReportAdapter stores it as the row's tag so
 * later binds skip findViewById.
 */
package com.dorvetia.tzt.android.app;

import android.widget.TextView;

class ReportRowHolder {
	final tztActivityReportTable table;

	ReportRowHolder(tztActivityReportTable outerTable) {
		table = outerTable;
	}

	TextView col1;
	TextView col2;
	TextView col3;
	TextView col4;
}
