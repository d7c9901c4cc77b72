package com.dorvetia.tzt.android.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.MessageRouter;

class ReportTableItemClickListener implements AdapterView.OnItemClickListener {

	final tztActivityReportTable table;

	ReportTableItemClickListener(tztActivityReportTable table) {
		this.table = table;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		// Positions at or past the row count, such as footers or blank space, are ignored.
		if (table.reportModel == null || position >= table.reportModel.getVisibleCount()) {
			// Do nothing if clicking on the empty space
			return;
		}
		if (table.selectedIndex != position) {
			// Reset the row backgrounds, then mark the clicked row as selected
			for (int i = 0; i < list.getChildCount(); i++) {
				LinearLayout row = (LinearLayout) list.getChildAt(i);
				row.setBackgroundResource(R.drawable.tzt_table_xk);
				table.applyRowBackground(row, position);
			}
			table.selectedIndex = position;

			view.setBackgroundResource(R.drawable.tzt_table_xkz);
			table.selectedRowView = view;

			// Post stock request
			table.setPageData(table.getCurrentStock());
			if (table.useFlipper && table.tableFlipper != null) {
				table.bindStock(table.getCurrentStock());
			}
		} else if (table.hasColumn2Value(position)) {
			// The selected row was clicked again
			MessageRouter.forwardMessage(3401, table.reportModel.getItemAt(table.selectedIndex), 1);
		}
	}
}
