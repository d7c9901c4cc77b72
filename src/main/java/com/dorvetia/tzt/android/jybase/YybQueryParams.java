package com.dorvetia.tzt.android.jybase;

/**
 * The constructor is package-private, and code defaults to an empty string.
 */
class YybQueryParams {
	public int type;
	public String code;

	YybQueryParams() {
		this.type = 0;
		this.code = "";
	}
}
