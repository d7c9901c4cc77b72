package com.dorvetia.tzt.android.jybase;

/**
 * One row of the account list reply (Action 207): account|userId|fundAccount|cardNo[|marketCode].
 */
class AccountEntry {
	public String account = "";
	public String userId = "";
	public String fundAccount = "";
	public String cardNo = "";
	public String marketCode = "";
}
