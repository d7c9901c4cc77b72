/*
 * Holds an index starting at 0 and a code starting empty.
 */
package com.dorvetia.tzt.android.jybase;

class YybQueryParams {
	public int index;
	public String code;

	YybQueryParams() {
		this.index = 0;
		this.code = "";
	}
}
