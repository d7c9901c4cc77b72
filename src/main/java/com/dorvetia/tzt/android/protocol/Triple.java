/*
 * Holds three public int values, each zeroed by the constructor.
 */
package com.dorvetia.tzt.android.protocol;

public class Triple {
    public int first;
    public int second;
    public int third;
    public Triple() {
        first = 0;
        second = 0;
        third = 0;
    }
}
