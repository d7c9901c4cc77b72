/*
 * Serializes a 16-byte header and a list of CodeName entries into one array sized from entryCount.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class RecordList extends Packet
{
    public short code;
    public short level;
    public short kind;
    public byte mode;
    public byte flags;
    public int timestamp;
    public short reserved;
    public short entryCount = 0;
    public CodeName entries[] = null;
    
    public static int headerSize()
    {
        return 16 + CodeName.fixedSize();
    }
    
    /**
     * headerSize already holds one entry, so n entries take headerSize plus n - 1 more, e.g. 3
     * give 16 + 3 × CodeName.fixedSize(); zero or negative counts still leave room for one.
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
        System.arraycopy(ByteUtils.shortToBytes(level), 0, buf, 2, 2);
        System.arraycopy(ByteUtils.shortToBytes(kind), 0, buf, 4, 2);
        buf[6] = mode;
        buf[7] = flags;
        System.arraycopy(ByteUtils.intToBytes(timestamp), 0, buf, 8, 4);
        // entryCount goes at bytes 12-13 and reserved after it at 14-15.
        System.arraycopy(ByteUtils.shortToBytes(entryCount), 0, buf, 12, 2);
        System.arraycopy(ByteUtils.shortToBytes(reserved), 0, buf, 14, 2);
        
        int offset = 16;
        // entries needs at least entryCount items, copied back to back from byte 16.
        for(int i = 0; i < entryCount; i++)
        {
            System.arraycopy(entries[i].toFixedBytes(), 0, buf, offset, entries[i].getSize());
            offset += entries[i].getSize();
        }
        
        return buf;
    }
}
