package com.dorvetia.tzt.android.net;

import com.dorvetia.tzt.android.protocol.ReplyHead;

/**
 * Callback given the packet bytes, a ReplyHead and an int request code.
 */
public interface PacketListener {

	public abstract void onPacket(byte[] packet, ReplyHead p, int requestCode);
}
