/*
 * Plain record of a kind, name, code and mode, defaulting to zero or empty.
 */
package com.dorvetia.tzt.android.jybase;

class AccountRecord {
	public int kind = 0;

	public String name = "";

	public String code = "";

	public int mode = 0;

	public AccountRecord() {
	}
}
