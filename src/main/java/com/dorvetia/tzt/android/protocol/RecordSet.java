/*
 * Parses a counted list of RangeRecord entries that follows a 2-byte count and a 2-byte version.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class RecordSet {
    public short count;
    public short version;
    public RangeRecord[] records;
    public RecordSet() {
        count = 0;
        version = 0;
        records = null;
    }

    /**
     * Entries start at offset + 4; e.g. a count of 3 makes three RangeRecord parses in turn. A
     * count of zero or below leaves records null, and any failing entry returns -1.
     */
    public static int parse(RecordSet s, byte[] array, int offset) {
        if( s == null )
            return -1;
        int pos = offset;
        s.count = ByteUtils.readShort(array, pos);
        pos += 2;
        s.version = ByteUtils.readShort(array, pos);
        pos += 2;
        if( s.count > 0 ) {
            s.records = new RangeRecord[s.count];
            for( int i = 0; i < s.count; ++i ) {
                s.records[i] = new RangeRecord();
                pos = RangeRecord.parse(s.records[i], array, pos);
                if( pos < 0 )
                    return -1;
            }
        }
        return pos;
    }

}
