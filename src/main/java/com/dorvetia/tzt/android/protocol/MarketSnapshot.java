/*
 * Unpacks a fixed 108-byte snapshot into MarketSnapshot: 19 ints, then 10 shorts, then 3 more
 * ints, read strictly in that order. decode fills the fields and returns the offset just after the
 * block, so callers can chain it with other parsers.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

/**
 * Field declaration order mirrors the wire order. The offset comments are byte positions relative
 * to the offset given to decode.
 */
public class MarketSnapshot {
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
    /**
     * The int run ends here. 19 × 4 = 76 bytes have been consumed, so the ten 2-byte shorts occupy
     * bytes 76 to 95.
     */
    public short short01;       // offset 76
    public short short02;       // offset 78
    public short short03;       // offset 80
    public short short04;       // offset 82
    public short short05;       // offset 84
    public short short06;       // offset 86
    public short short07;       // offset 88
    public short short08;       // offset 90
    public short short09;       // offset 92
    public short short10;       // offset 94
    /**
     * After the shorts the cursor sits at 76 + 20 = 96. The last three ints take bytes 96 to 107.
     */
    public int int20;           // offset 96
    public int int21;           // offset 100
    public int int22;           // offset 104

    /**
     * The value is written as 27 ints, which gives 19 × 4 + 10 × 2 + 3 × 4 = 108 bytes. It must
     * match decode's total advance even though the block mixes shorts and ints; changing any field
     * width means updating this figure too.
     */
    public static int byteSize() {
        return  27 * 4;
    }
    /**
     * Returns offset + 108, or -1 only when snapshot is null. buf must hold 108 bytes from offset.
     * With offset 0, the shorts begin at 76, int20 at 96, and the result is 108.
     */
    public static int decode(MarketSnapshot snapshot, byte[] buf, int offset)
    {
        if (snapshot == null)
        {
            return -1;
        }
        // A single cursor carries the position through all 32 reads. Each read uses the cursor
        // before it is advanced by that field's width.
        int currentOffset = offset;
        snapshot.int01 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int02 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int03 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int04 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int05 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int06 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int07 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int08 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int09 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int10 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int11 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int12 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int13 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int14 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int15 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int16 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int17 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int18 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int19 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        // The cursor now steps by 2 instead of 4, because these fields are read with readShort.
        snapshot.short01 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short02 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short03 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short04 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short05 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short06 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short07 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short08 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short09 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        snapshot.short10 = ByteUtils.readShort(buf, currentOffset); currentOffset += 2;
        // The cursor returns to 4-byte steps for the trailing ints.
        snapshot.int20 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int21 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;
        snapshot.int22 = ByteUtils.readInt(buf, currentOffset); currentOffset += 4;

        // The returned position is just past int22.
        return currentOffset;
    }
}
