/*
 * Collects outgoing bytes and sends them over a SocketConnection, then lets callers read the reply
 * from the same input stream. A request begins with writeRequest, grows through writeByte,
 * writeString or writeUnbuffered, and goes out on flush. flush hands buffered data to
 * sendBuffered. In trade mode sendBuffered sends through sendRequest, which opens a new socket for
 * every attempt and puts an HTTP POST header in front of the body. Otherwise the body alone is
 * written to the socket that connect opened. connect, sendRequest, read and available all share
 * the input, output and connection fields.
 */
package com.dorvetia.tzt.android.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Sends data over a SocketConnection in one of two ways. In buffered mode, state is 0 when idle, 1
 * while collecting bytes, and 2 while flush sends them. In direct mode (writeDirect), writes go
 * straight to the socket until flush.
 */
public class BufferedConnection {
	/**
	 * Replaced by connect and by each sendRequest; closeStreams and disconnect set it to null.
	 */
	public SocketConnection connection = null;
	private DataInputStream input = null;
	private DataOutputStream output = null;
	private ByteArrayOutputStream buffer = null;
	
	private int state = 0;
	private boolean loginType = false;		//为false时请求头带LoginType
	private boolean writeDirect = false;
	
	private String host = "";
	private int port = 0;
	
	/**
	 * Starts idle in buffered mode with an empty buffer; no socket is opened until connect or a
	 * trade-mode flush.
	 */
	public BufferedConnection( int nMaxMemUse, boolean bLoginType )
	{
		loginType = bLoginType;
		writeDirect = false;
		
		buffer = new ByteArrayOutputStream();
		state = 0;
	}
	
	/**
	 * Closes the previous streams first, so each call sends on a newly opened socket. Returns 0 on
	 * success and -1 if the connection is not ready, its output is shut down, encoding fails or a
	 * write throws.
	 */
	private synchronized int sendRequest(byte[] sendData) {
		int nRet = -1;
		
		closeStreams();
		
		String szIp = host;
		int nPort = port;
		
		// The socket goes to AppConfig.defaultHost on port 80, while the X-Online-Host and Host
		// headers below still name the host and port from setServer or connect.
		if( AppConfig.isTradeMode() )
		{
			szIp = AppConfig.defaultHost;
			nPort = 80;
		}
		
		connection = new SocketConnection(szIp, nPort);
		if( connection != null && connection.isReady() )
		{
			input  = connection.getInput(); 
			output = connection.getOutput();
			
			nRet = (output != null && !connection.socket.isOutputShutdown()) ? 0 : -1;
		}
		else {
			nRet = -1;
		}
		
		if( nRet == 0 )
		{
			StringBuffer sBuf = new StringBuffer();
			
			// Content-Length counts only the body, not the header; a 120-byte buffer gives
			// "Content-Length: 120".
			int nPackLen = sendData.length;
			String  szSvrIp = host;
			String  szSvrPort = "" + port;
			String  szDataLen = "" + nPackLen;
			sBuf.append("POST ");
			sBuf.append("/ HTTP/1.1\r\n");
			sBuf.append("X-Online-Host: ").append(szSvrIp).append(":").append(szSvrPort).append("\r\n");
			sBuf.append("Content-Type: application/octet-stream\r\n");
			sBuf.append("Accept: application/octet-stream, */*\r\n");
			sBuf.append("User-Agent: ").append("Nokia6230i/2.0 (03.25) Profile/MIDP-2.0 Configuration/CLDC-1.1").append("\r\n");
			
			if( loginType == false )
				sBuf.append("LoginType:type=0x0020,Option=0x8000,ver=0x00300|6\r\n");
			sBuf.append("Content-Length: ").append(szDataLen).append("\r\n");
			// The extra CRLF ends the header block, so the body bytes written next follow the
			// blank line directly.
			sBuf.append("Host: ").append(szSvrIp).append(":").append(szSvrPort).append("\r\n").append("\r\n");
			
			byte[] nHead = null;
			try {
				nHead = sBuf.toString().getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return -1;
			}
			
			if( nHead == null )
				return -1;
			
			try{
				boolean bReady = (output != null && !connection.socket.isOutputShutdown()) ? true : false;
				if( bReady )
				{
					// The header goes out only if trade mode still holds at this point; the body
					// is written either way.
					if( AppConfig.isTradeMode() )
						output.write( nHead, 0, nHead.length );
					output.write( sendData, 0, sendData.length );
					output.flush();
					
					nRet = 0;
				}
				else {
					nRet = -1;
				}
			}catch(IOException e)
			{
				e.printStackTrace();
				nRet = -1;
			}
		}
		else {
			nRet = -1;
		}
		
		return nRet;
	}
	
