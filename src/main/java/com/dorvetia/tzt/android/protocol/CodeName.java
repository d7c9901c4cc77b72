/*
 * Encodes a code and name pair as an 8-byte record, a 2-byte short followed by a 6-byte text
 * field. parse reads it and strips any NUL tail, toFixedBytes writes it padded or truncated to 8
 * bytes, and matches compares both parts.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class CodeName extends Packet {

	public short code;
	public String name;

	public CodeName() {
		this.code = 0;
		this.name = "";
	}

	public static int parse(CodeName value, byte[] buffer, int pos) {
		if (value == null)
			return -1;

		value.code = ByteUtils.readShort(buffer, pos);
		pos += 2;

		value.name = ByteUtils.decodeGbk(buffer, pos, 6);
		if (value.name == null)
			return -1;
		// A NUL at index 0 keeps the full string, so the name is never cut to empty here.
		int end = value.name.indexOf('\0');
		if (end > 0) {
			value.name = value.name.substring(0, end);
		}
		pos += 6;

		return pos;
	}

	public static int fixedSize() {
		return 8;
	}

	public String getName() {
		String value;

		if (name == null) {
			value = "";
		} else {
			int end = name.indexOf('\0');
			if (end <= 0) {
				value = name;
			} else {
				value = name.substring(0, end);
			}
		}

		return value;
	}

	public boolean matches(CodeName value) {
		// Names are compared after the NUL cut from getName, and a null argument yields false.
		return (value != null && value.code == code && value.getName()
				.compareTo(getName()) == 0);
	}

	/**
	 * The output length depends on the name: 2 bytes plus its GBK length, with no padding.
	 */
	public byte[] encodeFields() {
		byte[] bCode = ByteUtils.shortToBytes(code);
		byte[] bName = null;
		if (name != null)
			bName = name.getBytes(java.nio.charset.Charset.forName("GBK"));

		int codeLength = bCode != null ? bCode.length : 0;
		byte[] result = new byte[codeLength
				+ (bName != null ? bName.length : 0)];

		if (bCode != null)
			System.arraycopy(bCode, 0, result, 0, bCode.length);
		if (bName != null)
			System.arraycopy(bName, 0, result, codeLength, bName.length);

		return result;
	}

	public int getSize() {
		return fixedSize();
	}

	public byte[] toFixedBytes() {
		byte[] result = new byte[getSize()];
		int len = 0;
		byte[] bBase = encodeFields();
		if (bBase != null)
			len = bBase.length;
		
		int size = result.length;
		
		// Example: the name "AB" gives 4 bytes from encodeFields, which are copied to positions 0
		// to 3 with 4 to 7 left zero; a longer name is cut at 8 bytes.
		if(len > 0)
			System.arraycopy(bBase, 0, result, 0, len > size ? size : len);
		
		for (int i = 0; i < size - len; i++) {
			result[len + i] = 0;
		}

		return result;
	}
}
