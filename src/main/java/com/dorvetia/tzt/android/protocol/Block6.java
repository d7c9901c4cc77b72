/*
 * Decodes six consecutive 4-byte ints into value0 through value5; size() reports the 24 bytes that
 * parse consumes.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class Block6 {
    public int value0;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    
    public Block6(){
        value0 = 0;
        value1 = 0;
        value2 = 0;
        value3 = 0;
        value4 = 0;
        value5 = 0;
    }
    
    /**
     * Six fields of 4 bytes each.
     */
    public static int size() { return 24; }
    
    /**
     * Returns pos + 24, e.g. pos 4 gives 28, or -1 when x is null; buf needs 24 bytes from pos.
     */
    public static int parse(Block6 x, byte[] buf, int pos){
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
        return pos2;    
    }
}
