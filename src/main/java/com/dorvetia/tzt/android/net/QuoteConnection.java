/*
 * Keeps one quote-server connection alive on its own worker thread. run loops on connectState: it
 * connects, or reconnects and logs in as guest, or polls processIncoming. processIncoming finds
 * the "2003" sync prefix and the 4-byte length through readHeaderLength, reads a 12-byte
 * compressed head or a 16-byte reply head, and collects the body across polls in receiveBuffer.
 * handlePacket then inflates the body if needed, gives it to packetDispatcher and routes it by
 * code to the listeners. Outgoing packets are an 8-byte header from sendHeader, a body written
 * with writeUnbuffered, and a flush on the BufferedConnection.
 */
package com.dorvetia.tzt.android.net;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.KeyedRecord;
import com.dorvetia.tzt.android.protocol.PriceLevel;
import com.dorvetia.tzt.android.protocol.RequestPacket;
import com.dorvetia.tzt.android.protocol.ReplyHead;
import com.dorvetia.tzt.android.protocol.VersionHeader;
import com.dorvetia.inflate.InflaterStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

public class QuoteConnection implements Runnable {
	/**
	 * Every sendHeader call updates this. processIncoming compares it with its 10 s and 60 s
	 * limits to decide on a heartbeat or a connection check.
	 */
	long lastRecvTime =0l; //上次发送数据的时间
	/**
	 * Set whenever bytes are waiting. After 50 s without data, quote mode reconnects and trade
	 * mode may check the connection.
	 */
	public long lastDataTime =0l; //上次读到数据的时间
	long lastReconnectTime = 0l; //上次重连的时间
	/**
	 * Counts failed connects. Once it reaches 2, getServerAddress clears it and asks the server
	 * config for another host.
	 */
	public int failCount = 0;
	/**
	 * Counts reconnect attempts. When it goes past 5, reconnect stops retrying and asks the user
	 * instead.
	 */
	public int reconnectCount =0;
	/**
	 * Used with lastReconnectTime: reconnect returns at once while this is true and the last
	 * attempt began less than 30 s ago.
	 */
	boolean reconnecting = false; //是否重连中	
	public static boolean logEnabled =  false; 
	/**
	 * Advanced by addSequence. Being a byte, it wraps, so 127 + 1 gives -128.
	 */
	public byte sequence; //序列号
	public short requestSerial = 0;
	BufferedConnection socket = null;
	String serverAddress ="";
	int serverPort =0;
	static int idleTime;
	final String userId = "guest";//固定登陆
	final String password = "guest";//固定密码
	
	Thread worker;
	boolean active = true;
	public byte[] lastSentData ;

	public static BlockInfo accountInfo =new BlockInfo(); //当前账户信息
	/**
	 * In trade mode a sync prefix counts only when these four bytes, CR LF CR LF, come right
	 * before it, that is, at the end of an HTTP header.
	 */
	final byte[] packetEnd = new String("\r\n\r\n").getBytes();
	/**
	 * Each packet starts with these four ASCII bytes and then a 4-byte length. sendHeader writes
	 * them, and readHeaderLength scans the input for them.
	 */
	public final byte[]  headerPrefix = new byte[] {'2', '0', '0', '3'};
	//接收缓冲区，可用来接收包头或包体
	byte[] receiveBuffer = null;
	/**
	 * An 8-byte window holding the prefix and the length. It is null between headers, and
	 * readHeaderLength allocates it again.
	 */
	byte[] headBuffer=null;
	int headBufferLength =0;
	boolean syncFound =false;
	/**
	 * The head of the packet whose body is being received. It stays set until the next header
	 * replaces it.
	 */
	ReplyHead currentPacket;
	/**
	 * Non-null only for compressed packets of type -32767. Its extra field holds the inflated size
	 * that handlePacket needs.
	 */
	PriceLevel currentHeader;
	/**
	 * Body bytes still expected. Zero means no packet is in progress, so the next poll looks for a
	 * header.
	 */
	int pendingLength; //需要接收的字节数
	int receivedLength; //已经从后台得到的字节数
	/**
	 * 12 for the compressed head and 16 for a reply head. The first body read subtracts it from
	 * the bytes available.
	 */
	short headerLength; //头信息长度
	/**
	 * Used in trade mode only. It records the bytes scanned so that the check before the prefix
	 * can look back past the prefix.
	 */
	ByteArrayOutputStream syncBuffer;

	/*
	 * 当前连接状态.
	 */
	public  UiEvent connectState = UiEvent.TConnectNone;
	
	short loginFunction =354; //登陆功能号
	private final LinkedList listeners = new LinkedList();
	/**
	 * 18 rows scaled by the font factor: a factor of 1.5 gives 27.
	 */
	public int pageSize = (int)(18 * AppConfig.fontScale);
	public PacketHandler packetDispatcher;

	public  int sessionId = CanvasPainter.getDefaultTextHeight();
	
	/**
	 * When this is 1, run adds 70 to idleTime on every pass, and trade mode may call
	 * checkConnection after a silence. When it is 0, idleTime stays 0.
	 */
	static int keepAliveMode =1;

