package com.dorvetia.tzt.android.jybase;

/**
 * Token unlock with the current and the next dynamic password (Action 682).
 */
class DynPwdVerifyParams {
	public int index = 0;
	public String dynPwd1 = "";
	public String dynPwd2 = "";
}
