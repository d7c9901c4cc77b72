/*
 * Decodes a 4-byte count, then that many StockReply records back to back.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class StockReplyList {
	public int count;
	public StockReply[] items;
	
	public StockReplyList() {
		count = 0;
		items = null;
	}
	
	public static int parse(StockReplyList list, byte[] buffer, int pos) {
		if (list == null)
			return -1;
		
		list.count = ByteUtils.readInt(buffer, pos);
		
		pos +=4;
		
		// A count larger than the bytes left is refused with -1 before any array is allocated.
		if(list.count > buffer.length - pos)
			return -1;
		
		if(list.count > 0) {
			list.items = new StockReply[list.count];
		} else {
			// A zero or negative count leaves items null.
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
