package com.dorvetia.tzt.android.jybase;

/**
 * Defaults are type 0 with an empty fund code and name.
 */
class FundInfoParams {
	public int type;
	public String fundCode;
	public String fundName;

	public FundInfoParams() {
		this.type = 0;
		this.fundCode = "";
		this.fundName = "";
	}
}
