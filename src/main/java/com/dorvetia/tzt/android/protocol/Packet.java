/*
 * Empty abstract base that declares no members; CodeName, StockDetail and TextRecord extend it.
 */
package com.dorvetia.tzt.android.protocol;

public abstract class Packet {

}
