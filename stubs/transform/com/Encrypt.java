package com;

/**
 * Stand-in for outside code that can't be had here: the trade link's payload transform (package com,
 * method a), which the program's ServerConnection and ResponsePacket call. It keeps the length, since the
 * frame header carries the plain length, and applying it twice gives the bytes back, as ResponsePacket does
 * to an uncompressed reply. The plainest transform with both properties is the identity; the stand-in trade
 * server uses this class too.
 */
public class Encrypt {

	public static byte[] a(byte[] data) {
		return data;
	}
}
