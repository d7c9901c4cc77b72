package com.dorvetia.tzt.android.jybase;

/**
 * Third-board order (Action 178). priceType starts as "" because the builder calls equals on it;
 * opposeAtNo and confirmNo are sent only for price type c/C.
 */
class StockOrderParams {
	public int index = 0;
	public String wtAccountType = "";
	public String stockAccount = "";
	public String stockCode = "";
	public String volume = "";
	public String price = "";
	public String priceType = "";
	public String direction = "";
	public String opposeAtNo = "";
	public String confirmNo = "";
	public int needCheck = 0;
}
