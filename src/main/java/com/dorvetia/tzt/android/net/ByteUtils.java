/*
 * Converts between byte arrays and short, int and double in little-endian order, and decodes
 * strings from a byte range. Readers return 0, 0.0 or "" instead of throwing when the array is
 * null or the range runs past its end. The writers produce the same lowest-byte-first layout the
 * readers expect.
 */
package com.dorvetia.tzt.android.net;

public class ByteUtils {

	static public String decodeGbk(byte bytes[], int index, int len) {
		String value = "";
		// A range past the end returns "" at once. An unsupported charset is caught and also
		// leaves "".
		if (bytes == null || index + len > bytes.length) {
			return value;
		}
		try {
			value = new String(bytes, index, len, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	static public String decodeString(byte bytes[], int index, int len,
			String code) {
		String value = "";
		if (bytes == null || index + len > bytes.length) {
			return value;
		}
		try {
			value = new String(bytes, index, len, code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	static public short readShort(byte bytes[], int index) {
		if (bytes == null || index + 2 > bytes.length) {
			return 0;
		}
		// The byte at index is the low byte: 0x34, 0x12 gives 0x1234 = 4660, and 0xFF, 0xFF gives
		// -1 after the cast.
		return (short) (((int) bytes[index] & 0x00FF) + (((int) bytes[index + 1] & 0x00FF) << 8));
	}

	static public double readDouble(byte bytes[], int index) {
		if (bytes == null || index + 8 > bytes.length) {
			return 0.0;
		}
		// The byte at index is the least significant; the assembled 64 bits are read as an IEEE
		// 754 double.
		long l = (((long) bytes[index + 7] & 0x00FF) << 56)
				+ (((long) bytes[index + 6] & 0x00FF) << 48)
				+ (((long) bytes[index + 5] & 0x00FF) << 40)
				+ (((long) bytes[index + 4] & 0x00FF) << 32)
				+ (((long) bytes[index + 3] & 0x00FF) << 24)
				+ (((long) bytes[index + 2] & 0x00FF) << 16)
				+ (((long) bytes[index + 1] & 0x00FF) << 8)
				+ ((long) bytes[index] & 0x00FF);
		return Double.longBitsToDouble(l);
	}

	static public int readInt(byte bytes[], int index) {
		if (bytes == null || index + 4 > bytes.length) {
			return 0;
		}
		int ret = (((int) bytes[index + 3] & 0x00FF) << 24)
				+ (((int) bytes[index + 2] & 0x00FF) << 16)
				+ (((int) bytes[index + 1] & 0x00FF) << 8)
				+ ((int) bytes[index] & 0x00FF);

		// Integer.MAX_VALUE (bytes FF FF FF 7F) becomes 0, so callers cannot tell it from a real
		// zero or from an array that is too short.
		if (ret == Integer.MAX_VALUE)
			return 0;
		else
			return ret;
	}

	static public byte[] doubleToBytes(double d) {
		byte[] b = new byte[8];
		long l = Double.doubleToLongBits(d);
		// The layout mirrors readDouble, with b[0] holding the lowest byte.
		b[0] = (byte) l;
		b[1] = (byte) (l >> 8 & 0xff);
		b[2] = (byte) (l >> 16 & 0xff);
		b[3] = (byte) (l >> 24 & 0xff);
		b[4] = (byte) (l >> 32 & 0xff);
		b[5] = (byte) (l >> 40 & 0xff);
		b[6] = (byte) (l >> 48 & 0xff);
		b[7] = (byte) (l >> 56 & 0xff);
		return b;
	}

	static public byte[] intToBytes(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) value;
		b[1] = (byte) (value >> 8 & 0xFF);
		b[2] = (byte) (value >> 16 & 0xFF);
		b[3] = (byte) (value >> 24 & 0xFF);
		return b;
	}

	static public byte[] shortToBytes(short value) {
		byte[] b = new byte[2];
		b[0] = (byte) value;
		b[1] = (byte) (value >> 8 & 0xFF);
		return b;
	}

	/**
	 * Splits an int into its low half s[0] and high half s[1]. For 0x00010002, the bytes are 02 00
	 * 01 00, giving {2, 1}.
	 */
	static public short[] intToShorts(int value) {
		short[] s = new short[2];
		byte[] b = intToBytes(value);
		s[0] = readShort(b, 0);
		s[1] = readShort(b, 2);
		return s;
	}
}
