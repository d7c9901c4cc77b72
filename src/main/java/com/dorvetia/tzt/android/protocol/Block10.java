/*
 * Decodes a fixed run of ten 4-byte ints, read with ByteUtils.readInt, into value0 through value9
 * in field order. The static parse fills an instance the caller supplies and returns the next read
 * position, so blocks can be read back to back.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class Block10 {
    public int value0;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public int value6;
    public int value7;
    public int value8;
    public int value9;

    public Block10() {
        value0 = 0;
        value1 = 0;
        value2 = 0;
        value3 = 0;
        value4 = 0;
        value5 = 0;
        value6 = 0;
        value7 = 0;
        value8 = 0;
        value9 = 0;
    }

    /**
     * Returns pos + 40, e.g. pos 12 gives 52, or -1 when v is null; buf must hold 40 bytes from
     * pos.
     */
    public static int parse(Block10 v, byte[] buf, int pos) {
        if(v == null)
            return -1;
        int pos2 = pos;
        v.value0 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value1 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value2 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value3 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value4 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value5 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value6 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value7 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value8 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        v.value9 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        return pos2;
    }
}
