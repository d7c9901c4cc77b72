/*
 * Item click handler for the report list. Each item is a map whose "TAG" value names the action
 * and whose "TITLE" value is its caption, and both are passed to dispatchMessage.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ReportListItemClickListener implements AdapterView.OnItemClickListener {
	final tztActivityReportListNew reportList;

	ReportListItemClickListener(tztActivityReportListNew reportList) {
		this.reportList = reportList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> lv, View v, int position, long i) {
		if (lv == null || v == null) {
			return;
		}
		// If the map lacks the "TAG" or "TITLE" key, the toString calls below throw
		// NullPointerException.
		Map<String, Object> listdata = (Map<String, Object>) lv.getItemAtPosition(position);
		String itemName = listdata.get("TAG").toString(); //$NON-NLS-1$
		// Items with an empty TAG are rows that trigger nothing.
		if (itemName.equals("")) { //$NON-NLS-1$
			return;
		}
		String itemTitle = listdata.get("TITLE").toString(); //$NON-NLS-1$
		reportList.dispatchMessage(itemName, itemTitle);
	}
}
