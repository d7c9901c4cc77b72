package com.dorvetia.tzt.android.jybase;

/**
 * startChar and endChar are never assigned, so they start as character 0.
 */
class FundDividendParams {
	public int type;
	public String account;
	public String password;
	public char startChar;
	public char endChar;

	public FundDividendParams() {
		this.type = 0;
		this.account = "";
		this.password = "";
	}
}
