package com.dorvetia.tzt.android.jybase;

/**
 * Stock info / maximum quantity request (Actions 150, 151, 428, 429). commBatch and priceType
 * start as "" because the builders call equals on them.
 */
class BuyListParams {
	public int index = 0;
	public String stockCode = "";
	public long startPos = 0;
	public long maxCount = 0;
	public int needCheck = 0;
	public String price = "";
	public String commBatch = "";
	public String creditType = "";
	public String wtAccountType = "";
	public String wtAccount = "";
	public String priceType = "";
}
