/*
 * Reads two consecutive ints from a buffer.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class IntPair
{
    public int first;
    public int second;
    
    /**
     * Returns offset + 8, first read before second, or -1 when e is null.
     */
    public static int parse(final IntPair e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.first = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.second = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        return offset;
    }
}
