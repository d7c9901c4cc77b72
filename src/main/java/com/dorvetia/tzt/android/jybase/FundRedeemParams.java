/*
 * Public fields and no logic: strings default to empty and index to zero until filled.
 */
package com.dorvetia.tzt.android.jybase;

/**
 * Exchange-traded fund orders (Actions 146, 147, 148).
 */
class FundRedeemParams {
	public int index = 0;
	public String fundCode = "";
	public String wtAccountType = "";
	public String wtAccount = "";
	public String price = "";
	public String volume = "";
}
