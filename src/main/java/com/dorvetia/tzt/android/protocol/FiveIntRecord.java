/*
 * Reads five consecutive ints, a code and four price fields, from a buffer.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class FiveIntRecord
{
    public int code;
    public int prevClose;
    public int open;
    public int high;
    public int low;
    
    /**
     * Returns offset + 20, the five 4-byte fields read in declaration order, or -1 without reading
     * when e is null.
     */
    public static int parse(final FiveIntRecord e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.code = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.prevClose = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.open = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.high = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.low = ByteUtils.readInt(buf, offset);
        offset += 4;

        return offset;
    }
}
