package com.dorvetia.tzt.android.jybase;

/**
 * Selection entry holding an id, a display name and a position.
 */
class SpinnerItem {
	public int id = 0;
	public String name = "";
	public int position = 0;
	public SpinnerItem() {
		
	}
}