	/**
	 * Returns 0 both when there is no input stream and when read throws; at end of stream the
	 * underlying read's -1 passes through.
	 */
	public int read(byte[] itemArray, int offset, int len) {
		int nItem = 0;
		try{
			if( itemArray != null && getInput() != null )
				nItem = getInput().read(itemArray, offset, len);
		}catch(IOException e)
		{
		}
		
		return nItem;
	}
	
	public DataInputStream getInput() {
		return input;
	}
	
	/**
	 * In buffered mode the byte is kept only while state is 1, that is after writeRequest started
	 * a request; at any other state it is dropped without error.
	 */
	public void writeByte(int data) throws IOException {
		synchronized(this)
		{
			if( writeDirect )
			{
				if( getOutput() != null )
					getOutput().write(data);
			}
			else 
			{
				synchronized(this)
				{
					if( state == 1 )
					{
						if( buffer != null )
							buffer.write(data);
					}
				}
			}
		}
	}
	
	/**
	 * Encodes with the platform default charset through getBytes(), not the GBK used for the HTTP
	 * header.
	 */
	public void writeString(String sData) throws IOException {
		synchronized(this)
		{
			if( writeDirect )
			{
				if( getOutput() != null && sData != null )
					getOutput().write( sData.getBytes() );
			}
			else 
			{
				synchronized(this)
				{
					if( state == 1 )
					{
						if( buffer != null && sData != null )
						{
							byte[] nbData = sData.getBytes();
							buffer.write( nbData );
						}
					}
				}
			}
		}
	}

	/**
	 * Only stores the values; sendRequest uses them for the header, and connect stores its own
	 * target here too.
	 */
	public void setServer( String szIp, int nPort )
	{
		host = szIp;
		port = nPort;
	}
	
	/**
	 * Ignored unless state is 0. Buffered mode clears the buffer and starts it with this chunk,
	 * and later writes append to it until flush. Direct mode writes at once and leaves state at
	 * 0.
	 */
	public void writeRequest(byte[] array, int offset, int length, boolean bDirect) throws IOException {
		synchronized(this)
		{
			synchronized(this)
			{
				if( state != 0 )
				{
					return;
				}
			}
			
			if( !bDirect )
			{
				synchronized(this)
				{
					state = 1;
					if( buffer != null )
					{
						// Reset drops bytes left from the previous request, since sendBuffered
						// reads the buffer without clearing it.
						buffer.reset();
						buffer.write(array, offset, length);
					}
				}
				
			}
			else {
				// Stays true until flush, so later writes also go straight to the socket.
				writeDirect = bDirect;
				
				// With no open output nothing is written, but direct mode is still switched on.
				if( getOutput() != null )
				{
					getOutput().write(array, offset, length);
				}
			}
		}
		
		return;
	}

	public DataOutputStream getOutput() {
		return output;
	}

	/**
	 * Always buffered; the data goes out only on flush.
	 */
	public synchronized void write(byte[] array, int offset, int length) throws IOException {
		// Because this goes through writeRequest, only the first call after a flush starts a
		// buffer; later calls before flush are ignored since state is already 1, so further chunks
		// need writeUnbuffered, writeByte or writeString.
		writeRequest(array, offset, length, false);
		return;
	}

	/**
	 * Closes any old connection first. In mode 1 it opens host and port and returns true only if
	 * both streams exist; in other modes it opens nothing and returns true. Any exception gives
	 * false.
	 */
	public boolean connect(String host, int port) {
		boolean bRet = false;
	
		try {
			disconnect();
			
			if( AppConfig.mode == 1 )
			{
				setServer(host, port);
				
				connection = new SocketConnection(host, port);
				if( connection != null )
				{
					input = connection.getInput();
					output = connection.getOutput();
					
					state = 0;
					
					bRet = ( input != null && output != null) ? true : false;
				}
			}
			else {
				
				bRet = true;
			}
		} catch (NullPointerException _e) {
		} catch (Throwable _e) {
		}
		
		return bRet;
	}
	
