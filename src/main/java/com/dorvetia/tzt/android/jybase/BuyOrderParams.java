package com.dorvetia.tzt.android.jybase;

/**
 * Buy or sell order (Action 110). commBatch starts as "" because the builders call equals on it.
 */
class BuyOrderParams {
	public int index = 0;
	public String stockCode = "";
	public String wtAccountType = "";
	public String wtAccount = "";
	public String price = "";
	public String volume = "";
	public int needCheck = 0;
	public String commBatch = "";
}
