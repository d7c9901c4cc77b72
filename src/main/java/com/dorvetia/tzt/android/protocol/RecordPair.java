/*
 * Pairs a FieldSlot with an IndexSlot; both fields start null.
 */
package com.dorvetia.tzt.android.protocol;

public class RecordPair {
    public FieldSlot stockSlot;
    public IndexSlot indexSlot;
}
