/*
 * Encodes a 400-byte record: four 4-byte ints (id, open, hightest, lowest), then text slots of
 * 128, 64 and 192 bytes for name, code and market. parse reads that layout and toBytes writes it
 * back, with each string GBK-encoded, truncated and zero-padded to its slot.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

import java.nio.charset.Charset;

public class StockDetail extends Packet {
	
	public int id;
	public int open;
	public int hightest;
	public int lowest;
	public String name;
	public String code;
	public String market;
	
	public StockDetail() {
		id = 0;
		open = 0;
		hightest = 0;
		lowest = 0;
		name = "";
		code = "";
		market = "";
	}

	public static int fixedSize() {
		return 400;
	}
	
	public static int parse(StockDetail detail, byte[] data, int pos) {
		// All 400 bytes must lie within data before any read, otherwise the result is -1, so the
		// fixed-width reads below stay in range.
		if(detail == null || (pos + fixedSize()) > data.length)
			return -1;

		detail.id = ByteUtils.readInt(data, pos);
		pos += 4;
		detail.open =  ByteUtils.readInt(data, pos);
		pos += 4;
		detail.hightest =  ByteUtils.readInt(data, pos);
		pos += 4;
		detail.lowest =  ByteUtils.readInt(data, pos);
		pos += 4;
		detail.name = ByteUtils.decodeGbk(data, pos, 128);
		pos += 128;
		detail.code = ByteUtils.decodeGbk(data, pos, 64);
		pos += 64;
		detail.market = ByteUtils.decodeGbk(data, pos, 192);
		pos += 192;
		
		return pos;
	}
	
	public int getSize() {
		return fixedSize();
	}

	public byte[] toBytes() {
		byte[] data = new byte[getSize()];
		int pos=0;
		
		System.arraycopy(ByteUtils.intToBytes(id), 0, data, 0, 4);
		System.arraycopy(ByteUtils.intToBytes(open), 0, data, 4, 4);
		System.arraycopy(ByteUtils.intToBytes(hightest), 0, data, 8, 4);
		System.arraycopy(ByteUtils.intToBytes(lowest), 0, data, 12, 4);
		pos=16;
		// Example: a 3-byte name fills bytes 16 to 18, the loop zeroes 19 to 143, code starts at
		// 144 and market at 208.
		byte[] nameBytes = name.getBytes(Charset.forName("GBK"));
		int nameLen = Math.min(nameBytes.length, 128);
		System.arraycopy(nameBytes, 0,data, pos,nameLen);
		pos+=nameLen;
		for (int i=nameLen;i<128;i++,pos++)
			data[pos]=0;
		byte[] codeBytes = code.getBytes(Charset.forName("GBK"));
		int codeLen = Math.min(codeBytes.length, 64);
		System.arraycopy(codeBytes, 0, data, pos, codeLen);
		pos+=codeLen;
		for (int i=codeLen;i<64;i++,pos++)
			data[pos]=0;

		byte[] marketBytes = market.getBytes(Charset.forName("GBK"));
		int marketLen = Math.min(marketBytes.length, 192);
		System.arraycopy(marketBytes, 0, data, pos, marketLen);
		pos+=marketLen;
		for (int i=marketLen;i<192;i++,pos++)
			data[pos]=0;
		return data;
	}
}
