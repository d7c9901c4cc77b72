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
        // The name is GBK, as the server's other names, cut to the 32 bytes of its field.
        byte[] nameBytes = name.getBytes(java.nio.charset.Charset.forName("GBK"));
        int nameLen = Math.min(nameBytes.length, 32);
        System.arraycopy(nameBytes, 0, buf, 4, nameLen);
        for(int i = 4 + nameLen; i < size(); i++)
            buf[i] = 0;
        
        return buf;
    }
}
