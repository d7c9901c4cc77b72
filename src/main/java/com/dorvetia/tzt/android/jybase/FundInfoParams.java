package com.dorvetia.tzt.android.jybase;

/**
 * Defaults are index 0 with an empty fund code, name and company code (jjdjgsdm).
 */
class FundInfoParams {
	public int index;
	public String fundCode;
	public String fundName;
	public String jjdjgsdm;

	public FundInfoParams() {
		this.index = 0;
		this.fundCode = "";
		this.fundName = "";
		this.jjdjgsdm = "";
	}
}
