package com.dorvetia.tzt.android.protocol;

/**
 * Quote fields of one pushed index reply, copied by TrendPanel.fillSnapshot.
 */
public class IndexSlot {
    public int code;
    public int open;
    public int high;
    public int price;
    public int volume;
    public int buyVolume;
    public int sellVolume;
    public int ratio;
    public int buyAmount;
    public int sellAmount;
    public int extra1;
    public int extra2;
}
