/*
 * Reads count and flag shorts, then count StockReply entries, and returns the next offset or -1 if
 * any entry fails.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class SmallRecordList {
	public short count;
	public short flag;
	public StockReply[] items;

	public SmallRecordList() {
		count = 0;
		flag = 0;
		items = null;
	}

	public static int parse(SmallRecordList list, byte[] buffer, int pos) {
		if(list == null)
			return -1;
		
		list.count = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		list.flag = ByteUtils.readShort(buffer, pos);
		pos += 2;
		
		// A zero or negative count returns just past the 4-byte prefix, and items keeps its prior
		// value.
		if(list.count > 0){
			list.items = new StockReply[list.count];
		} else {
			return pos;
		}
		
		for(int i=0; i<list.count; i++) {
			list.items[i] = new StockReply();
			pos =  StockReply.decode(list.items[i], buffer, pos);
			if(pos < 0)
				return -1;
		}
		
		return pos;
	}

}
