/*
 * Writes a 4-byte header: the magic short from shortToBytes, then the major and minor bytes. magic
 * is preset in the constructor, and both version bytes start at zero.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class VersionHeader {
	short magic;
	byte major;
	byte minor;
	
	public VersionHeader() {
		magic = 0x905;
		major = 0;
		minor = 0;
	}
	
	public static int fixedSize() {
    	return 4;
    }
	
	public byte[] toBytes() {
		byte[] data = new byte[fixedSize()];
		byte[] tmp;
		
		tmp = ByteUtils.shortToBytes(magic);
		System.arraycopy(tmp, 0, data, 0, 2);
		
		data[2] = major;
		data[3] = minor;
		
		return data;
	}
}
