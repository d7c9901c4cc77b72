/*
 * Serializes a request header into a fixed-size byte array. The layout is version, msgType, flags
 * and sequence in the first 8 bytes, then the fixed-width CodeName, then checksum.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class RequestPacket extends Packet {
    public short version = 0;
    public byte msgType = 0;
    public byte flags = 0;
    public int sequence = 0;
    public CodeName header = new CodeName();
    public short checksum = 0;

    public RequestPacket() {
    }

    /**
     * The total is 8 fixed bytes, plus CodeName.fixedSize(), plus 2 bytes for the checksum.
     */
    public static int size() {
        return 2 + 1 + 1 + 4 + CodeName.fixedSize() + 2;
    }

    public byte[] toBytes() {
        byte[] buffer = new byte[size()];
        System.arraycopy(ByteUtils.shortToBytes(version), 0, buffer, 0, 2);
        buffer[2] = msgType;
        buffer[3] = flags;
        System.arraycopy(ByteUtils.intToBytes(sequence), 0, buffer, 4, 4);
        System.arraycopy(header.toFixedBytes(), 0, buffer, 8, CodeName.fixedSize());
        // The checksum goes right after the header. Its value is copied from the field as set;
        // nothing here computes it.
        int offset = 8 + CodeName.fixedSize();
        System.arraycopy(ByteUtils.shortToBytes(checksum), 0, buffer, offset, 2);
        return buffer;
    }
}
