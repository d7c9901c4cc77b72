package com.dorvetia.tzt.android.net;

import com.dorvetia.tzt.android.protocol.StatusRecord2;

/**
 * Callback given the packet bytes, a StatusRecord2 and an int request code.
 */
public interface PacketListener {

	public abstract void onPacket(byte[] packet, StatusRecord2 p, int requestCode);
}
