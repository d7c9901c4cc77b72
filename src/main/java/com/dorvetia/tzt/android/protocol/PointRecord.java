/*
 * Writes a CodeName and two shorts into one fixed-size byte array.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class PointRecord
{
    public short major;
    public short minor;
    public CodeName name = new CodeName();
    
    public static int size()
    {
        return 2 + 2 + CodeName.fixedSize();
    }
    
    /**
     * The name goes first although declared last, then major and minor at 2 bytes each, filling
     * exactly size() bytes.
     */
    public byte[] toBytes()
    {
        byte[] buf = new byte[size()];
        
        int offset = 0;
        System.arraycopy(name.toFixedBytes(), 0, buf, offset, CodeName.fixedSize());
        offset += CodeName.fixedSize();
        System.arraycopy(ByteUtils.shortToBytes(major), 0, buf, offset, 2);
        offset += 2;
        System.arraycopy(ByteUtils.shortToBytes(minor), 0, buf, offset, 2);
        return buf;
    }
}
