/*
 * Runs one socket session to a server on its own worker thread. run loops on connectState, calling
 * openSession for TConnectNone, reconnectAndSend for TConnectReconn, and pump while open or
 * connected; pump assembles framed replies from the BufferedConnection. Frames in both directions
 * are a 6-byte header (two bytes of protocol code 2003, then a 4-byte length) followed by the
 * payload. Outgoing text is GBK-encoded and passed through Encrypt.a, while incoming payloads go
 * to ResponsePacket.parse and then to the single ConnectionListener. connectState is shared by the
 * worker and the callers of send and close. In trade mode, run pumps in any state except
 * TConnectCancel, reconnectAndSend does nothing, pump sends no keepalives, and a header counts
 * only after CRLF CRLF.
 */
package com.dorvetia.tzt.android.jybase;

import com.Encrypt;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.BufferedConnection;
import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.net.UiEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Map;

public class ServerConnection implements Runnable {
    /**
     * Trade mode only: records every byte read while hunting for a header, so the bytes just
     * before it can be checked against terminator.
     */
    private ByteArrayOutputStream recordBuffer;
	BufferedConnection channel;
	private ConnectionListener listener;
	/**
	 * Passed to pickHost when choosing a host; only type 1 sends idle keepalives in pump.
	 */
	private int connType;
	/**
	 * Together with reconnecting, suppresses further reconnect attempts for 30 s after one starts.
	 */
	long lastReconnectTime;
	/**
	 * Counts reconnect attempts; at 2 or more resolveHost asks for a host again and resets it to
	 * 0.
	 */
	public int reconnectCount;
    boolean reconnecting;
    /**
     * Set on each header write and on the first idle poll; a keepalive needs this and lastDataTime
     * both to be more than 15 s old.
     */
    private long idleSince;
	/**
	 * Time of the last poll that found bytes waiting; it stays 0 until data first arrives, which
	 * keeps keepalives off until then.
	 */
	private long lastDataTime;
    public boolean running;
	public UiEvent connectState;
	/**
	 * Leading two bytes of every frame header, written by sendHeader and matched by
	 * readFrameLength.
	 */
	private final short protocolCode;
	private final byte[] headerBytes;
    /**
     * Trade-mode marker that must directly precede an incoming header.
     */
    private final byte[] terminator;
	private String serverHost;
	private int serverPort;
	/**
	 * True once the two header prefix bytes have matched and readFrameLength is collecting the 4
	 * length bytes.
	 */
	private boolean state2;
	/**
	 * Frame being assembled across pump calls; payloadLength 0 means no frame is in progress.
	 */
	private byte[] payload;
	private int payloadOffset;
	private int payloadLength;
	/**
	 * Header bytes read so far; a null buffer makes readFrameLength start a fresh scan.
	 */
	private byte[] readBuffer;
	private int readLength;
	Thread worker;

	/**
	 * Sets up state only; the worker thread is not created until start(), and connType ends as the
	 * given type.
	 */
	public ServerConnection(int type) {
        this.connType = 1;
        this.lastReconnectTime = 0;
        this.reconnectCount = 0;
        this.reconnecting = false;
        this.idleSince = 0;
        this.lastDataTime = 0;
        this.connectState = UiEvent.TConnectNone;
        this.protocolCode = 2003;
        this.headerBytes = ByteUtils.shortToBytes(protocolCode);
        terminator = "\r\n\r\n".getBytes();
        this.serverHost = "";
        this.serverPort = 0;
        this.state2 = false;
        this.readBuffer = null;
        this.readLength = 0;
        this.running = true;
        this.channel = new BufferedConnection(AppConfig.mode, true);
        this.connectState = UiEvent.TConnectNone;
        this.connType = type;
	}

    /**
     * Keeps the current host until it is empty or two reconnects have been counted. Then it resets
     * the count and asks AppConfig.serverConfig.pickHost for a host, passing the current one and
     * connType; with no serverConfig the host stays unchanged.
     */
    private String resolveHost() {
        if (this.reconnectCount >= 2 || this.serverHost == null || this.serverHost.length() <= 0) {
            this.reconnectCount = 0;
            if (AppConfig.serverConfig != null) {
                this.serverHost = AppConfig.serverConfig.pickHost(this.serverHost, this.connType);
            }
        }
        return this.serverHost;
    }

