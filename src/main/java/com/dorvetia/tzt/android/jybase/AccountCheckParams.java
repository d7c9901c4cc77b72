package com.dorvetia.tzt.android.jybase;

/**
 * Account check request (Action 209). Fields start as 0 and empty strings, never null after
 * construction.
 */
class AccountCheckParams {
	public int index;
	public String account;
	public String accountType;
	public String yybCode;

	public AccountCheckParams() {
		this.index = 0;
		this.account = "";
		this.accountType = "";
		this.yybCode = "";
	}
}
