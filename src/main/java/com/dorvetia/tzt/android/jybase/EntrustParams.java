/*
 * Plain holder of request fields with no logic: every string starts as "" and index as 0, so code
 * reading a field that was never set gets an empty value rather than null.
 */
package com.dorvetia.tzt.android.jybase;

/**
 * Credit entrust, direct return and collateral transfer (Actions 400, 422, 430).
 */
class EntrustParams {
	public int index = 0;
	public String account = "";
	public String stockCode = "";
	public String wtAccountType = "";
	public String wtAccount = "";
	public String volume = "";
	public String priceType = "";
	public String direction = "";
	public String price = "";
	public String creditType = "";
	public String pFundAccount = "";
	public String pWtAccount = "";
	public String lead = "";
}
