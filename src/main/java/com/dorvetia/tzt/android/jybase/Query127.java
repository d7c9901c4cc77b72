/*
 * Sets up paged query 127 with zero range arguments; nothing is overridden.
 */
package com.dorvetia.tzt.android.jybase;

public class Query127 extends PagedQuery {
	public Query127() {
		queryPaged("127", 0, 0);
	}
}
