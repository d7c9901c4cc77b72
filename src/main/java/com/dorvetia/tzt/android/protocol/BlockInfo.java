/*
 * Holds a 48-byte block record made of an 8-byte CodeName header, two 16-byte text fields and two
 * 4-byte ints. parse reads that layout from a buffer at an offset and returns the next offset,
 * toBytes writes the same layout back, and fixedSize gives its length. getCode and getHeaderName
 * return their text cut at the first NUL and trimmed.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;
import java.io.UnsupportedEncodingException;

public class BlockInfo {

	public CodeName header;
	public String code;
	public String title;
	public int prevClose;
	public int total;

	public BlockInfo() {
		header = new CodeName();
		code = "";
		title = "";
		prevClose = 0;
		total = 0;
	}

	public static int parse(BlockInfo block, byte[] buffer, int pos) {
		if (block == null)
			return -1;

		int length = pos;

		// The header comes first in the layout, and a negative result aborts the whole parse.
		length = CodeName.parse(block.header, buffer, length);
		if (length < 0)
			return -1;

		block.code = ByteUtils.decodeGbk(buffer, length, 16);
		length += 16;

		block.title = ByteUtils.decodeGbk(buffer, length, 16);
		length += 16;

		block.prevClose = ByteUtils.readInt(buffer, length);
		length += 4;

		block.total = ByteUtils.readInt(buffer, length);
		length += 4;

		return length;
	}

	public static int fixedSize() {
		return CodeName.fixedSize() + 16 + 16 + 4 + 4;
	}

	public String getCode() {
		String value;
		if (code == null)
			return "";

		// The string is cut only when the NUL is past index 0, so a NUL at index 0 leaves the
		// whole string to be trimmed; for example "600\0\0" becomes "600".
		int end = code.indexOf('\0');
		if (end > 0) {
			value = code.substring(0, end).trim();
		} else {
			value = code.trim();
		}

		return value;
	}

	/**
	 * Header fields are copied into this object's own header instead of sharing the reference, and
	 * a null argument changes nothing.
	 */
	public void copyFrom(BlockInfo value) {
		if (value != null) {
			header.name = value.header.name;
			header.code = value.header.code;
			code = value.code;
			title = value.title;
			prevClose = value.prevClose;
			total = value.total;
		}
	}

	public boolean matches(CodeName value) {
		return header.matches(value);
	}

	public String getHeaderName() {
		String value;

		if (header.name == null)
			return "";

		int pos = header.name.indexOf('\0');
		if (pos > 0) {
			value = header.name.substring(0, pos).trim();
		} else {
			value = header.name.trim();
		}
		return value;
	}

	public byte[] toBytes() {
		byte[] buff = new byte[fixedSize()];
		int index = 0;

		byte[] tmp = header.toFixedBytes();
		
		System.arraycopy(tmp, 0, buff, 0, CodeName.fixedSize());
		index += CodeName.fixedSize();
		
		try {
			if (code != null) {
				tmp = code.getBytes("GBK");
				// Text longer than 16 GBK bytes is truncated, and shorter text leaves the rest of
				// its slot zero because the new array starts zeroed.
				int len = Math.min(tmp.length, 16);
				if (len > 0)
					System.arraycopy(tmp, 0, buff, index, len);
			}
		
			index += 16;
			
			if (title != null) {
				tmp = title.getBytes("GBK");
				int len = Math.min(tmp.length, 16);
				if (len > 0)
					System.arraycopy(tmp, 0, buff, index, len);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		index += 16;

		tmp = ByteUtils.intToBytes(prevClose);
		System.arraycopy(tmp, 0, buff, index, 4);
		index += 4;

		tmp = ByteUtils.intToBytes(total);
		System.arraycopy(tmp, 0, buff, index, 4);
		index += 4;

		return buff;
	}
}
