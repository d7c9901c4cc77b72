/*
 * Reads two 2-byte shorts, first then second, as a Packet subtype.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class ShortPair extends Packet {
    public short first;
    public short second;
    public ShortPair() {
        first = 0;
        second = 0;
    }
    /**
     * Returns pos + 4, or -1 when s is null.
     */
    public static int parse(ShortPair s, byte[] buf, int pos) {
        if( s == null )
            return  -1;
        int pos2 = pos;
        s.first = ByteUtils.readShort(buf, pos2);
        pos2 += 2;
        s.second = ByteUtils.readShort(buf, pos2);
        pos2 += 2;
        return pos2;
    }
}
