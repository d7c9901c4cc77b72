/*
 * Holds type, kind, flag and value fields, a CodeName header, two shorts and an optional CodeName
 * array. toBytes serializes only the fixed fields and never the entries.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class KeyedRecord {
	public short type;
	public byte kind;
	public byte flag;
	public int value;
	public CodeName header;
	public short first;
	public short second;
	public CodeName[] entries;

	public KeyedRecord() {
		type = 0;
		kind = 0;
		flag = 0;
		value = 0;
		header = new CodeName();
		first = 0;
		second = 0;
		entries = null;
	}

	/**
	 * A count of zero leaves entries null, and any other count fills every slot with a fresh
	 * CodeName.
	 */
	public KeyedRecord(int count) {
		type = 0;
		kind = 0;
		flag = 0;
		value = 0;
		header = new CodeName();
		first = 0;
		second = 0;
		entries = null;

		if (count != 0) {
			entries = new CodeName[count];
			for (int i = 0; i < count; i++) {
				entries[i] = new CodeName();
			}
		} else {
			entries = null;
		}

		header = new CodeName();
	}

	/**
	 * Sums to 28 bytes, one CodeName more than toBytes writes.
	 */
	public static int fixedSize() {
		return CodeName.fixedSize() + 8 + 2 + 2 + CodeName.fixedSize();
	}

	public byte[] toBytes() {
		// 28 minus 8 gives a 20-byte array: type at 0 to 1, kind at 2, flag at 3, value at 4 to 7,
		// header at 8 to 15, first at 16 to 17 and second at 18 to 19.
		byte[] bytes = new byte[fixedSize() - CodeName.fixedSize()];
		byte[] buffer;
		int begin = 0;

		buffer = ByteUtils.shortToBytes(type);
		System.arraycopy(buffer, 0, bytes, 0, 2);
		bytes[2] = kind;
		bytes[3] = flag;
		buffer = ByteUtils.intToBytes(value);
		System.arraycopy(buffer, 0, bytes, 4, 4);
		buffer = header.toFixedBytes();
		System.arraycopy(buffer, 0, bytes, 8, CodeName.fixedSize());

		begin = 8 + CodeName.fixedSize();
		buffer = ByteUtils.shortToBytes(first);
		System.arraycopy(buffer, 0, bytes, begin, 2);
		begin += 2;
		buffer = ByteUtils.shortToBytes(second);
		System.arraycopy(buffer, 0, bytes, begin, 2);
		
		return bytes;
	}
}
