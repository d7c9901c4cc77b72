package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

/**
 * Twenty-eight 4-byte ints, read in field order, 112 bytes in all.
 */
public class Block28 {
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
    public int value10;
    public int value11;
    public int value12;
    public int value13;
    public int value14;
    public int value15;
    public int value16;
    public int value17;
    public int value18;
    public int value19;
    public int value20;
    public int value21;
    public int value22;
    public int value23;
    public int value24;
    public int value25;
    public int value26;
    public int value27;

    public Block28(){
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
        value10 = 0;
        value11 = 0;
        value12 = 0;
        value13 = 0;
        value14 = 0;
        value15 = 0;
        value16 = 0;
        value17 = 0;
        value18 = 0;
        value19 = 0;
        value20 = 0;
        value21 = 0;
        value22 = 0;
        value23 = 0;
        value24 = 0;
        value25 = 0;
        value26 = 0;
        value27 = 0;
    }

    /**
     * Must equal the bytes parse consumes, 28 × 4 = 112. Adding or removing a field means changing
     * both.
     */
    public static int size() { return 112; }

    /**
     * Fills x in place and returns pos + 112, or -1 when x is null. Callers chain the returned
     * offset into the next parse, so a wrong step shifts every later field.
     */
    public static int parse(Block28 x, byte[] buf, int pos){
        if(x == null)
            return -1;

        int pos2 = pos;
        x.value0 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value1 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value2 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value3 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value4 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value5 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value6 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value7 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value8 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value9 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value10 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value11 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value12 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value13 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value14 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value15 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value16 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value17 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value18 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value19 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value20 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value21 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value22 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value23 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value24 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value25 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value26 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.value27 = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        return pos2;
    }
}
