/*
 * Reads a record of two shorts and five ints from a buffer into its seven fields in declaration
 * order.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class MixedRecord
{
    public short slot = 0;
    public short side = 0;
    public int price = 0;
    public int volume = 0;
    public int bidPrice = 0;
    public int askPrice = 0;
    public int prevClose = 0;
    
    /**
     * Returns offset + 24 (2+2 for the shorts, 5 × 4 for the ints), or -1 when e is null.
     */
    public static int parse(final MixedRecord e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.slot = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.side = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.price = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.volume = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.bidPrice = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.askPrice = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.prevClose = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        return offset;
    }
}
