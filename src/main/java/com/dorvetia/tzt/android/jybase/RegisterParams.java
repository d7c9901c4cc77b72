/*
 * Public request fields without behaviour: strings start empty rather than null, and index starts
 * at zero, until the caller fills them.
 */
package com.dorvetia.tzt.android.jybase;

/**
 * User info query and change (Action 13).
 */
class RegisterParams {
	public int index = 0;
	public String account = "";
	public String password = "";
	public String passwordType = "";
	public String mobileCode = "";
	public String email = "";
	public String state = "";
	public String city = "";
	public String street = "";
}
