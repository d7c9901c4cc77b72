/*
 * Pair of short start and end positions, both zero when constructed.
 */
package com.dorvetia.tzt.android.chart;

public class Span {
	public short start;
	public short end;

	public Span(){
		start = 0;
		end = 0;
	}
}
