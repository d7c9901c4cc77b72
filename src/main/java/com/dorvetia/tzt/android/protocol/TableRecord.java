/*
 * Reads a Record80 header, a count short and a flags short, then count rows of four ints into one
 * flat values array. It returns the offset reached, or -1 if the header fails.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class TableRecord {
	public Record80 header;
	public short count;
	public short flags;
	public IntPair[] entries;
	public int[] values;

	public TableRecord() {
		header = new Record80();
		count = 0;
		flags = 0;
		entries = null;
		values = null;
	}

	public static int parse(TableRecord table, byte[] buffer, int pos) {
		if (table == null)
			return -1;

		pos = Record80.parse(table.header, buffer, pos);
		if (pos < 0)
			return -1;

		table.count = ByteUtils.readShort(buffer, pos);
		pos += 2;
		table.flags = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		if (table.count > 0) {
			// Row i occupies values[i*4] through values[i*4+3].
			table.values = new int[table.count * 4];
		} else {
			return pos;
		}

		for (int i = 0; i < table.count; i++) {
			table.values[i * 4] = ByteUtils.readInt(buffer, pos);
			pos += 4;
			
			// Reaching the buffer end stops the parse early with the current offset; for example,
			// count 2 with only five ints left fills values[0..4] and leaves [5..7] zero.
			if(pos >= buffer.length)
				return pos;

			table.values[i * 4 + 1] = ByteUtils.readInt(buffer, pos);
			pos += 4;
			
			if(pos >= buffer.length)
				return pos;

			table.values[i * 4 + 2] = ByteUtils.readInt(buffer, pos);
			pos += 4;
			
			if(pos >= buffer.length)
				return pos;

			table.values[i * 4 + 3] = ByteUtils.readInt(buffer, pos);
			pos += 4;
			
			if(pos >= buffer.length)
				return pos;
		}

		return pos;
	}

}
