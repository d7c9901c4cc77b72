/*
 * Reads a 4-byte count followed by that many ConfigBlock entries, and returns the next offset or
 * -1 on any failure.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class ItemList {
	public int count;
	public ConfigBlock[] items;

	public ItemList() {
		count = 0;
		items = null;
	}

	public static int parse(ItemList list, byte buffer[], int pos) {
		if (list == null)
			return -1;

		list.count = ByteUtils.readInt(buffer, pos);
		pos += 4;

		// The count must fit within the remaining bytes, which bounds the array allocation.
		if (list.count < 0 || list.count > buffer.length - pos)
			return -1;

		list.items = new ConfigBlock[list.count];

		for (int i = 0; i < list.count; i++) {
			list.items[i] = new ConfigBlock();
			pos = ConfigBlock.parse(list.items[i], buffer, pos);
			if (pos < 0)
				return -1;
		}

		return pos;
	}

}
