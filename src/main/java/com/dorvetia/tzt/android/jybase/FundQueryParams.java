/*
 * Field holder only; strings start empty and index starts at zero.
 */
package com.dorvetia.tzt.android.jybase;

/**
 * Fund order cancel (Action 141).
 */
class FundQueryParams {
	public int index = 0;
	public String contactId = "";
	public String fundAccount = "";
	public String entrustDate = "";
	public String jjdjgsdm = "";
}
