package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class SixIntRecord
{
    public int mark;
    public int start;
    public int end;
    public int step;
    public int count;
    public int extra;
    
    /**
     * Six 4-byte ints, 24 bytes.
     */
    public static int size()
    {
        return 6 * 4;
    }
    
    /**
     * Returns offset + 24, or -1 when e is null. The field order matches toBytes, so the two
     * round-trip.
     */
    public static int parse(final SixIntRecord e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.mark = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.start = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.end = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.step = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.count = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.extra = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        return offset;
    }
    
    /**
     * Low 16 bits of mark as a non-negative int, e.g. 0x00120034 gives 52 and -1 gives 65535.
     */
    public int getLowWord()
    {
        return (mark & 0x0000ffff);
    }
    
    /**
     * The first 16 bytes, mark to step, which a ranking row (3333) fills with the GBK stock name.
     */
    public byte[] nameBytes()
    {
        byte[] name = new byte[16];
        System.arraycopy(toBytes(), 0, name, 0, 16);
        return name;
    }
    
    /**
     * Writes the same order parse reads: mark, start, end, step, count, extra.
     */
    public byte[] toBytes()
    {
        byte[] buf = new byte[size()];
        
        int offset = 0;
        System.arraycopy(ByteUtils.intToBytes(mark), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(start), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(end), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(step), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(count), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(extra), 0, buf, offset, 4);
        offset += 4;
        
        return buf;
    }
}
