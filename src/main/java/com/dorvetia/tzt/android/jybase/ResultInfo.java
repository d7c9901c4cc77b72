/*
 * Mutable result holder defaulting to status 0, empty title and message, code "0".
 */
package com.dorvetia.tzt.android.jybase;

class ResultInfo {
	public int status;
	public String title;
	public String message;
	public String code;
	
	public ResultInfo() {
		status = 0;
		title = "";
		message = "";
		code = "0";
	}
}
