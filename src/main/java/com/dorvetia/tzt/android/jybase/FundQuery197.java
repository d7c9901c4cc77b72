/*
 * Sets up paged query 197 with zero range arguments; PagedQuery does everything else.
 */
package com.dorvetia.tzt.android.jybase;

public class FundQuery197 extends PagedQuery {
	public FundQuery197() {
		queryPaged("197", 0, 0);
	}
}
