/*
 * Sets up keyed query 116; PagedQuery supplies all behavior.
 */
package com.dorvetia.tzt.android.jybase;

public class Query116 extends PagedQuery {
	public Query116() {
		queryByKey("116");
	}
}
