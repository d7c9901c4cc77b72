package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class FlagFields
{
    public int dateTime;// yyyymmdd, or MMddHHmm for minute bars
    public int openPrice;
    public int highPrice;
    public int lowPrice;
    public int closePrice;
    public int netValue;// the close again for stocks; the net value (净值) on fund pages
    public int volume;
    public int amount;
    
    /**
     * Keeps the low 28 bits, e.g. 0x1000000A gives 10.
     */
    public static int maskLow28(int value)
    {
        return value & 0x0fffffff;
    }
    
    /**
     * Keeps only the top 4 bits, e.g. 0x1000000A gives 0x10000000.
     */
    public static int maskHigh4(int value)
    {
        return value & 0xf0000000;
    }
    
    // with a non-zero flag the low 28 bits hold the magnitude and the top bits mark a negative value
    public static int decodeValue(long v, int flag)
    {
        // With flag 0 the low 32 bits are returned unchanged, so 0x10000005 stays 268435461.
        if(flag == 0)
            return (int)v;

        // Only bits 28 to 30 mark a negative value, because bit 31 makes the masked int negative.
        // 0x10000005 gives -5, while 0x80000005 gives 5.
        if(((int)(v & 0xf0000000)) > 0)
            return -(int)(v & 0x0fffffff);
        
        return (int)(v & 0x0fffffff);
    }
    
    /**
     * Reads eight 4-byte ints and returns offset + 32, or -1 when e is null.
     */
    public static int parse(final FlagFields e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;

        e.dateTime = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.openPrice = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.highPrice = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.lowPrice = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.closePrice = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.netValue = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.volume = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.amount = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        return offset;
    }
}