    /**
     * A positive port is kept; otherwise it is parsed from serverConfig.jyPort, falling back to
     * 7779.
     */
    private int resolvePort() {
        if (this.serverPort <= 0) {
            this.serverPort = AppConfig.parseIntOrDefault(AppConfig.serverConfig.jyPort, 7779);
        }
        return this.serverPort;
    }

    public BufferedConnection getChannel() {
        return this.channel;
    }

    /**
     * Empty hook; pump calls it before handing each complete frame to handleResponse.
     */
    public void onError(int errorCode, String message) {
    }

	/**
	 * A null argument is ignored and leaves the current listener in place; a new listener replaces
	 * the old one.
	 */
	public final void setListener(final ConnectionListener pConnectionListener) {
		if (pConnectionListener != null) {
			listener = pConnectionListener;
		}
	}

	/**
	 * Disconnects and retargets the channel but does not open it. Setting TConnectNone makes run
	 * call openSession, which reuses this host unless resolveHost replaces it. Any partly read
	 * frame is discarded.
	 */
	public void connect(final String host, final int port) {
		serverHost = host;
		serverPort = port;
		if (getChannel() != null) {
			getChannel().disconnect();
			getChannel().setServer(host, port);
		}
		connectState = UiEvent.TConnectNone;
		payload = null;
		payloadOffset = 0;
		payloadLength = 0;
	}

	public final void notifyState(final boolean status) {
		if (this.listener != null) {
			this.listener.onConnectionChanged(status);
		}
	}

    /**
     * Builds the header from the protocol bytes plus intToBytes(length); a length of 100 becomes
     * the two protocol bytes followed by the 4 bytes for 100. On IOException the same 6 bytes are
     * handed to reconnectAndSend, which writes them on the new connection.
     */
    public boolean sendHeader(final int length) {
        boolean sendSuccess = true;
        final byte[] sendBuffer = new byte[6];
        try {
            sendBuffer[0] = this.headerBytes[0];
            sendBuffer[1] = this.headerBytes[1];
            byte[] mLen = ByteUtils.intToBytes(length);
            sendBuffer[2] = mLen[0];
            sendBuffer[3] = mLen[1];
            sendBuffer[4] = mLen[2];
            sendBuffer[5] = mLen[3];
            this.getChannel().write(sendBuffer, 0, 6);
            this.idleSince = System.currentTimeMillis();
        }
        catch (IOException e) {
            sendSuccess = this.reconnectAndSend(sendBuffer, 6);
        }
        return sendSuccess;
    }


    /**
     * Non-silent: a failed flush shows the reconnect prompt.
     */
    public boolean send(final String data) {
        return this.sendText(data, false);
    }

    /**
     * Sends the fixed text "Action=46\r\n" silently; handleResponse stops at replies with action
     * 46, so they never reach the listener.
     */
    public boolean sendKeepAlive(final String pAction, final String pSessionId) {
        return this.sendText("Action=46\r\n", true);
    }

