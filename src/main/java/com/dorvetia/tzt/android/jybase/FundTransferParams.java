/*
 * Field holder with no behaviour; strings start empty, never null, and index at zero.
 */
package com.dorvetia.tzt.android.jybase;

/**
 * Transfer between fund accounts (Action 196).
 */
class FundTransferParams {
	public int index = 0;
	public String outFundAccount = "";
	public String inFundAccount = "";
	public String bankVolume = "";
	public String cashCheck = "";
}
