/*
 * Decodes a variable-length block: a TextRecord header, a fixed 12-byte part, then recordCount
 * TimetableRecords parsed one after another from the same cursor.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

/**
 * 通用记录块（不定长）：
 * header
 * u16 type
 * u16 recordCount
 * u32 beginTime
 * u32 endTime
 * records[recordCount]
 */
public class RecordBlock extends Packet {
    public TextRecord header = new TextRecord();
    public short type;
    public short recordCount;
    public int beginTime = 0;
    public int endTime = 0;
    public TimetableRecord[] records;
    public static int decode(RecordBlock packet, byte[] buf, int offset) {
        if (packet == null) {
            return -1;
        }
        int currentOffset = TextRecord.parse(packet.header, buf, offset);
        if (currentOffset < 0) {
            return -1;
        }
        // The fixed part is type (2 bytes), recordCount (2 bytes), beginTime (4 bytes) and endTime
        // (4 bytes). If the header ends at 20, records start at 32.
        packet.type = ByteUtils.readShort(buf, currentOffset);
        currentOffset += 2;
        packet.recordCount = ByteUtils.readShort(buf, currentOffset);
        currentOffset += 2;
        packet.beginTime = ByteUtils.readInt(buf,currentOffset);
        currentOffset += 4;
        packet.endTime = ByteUtils.readInt(buf,currentOffset);
        currentOffset += 4;

        // recordCount is a signed short. A zero or negative count skips the loop and leaves
        // records untouched, which is null for a fresh packet.
        if (packet.recordCount > 0)
        {
            // The array is assigned before any record is parsed. If a record fails, the method
            // returns -1 and the array stays partly filled.
            packet.records = new TimetableRecord[packet.recordCount];
            for (int row = 0; row < packet.recordCount; row++)
            {
                packet.records[row] = new TimetableRecord();
                currentOffset = TimetableRecord.parse(packet.records[row], buf, currentOffset);
                if (currentOffset < 0) {
                    return -1;
                }
            }
        }
        return currentOffset;
    }
}
