package com.dorvetia.tzt.android.jybase;

/**
 * Fields start as 0 and empty strings, never null after construction.
 */
class AccountCheckParams {
	public int type;
	public String account;
	public String password;
	public String branch;

	public AccountCheckParams() {
		this.type = 0;
		this.account = "";
		this.password = "";
		this.branch = "";
	}
}
