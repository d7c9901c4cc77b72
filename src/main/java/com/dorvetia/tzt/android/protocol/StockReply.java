/*
 * Decodes a reply as CodeName header, SixIntRecord summary, then PacketBody. The body parser
 * receives packet.header.code, so the header must be decoded first. Any negative result from a
 * step makes the whole decode return -1; otherwise the offset past the body is returned.
 */
package com.dorvetia.tzt.android.protocol;

public class StockReply {
    public CodeName header = new CodeName();
    public SixIntRecord summary = new SixIntRecord();
    public PacketBody detail = new PacketBody();

    public static int decode(StockReply packet, byte[] buf, int offset) {
        int currentOffset;
        if (packet == null) {
            return -1;
        }
        currentOffset = CodeName.parse(packet.header, buf, offset);
        if (currentOffset < 0) {
            return -1;
        }
        currentOffset = SixIntRecord.parse(packet.summary, buf, currentOffset);
        if (currentOffset < 0) {
            return -1;
        }
        currentOffset = PacketBody.parse(packet.detail, buf, currentOffset, packet.header.code);
        if (currentOffset < 0) {
            return -1;
        }
        return currentOffset;
    }
}