	public QuoteConnection() {
		super();
		 
		// The server is empty here. connect fills in the real address and port through
		// getServerAddress and getServerPort. The false argument makes the trade-mode HTTP header
		// carry LoginType.
		socket = new BufferedConnection(AppConfig.mode,false);
		socket.setServer(serverAddress,serverPort);
		packetDispatcher =new PacketHandler(this);
		connectState = UiEvent.TConnectNone;
	}
	public void start(){
		// worker is cleared first, so every call starts another thread running run.
		worker = null;
		connectState = UiEvent.TConnectNone; 
		
		if(worker == null) {
			worker = new Thread(this);
			worker.start();
		}
	}
	public boolean connect(){
		boolean ret;
		String server = this.getServerAddress();

		// With no address or no port it returns false and does not retry.
		if ( server == null || server.compareTo("") == 0 || getServerPort() == 0) {
			ret =false;
		}
		else {
			showPromptText(0, "准备初始化！");
			// While the state is TConnectCancel, run only sleeps in 100 ms steps until a later
			// state is set.
			connectState = UiEvent.TConnectCancel; //重置
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ret = connectSocket(server,getServerPort());
			if (ret){
				connectState = UiEvent.TConnectOpen;
				ret =loginGuest(userId, password);
			}
			if (!ret) {
				showPromptText(0, "握手连接失败...!");
				// Retries through a nested call while failCount is below 2. getServerAddress also
				// reacts when failCount reaches 2 by clearing it and choosing a host.
				if(this.failCount < 2) {
					this.failCount++;
					connectState = UiEvent.TConnectFail;
					this.connect();
				}
				
				if(this.failCount >= 2) {
					AppConfig.reconnectQuote();  //取新地址
					this.failCount = 0;
					connectState = UiEvent.TConnectFail;
					this.reconnect();
				}
			}
		}
		return ret;
	}
	
	public boolean connectSocket(String addr,int port){
		// In modes other than 1, BufferedConnection.connect reports success without opening a
		// socket.
		return this.getSocket().connect(addr, port);
	}
	public boolean loginGuest(String user,String pass){
		boolean ret = true; 
		
		if (!this.login(user,pass)){
			ret = false;
			showPromptText(0, "握手失败...！");
		}
		return ret;
	}
	
	public short readShort(){
		byte[] data = new byte[2];
		int test = socket.read(data,0,2);
		if (test != -1){
			// Little-endian: the bytes 0x34 0x12 give 0x1234. End of stream gives -1, which
			// callers read as failure.
			int i = ((data[1]&0xFF)<<8)+(data[0]&0xFF);
			return (short)i; 
		}
		else
			return (short)-1;
	}
	public int readInt(){		 
		byte[] data = new byte[4];
		int test = socket.read(data,0,4);
		if (test != -1){
			// Little-endian: the bytes 01 00 00 00 give 1. If BufferedConnection.read returns 0
			// because there is no stream, the zero-filled bytes give 0.
			int i = ((data[3]&0xFF)<<24)+((data[2]&0xFF)<<16)+((data[1]&0xFF)<<8)+(data[0]&0xFF);
			return i;
		}
		else
			return test;
	}
	public byte readByte(){
		byte[] b = new byte[1];
		if (socket.read(b,0,1) != -1)
			return b[0];
		else
			return -1;
	}
	
