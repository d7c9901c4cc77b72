/*
 * Decodes a reply laid out as a CodeName header, a SixIntRecord summary and a Block10 trailer.
 * Each part is parsed back to back into the packet's preallocated fields, with every parser
 * returning the next offset. Any negative result turns the whole decode into -1.
 */
package com.dorvetia.tzt.android.protocol;

public class IndexReply {
    public CodeName header = new CodeName();
    public SixIntRecord summary = new SixIntRecord();
    public Block10 trailer = new Block10();

    public static int decode(IndexReply packet, byte[] buf, int offset) {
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
        currentOffset = Block10.parse(packet.trailer, buf, currentOffset);
        if (currentOffset < 0) {
            return -1;
        }
        return currentOffset;
    }
}
