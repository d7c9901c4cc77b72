/*
 * Fetches news for one item and keeps it for display. In list mode, request sends a subscription
 * (1290), and the reply becomes a list of "HH:MM title" strings. In detail mode (flag set),
 * request asks with type 1291 for the entry at index, and the reply's GBK text is kept in text. A
 * 518 reply empties whichever of the two the current mode shows. start must run first, since it
 * creates the message list.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.ConfigBlock;
import com.dorvetia.tzt.android.protocol.ItemList;
import com.dorvetia.tzt.android.protocol.KeyedRecord;
import com.dorvetia.tzt.android.protocol.ReplyHead;

import java.io.IOException;
import java.util.LinkedList;

public class NewsPanel extends DataModelBase {
	/**
	 * Text of the selected item, reset by setInfo and start.
	 */
	String text;
	BlockInfo info;
	int index;
	boolean flag;

	LinkedList messages;

	/**
	 * Builds the 1291 request by hand, so the requested index can go in the code-name area. A null
	 * item or a negative index sends nothing.
	 */
	private void sendRequest(int sz, BlockInfo item) {
		if(item == null || sz < 0)
			return;
		// Pending output is flushed only when the host is not busy.
		if(! host.isBusy())
			host.flush();
		byte iid = (byte) (host.toIndex((byte)1));
		KeyedRecord wr = new KeyedRecord();
		int len = KeyedRecord.fixedSize();
		wr.entries[0] = item.header;
		wr.kind = iid;
		wr.type = 1291;
		wr.first = 1;
		wr.value = hashCode();
		// A failed write is swallowed, and no request goes out.
		try {
			host.config.send(len);
			// header written field by field, with the requested index in the code area
			host.config.getSocket().writeUnbuffered(ByteUtils.shortToBytes(wr.type), 0, 2);
			host.config.getSocket().writeByte(wr.kind);
			host.config.getSocket().writeByte(wr.flag);
			host.config.getSocket().writeUnbuffered(ByteUtils.intToBytes(wr.value), 0, 4);
			host.config.getSocket().writeUnbuffered(ByteUtils.intToBytes(sz), 0, 4);
			// The rest of the code-name area after the 4-byte index is padded with zero bytes.
			for(int i = 4; i < CodeName.fixedSize(); ++i)
				host.config.getSocket().writeByte(0);
			host.config.getSocket().writeUnbuffered(ByteUtils.shortToBytes(wr.first), 0, 2);
			host.config.getSocket().writeUnbuffered(ByteUtils.shortToBytes(wr.second), 0, 2);
			host.config.sendPacketBody(item.header);
			host.config.getSocket().flush();
		} catch(IOException ioe) {
		}							
	}

	@Override
	public void setQueryParams(Bounds r) {		
	}

	public void start(Bounds r, IndicatorPanel pm) {
		super.init(r, pm, (DataModelBase) null);
		index = -1;
		info = new BlockInfo();	
		flag = false;
		messages = new LinkedList();
		text = "";
	}
	
	public void request(BlockInfo bb) {
		if(flag) {
			// A negative index becomes 0, so detail mode asks for the first entry.
			if(index < 0)
				index = 0;
			sendRequest(index, bb);
		} else {
			sendSubscribe(bb);
		}
	}

	@Override
	public void onData(byte[] data, ReplyHead r, int len) {
		if(data != null && len > 0) {
			if(r.code == 1290) {
				ItemList list = new ItemList();
				int res = ItemList.parse(list, data, 0);
				// A negative parse result keeps the earlier list.
				if(res < 0) ;
				else {
					// Each good list reply replaces the earlier list.
					messages.clear();
					for(int i = 0; i < list.count; ++i) {
						ConfigBlock entry = list.items[i];
						// Entries whose name starts with a zero character are skipped.
						if(entry.accountName.charAt(0) != 0) {
							// dataLength is read as HHMMSS. Example: 93015 gives "09:30 ".
							String message = String.format("%02d:%02d ", 
									entry.dataLength / 10000, (entry.dataLength % 10000)/100);
							message +=  entry.accountName;
							messages.add(message);
						}
					}
				}
			} else if(r.code == 1291) {
				// The reply is a 4-byte length followed by that many GBK bytes.
				int from = 4;
				int avail = Math.min(len, data.length);
				if(avail >= from) {
					int fcNewsSize = ByteUtils.readInt(data, 0);
					// The length must fit within the bytes received. Example: with 100 bytes
					// available, at most 96 are decoded.
					if(fcNewsSize >= 0 && fcNewsSize <= avail - from) {
						text = ByteUtils.decodeGbk(data, from, fcNewsSize);
					}
				}
			} else if(r.code == 518) {
				// In detail mode, a 518 reply blanks the text to one space; otherwise it empties
				// the list.
				if(flag) {
					text = " ";
				} else {
					messages.clear();
				}
			}
		}
	}

	/**
	 * Sends the 1290 subscription using the standard packet writer.
	 */
	public void sendSubscribe(BlockInfo item) {
		if(item == null)
			return;
		if(! host.isBusy()) {
			host.flush();
		}
		byte iid = (byte) (host.toIndex((byte)1));
		KeyedRecord wr = new KeyedRecord();
		int len = KeyedRecord.fixedSize();
		wr.entries[0] = item.header;
		wr.kind = iid;
		wr.type = 1290;
		wr.first = 1;
		wr.value = hashCode();
		try {
			host.config.send(len);
			host.config.sendPacket(wr);
			host.config.sendPacketBody(item.header);
			host.config.getSocket().flush();
		} catch(IOException e) {	
		}
	}

	public void setInfo(BlockInfo bb) {
		// Changing the item drops any text shown for the earlier one.
		text = "";
		info = bb;	
	}

	public BlockInfo getInfo() {
		return info;
	}
}
