/*
 * Reads a Record80 header, a count short and an index short, then count StatusRecord entries, and
 * returns the offset after them or -1.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class IndexedRecords {
	public Record80 header;
	public short count;
	public short index;
	public StatusRecord[] entries;

	public IndexedRecords() {
		header = new Record80();
		count = 0;
		index = 0;
		entries = null;
	}

	public static int parse(IndexedRecords records, byte[] buffer, int pos) {
		if (records == null)
			return -1;
		
		pos = Record80.parse(records.header, buffer, pos);
		if (pos < 0)
			return -1;

		records.count = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		records.index = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		// A zero or negative count allocates nothing and returns just past the two shorts.
		if(records.count > 0) {
			records.entries = new StatusRecord[records.count];
		} else {
			return pos;
		}
		
		for(int i=0; i<records.count; i++) {
			records.entries[i] = new StatusRecord();
			pos = StatusRecord.parse(records.entries[i], buffer, pos);
			
			// A failing entry drops the position, and -1 is reported.
			if(pos < 0)
				return -1;
		}
		
		return pos;
	}

}
