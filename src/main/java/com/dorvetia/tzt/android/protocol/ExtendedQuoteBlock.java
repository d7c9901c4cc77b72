/*
 * Parses two shorts, a SixIntRecord, a PacketBody and an IntPair, then two int arrays sized by the
 * first short and by the pair's second value. It returns the next offset, or -1 when the block or
 * a nested record fails.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class ExtendedQuoteBlock {
	public short count;
	public short flag;
	public SixIntRecord info;
	public PacketBody data;
	public IntPair header;
	public int[] ids;
	public int[] values;

	public ExtendedQuoteBlock() {
		count = 0;
		flag = 0;
		info = new SixIntRecord();
		data = new PacketBody();
		header = new IntPair();
		ids = null;
		values = null;
	}

	public static int parse(ExtendedQuoteBlock block, byte[] buffer, int pos,
			short flag) {
		if (block == null)
			return -1;

		// Both arrays are reset first so that an early return leaves them null.
		block.ids = null;
		block.values = null;

		block.count = ByteUtils.readShort(buffer, pos);
		pos += 2;

		block.flag = ByteUtils.readShort(buffer, pos);
		pos += 2;

		pos = SixIntRecord.parse(block.info, buffer, pos);
		if (pos < 0)
			return -1;

		// The caller's flag argument, not the block.flag just read, is what steers PacketBody.
		pos = PacketBody.parse(block.data, buffer, pos, flag);
		if (pos < 0)
			return -1;

		pos = IntPair.parse(block.header, buffer, pos);

		if (block.count >= 0) {
			block.ids = new int[block.count];
		} else {
			return pos;
		}

		for (int i = 0; i < block.count; i++) {
			block.ids[i] = ByteUtils.readInt(buffer, pos);
			pos += 4;
		}

		if (block.header.second >= 0) {
			// Example: count 3 and second 2 give a values array of length 3, with only the first 2
			// read and the last left 0.
			block.values = new int[Math.max(block.count, block.header.second)];
		} else {
			return pos;
		}

		for (int i = 0; i < block.header.second; i++) {
			block.values[i] = ByteUtils.readInt(buffer, pos);
			pos += 4;
		}

		return pos;
	}

}
