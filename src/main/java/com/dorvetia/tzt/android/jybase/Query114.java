/*
 * Sets up keyed query 114; PagedQuery supplies all behavior.
 */
package com.dorvetia.tzt.android.jybase;

public class Query114 extends PagedQuery {
	public Query114() {
		queryByKey("114");
	}
}
