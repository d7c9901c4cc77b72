package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class MixedRecord
{
    public short type = 0;
    public short subType = 0;
    public int price = 0;
    public int volume = 0;
    public int amount = 0;
    public int openInterest = 0;
    public int prevSettle = 0;
    
    /**
     * Two shorts then five ints. Returns offset + 24, or -1 when e is null.
     */
    public static int parse(final MixedRecord e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.type = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.subType = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.price = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.volume = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.amount = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.openInterest = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.prevSettle = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        return offset;
    }
}
