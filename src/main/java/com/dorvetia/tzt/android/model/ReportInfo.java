package com.dorvetia.tzt.android.model;

import com.dorvetia.tzt.android.chart.Layout;

/**
 * The report layout that message 1501 shows, with the list position it starts from; MessageRouter
 * sets the position to 0 before showing it.
 */
public class ReportInfo extends Layout {
	public int position = 0;
}
