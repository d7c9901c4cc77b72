/*
 * Encodes and decodes one fixed-length binary price cell: four ints of bounds, an int count, an
 * 8-byte double price, a flag byte, then a BlockInfo block. parse reads the fields in that order
 * and passes the rest to BlockInfo.parse, while toBytes writes them at fixed offsets, so both must
 * keep the same order.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.ByteUtils;

public class PriceCell {

	public Bounds bounds;
	public int count;
	public double price;
	/**
	 * 标志
	 */
	public byte flag;
	public BlockInfo detail;

	public PriceCell() {
		bounds = new Bounds();
		count = 0;
		price = 0;
		flag = 0;
		detail = null;
	}

	public static int fixedSize() {
		// The head is 4*5 + 8 + 1 = 29 bytes, so the BlockInfo block starts at offset 29.
		return BlockInfo.fixedSize() + (4 + 4 + 4 + 4 + 4 + 8 + 1);
	}

	/**
	 * Returns the position just past the BlockInfo block, or -1 when record is null; bounds and
	 * detail are replaced by new objects.
	 */
	public static int parse(PriceCell record, byte[] data, int pos) {
		if (record == null) {
			return -1;
		}

		record.bounds = new Bounds();
		record.bounds.left = ByteUtils.readInt(data, pos);
		pos += 4;
		record.bounds.top = ByteUtils.readInt(data, pos);
		pos += 4;
		record.bounds.right = ByteUtils.readInt(data, pos);
		pos += 4;
		record.bounds.bottom = ByteUtils.readInt(data, pos);
		pos += 4;
		record.count = ByteUtils.readInt(data, pos);
		pos += 4;
		record.price = ByteUtils.readDouble(data, pos);
		pos += 8;
		record.flag = data[pos];
		pos += 1;
		record.detail = new BlockInfo();
		pos = BlockInfo.parse(record.detail, data, pos);

		return pos;
	}

	public int getSize() {
		return fixedSize();
	}

	public byte[] toBytes() {
		if (bounds == null) {
			return null;
		}

		byte[] data = new byte[getSize()];

		System.arraycopy(ByteUtils.intToBytes(bounds.left), 0, data, 0, 4);
		System.arraycopy(ByteUtils.intToBytes(bounds.top), 0, data, 4, 4);
		System.arraycopy(ByteUtils.intToBytes(bounds.right), 0, data, 8, 4);
		System.arraycopy(ByteUtils.intToBytes(bounds.bottom), 0, data, 12, 4);
		System.arraycopy(ByteUtils.intToBytes(count), 0, data, 16, 4);
		System.arraycopy(ByteUtils.doubleToBytes(price), 0, data, 20, 8);

		data[28] = flag;

		if (detail != null) {
			System.arraycopy(detail.toBytes(), 0, data, 29,
					BlockInfo.fixedSize());
		} else {
			// With no detail, the BlockInfo area is written as zeros.
			for (int i = 29, j = 0; j < BlockInfo.fixedSize(); i++, j++) {
				data[i] = 0;
			}
		}
		return data;
	}

}
