/*
 * Reads a record of two ints followed by four shorts from a buffer.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class StatusRecord
{
    public int id;
    public int time;
    public short open;
    public short high;
    public short low;
    public short close;
    
    /**
     * Returns offset + 16 (4 each for id and time, 2 each for the four shorts), read in
     * declaration order, or -1 when e is null.
     */
    public static int parse(final StatusRecord e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.id = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.time = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.open = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.high = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.low = ByteUtils.readShort(buf, offset);
        offset += 2;
        e.close = ByteUtils.readShort(buf, offset);
        offset += 2;
        
        return offset;
    }
}
