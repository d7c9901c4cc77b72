/*
 * Holds an integer rectangle as four public edges plus an android Rect copy that each constructor
 * and mutator here refreshes after changing the edges. Writing the public fields directly does not
 * update rect, so code that changes left, top, right or bottom itself must call a mutator or
 * rect.set to keep the two in step.
 */
package com.dorvetia.tzt.android.net;

import android.graphics.Rect;

public class Bounds {
    public int left = 0;
    public int right = 0;
    public int top = 0;
    public int bottom = 0;
    public Rect rect = new Rect(0, 0, 0, 0);

    public Bounds() {

    }

    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        rect.set(this.left, this.top, this.right, this.bottom);
    }

    /**
     * A null Rect leaves every edge, and rect, at zero.
     */
    public Bounds(Rect rt) {
        if (rt != null) {
            left = rt.left;
            right = rt.right;
            top = rt.top;
            bottom = rt.bottom;
            rect.set(left, top, right, bottom);
        }
    }
    public Bounds(Bounds rt) {
        if (rt != null) {
            left = rt.left;
            right = rt.right;
            top = rt.top;
            bottom = rt.bottom;
            rect.set(left, top, right, bottom);
        }
    }
    /**
     * Null and zero width or height count as empty. Negative sizes, such as before normalize,
     * count as non-empty.
     */
    public static boolean isEmpty(Bounds bounds) {
        return bounds == null || bounds.getHeight() == 0 || bounds.getWidth() == 0;
    }
    public int getWidth() {
        return (right - left);
    }

    /**
     * Moves each edge inward by its own amount: (0,0,100,50) inset by (5,5,10,10) becomes
     * (5,5,90,40).
     */
    public void inset(int l, int t, int r, int b) {
        left += l;
        right -= r;
        top += t;
        bottom -= b;
        rect.set(left, top, right, bottom);
    }

    /**
     * Both edges are inclusive, so (0,0,10,10) contains (10,10).
     */
    public boolean contains(int x, int y) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public int getHeight() {
        return (bottom - top);
    }

    public void expand(int w, int h) {
        left -= w;
        right += w;
        top -= h;
        bottom += h;
        rect.set(left, top, right, bottom);
    }

    /**
     * Swaps edges so that left <= right and top <= bottom; for example (10,0,2,5) becomes
     * (2,0,10,5).
     */
    public void normalize()
    {
        int temp;
        if (left > right) {

            temp = left;
            left = right;
            right = temp;

        }
        if (top > bottom) {

            temp = top;
            top = bottom;
            bottom = temp;

        }
        rect.set(left, top, right, bottom);
    }

    public void setEmpty() {
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        rect.set(left, top, right, bottom);
    }
}
