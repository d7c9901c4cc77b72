package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class FixedNameEntry
{
    public int code = 0;
    public String name = "";
    
    /**
     * A 4-byte code plus a 32-byte name field, 36 bytes in all.
     */
    public static int size()
    {
        return 4 + 32;
    }
    
    public byte[] toBytes()
    {
        byte[] buf = new byte[size()];
        
        System.arraycopy(ByteUtils.intToBytes(code), 0, buf, 0, 4);
        // The copy length is the character count, so name must fit in 32 bytes and each character
        // must encode to exactly one byte.
        System.arraycopy(name.getBytes(), 0, buf, 4, name.length());
        for(int i = 4 + name.length(); i < size(); i++)
            buf[i] = 0;
        
        return buf;
    }
}
