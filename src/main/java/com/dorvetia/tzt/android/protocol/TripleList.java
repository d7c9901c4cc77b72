/*
 * Holds a Triple array that stays null until a caller assigns it.
 */
package com.dorvetia.tzt.android.protocol;

public class TripleList {
    public Triple[] items;
    public TripleList() {
        items = null;
    }
}
