/*
 * Writes a CodeName and an int code into one fixed-size byte array.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class KeyedEntry
{
    public CodeName name = new CodeName();
    public int code;
    
    public static int size()
    {
        return 4 + CodeName.fixedSize();
    }
    
    /**
     * The name's fixed bytes come first and code's 4 bytes follow at CodeName.fixedSize(), filling
     * exactly size() bytes.
     */
    public byte[] toBytes()
    {
        byte[] buf = new byte[size()];
        
        int offset = 0;
        System.arraycopy(name.toFixedBytes(), 0, buf, offset, CodeName.fixedSize());
        offset += CodeName.fixedSize();
        System.arraycopy(ByteUtils.intToBytes(code), 0, buf, offset, 4);
        return buf;
    }
}
