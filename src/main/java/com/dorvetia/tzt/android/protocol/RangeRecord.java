/*
 * Reads two 4-byte ints, start and then end, and returns the offset 8 bytes further on.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class RangeRecord {
	public int start;
	public int end;

	public static int parse(RangeRecord record, byte[] buffer, int pos) {
		if(record == null)
			return -1;

		record.start = ByteUtils.readInt(buffer, pos);
		pos += 4;
		record.end = ByteUtils.readInt(buffer, pos);
		pos += 4;

		return pos;
	}
}
