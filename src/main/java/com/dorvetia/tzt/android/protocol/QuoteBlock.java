/*
 * Parses two shorts, a SixIntRecord and a PacketBody, then a run of IntPair items whose number is
 * the first short, kind. It returns the offset after the last item, or -1 on failure.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class QuoteBlock {
	public short kind;
	public short flag;
	public SixIntRecord info;
	public PacketBody data;
	public IntPair[] items;

	public QuoteBlock() {
		kind = 0;
		flag = 0;
		info = new SixIntRecord();
		data = new PacketBody();
		items = null;
	}

	public static int parse(QuoteBlock block, byte[] buffer, int pos, short flag) {
		if (block == null)
			return -1;

		block.kind = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		block.flag = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		pos = SixIntRecord.parse(block.info, buffer, pos);
		if(pos < 0)
			return -1;
		
		// The caller's flag argument, not the block.flag read above, is what is passed to
		// PacketBody.
		pos = PacketBody.parse(block.data, buffer, pos, flag);
		if(pos < 0)
			return -1;
		
		// A kind of zero or less returns right after PacketBody and leaves items null.
		if(block.kind > 0) {
			block.items = new IntPair[block.kind];
		} else {
			return pos;
		}
		
		for(int i=0; i<block.kind; i++) {
			block.items[i] = new IntPair();
			pos =  IntPair.parse(block.items[i], buffer, pos);
			if(pos < 0)
				return -1;
		}
		
		return pos;
	}
}
