/*
 * Plain holder for one indexed entry: an index plus name, value and extra strings, starting at
 * zero and empty.
 */
package com.dorvetia.tzt.android.jybase;

class IndexedItem {
	public int index = 0;
	public String name = "";
	public String value = "";
	public String extra = "";

	public IndexedItem() {

	}
};
