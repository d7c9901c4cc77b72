package com.dorvetia.tzt.android.jybase;

/**
 * separator starts as character 0, and the strings start empty.
 */
class DividendModeParams {
	public int type;
	public String account;
	public char separator;
	public String password;

	public DividendModeParams() {
		this.type = 0;
		this.account = "";
		this.separator = 0;
		this.password = "";
	}
}
