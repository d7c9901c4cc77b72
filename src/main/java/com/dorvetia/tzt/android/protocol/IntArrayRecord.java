/*
 * Reads a kind, a count and then count ints from a buffer.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class IntArrayRecord
{
    public int kind = 0;
    public int size = 0;
    public int[] values = null;
    
    public static int parse(final IntArrayRecord e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.kind = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.size = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        // A zero or negative size reads no values and leaves values null.
        if(e.size > 0)
        {
            // Refuses a count beyond the whole ints left, e.g. 10 bytes left allow 2; dividing
            // rather than multiplying size by 4 avoids overflow.
            if(offset < 0 || offset > buf.length || e.size > (buf.length - offset) / 4)
                return -1;
            
            e.values = new int[e.size];
            for(int i = 0; i < e.size; i++)
            {
                e.values[i] = ByteUtils.readInt(buf, offset);
                offset += 4;
            }
        }
        
        return offset;
    }
}
