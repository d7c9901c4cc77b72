/*
 * Reads a frame of two ints, a PacketBody chosen by kind and two trailing shorts.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class WrappedBody
{
    public int sequence;
    public int timestamp;
    public PacketBody body = new PacketBody();
    public short checksum;
    public short length;
    
    public static int parse(final WrappedBody wrapped, byte[] buf, int offset, short kind)
    {
        if(wrapped == null)
            return -1;
        
        wrapped.sequence = ByteUtils.readInt(buf, offset);
        offset += 4;
        wrapped.timestamp = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        // With decrypted true the body spans Block28.size() bytes whatever the kind, so checksum
        // and length follow that span; a negative result skips them and is returned.
        offset = PacketBody.parse(wrapped.body, buf, offset, kind, true);
        if(offset >= 0)
        {
            wrapped.checksum = ByteUtils.readShort(buf, offset);
            offset += 2;
            wrapped.length = ByteUtils.readShort(buf, offset);
            offset += 2;
        }
        
        return offset;
    }
}
