package com.dorvetia.tzt.android.jybase;

/**
 * fhType and flag start as character 0.
 */
class FundDividendParams {
	public int index;
	public String jjdjgsdm;
	public String fundCode;
	public char fhType;
	public char flag;

	public FundDividendParams() {
		this.index = 0;
		this.jjdjgsdm = "";
		this.fundCode = "";
	}
}
