package com.dorvetia.tzt.android.jybase;

/**
 * Defaults are type 0 with an empty account and password.
 */
class AccountLoginParams {
	public int type;
	public String account;
	public String password;

	public AccountLoginParams() {
		this.type = 0;
		this.account = "";
		this.password = "";
	}
}
