package com.dorvetia.tzt.android.protocol;

/**
 * Quote fields of one pushed stock reply, copied by TrendPanel.fillSnapshot; price and volume
 * are the last price and the running volume.
 */
public class FieldSlot {
    public int code;
    public int open;
    public int high;
    public int price;
    public int volume;
    public int prevClose;
    public int total;
    public int amount;
    public int buyVolume;
    public int sellVolume;
    public int openInterest;
}
