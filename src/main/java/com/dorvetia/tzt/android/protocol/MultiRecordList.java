/*
 * Reads count and flag shorts, then for message kind 1 decodes count IndexReply entries into
 * details. items is not touched here.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class MultiRecordList {
	public short count;
	public short flag;
	public StockReply[] items;
	public IndexReply[] details;
	

	public MultiRecordList() {
		count = 0;
		flag = 0;
		items = null;
		details = null;
	}

	/**
	 * Any other msgKind, or a count of zero or less, returns right after the 4-byte prefix and
	 * leaves details as it was.
	 */
	public static int parse(MultiRecordList list, byte[] buffer, int pos, int msgKind) {
		if(list == null)
			return -1;
		
		list.count = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		list.flag = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		// only the detail kind carries entries to decode
		if(list.count > 0 && msgKind == 1) {
			list.details = new IndexReply[list.count];
		} else {
			return pos;
		}
		
		for(int i=0; i<list.count; i++) {
			list.details[i] = new IndexReply();
			pos =  IndexReply.decode(list.details[i], buffer, pos);
			// A failed entry makes the whole list report -1.
			if(pos < 0)
				return -1;
		}
		
		return pos;
	}
}
