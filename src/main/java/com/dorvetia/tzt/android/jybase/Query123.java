/*
 * Sets up paged query 123 with zero range arguments; nothing is overridden.
 */
package com.dorvetia.tzt.android.jybase;

public class Query123 extends PagedQuery {
	public Query123() {
		queryPaged("123", 0, 0);
	}
}