	public void onIdle() {
	}
	
	public void writeUnbuffered(byte[] array, int offset, int length) throws IOException {
		synchronized(this)
		{
			if( writeDirect )
			{
				if( getOutput() != null )
					getOutput().write(array, offset, length);
			}
			else 
			{
				synchronized(this)
				{
					if( state == 1 )
					{
						if( buffer != null )
							buffer.write(array, offset, length);
					}
				}
			}
		}
	}
	
	/**
	 * Returns 0 when there is no stream or connection, when input is shut down, or when available
	 * throws.
	 */
	public int available() {
		int nAva = 0;
		try{
			if( getInput() != null && connection != null && connection.socket != null &&
					(!connection.socket.isInputShutdown()) )
			{
				nAva = getInput().available();
			}
		}catch(IOException e)
		{
		}
		
		return nAva;
	}

	/**
	 * Direct mode flushes the socket stream and leaves direct mode. Buffered mode returns what
	 * sendBuffered reports and ends at state 0 whether the send worked or not.
	 */
	public boolean flush() throws IOException {
		boolean bRet = true;
		
		synchronized(this)
		{
			if( writeDirect )
			{
				if( getOutput() != null )
					getOutput().flush();
				writeDirect = false;
				state = 0;
			}
			else {
				synchronized(this)
				{
					// sendBuffered acts only at state 2; without this step it returns false and
					// sends nothing.
					state = 2;
				}
				
				bRet = sendBuffered();
				
				synchronized(this)
				{
					state = 0;
				}
			}
		}
		
		return bRet;
	}

	public void close() {
		synchronized( this )
		{
			state = 0;
			closeStreams();
		}
	}
	
	/**
	 * Each close error is ignored, and all three references are cleared so later read and
	 * available return 0 and direct writes are skipped.
	 */
	void closeStreams() {
		if (this.output != null) {
			try {
				this.output.close();
			} catch (Exception localException) {
			}
		}
		if (this.input != null) {
			try {
				this.input.close();
			} catch (Exception localException1) {
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception localException2) {
			}
		}
		connection = null;
		this.output = null;
		this.input = null;
	}

	/**
	 * Returns true when the buffer was sent or was empty, and false when state is not 2 or sending
	 * fails.
	 */
	public boolean sendBuffered() {
		
		boolean result = false;
		
		synchronized( this )
		{
			if( state == 2)
			{
				byte[] sendData = buffer.toByteArray();
				
				boolean bReady = ( sendData != null && sendData.length > 0) ? true : false;	
				if( bReady )
				{
					if( AppConfig.isTradeMode() )
					{
						//最多发送两次
						int n = 0;
						// Each sendRequest attempt opens its own connection; the loop stops at the
						// first attempt that returns 0.
						int nSent = -1;
						while( n < 2 )
						{
							n++;
							nSent = sendRequest(sendData);
							if( nSent != -1 )
								break;
						}
						if( nSent == -1 )
							return result;
					}
					else {
						try {
							// This path writes only the body, with no HTTP header, to the socket
							// opened by connect.
							bReady = ( output != null && connection != null && (!connection.socket.isOutputShutdown()) ) ? true : false;	
							if( bReady )
							{
								output.write(sendData, 0, sendData.length);
								output.flush();
							}
							else {
								// Leaves state at 2; flush resets it afterwards.
								return result;
							}
						} catch (IOException _ex) {
							_ex.printStackTrace();
							synchronized( this )
							{
								state = 0;
							}
							return result;
						}
					}
			
					synchronized( this )
					{
						state = 0;
						result = true;
					}
				}
				else {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * An IOException from one close skips the closes and nulling that follow it.
	 */
	public synchronized void disconnect() {
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
			if( input != null )
			{
				input.close();
				input = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (IOException ioe) {
		}
	}
	
	/**
	 * Empties the buffer without changing state or mode.
	 */
	public void clearBuffer() {
		if( buffer != null )
		{
			buffer.reset();
		}
	}
}
