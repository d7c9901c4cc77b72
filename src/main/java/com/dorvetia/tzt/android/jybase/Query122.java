/*
 * Sets up keyed query 122; PagedQuery supplies all behavior.
 */
package com.dorvetia.tzt.android.jybase;

public class Query122 extends PagedQuery {
	public Query122() {
		queryByKey("122");
	}
}
