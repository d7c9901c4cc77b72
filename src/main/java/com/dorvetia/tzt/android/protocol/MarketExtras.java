/*
 * Unpacks a flat block of 24 consecutive 4-byte ints into MarketExtras, with no branching or
 * variable-length parts. The caller supplies the start offset and receives the offset just past
 * the block, so it can chain the next parser from there.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

/**
 * Field order matches wire order exactly. Each field's offset comment is its byte position
 * relative to the start offset passed to decode.
 */
public class MarketExtras {
    public int int01;           // offset 0
    public int int02;           // offset 4
    public int int03;           // offset 8
    public int int04;           // offset 12
    public int int05;           // offset 16
    public int int06;           // offset 20
    public int int07;           // offset 24
    public int int08;           // offset 28
    public int int09;           // offset 32
    public int int10;           // offset 36
    public int int11;           // offset 40
    public int int12;           // offset 44
    public int int13;           // offset 48
    public int int14;           // offset 52
    public int int15;           // offset 56
    public int int16;           // offset 60
    public int int17;           // offset 64
    public int int18;           // offset 68
    public int int19;           // offset 72
    public int int20;           // offset 76
    public int int21;           // offset 80
    public int int22;           // offset 84
    public int int23;           // offset 88
    public int int24;           // offset 92

    /**
     * The block is always 96 bytes. This must stay equal to the total that decode advances, so
     * callers can skip the block without decoding it.
     */
    public static int byteSize() {
        return  24 * 4;
    }
    /**
     * Returns offset + 96 on success, or -1 only when extras is null. The caller must ensure buf
     * holds 96 bytes starting at offset. For example, offset 10 reads ints at 10, 14, and so on up
     * to 102, and returns 106.
     */
    public static int decode(MarketExtras extras, byte[] buf, int offset)
    {
        if (extras == null)
        {
            return -1;
        }
        // The cursor moves 4 bytes after every read. Inserting, removing or reordering a line
        // shifts every later field and changes the returned offset.
        int currentOffset = offset;
        extras.int01 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int02 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int03 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int04 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int05 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int06 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int07 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int08 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int09 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int10 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int11 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int12 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int13 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int14 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int15 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int16 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int17 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int18 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int19 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int20 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int21 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int22 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int23 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        extras.int24 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        // This is the position just past int24, ready to be passed to the next parser.
        return currentOffset;
    }
}
