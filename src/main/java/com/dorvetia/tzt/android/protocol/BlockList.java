/*
 * Parses a WrappedBody header followed by a run of FiveIntRecord entries whose number is taken
 * from the header's checksum field.
 */
package com.dorvetia.tzt.android.protocol;

public class BlockList {
    public WrappedBody header;				    ///< block header
    public FiveIntRecord[] entries;			///< block body
    public BlockList() {
        header = null;
        entries = null;
    }

    /**
     * count is passed only to WrappedBody.parse. Any failing part returns -1 and leaves s partly
     * filled; a checksum of zero or less leaves entries null.
     */
    public static int parse(BlockList s, byte[] buf, int pos, short count) {
        if( s == null )
            return -1;
        int pos2 = pos;
        s.header = new WrappedBody();
        pos2 = WrappedBody.parse(s.header, buf, pos2, count);
        if( pos2 < 0 )
            return -1;
        if( s.header.checksum > 0 ) {
            s.entries = new FiveIntRecord[s.header.checksum];
            for( int i = 0; i < s.header.checksum; ++i ) {
                s.entries[i] = new FiveIntRecord();
                pos2 = FiveIntRecord.parse(s.entries[i], buf, pos2);
                if( pos2 < 0 )
                    return -1;
            }
        }
        return pos2;
    }
    
}