	/**
	 * Reads the same layout as readHead, but from an array. i points just past the 2-byte code.
	 * The return value is the offset after the header, or -1 if any field reads as -1.
	 */
	public int parseHead(ReplyHead head, short code,byte[] data,int i) {
		int ret = -1;
		
		if (head != null) {
			head.code = code;

			if (head.code != -1) {
				head.flagA = data[i++];

				if (head.flagA != -1) {
					head.flagB = data[i++];

					if (head.flagB != -1) {
						head.sequence = ByteUtils.readInt(data, i);
						i = i+4;
						if (head.sequence != -1) {
							int pos = CodeName.parse(head.header,data, i );
							
							if (head.header.code != -1)
								ret = pos;
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * The layout is code 2 + flags 2 + sequence 4 + header code 2 + name 6, which is 16 bytes, the
	 * headerLength used for this path.
	 */
	public void readHead(ReplyHead head, short code) {
		if (head != null) {
			head.code = code;

			if (head.code != -1) {
				head.flagA = readByte();

				if (head.flagA != -1) {
					head.flagB = readByte();

					if (head.flagB != -1) {
						head.sequence = readInt();

						if (head.sequence != -1) {
							head.header.code = readShort();							
							if (head.header.code != -1){
								head.header.name =readString(6);
							}
						}
					}
				}
			}
		}
	}
	
	public String readString(int size){
		byte[] data = new byte[size];
		int test =socket.read(data, 0, size);
		// Returns an empty string unless exactly size bytes arrive. The bytes are decoded with the
		// platform default charset.
		if (test != -1 && test == size){
			return new String(data);
		}
		else
			return "";
		
	}
	/**
	 * 此函数用来发送用户登陆数据
	 * @param user 用户名
	 * @param password 密码
	 * @return 返回实际发送的状态
	 */
	public boolean login(String user,String password){
		boolean ret = false;
		
		try{
			// isHeart true makes the header a direct write, so the record and the two names below
			// go straight to the socket until checkConnection flushes. The length 148 must match
			// what follows: the record plus two 64-byte fields.
			this.sendHeader(148, true);
			final KeyedRecord loginRs = new KeyedRecord();
			loginRs.type =loginFunction;//354
			loginRs.value =517;
			loginRs.second = (short)0x8040;
			loginRs.first =16;
			
			sendPacket(loginRs);
			getSocket().writeString(user);
			// Zero padding fills each name to 64 bytes: "guest" gets 59 zero bytes. The count uses
			// characters, which equals bytes only for single-byte text.
			int i = user.length();
			for (int j =0;j<64 - i;j++)
				getSocket().writeByte((byte)0);
			
			getSocket().writeString(password);
			
			int k = password.length();
			for (int j =0;j<64 - k;j++)
				getSocket().writeByte((byte)0);
			
			// connect sets TConnectOpen before logging in, so this call takes the flush path and
			// does not reconnect.
			return checkConnection(true); 

		}
		catch (IOException e){
		}
		 
		return ret;
	}
	public boolean checkConnection(boolean nowait){
		boolean ret = true;
		
		try{			
			// In quote mode, a failed or unset state reconnects without flushing. Otherwise the
			// pending bytes are flushed.
			if ((connectState == UiEvent.TConnectFail || connectState == UiEvent.TConnectNone) && !AppConfig.isTradeMode()){ 
				reconnect();	
			}
			else{
				 if (!getSocket().flush()) {
					// A failed flush in trade mode marks the state failed, switches the address
					// and returns false. In quote mode it reconnects and still returns true.
					if (AppConfig.isTradeMode())	{
						connectState = UiEvent.TConnectFail;												 	
						AppConfig.reconnectQuote(); //换服务器地址
						ret = false;
					}
					else
						 reconnect();
				}
			}  
			
		}
		catch (IOException ies){ 			
			ret =false;
		}
		return ret;
	}
	
	public void handlePacket(byte[] data, ReplyHead tempHeader, PriceLevel tempHeaderLine, int localLen){
		//发现压缩数据 ZLIB! 放在包头后
		if (tempHeader.code == 3082){
			String s = "";
			// The "ZLIB!" marker is searched for only in the first 12 bytes, decoded as GBK. A
			// body of 12 bytes or less is passed on unchanged.
			if (localLen > 12)
				s = ByteUtils.decodeGbk(data, 0,12); 
			int test = s.indexOf("ZLIB!");
			if (test >=0)
			{
				// If the marker is at 0, inflation starts at offset 5 and covers localLen - 5
				// bytes. unzip puts the 4-byte inflated length in front.
				test = test+5;
				data = unzip(data,test,localLen - test);
			} 
		}
		else if (tempHeader.code ==-32767){   //压缩包处理逻辑
			if (tempHeaderLine == null)
				return;
			ByteArrayInputStream out = new ByteArrayInputStream(data,0,localLen);
			try {
				InflaterStream os = new InflaterStream(out);
				// extra is the inflated size. Below 16 there is no room for the 16-byte inner
				// head, so the packet is dropped.
				int total = tempHeaderLine.extra; //从头部中读入的长度
				if (total < 16){
					showPromptText(0, "");
					return;
				}
				ByteArrayOutputStream inflated = new ByteArrayOutputStream();
				byte[] groupBytes = new byte[512];
				int j = 0;
				int k;
				// Reads at most 512 bytes at a time until total is reached, so 1040 bytes may
				// arrive as 512, 512 and 16. An early end of stream drops the packet.
				while(j<total){
					k = os.read(groupBytes,0,Math.min(512, total - j));
					if (k == -1){						
						showPromptText(0, "");
						return;
					}
					inflated.write(groupBytes,0,k);
					j = j + k;
				}
				data = inflated.toByteArray();
				
				// The inner head replaces the outer one: code at 0, flags at 2 and 3, sequence at
				// 4, header code at 8 and a 6-byte name at 10.
				tempHeader.code = ByteUtils.readShort(data,0);
				tempHeader.flagA= data[2];
				tempHeader.flagB= data[3];
				tempHeader.sequence = ByteUtils.readInt(data,4);	
				
				tempHeader.header.code = ByteUtils.readShort(data,8);
				tempHeader.header.name = ByteUtils.decodeGbk(data, 10, 6);
				
				// The body is moved to the front of the array, so a total of 1040 leaves localLen
				// at 1024.
				localLen = total-16;
				System.arraycopy(data,16,data,0,localLen);
				
			} catch (IOException e) {
				showPromptText(0, "unzip Error");
				return;
			}
			
		}
		
		showPromptText(0, "send93:" + tempHeader.code + "...");
		
		// The dispatcher receives every packet, whatever its code, before the code-based routing
		// below.
		if (packetDispatcher != null)
			packetDispatcher.handleMessage(data,tempHeader,localLen);	
		
		//检查收到数据需要填充到哪个窗口
		switch (tempHeader.code) {
			case -28674:
				// -28674 is the batch code, the same value packList writes as the version of an
				// outgoing batch.
				dispatchBatch(data,tempHeader,localLen);
				break;
			case 260:
				// Returns early, so the prompt-clearing call at the end is skipped.
				if (tempHeader.sequence == 1)
				{
					showPromptText(0, "Sorry! Not Find.");
					return;
				}
				break;
			case 513:
			case 1031:
			case 3082:
			case 3329:
				this.notifyListeners(data,tempHeader,localLen);
				break;
			case 769:
			case 771:
			case 772:
			case 777:
			case 778:
			case 779:
			case 780:
			case 1034:
			case 1285:
			case 1292:
			case 1539:
			case 1548:
			case 1794:
			case 1795:
			case 1796:
			case 1797:
			case 1798:
			case 2561:
			case 3333:
			case 3585:
				notifyListeners(data,tempHeader,localLen);
				break;
			case 1288:
				this.handleInfo(data,tempHeader,localLen);
				break;
			case 2562:
				notifyListeners(data,tempHeader,localLen);
				break;
			// Any other code goes only to packetDispatcher.
			default:   
				break;
		}
				
		showPromptText(0, "");
	}
	// 拆分批量返回的数据包
	public void dispatchBatch(byte[] data, ReplyHead head, int bytesReceived) {
		// The layout is a 2-byte count, then a 2-byte length for each packet, then the packets in
		// order. With count 2 the lengths sit at offsets 2 and 4, and the first packet starts at
		// 6.
		short count    = ByteUtils.readShort(data, 0);
		int i =2;
		byte[] buf;
		String count_s = count+"";
		int j = i;
		// The length table has to fit inside the array before any packet is read.
		if (count > 0 && 2 + 2 * count <= data.length) {
			
			//读取各包长度
			int[] packetSize         = new int[count];
			for (int j1 =0; j1 < count; j1++) {
				packetSize[j1]	  = ByteUtils.readShort(data, j);
				j += 2;
			
			}
			for (int index = 0; index < count; index++) {
				if (j < bytesReceived) 
				{
					ReplyHead tempHeader = new ReplyHead();
					short tempCode = ByteUtils.readShort(data, j);
				   
					// Each stated size includes the 16-byte head, so the body copied from i is
					// packetSize - 16 bytes long. A size below 16, or a head that cannot be
					// parsed, stops the split.
					i = parseHead(tempHeader,tempCode, data, j + 2);					
					if (i < 0 || packetSize[index] < 16){
						break;
					}
					buf = new byte[packetSize[index] - 16];
					// An exact fit, where packetSize + i equals data.length + 16, is copied. Any
					// other size that runs past data.length stops the split.
					if (packetSize[index] + i > data.length +16){
						break;
					}
					else if (packetSize[index] + i == data.length +16){
						System.arraycopy(data,i,buf,0,packetSize[index]-16);
					}
					else if (packetSize[index] + i > data.length){
						break;
					}
					else
					   System.arraycopy(data,i,buf,0,packetSize[index]-16);
					// Sub-packets carry no PriceLevel, so a nested packet of type -32767 returns
					// at once in handlePacket.
					this.handlePacket(buf,tempHeader,null, packetSize[index]-16);
					
					//完成一包数据处理 
					j=packetSize[index] + j;
				}
				else{
					break; 
				}
				
			}
	   }
   }   
	  
	/**
	 * The body is a 4-byte length followed by that many GBK bytes.
	 */
	public void handleInfo(byte[] data, ReplyHead tempHeader, int len) {		
		String retStr = "";
		int len2 = ByteUtils.readInt(data,0);
		if (len2 >0)
			retStr = ByteUtils.decodeGbk(data, 4,len2); //前4个字节是长度
 	 
	}
	
	public String getServerAddress() {
		// After two failures, or when no address is known yet, this clears failCount and lets the
		// server config choose a host, with the current one as input.
		if (this.failCount >= 2 || this.serverAddress.length() <= 0) {
			this.failCount = 0;
			if (AppConfig.serverConfig != null)
				this.serverAddress = AppConfig.serverConfig.pickHost(serverAddress, 0);
		}
		return this.serverAddress;
	}

	public int getServerPort() {		
		if (this.serverPort <= 0){			
			// The configured quote port is read on first use, with 8001 passed as the fallback.
			this.serverPort =AppConfig.parseIntOrDefault(AppConfig.serverConfig.hqPort,8001);
		}
		return this.serverPort;
	}
	/**
	 * accountInfo is static, so the value is shared by every instance. Null is ignored.
	 */
	public void setAccountInfo(BlockInfo h){
		if (h != null)
			accountInfo = h;
	}
	public boolean checkAccount(BlockInfo account){
		return StockListManager.addRecent(account);
	}
	/**
	 * 更换当前连接的服务器上下文，用来处理连接服务器的问题
	 * @param newServer 新地址
	 * @param newPort 新端口
	 */
	public void setServer(String newServer,int newPort){
		// An empty address or a non-positive port keeps the old value in these fields, but the
		// socket is still given the arguments exactly as passed.
		if(newServer.length() > 0 )
			this.serverAddress = newServer;
		if(newPort > 0)
			this.serverPort = newPort;
		if (this.socket !=null){							 
			this.socket.disconnect();
			this.socket.setServer(newServer, newPort);
		}
		// TConnectNone makes run call connect again, and clearing the receive state drops any
		// partly received packet.
		this.connectState = UiEvent.TConnectNone;	//REST状态
		//清除接收缓冲数据
		this.receiveBuffer = null;
		this.receivedLength = 0;
		this.pendingLength = 0;
	}
	
	public void reconnect() {
		String server ="";
		boolean ret;
		
		try {
			long currentTime =System.currentTimeMillis();
			// Throttles concurrent attempts. A failure clears reconnecting before it recurses, so
			// the nested retry is not stopped by this guard.
			if (this.reconnecting && currentTime - lastReconnectTime < 30000)
				return;
			TztActivityStack.startProgress(null, "正在重新连接服务器,请稍候..",UiEvent.TActionNone);
			
			// Resetting the timestamps keeps processIncoming from firing its 50 s or 10 s timeouts
			// again straight away.
			lastReconnectTime = System.currentTimeMillis();	
			this.lastRecvTime = System.currentTimeMillis();	
			lastDataTime = System.currentTimeMillis();
			failCount++;
			reconnectCount++;			
			server = this.getServerAddress();
			
			if (server ==null || server.compareTo("") == 0) {
				if (AppConfig.serverConfig != null) {
					this.serverAddress = AppConfig.serverConfig.pickHost(this.serverAddress,0);
				}
				server = this.serverAddress;
			}
			connectState = UiEvent.TConnectCancel; //完全重置
			reconnecting = true;
			Thread.sleep(1000);
			
			ret = connectSocket(server, getServerPort());
			if (ret){
				connectState = UiEvent.TConnectOpen;
				ret =loginGuest(userId, password);
			}
			
		} catch (InterruptedException ies) {
			ret = false;
			 
		}
		if (!ret) { //当无法连接时
			reconnecting = false;
			AppConfig.reconnectQuote();
			// reconnectCount is raised at the start of each attempt, so attempts 1 to 5 recurse.
			// The sixth failure clears the count and asks the user whether to reconnect.
			if (this.reconnectCount > 5) {
				reconnectCount = 0;
				connectState = UiEvent.TConnectFail;
				TztActivityStack.stopProgress(null);
				TztActivityStack.showJyMessage(null,"连接服务器失败,是否重新连接?",
						2,UiEvent.TActionConnNoConn);
			}
			else
				this.reconnect();
		}
	}
	
	public void processIncoming() {
		int availableLength = socket.available();
		long nowTime =0;
		
		if (availableLength <= 0) {
			socket.onIdle();
			// Timeouts apply only after some data has been seen. The first idle poll after that
			// only stamps lastRecvTime.
			if (this.lastDataTime > 0) {
				if (this.lastRecvTime == 0){
					this.lastRecvTime = System.currentTimeMillis();
					return;
				}

				nowTime = System.currentTimeMillis();

				//如果长时间没有反映，则立即转重连
				if (nowTime - this.lastDataTime > 50000) {
					if (AppConfig.isTradeMode()) {
						// In trade mode with keepAliveMode 1, a silence longer than 50 s checks
						// the connection at most once every 60 s of no sending.
						if (keepAliveMode ==1 ){
							if (nowTime - this.lastRecvTime > 60000)
							{
								idleTime = 0;
								this.lastRecvTime = System.currentTimeMillis();
								this.checkConnection(false);
							}
						}
					}
					else {
						this.lastDataTime = System.currentTimeMillis();
						reconnect();
					}
					return;
				}

				//行情连接空闲时发送心跳
				if (nowTime - this.lastRecvTime > 10000 && nowTime - this.lastDataTime > 10000 && !AppConfig.isTradeMode()) {
					if (!sendKeepAlive()) {
						this.lastRecvTime = System.currentTimeMillis();
						reconnect();
					}
					return;
				}
			}
		}
		else
			lastDataTime =System.currentTimeMillis();
		
		/*
		 * 至少要收8个字节长度的数据
		 */
		if (availableLength > 8  && pendingLength ==0) {
				// Returns the packet length that follows the 8-byte prefix and length, head
				// included, or 0 if no prefix was found.
				pendingLength =this.readHeaderLength();				 	
				if (pendingLength >= 12) {
					ReplyHead tempHeader = new ReplyHead();
					short count = this.readShort();	
					
					// A compressed head is 12 bytes: type 2, flags 2, value 4 and extra 4. The
					// reply head read otherwise is 16 bytes.
					if (count == -32767){
						this.headerLength =12;
						tempHeader.code = count;
						currentHeader = null;
													 
						currentHeader = new PriceLevel();
						currentHeader.type = count;
						currentHeader.flags = this.readShort();
						currentHeader.value = this.readInt();
						currentHeader.extra = this.readInt();	
						
					}
					else{							
						 currentHeader = null;
						 this.headerLength =16;
						 this.readHead(tempHeader, count);
					}
					 
					currentPacket = tempHeader;
					// The remaining body is the stated length minus the head: 116 - 16 = 100.
					pendingLength =pendingLength - this.headerLength;
					
					if (pendingLength <= 0) {
						//无包体数据流
						showPromptText(0, "");
						receivedLength = 0;
						pendingLength =0;
						return;
					}
					else {
						receiveBuffer = new byte[pendingLength];
						
						if (receiveBuffer ==null){
							showPromptText(0, "");
							receivedLength = 0;
							pendingLength =0;
							
							return;
						}
					}
				}
				else if (pendingLength > 0){ //没有包体数据流
						// A length from 1 to 11 is too short for any head. Those bytes are read
						// and discarded.
						byte[] data = new byte[pendingLength];
						socket.read(data,0,pendingLength);
						
						receiveBuffer = null;
						receivedLength = 0;
						pendingLength =0;
				}
		}
		
		//接收数据
		if (availableLength > 0 && pendingLength > 0 && currentPacket != null && receiveBuffer !=null) {
			// Logs progress as received/pending. The log is skipped for code 2561 or 2562 packets
			// read with a 16-byte head.
			if (currentPacket.code != 2561 && currentPacket.code != 2562 || currentHeader != null &&
			    currentHeader.flags != 2561 && currentHeader.flags != 2562)
			{
				showPromptText(0, "接收:"+Integer.toString(this.receivedLength)+"/"+Integer.toString(this.pendingLength));
			}
			if (this.receivedLength == 0)
			{
				
				// The available count still includes the 8 length bytes and the head consumed
				// since it was measured. With 124 available and a 16-byte head, 124 - 8 - 16 = 100
				// body bytes are read, capped at pendingLength.
				if (availableLength-8 - headerLength > pendingLength )
					availableLength = pendingLength;
				else
					availableLength =availableLength-8 -headerLength;
				
				if (availableLength > 0){	
					availableLength = socket.read(receiveBuffer,this.receivedLength,availableLength);
				}
				
				if (availableLength > 0){
					this.receivedLength += availableLength;
				}
			}
			else
			{
				//已经接收部分数据包内容
				if (receivedLength + availableLength > pendingLength){
					// Later reads are capped at what remains: with 100 pending, 60 received and 70
					// available, 40 are read.
					availableLength = pendingLength - receivedLength;
				}
				
				if (availableLength > 0){
					availableLength = socket.read(receiveBuffer,this.receivedLength,availableLength);
				}
				
				if (availableLength > 0){
					this.receivedLength +=availableLength;
				}
			}
		}
		//当接收分包完成后即进行处理
		if (this.receivedLength >= this.pendingLength && this.pendingLength > 0 && this.receivedLength > 0 && this.receiveBuffer !=null) {
			// Once the body is complete it is handed on, and the receive state is cleared so the
			// next poll looks for a header.
			showPromptText(0, "");
			
			handlePacket(this.receiveBuffer,this.currentPacket,this.currentHeader,this.pendingLength);
			
			receiveBuffer = null;
			receivedLength = 0;
			pendingLength = 0;
		}
		
	}
	
	public void sendLogout(){
		// The header announces the full record size. The fixed part written by sendPacket plus the
		// zero-filled CodeName block from sendPacketBody add up to exactly that size.
		int cb =KeyedRecord.fixedSize();
		
		final KeyedRecord rs = new KeyedRecord();
		
		if (rs != null){
			rs.type =2561;
			rs.kind =0;
			rs.first =0;
			this.sendHeader(cb,true);
			this.sendPacket(rs);
			
			sendPacketBody(null);
		
			this.checkConnection(true);
		}
	}
 
	public void send(int controlLength){
		sendHeader(controlLength,false);
	}
	/**
	 * Writes "2003" and the length in intToBytes order. With isHeart set, the write goes straight
	 * to the socket and no progress dialog appears. Otherwise it starts the connection's buffer,
	 * and that write is taken only while BufferedConnection's state is 0.
	 */
	public void sendHeader(int controlLength,boolean isHeart){
		if (!isHeart)
			TztActivityStack.showRequestProgress(); //加入等待提示框
		
		this.lastRecvTime = System.currentTimeMillis();	
		
		byte[] result = new byte[8];
		result[0] = headerPrefix[0];	// 注意顺序
		result[1] = headerPrefix[1];	// 注意顺序
		result[2] = headerPrefix[2];	// 注意顺序
		result[3] = headerPrefix[3];	// 注意顺序
		
		byte[] len = ByteUtils.intToBytes(controlLength);
		 
		result[4] = len[0];	// 注意顺序
		result[5] = len[1];	// 注意顺序
		result[6] = len[2];	// 注意顺序
		result[7] = len[3];	// 注意顺序
				
		try {
			getSocket().writeRequest(result, 0, result.length, isHeart);
			
		} catch (IOException iex) {
			iex.printStackTrace();
		}
	}
	
	public void sendPacket(KeyedRecord record) {
		if (record != null) {
			try {
				// Writes the record without its trailing CodeName block. Callers add that block
				// separately, or leave it out, as they need.
				getSocket().writeUnbuffered(record.toBytes(), 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
			} catch (IOException iex) {
				iex.printStackTrace();
			}
		}
	}
	
	public synchronized boolean sendKeepAlive()
	{
		boolean ret = true;
		VersionHeader versionHeader = new VersionHeader();
		
		// Sent as a heartbeat, so it writes directly, shows no dialog and keeps lastSentData
		// unchanged.
		ret =sendRaw(versionHeader.toBytes(), VersionHeader.fixedSize(),true);
		
		return ret;
	}
	
	public void showPromptText(int code, String text) {
		// Only non-empty text is logged, so the empty calls used to clear the prompt write
		// nothing.
		if (text != null && text.length() > 0)
			Logger.debug("PublicClass SetPromptText", text);
	}
	
	/**
	 * 重置要处理包的标志状态变量
	 */
	public void reset() {
		// Clears the sync search and any partial body so that the next processIncoming starts
		// looking for a fresh header.
		syncFound=false;
		headBuffer =null;
		headBufferLength =0;
		//清除掉cache数据
		receiveBuffer = null;
		receivedLength = 0;
		pendingLength = 0;
		if(socket != null)
			this.socket.onIdle();
		if (syncBuffer!=null)
			syncBuffer.reset();
	}
	public void shutdown() {
		reset();
		getSocket().close();
	}
	public final void addListener(PacketListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener!=null && listeners.indexOf(listener)<0)
			listeners .add(listener);
		
	}
	public final boolean removeListener(PacketListener listener) {
		if (listener!=null && listeners.indexOf(listener) >=0)
			return listeners.remove(listener);
		else
			return false;
		
	}
	 
	private int collectPackets(LinkedList packetList, LinkedList result,int maxCount){
		
		if(result==null)
			result =new LinkedList();
		
		for (int i=0;i<packetList.size();i++){
			CodeName packet = (CodeName)packetList.get(i);
			
			if (packet == null)
				continue;
			// Keeps the first packet of each group that AppConfig.indexOfMatch treats as the same,
			// skipping nulls. The size returned counts what is now in result.
			int nLocation = AppConfig.indexOfMatch(packet,result);
			if(nLocation< 0)
				result.add(packet);
		}
		return result.size();
	}
	public void sendBytes(byte[] data, int cb) {
		sendRaw(data, cb, false);
	}
	
	public boolean sendRaw(byte[] bytes,int cb,boolean isHeartbeat){
		boolean ret = true;
		
		try {
			if (!isHeartbeat)
				this.lastSentData = bytes; //暂存上一次送完数据
			
			// For a normal send, the header starts the buffer, the body is appended to it, and
			// flush sends both together. If the send fails, the code waits 2 s and tries exactly
			// once more.
			sendHeader(cb,isHeartbeat);
			this.socket.writeUnbuffered(bytes, 0, cb);
			ret = this.socket.flush();
			
		} catch (IOException ies) {
			ret = false;		
		}
		if (!ret)
		{
			try{
				Thread.sleep(2000);
			}
			catch (Exception sn) {
				
			}
			//如果发送不成功，则等待后重发
			try{
				sendHeader(cb,isHeartbeat);
				this.socket.writeUnbuffered(bytes, 0, cb);
				ret = this.socket.flush();
				
			} catch (IOException ies) {
				ret = false;		
			}
		}
		
		return ret;
	}
	 
	public void flushSocket(){
		// Discards buffered bytes without sending them and leaves the connection state unchanged.
		getSocket().clearBuffer();
	}
	
	public byte addSequence(byte b){
		// Zero leaves the sequence unchanged and returns its current value.
		if (b != 0) //参数不为0时
			this.sequence += (byte)b;
		
		return this.sequence;
	}
	
	public BlockInfo getAccountInfo(){
		if (this.accountInfo != null && accountInfo.header.name == ""){
			accountInfo.header.name ="600000";
			accountInfo.code ="浦发银行";
			accountInfo.header.code = 4353;
		}
		return accountInfo;
	}
	
	public byte[] packList(LinkedList group){
		byte[] buf=null;
		
		if (group == null)
			return buf;
		
		int cb = group.size();
		
		if (cb > 0){
			RequestPacket header = new RequestPacket();
			int trueCb = 0;
			int headerCb = RequestPacket.size();
			// The values start after the request header and one 2-byte length for each entry. Two
			// entries of 10 and 20 bytes give a size of header + 4 + 30.
			int valueStartPos = headerCb +  2 * cb;
			
			//计算字节数
			trueCb = valueStartPos;
			for(int i=0;i<cb;i++){
				byte[] temp = (byte[])group.get(i);
				if (temp != null)
					trueCb +=temp.length;
			}
			
			buf = new byte[trueCb];
			// checksum holds the entry count, and the version is the batch code that dispatchBatch
			// splits on receipt.
			header.checksum =(short)cb ;
			header.version =(short)-28674;
			//头部
			System.arraycopy(header.toBytes(), 0, buf, 0, headerCb);
			
			//信息头部
			for(int i=0;i<cb;i++){
				byte[] temp = (byte[])group.get(i);
				if (temp != null)
				{
					short len = (short)temp.length;
					System.arraycopy(ByteUtils.shortToBytes(len), 0, buf,headerCb, 2);
					headerCb += 2;
					
					System.arraycopy(temp, 0, buf,valueStartPos, len);
					valueStartPos +=len;
				}
			}
			//组包完毕，回收内存
			group.clear();
		}
		
		return buf;
	}
	
	public void sendPacketBody(CodeName packet) {
		byte[] array = new byte[CodeName.fixedSize()];
		// A null packet sends a zero-filled block of the same fixed size.
		if (packet != null)
			array = packet.toFixedBytes(); 
		
		try { 
			getSocket().writeUnbuffered(array, 0, CodeName.fixedSize());
		} catch (IOException iex) {
			 
			iex.printStackTrace();
		}
	}
	 
	/**
	 * Loops without end. Trade mode polls processIncoming on every pass. Quote mode connects on
	 * None, reconnects on Reconn and polls when the state is Open or Conn, with a 10 ms sleep
	 * between passes. An interrupt sets Reconn for the next pass.
	 */
	@Override
	public void run() {
		do {
			try {
				if (connectState == UiEvent.TConnectCancel) 
				{
					Thread.sleep(100);
				}
				else if (AppConfig.isTradeMode())
				{
					this.processIncoming();
					// The trade branch is checked before the None branch, so forcing None here
					// does not cause a connect.
					connectState = UiEvent.TConnectNone;
				}
				else if (connectState == UiEvent.TConnectNone)
				{
					this.connect();
				}
				else if (connectState == UiEvent.TConnectReconn)
				{ 
					this.reconnect();
				}
				else if(connectState == UiEvent.TConnectOpen || connectState == UiEvent.TConnectConn){
					this.processIncoming();
				}
				
				Thread.sleep(10);
				synchronized (this) {
					if (keepAliveMode ==0)//NOT_KEEPALIVE
						idleTime = 0;
					else
						idleTime +=70;
				}
				
			} catch (InterruptedException ie) {
				connectState =UiEvent.TConnectReconn;
			}
		} while (true);
	}
	// 查找包头标志，读取包长度
	public int readHeaderLength(){
		// Reads one byte at a time into an 8-byte window until the prefix is found, looping
		// through onIdle while no bytes are waiting. It then reads the 4 length bytes. An
		// exception clears the search and reconnects.
		int availLength =0;		
		int result =0;
		
		try {
			if (AppConfig.isTradeMode() && syncBuffer ==null){
				syncBuffer = new  ByteArrayOutputStream();
			}
			///读取4个字节代表的包头长度，将粘包的问题忽略
			if (headBuffer == null) {
				headBuffer = new byte[8];
				headBufferLength =0;
				if (AppConfig.isTradeMode()){
					syncBuffer.reset();
				}
			}
			
			while (!syncFound) {
				if (availLength <=0){ 
					availLength = this.getSocket().available();
					if (availLength <=0){
						this.getSocket().onIdle();
						continue;
					}
				}
				if (availLength > 0){
						// In trade mode, syncBuffer gets each byte as well, so the bytes before
						// the prefix can be checked later.
						this.headBufferLength += getSocket().read(headBuffer,headBufferLength, 1);
						if (AppConfig.isTradeMode()){
							syncBuffer.write(headBuffer, headBufferLength-1,1);
						}
						availLength = availLength-1;
				}
				if (this.headBufferLength >0 && this.headBuffer.length >= headBufferLength)  {
						int k= 0;
						int length =0;
						
						// A partial match keeps growing, and a mismatch drops the oldest byte. The
						// input "22003" still matches: the window becomes "2", "22", "2", "20",
						// "200" and then "2003".
						for (k=0;k <headBufferLength && k < headerPrefix.length ;k++){
							if (headBuffer[k] == headerPrefix[k])
								length++;
							else{
								length =0;
								break;
							}								
						}
						if (length == headerPrefix.length){ //找到字头，下一个即是长度
							//找包尾重置掉,只对交易有效
							if (AppConfig.isTradeMode()){
								byte[] allbuf = syncBuffer.toByteArray(); 
								String nstring = syncBuffer.toString();
								int sLen = allbuf.length;
								// In trade mode the prefix must directly follow CR LF CR LF. If it
								// does not, the search starts again with an empty window.
								if (sLen> length +4 && allbuf[sLen-4-length] == packetEnd[0] && allbuf[sLen-3-length] == packetEnd[1] &&
								    allbuf[sLen-2-length] == packetEnd[2] &&
									allbuf[sLen-1-length] == packetEnd[3]){
									syncFound= true;
									break;
								}
								else{ //重新缩回去
									headBufferLength =0;
									headBuffer= new byte[8];
									syncBuffer.reset();									
								}
							}
							else {
								syncFound= true;
								break;
							}
						}
						else if (length ==0)
						{
							//向前移动一位
							for (k=1;k<headBufferLength;k++)
							{
								headBuffer[k-1] =headBuffer[k];								
							}
							headBufferLength--;
							headBuffer[headBufferLength]=0;
						}
						
				}
			}
			
			if (syncFound)
			{
				//找到字头数据，后4个字节即是长度
				while (headBufferLength <8) { 
						if (availLength <=0){
							availLength = this.getSocket().available();
							if (availLength <=0){
								this.getSocket().onIdle();
							}
						}				
				
						if (availLength > 0) {
							this.headBufferLength += getSocket().read(headBuffer,headBufferLength,1);
							availLength = availLength -1;
						}
						
				}
				//读长度
				if (headBufferLength ==8){
					syncFound = false;
					headBufferLength =0;
					// The 4 bytes after the prefix give the length. headBuffer is cleared, so the
					// next call allocates a new window.
					result = ByteUtils.readInt(headBuffer, 4);
					//重新分配内存
					headBuffer=null;
				}
				else{
					headBuffer = null;							
					syncFound = false;
					headBufferLength =0;
					this.reconnect();  //重连
				}
			}
			else{
				headBuffer = null;							
				syncFound = false;
				headBufferLength =0;
			}
		} catch (Exception e) {			
			headBuffer = null;							
			syncFound = false;
			headBufferLength =0;
			this.reconnect();  //重连
			
		} 
		 
		return result;
	}
	
	public BufferedConnection getSocket() {
		return socket;
	}
	
	public final void notifyListeners(byte[] packet, ReplyHead header, int recLen){
		 
		if (listeners.size() > 0) {
			
			// Listeners are called in the order they were added, and each receives the same array.
			for (int i=0; i<listeners.size(); i++) {
				PacketListener listener = (PacketListener)listeners.get(i);
				
				if (listener != null) {
					listener.onPacket(packet, header, recLen);
				}
			}
		}
	}
	
	/**
	 *  解压功能
	 *  返回数据的前4个字节为解压后的长度
	 */
	private byte[] unzip(byte[] data,int offset, int len) {
		// Collects the inflated output in chunks and returns it with a 4-byte length in front:
		// 1000 inflated bytes give a 1004-byte array whose first 4 bytes encode 1000. An
		// IOException returns null.
		byte[] resultBuffer=null;
		int i = 0;
		int j =0; //解压后的总长度
		int l = 512;
		byte[] temp;
		
		ByteArrayInputStream in = new ByteArrayInputStream(data,offset,len);
		
		try {
			InflaterStream os = new InflaterStream(in);
			Vector rslit = new Vector();
			
			while(true){
				byte[] groupBytes = new byte[l];
				int k = os.read(groupBytes,0,l);
				if (k == -1)
					break;
				
				byte[] part = new byte[k];
				System.arraycopy(groupBytes,0,part,0,k);
				rslit.addElement(part); 
				j = j+ k;
			}
			
			resultBuffer = new byte[j + 4];
			byte[] intBytes = ByteUtils.intToBytes(j);
			temp = resultBuffer;
			
			System.arraycopy(intBytes,0,temp,0,4);
			
			i =4;
			for (int n=0;n < rslit.size();n++){
				byte[] groupBytes = (byte[])rslit.elementAt(n);
				int k = groupBytes.length;
				//调整数据位
				if (i + k > temp.length)
						k = temp.length - i;
					
				System.arraycopy(groupBytes,0,temp,i,k);
				i += k;
			}
			
			
		} catch (IOException e) {
			showPromptText(0, "unzip Error");
			return null;
			
		}
				
		return resultBuffer;
	}
	
	public byte[] buildBatchPacket(LinkedList packetList, int nFuncNo,int maxCount ){
 
		byte[] packetBody  =null;

		// Returns null when auto-connect is off or no packets are left after removing duplicates.
		if (AppConfig.autoConnect) {

			LinkedList tempGroup  = new LinkedList();
			int nPackets =0 ;
			nPackets = collectPackets(packetList,tempGroup,maxCount);

			if (nPackets !=0) {
				// The size is the fixed part of the head plus one CodeName block per packet.
				// KeyedRecord.fixedSize() already contains one such block, so the formula adds n -
				// 1 more.
				int realLen = KeyedRecord.fixedSize() + CodeName.fixedSize() * (nPackets - 1);
				KeyedRecord head = new KeyedRecord();
				head.value = 0x0000;
				head.type = 2561;
				head.kind = (byte)nFuncNo;
				head.first=(short)nPackets;

				packetBody = new byte[realLen];

				//头部
				System.arraycopy(head.toBytes(), 0, packetBody,0, KeyedRecord.fixedSize() -  CodeName.fixedSize());
				int nIndex = 0 + (KeyedRecord.fixedSize() -  CodeName.fixedSize());
				for (int ix=0; ix<nPackets; ix++) {
					CodeName packet = (CodeName) tempGroup.get(ix);
					if (packet != null) {
						System.arraycopy(packet.toFixedBytes(), 0, packetBody, nIndex,CodeName.fixedSize());
						nIndex += CodeName.fixedSize();
					}
				}
			}

		}
		return packetBody;		
	}
	/**
	 * Builds a single-item request of type 1292: the fixed part of the head, followed by the
	 * packet's CodeName block. Together these make exactly KeyedRecord.fixedSize() bytes.
	 */
	public static byte[] buildPacket(CodeName packet, int extData, int nFuncNo ){
		
		int realLen = 0;
		int i       = 0;
		byte[] packetBody  =null;
		KeyedRecord head;
		
		if (packet == null)
			return null;
		
		realLen    = KeyedRecord.fixedSize() + CodeName.fixedSize() * 0;
		head       = new KeyedRecord();
		head.header = packet;
		head.type  = 1292;
		head.kind  = (byte)nFuncNo;
		head.first = 1;
		head.value = extData;
		packetBody = new byte[realLen];
		
		//头部
		System.arraycopy(head.toBytes(), 0, packetBody,0, KeyedRecord.fixedSize() -  CodeName.fixedSize());
		i += (KeyedRecord.fixedSize() -  CodeName.fixedSize());
		System.arraycopy(packet.toFixedBytes(), 0, packetBody, i,CodeName.fixedSize());
		
		
		return packetBody;
	}
}
