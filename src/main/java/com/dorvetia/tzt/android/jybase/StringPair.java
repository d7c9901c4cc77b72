/*
 * Mutable pair of two strings, both starting empty.
 */
package com.dorvetia.tzt.android.jybase;

class StringPair {

	public String first = "";
	public String second = "";

	public StringPair() {
	}
};
