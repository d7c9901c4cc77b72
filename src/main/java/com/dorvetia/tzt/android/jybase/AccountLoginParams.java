package com.dorvetia.tzt.android.jybase;

/**
 * Defaults are index 0 with an empty account and password.
 */
class AccountLoginParams {
	public int index;
	public String account;
	public String password;

	public AccountLoginParams() {
		this.index = 0;
		this.account = "";
		this.password = "";
	}
}
