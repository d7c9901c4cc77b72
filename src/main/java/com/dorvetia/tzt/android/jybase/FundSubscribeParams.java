package com.dorvetia.tzt.android.jybase;

/**
 * Fund subscribe, apply and redeem-by-amount (Actions 144, 139, 140).
 */
class FundSubscribeParams {
	public int index = 0;
	public String fundCode = "";
	public String jjdjgsdm = "";
	public String amount = "";
}
