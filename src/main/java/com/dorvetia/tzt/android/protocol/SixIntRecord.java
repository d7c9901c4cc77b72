/*
 * Reads and writes a fixed 24-byte record of six ints and offers two views of it: the low 16 bits
 * of the first int, and its first 16 bytes as raw name bytes. toBytes writes fields in the order
 * parse reads them, and nameBytes takes its bytes from toBytes, so it reflects whatever the fields
 * hold at the time of the call.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class SixIntRecord
{
    public int lastSlot;
    public int currentVolume;
    public int outerVolume;
    public int innerVolume;
    public int prevClose;
    public int sortValue;
    
    public static int size()
    {
        return 6 * 4;
    }
    
    /**
     * Returns offset + size(), that is 24, or -1 when e is null.
     */
    public static int parse(final SixIntRecord e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.lastSlot = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.currentVolume = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.outerVolume = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.innerVolume = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.prevClose = ByteUtils.readInt(buf, offset);
        offset += 4;
        e.sortValue = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        return offset;
    }
    
    /**
     * Low 16 bits of lastSlot as a non-negative int, e.g. 0x00120034 gives 52 and -1 gives 65535.
     */
    public int getLowWord()
    {
        return (lastSlot & 0x0000ffff);
    }
    
    /**
     * The first 16 bytes, lastSlot to innerVolume, which a ranking row (3333) fills with the GBK stock name.
     */
    public byte[] nameBytes()
    {
        byte[] name = new byte[16];
        // The full 24-byte form is built and cut, so prevClose and sortValue are encoded only to
        // be dropped.
        System.arraycopy(toBytes(), 0, name, 0, 16);
        return name;
    }
    
    /**
     * Writes the same order parse reads: lastSlot, currentVolume, outerVolume, innerVolume, prevClose, sortValue.
     */
    public byte[] toBytes()
    {
        // Sized by size(), so the six fields fill it with no spare bytes.
        byte[] buf = new byte[size()];
        
        int offset = 0;
        System.arraycopy(ByteUtils.intToBytes(lastSlot), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(currentVolume), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(outerVolume), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(innerVolume), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(prevClose), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteUtils.intToBytes(sortValue), 0, buf, offset, 4);
        offset += 4;
        
        return buf;
    }
}
