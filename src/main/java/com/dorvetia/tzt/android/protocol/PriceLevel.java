/*
 * Plain holder for two shorts and two ints, with no parsing code.
 */
package com.dorvetia.tzt.android.protocol;

public class PriceLevel {
	public short type;
	public short flags;
	public int value;
	public int extra;
}
