/*
 * Sets up paged query 115 with zero range arguments; nothing is overridden.
 */
package com.dorvetia.tzt.android.jybase;

public class Query115 extends PagedQuery {
	public Query115() {
		queryPaged("115", 0, 0);
	}
}
