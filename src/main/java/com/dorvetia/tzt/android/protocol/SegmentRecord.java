/*
 * Serializes a 12-byte header followed by one CodeName entry into a byte array.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class SegmentRecord
{
    public short code;
    public short entryCount;
    public int offset;
    public short kind;
    public short flags;
    public CodeName entry = new CodeName();
    
    public static int headerSize()
    {
        return 12 + CodeName.fixedSize();
    }
    
    /**
     * As in RecordList, headerSize covers one entry and each further counted entry adds
     * CodeName.fixedSize(), e.g. entryCount 2 gives 12 + 2 × fixedSize.
     */
    public int getSize()
    {
        if(entryCount > 0)
            return headerSize() + (entryCount - 1) * CodeName.fixedSize();
        
        return headerSize();
    }
    
    public byte[] toBytes()
    {
        byte[] buf = new byte[getSize()];
        
        System.arraycopy(ByteUtils.shortToBytes(code), 0, buf, 0, 2);
        System.arraycopy(ByteUtils.shortToBytes(entryCount), 0, buf, 2, 2);
        System.arraycopy(ByteUtils.intToBytes(offset), 0, buf, 4, 4);
        System.arraycopy(ByteUtils.shortToBytes(kind), 0, buf, 8, 2);
        System.arraycopy(ByteUtils.shortToBytes(flags), 0, buf, 10, 2);
        // Only this one entry is written, so bytes reserved for further counted entries stay zero.
        System.arraycopy(entry.toFixedBytes(), 0, buf, 12, CodeName.fixedSize());
        return buf;
        
    }
}
