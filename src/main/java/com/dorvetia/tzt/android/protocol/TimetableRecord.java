/*
 * Parses a TextRecord header, ten shorts and ten ShortPair slots from a buffer, and turns a minute
 * count into an HH:mm time using the open, close and next-open minutes.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class TimetableRecord extends Packet
{
    public short marketCode;
    short unit;
    short dayOffset;
    short reserved;
    public short preTime;
    public short lunchStart;
    public short openMinute;
    public short closeMinute;
    public short nextOpenMinute;
    public short interval;
    TextRecord header = new TextRecord();
    public ShortPair slots[] = new ShortPair[10];
    
    /**
     * All ten slots are created before parse, which hands each one to ShortPair.parse to fill.
     */
    public TimetableRecord()
    {
        for(int i = 0; i < slots.length; i++)
            slots[i] = new ShortPair();
    }
    
    public static int parse(final TimetableRecord e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        // The header is read first; a negative offset from it returns -1 before any short is read.
        offset = TextRecord.parse(e.header, buf, offset);
        if(offset < 0)
            return -1;
        
        e.marketCode = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.unit = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.dayOffset = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.reserved = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.preTime = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.lunchStart = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.openMinute = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.closeMinute = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.nextOpenMinute = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.interval = ByteUtils.readShort(buf, offset);
        offset += 2;
        
        // A failing slot returns -1, leaving earlier fields already set.
        for(int i = 0; i < e.slots.length; i++)
        {
            offset = ShortPair.parse(e.slots[i], buf, offset);
            if(offset < 0)
                return -1;
        }
        
        return offset;
    }
    
    public String formatTime(int minutes)
    {
        int hr = 0;
        int min = 0;
        
        // Up to close - open minutes count from openMinute; beyond that the excess counts from
        // nextOpenMinute. E.g. open 570, close 690, next 780: 30 gives 600, 10:00, and 150 exceeds
        // 120 so 780 + 30 = 810, 13:30.
        int close2 = closeMinute - openMinute;
        if(minutes <= close2)
        {
            // % 24 wraps past midnight, e.g. 1470 minutes gives 00:30.
            hr = ((openMinute + minutes) / 60) % 24;
            min = (openMinute + minutes) % 60;
        }
        else
        {
            hr = ((nextOpenMinute + minutes - close2) / 60) % 24;
            min = (nextOpenMinute + minutes - close2) % 60;
        }
        
        String hrStr = "" + hr;
        String minStr = "" + min;
        // Pads one-digit values with a 0, e.g. 9 and 5 give 09:05.
        return (hrStr.length() != 2 ? "0" + hrStr : hrStr) + ":" + (minStr.length() != 2 ? "0" + minStr : minStr);
    }
}
