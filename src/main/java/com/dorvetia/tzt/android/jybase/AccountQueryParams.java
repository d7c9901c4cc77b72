package com.dorvetia.tzt.android.jybase;

/**
 * Trade account login data: sent by the token login (681), the trade and credit logins (100, 104)
 * and the add-account login (208), and kept as JyConfig.accountA / JyDataHelper.accountB for the
 * requests that repeat the account (682, 683, session header). direction is the login mode 1/2.
 */
class AccountQueryParams {
	public int index = 0;
	public String account = "";
	public String accountType = "";
	public String yybCode = "";
	public String password = "";
	public String comPassword = "";
	public String direction = "";
}
