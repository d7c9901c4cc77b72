/*
 * Callback contract for connection state changes and handling of received packets.
 */
package com.dorvetia.tzt.android.jybase;

public interface ConnectionListener {

	public void onConnectionChanged(boolean disconnected);

	public boolean handlePacket(byte[] data, ResponsePacket resp, int key);
}
