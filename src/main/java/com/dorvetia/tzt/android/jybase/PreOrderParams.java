/*
 * Field holder with no logic; all strings start as "" and index at zero.
 */
package com.dorvetia.tzt.android.jybase;

/**
 * Vote / pre-order (Action 440).
 */
class PreOrderParams {
	public int index = 0;
	public String stockCode = "";
	public String wtAccountType = "";
	public String wtAccount = "";
	public String price = "";
	public String volume = "";
}
