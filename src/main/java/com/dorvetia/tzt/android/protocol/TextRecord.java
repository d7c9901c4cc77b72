/*
 * Reads a fixed 20-byte text field, and parse advances the offset by 20 whatever the decoded text
 * holds. The constructor and the field are package-private.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class TextRecord extends Packet {

	TextRecord() {
		text = "";
	}

	String text;

	public static int parse(TextRecord value, byte[] buffer, int pos) {
		if (value == null)
			return -1;

		value.text = ByteUtils.decodeGbk(buffer, pos, value.getSize());
		return pos + value.getSize();
	}

	public static int fixedSize() {
		return 20;
	}

	public int getSize() {
		return fixedSize();
	}
}
