/*
 * Reads a length-prefixed array of MixedRecord entries from a byte buffer and returns the offset
 * just past the last entry, or a negative value on failure.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class ArrayRecord {
	public int count;
	public MixedRecord[] entries;

	public ArrayRecord() {
		count = 0;
		entries = null;
	}

	public static int parse(ArrayRecord record, byte[] buffer, int pos) {
		if (record == null)
			return -1;

		record.count = ByteUtils.readInt(buffer, pos);
		pos += 4;

		// A count larger than the bytes left is rejected before allocating, so a corrupt prefix
		// cannot request an oversized array.
		if (record.count < 0 || record.count > buffer.length - pos)
			return -1;

		record.entries = new MixedRecord[record.count];

		for (int i = 0; i < record.count; i++) {
			record.entries[i] = new MixedRecord();
			pos = MixedRecord.parse(record.entries[i], buffer, pos);
			// The child's negative result is passed back as it is, and entries after the failing
			// one stay null.
			if (pos < 0)
				return pos;
		}

		return pos;
	}

}
