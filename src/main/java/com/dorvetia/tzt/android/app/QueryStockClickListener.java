/*
 * Row click handler for the stock query table. The clicked view must be a TableRow, and the
 * Integer tag on its first child is passed to selectStock; a childless row is ignored.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;
import android.widget.TableRow;

class QueryStockClickListener implements View.OnClickListener {

	final tztActivityQueryStock stock;

	QueryStockClickListener(tztActivityQueryStock stock) {
		this.stock = stock;
	}

	@Override
	public void onClick(View v) {
		TableRow row = (TableRow) v;
		View tv = row.getChildAt(0);
		if (tv != null) {
			Integer index = (Integer) tv.getTag();
			stock.selectStock(index);
		}
	}

}