    /**
     * Text that encodes to no bytes returns false without writing anything.
     */
    public boolean sendText(final String text, final boolean silent) {
        boolean bSent = true;
        try {
            byte[] msgSend = text.getBytes("GBK");
            if (msgSend != null && msgSend.length > 0) {
                if (!this.sendPacket(msgSend, msgSend.length, silent)) {
                    bSent = false;
                }
            }
            else {
                bSent = false;
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bSent = false;
        }
        return bSent;
    }

    public boolean reconnectAndSend(final byte[] pHead, final int headLen) {
        boolean bSuccess = true;
        // In trade mode this returns true without reconnecting.
        if (!AppConfig.isTradeMode()) {
            try {
                final long currTime = System.currentTimeMillis();
                // Because reconnecting stays set after a successful attempt, every call within 30
                // s of the last attempt returns true at once.
                if (this.reconnecting && currTime - this.lastReconnectTime < 30000L) {
                    return true;
                }
                TztActivityStack.startProgress(null, "\u6b63\u5728\u91cd\u65b0\u8fde\u63a5\u670d\u52a1\u5668,\u8bf7\u7a0d\u5019..", UiEvent.TActionNone);
                this.lastReconnectTime = System.currentTimeMillis();
                ++this.reconnectCount;
                // While the state is TConnectCancel, run only sleeps, so the worker neither pumps
                // nor reopens during the attempt.
                this.connectState = UiEvent.TConnectCancel;
                this.reconnecting = true;
                Thread.sleep(1000L);
                // Goes through resolveHost, so from the second counted attempt on, a host is
                // chosen again.
                bSuccess = this.open(this.resolveHost(), this.resolvePort());
                if (bSuccess) {
                    try {
                        // Re-sends the interrupted header so the payload write that follows
                        // continues the same frame.
                        if (pHead != null && pHead.length == 6) {
                            this.getChannel().write(pHead, 0, 6);
                        }
                        this.connectState = UiEvent.TConnectConn;
                        this.notifyState(true);
                    }
                    catch (IOException ex) {
                        bSuccess = false;
                    }
                }
            }
            catch (InterruptedException e) {
                bSuccess = false;
            }
            if (!bSuccess) {
                TztActivityStack.showJyMessage(null, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25,\u662f\u5426\u91cd\u65b0\u8fde\u63a5?", 2, UiEvent.TActionConnNoConn);
                this.connectState = UiEvent.TConnectFail;
                this.reconnecting = false;
            }
        }
        return bSuccess;
    }

    /**
     * The header carries len, the length before Encrypt.a, and the Encrypt.a output is written
     * unbuffered. Outside trade mode, a state of TConnectFail or TConnectNone shows the reconnect
     * prompt and returns false without flushing; otherwise the flush result decides. An
     * IOException is printed and gives false.
     */
    public boolean sendPacket(final byte[] data, final int len, final boolean silent) {
        boolean bSuccess = false;
        try {
            this.sendHeader(len);
            final byte[] sendData = com.Encrypt.a(data);
            this.getChannel().writeUnbuffered(sendData, 0, sendData.length);
            if ((this.connectState == UiEvent.TConnectFail || this.connectState == UiEvent.TConnectNone) && !AppConfig.isTradeMode()) {
                TztActivityStack.showJyMessage(null, "\u670d\u52a1\u5668\u8fde\u63a5\u65ad\u5f00,\u91cd\u65b0\u8fde\u63a5\u670d\u52a1\u5668?", 2, UiEvent.TActionConnNoConn);
                this.connectState = UiEvent.TConnectFail;
            }
            else if (this.getChannel().flush()) {
                bSuccess = true;
            }
            else if (!silent) {
                TztActivityStack.showJyMessage(null, "\u670d\u52a1\u5668\u8fde\u63a5\u65ad\u5f00,\u91cd\u65b0\u8fde\u63a5\u670d\u52a1\u5668?", 2, UiEvent.TActionConnNoConn);
                this.connectState = UiEvent.TConnectFail;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return bSuccess;
    }

    /**
     * Returns false when no listener is registered.
     */
    public final boolean dispatch(final byte[] data, final ResponsePacket packet,
			final int length) {
		if (this.listener != null) {
			return this.listener.handlePacket(data, packet, length);
		}
		return false;
	}

    /**
     * Always false in trade mode; otherwise true after a failure or while a reconnect or close is
     * in effect.
     */
    public boolean isConnectFailed() {
        return !AppConfig.isTradeMode() && (this.connectState == UiEvent.TConnectFail || this.connectState == UiEvent.TConnectCancel);
    }

    /**
     * True when the listener was removed or none was set; false when a different listener is
     * registered, which stays in place.
     */
    public final boolean removeListener(final ConnectionListener pConnectionListener) {
        boolean bSuccess = true;
        if (this.listener != null) {
            if (this.listener == pConnectionListener) {
                this.listener = null;
            }
            else {
                bSuccess = false;
            }
        }
        return bSuccess;
    }

    public boolean open(final String host, final int port) {
        // Clears any partial frame and header scan first, so bytes from the old connection are not
        // mixed into the new one.
        this.reset();
        return this.getChannel().connect(host, port);
    }

    /**
     * On a parse failure the listener gets the raw bytes with a null packet and the result is
     * false. A successful parse marks the connection TConnectConn and notifies the listener first.
     */
    public boolean handleResponse(final byte[] data, final int len) {
        boolean bSuccess = true;
        final ResponsePacket response = new ResponsePacket();
        if (!response.parse(data, len)) {
            this.dispatch(data, null, len);
            bSuccess = false;
        }
        else {
            this.connectState = UiEvent.TConnectConn;
            this.notifyState(true);
            if (response.isAction("46")) {
                return bSuccess;
            }
            bSuccess = this.dispatch(data, response, len);
        }
        return bSuccess;
    }


    public void reset() {
        this.state2 = false;
        this.readBuffer = null;
        this.readLength = 0;
        this.payload = null;
        this.payloadOffset = 0;
        this.payloadLength = 0;
        if (this.channel != null) {
            this.channel.onIdle();
        }
    }

    /**
     * Each call creates and starts a new thread running run.
     */
    public void start() {
        this.worker = null;
        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    public void close() {
        this.reset();
        this.getChannel().disconnect();
        // run only sleeps in this state; running stays true, so the thread stays alive until the
        // state changes.
        this.connectState = UiEvent.TConnectCancel;
    }

    /**
     * Clears frame state, opens the resolved host and port, and sends a keepalive as the first
     * message. If opening or sending fails, the state becomes TConnectFail and a prompt is shown.
     * With an empty host it returns false and leaves TConnectNone, so run tries again about every
     * 10 ms.
     */
    public boolean openSession() {
        boolean bSuccess = false;
        this.payloadLength = 0;
        this.payloadOffset = 0;
        this.payload = null;
        this.connectState = UiEvent.TConnectNone;
        final String host = this.resolveHost();
        if (host != null && host.length() > 0 && this.resolvePort() > 0) {
            bSuccess = this.open(host, this.resolvePort());
            if (bSuccess) {
                this.connectState = UiEvent.TConnectOpen;
                bSuccess = this.sendKeepAlive("", "");
                if (bSuccess) {
                    this.connectState = UiEvent.TConnectOpen;
                }
            }
            if (!bSuccess) {
                this.connectState = UiEvent.TConnectFail;
                TztActivityStack.showJyMessage(null, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25,\u662f\u5426\u91cd\u65b0\u8fde\u63a5?", 2, UiEvent.TActionConnNoConn);
            }
        }
        return bSuccess;
    }

    // Scans the stream for the protocol header and returns the payload length that follows it.
        public int readFrameLength() {
        int length = 0;
        try {
            // The trade-mode record buffer is created on first use.
            if (AppConfig.isTradeMode() && this.recordBuffer == null) {
                this.recordBuffer = new ByteArrayOutputStream();
            }
            // A null buffer starts a new header scan, and the trade-mode record restarts with it.
            if (this.readBuffer == null) {
                this.readBuffer = new byte[6];
                this.readLength = 0;
                if (AppConfig.isTradeMode()) {
                    this.recordBuffer.reset();
                }
            }
            int recordMessage = 0;
            // Reads one byte per pass until the prefix matches. recordMessage caches the
            // available() count so it is not queried for every byte. While nothing is waiting the
            // loop keeps polling, so the worker stays here until a header arrives.
            while (!this.state2) {
                if (recordMessage <= 0 && (recordMessage = this.getChannel().available()) <= 0) {
                    this.getChannel().onIdle();
                }
                else {
                    if (recordMessage > 0 ) {
                        this.readLength += this.getChannel().read(this.readBuffer, this.readLength, 1);
                        if (AppConfig.isTradeMode()) {
                            this.recordBuffer.write(this.readBuffer, this.readLength - 1, 1);
                        }
                        --recordMessage;
                    }
                    if (this.readLength <= 0) {
                        continue;
                    }
                    if (this.readBuffer.length < this.readLength) {
                        continue;
                    }
                    // Counts how many leading bytes match the protocol prefix, up to its two
                    // bytes; any mismatch resets the count to 0.
                    int i = 0;
                    int val = 0;
                    while (i < this.readLength) {
                        if (i >= this.headerBytes.length) {
                            break;
                        }
                        if (this.readBuffer[i] != this.headerBytes[i]) {
                            val = 0;
                            break;
                        }
                        ++i;
                        ++val;
                    }
                    // On a mismatch the buffer shifts left one byte. For example, [h0, Y] becomes
                    // [Y] with readLength 1, while a lone matching h0 is kept until the next byte
                    // arrives.
                    if (val != this.headerBytes.length) {
                        if (val == 0) {
                            for (i = 1; i < this.readLength; ++i) {
                                this.readBuffer[i - 1] = this.readBuffer[i];
                            }
                            byte[] rereadBuffer = this.readBuffer;
                            this.readLength--;
                            rereadBuffer[this.readLength] = 0;
                        }
                    }
                    else if (AppConfig.isTradeMode()) {
                        final byte[] mStrData = this.recordBuffer.toByteArray();
                        this.recordBuffer.toString();
                        final int alen = mStrData.length;
                        if (alen > val + 4 && mStrData[alen - 4 - val] == this.terminator[0] && mStrData[alen - 3 - val] == this.terminator[1] && mStrData[alen - 2 - val] == this.terminator[2] && mStrData[alen - 1 - val] == this.terminator[3]) {
                            this.state2 = true;
                        }
                        else {
                            this.readLength = 0;
                            this.readBuffer = new byte[6];
                            this.recordBuffer.reset();
                        }
                    }
                    else {
                        this.state2 = true;
                    }
                }
            }
            if (this.state2) {
                // Reads the remaining four length bytes one at a time, polling until all six
                // header bytes are in.
                while (this.readLength < 6) {
                    if (recordMessage <= 0 && (recordMessage = this.getChannel().available()) <= 0) {
                        this.getChannel().onIdle();
                    }
                    else {
                        if (recordMessage > 0) {
                            this.readLength += this.getChannel().read(this.readBuffer, this.readLength, 1);
                            --recordMessage;
                        }
                    }
                }

                if (this.readLength == 6) {
                    this.state2 = false;
                    this.readLength = 0;
                    // The payload length is the int at offset 2; clearing the buffer makes the
                    // next call scan afresh.
                    length = ByteUtils.readInt(this.readBuffer, 2);
                    this.readBuffer = null;
                }
                else {
                    this.readBuffer = null;
                    this.state2 = false;
                    this.readLength = 0;
                    this.reconnectAndSend((byte[]) null, 0);
                }
            }
            else {
                this.readBuffer = null;
                this.state2 = false;
                this.readLength = 0;
            }
        }
        catch (NumberFormatException e) {
            this.readBuffer = null;
            this.state2 = false;
            this.readLength = 0;
            this.reconnectAndSend((byte[]) null, 0);
        }
        return length;
    }

    public void pump() {
        // Counted before any header is consumed, which is why the first payload read below
        // subtracts 6.
        int available = this.getChannel().available();
        if (available <= 0) {
            this.getChannel().onIdle();
            // Keepalives need data seen before, non-trade mode and connType 1. For example, with
            // data last seen at t and idleness first noticed at t+1 s, a keepalive goes out after
            // t+16 s, and its header write resets idleSince.
            if (this.lastDataTime > 0L && !AppConfig.isTradeMode() && this.connType == 1) {
                if (this.idleSince == 0L) {
                    this.idleSince = System.currentTimeMillis();
                    return;
                }
                long idleDuration = System.currentTimeMillis();
                if (idleDuration - this.idleSince > 15000L && idleDuration - this.lastDataTime > 15000L) {
                    this.sendKeepAlive("", "");
                    return;
                }
            }
        }
        else {
            this.lastDataTime = System.currentTimeMillis();
        }
        // A new frame starts only when more than 6 bytes are waiting and none is in progress;
        // readFrameLength consumes the header.
        if (available > 6 && this.payloadLength == 0) {
            this.payloadLength = this.readFrameLength();
            if (this.payloadLength > 0) {
                this.payload = new byte[this.payloadLength];
                if (this.payload == null) {
                    this.onError(0, null);
                    this.payloadOffset = 0;
                    this.payloadLength = 0;
                    return;
                }
            }
            else {
                this.payloadOffset = 0;
                this.payloadLength = 0;
            }
        }
        if (available > 0 && this.payloadLength > 0 && this.payload != null) {
            // The first chunk reads at most the waiting bytes minus the 6 header bytes, capped at
            // payloadLength. With 16 bytes waiting and a length of 100 it reads 10; with 200
            // waiting it reads 100.
            if (this.payloadOffset == 0) {
                if (available - 6 > this.payloadLength) {
                    available = this.payloadLength;
                }
                else {
                    available -= 6;
                }
                if (available > 0) {
                    available = this.getChannel().read(this.payload, this.payloadOffset, available);
                }
                if (available > 0) {
                    this.payloadOffset += available;
                }
            }
            else {
                // Later chunks are capped at the bytes still missing, so data of the next frame
                // stays unread.
                if (this.payloadOffset + available > this.payloadLength) {
                    available = this.payloadLength - this.payloadOffset;
                }
                if (available > 0) {
                    available = this.getChannel().read(this.payload, this.payloadOffset, available);
                }
                if (available > 0) {
                    this.payloadOffset += available;
                }
            }
        }
        // Once complete, the frame is handed on and the state is cleared for the next header.
        if (this.payloadOffset >= this.payloadLength && this.payloadLength > 0 && this.payloadOffset > 0 && this.payload != null) {
            this.onError(0, null);
            this.handleResponse(this.payload, this.payloadLength);
            this.payload = null;
            this.payloadOffset = 0;
            this.payloadLength = 0;
        }
    }

    // Splits a response into <GRIDn> blocks (rows separated by CRLF) and key=value fields.
    public static void parseBody(final String raw, final Map gridMap, final Map fieldMap) {
        // The search is case-sensitive, so only upper-case "<GRID" opens a block.
        int startPos = raw.indexOf("<GRID");
        int endPos = -1;
        final LinkedList<String> regions = new LinkedList<String>();
        // Both maps are cleared even when raw holds no usable text.
        if (gridMap != null) {
            gridMap.clear();
        }
        if (fieldMap != null) {
            fieldMap.clear();
        }
        final int strLen = raw.length();
        int offset = 0;
        // Each pass sends the text before the next block to regions for field parsing and stores
        // the block itself under its lower-cased tag.
        while (offset < strLen) {
            if (startPos >= 0) {
                endPos = raw.indexOf(">", startPos);
            }
            // With no further block (endPos is -1 or left behind offset), the rest of the text is
            // all field text.
            if (endPos < offset) {
                regions.add(raw.substring(offset));
                break;
            }
            if (endPos > offset) {
                regions.add(raw.substring(offset, startPos));
            }
            // The tag is the text between "<" and ">", for example "GRID0".
            final String tag = raw.substring(startPos + 1, endPos);
            final int closePos = raw.indexOf("</" + tag + ">", endPos);
            // A block with no closing tag is not stored; its text is treated as field text.
            if (closePos < offset) {
                regions.add(raw.substring(offset));
                break;
            }
            if (gridMap != null) {
                // For example, "A=1\r\n<GRID0>x|y\r\nz|w</GRID0>B=2" gives grid0 = ["x|y","z|w"]
                // and fields a=1, b=2.
                final String gridData = raw.substring(startPos + tag.length() + 2, closePos);
                final String[] gridRows = gridData.split("\r\n");
                gridMap.put(tag.toLowerCase(), gridRows);
            }
            // Skips past "</" + tag + ">", which is tag length plus 3 characters.
            offset = closePos + 3 + tag.length();
            startPos = raw.indexOf("<GRID", offset);
        }
        if (fieldMap != null) {
            for (int r = 0; r < regions.size(); ++r) {
                final String region = regions.get(r);
                final String[] pairs = AppConfig.splitString(region, "\r\n");
                for (int p = 0; p < pairs.length; ++p) {
                    final String pair = pairs[p];
                    final int eqPos = pair.indexOf("=");
                    // The key must be non-empty, and the value is everything after the first "=",
                    // so "A=b=c" stores a = "b=c". A repeated key keeps its last value.
                    if (eqPos > 0 && eqPos < pair.length()) {
                        fieldMap.put(pair.substring(0, eqPos).toLowerCase(), pair.substring(eqPos + 1));
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Loops until running is cleared.
        while (this.running) {
            try {
                if (this.connectState == UiEvent.TConnectCancel) {
                    Thread.sleep(100L);
                }
                else if (AppConfig.isTradeMode()) {
                    this.pump();
                }
                else if (this.connectState == UiEvent.TConnectNone) {
                    this.openSession();
                }
                else {
                    // TConnectFail matches no branch, so the worker only sleeps until another
                    // caller changes the state.
                    if (this.connectState == UiEvent.TConnectReconn) {
                        this.reconnectAndSend((byte[]) null, 0);
                    }
                    else if (this.connectState == UiEvent.TConnectOpen || this.connectState == UiEvent.TConnectConn) {
                        this.pump();
                    }
                }
                Thread.sleep(10L);
            }
            catch (InterruptedException e) {
                // An interrupted sleep sets TConnectReconn, so the next pass calls
                // reconnectAndSend.
                this.connectState = UiEvent.TConnectReconn;
            }
        }
    }

}
