/*
 * Decodes an 80-byte record of mixed 4-byte ints and 2-byte shorts into numbered fields, and
 * copies such records field by field. parse reads at fixed offsets, steps over two gaps of 6 and
 * 12 bytes, and returns the offset after the record. copyFrom duplicates every scalar field and
 * the elements of values16 and values32.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class Record80 {
    public int value0;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public short value6;
    public short value7;
    public int value8;
    public int value9;
    public int value10;
    public short value11;
    public short value12;
    public short value13;
    public short value14;
    
    public int value15;
    public short value16;
    
    public int value17;
    public int value18;
    /**
     * Both arrays are allocated here with three elements each; copyFrom writes into them rather
     * than replacing them.
     */
    public short[] values16 = new short[3];
    public int[] values32 = new int[3];
    public Record80(){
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
    }

    /**
     * Traced from parse: 6 ints (24) + 2 shorts (28) + 3 ints (40) + 4 shorts (48) + int (52) + 6
     * skipped (58) + short (60) + int (64) + 12 skipped (76) + int (80).
     */
    public static int size() { return (80); }

    /**
     * Returns pos + 80, or -1 when v is null; src must hold 80 bytes from pos.
     */
    public static int parse(Record80 v, byte[] src, int pos) {
        if (v == null)
            return -1;
        int pos2 = pos;
        v.value0 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value1 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value2 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value3 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value4 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value5 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value6 = ByteUtils.readShort(src, pos2);
        pos2 += 2;
        v.value7 = ByteUtils.readShort(src, pos2);
        pos2 += 2;
        v.value8 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value9 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value10 = ByteUtils.readInt(src, pos2);
        pos2 += 4;
        v.value11 = ByteUtils.readShort(src, pos2);
        pos2 += 2;

        v.value12 = ByteUtils.readShort(src, pos2);
        pos2 += 2;
        v.value13 = ByteUtils.readShort(src, pos2);
        pos2 += 2;
        v.value14 = ByteUtils.readShort(src, pos2);
        pos2 += 2;
        v.value15 = ByteUtils.readInt(src, pos2);
        pos2 += 4;

        // skip the three short values
        pos2 += 6;
        // value16 is read at pos + 58, after the gap.
        v.value16 = ByteUtils.readShort(src, pos2);
        pos2 += 2;
        v.value17 = ByteUtils.readInt(src, pos2);
        pos2 += 4;

        // skip the three int values
        pos2 += 12;
        // value18 sits at pos + 76, the last 4 bytes of the record.
        v.value18 = ByteUtils.readInt(src, pos2);
        pos2 += 4;

        return pos2;
    }
    
    /**
     * A null source leaves this unchanged; both s and this need arrays of at least three elements,
     * since elements 0 to 2 are read and written.
     */
    public void copyFrom(final Record80 s){
        if( s == null )
            return;
        this.value0 = s.value0; this.value1 = s.value1; this.value2 = s.value2;
        this.value3 = s.value3; this.value4 = s.value4; this.value5 = s.value5;
        this.value6 = s.value6; this.value7 = s.value7; this.value8 = s.value8;
        this.value9 = s.value9; this.value10 = s.value10; this.value11 = s.value11;
        this.value12 = s.value12; this.value13 = s.value13; this.value14 = s.value14;
        this.value15 = s.value15; this.values16[0] = s.values16[0]; this.values16[1] = s.values16[1];
        this.values16[2] = s.values16[2]; this.value16 = s.value16; this.value17 = s.value17;
        this.values32[0] = s.values32[0]; this.values32[1] = s.values32[1]; this.values32[2] = s.values32[2];
        this.value18 = s.value18;
    }
}
