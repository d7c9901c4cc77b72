/*
 * Plain holder for a list entry; kind defaults to "1" and the other fields are empty.
 */
package com.dorvetia.tzt.android.jybase;

public class ListItem {
	public String text = "";
	public String key = "";
	public String label = "";
	public String kind = "1";
}
