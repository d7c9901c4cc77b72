/*
 * A mutable integer x/y pair with public fields; setPosition replaces both at once.
 */
package com.dorvetia.tzt.android.net;

public class Point {
    public int xPos = 0;
    public int yPos = 0;

    public Point() {

    }

    public Point(int x, int y) {
        xPos = x;
        yPos = y;
    }

    public void setPosition(int x, int y) {
        xPos = x;
        yPos = y;
    }
}
