package com.dorvetia.tzt.android.jybase;

/**
 * actionIn starts as character 0, and the strings start empty.
 */
class DividendModeParams {
	public int index;
	public String jjdjgsdm;
	public char actionIn;
	public String jjtadm;

	public DividendModeParams() {
		this.index = 0;
		this.jjdjgsdm = "";
		this.actionIn = 0;
		this.jjtadm = "";
	}
}
