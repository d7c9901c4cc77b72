/*
 * Holds the app's process-wide configuration and network state in static fields, filled from the
 * GBK-encoded TZTSystermSetting.ini asset, and opens the quote, trade and push connections from
 * it. Construction stores the instance and runs init. init loads the settings, reads device and
 * display data, builds serverConfig, the stock list and the password types, selects hosts through
 * loadServerList and starts the quote connection. It stops right after the settings step when the
 * ini section has no entries. readAsset, checkConnections, reconnectQuote and reconnectTrade reach
 * the stored instance, so one must have been constructed. The remaining helpers parse, split, look
 * up and compute price precision, several of them delegating to PriceFormatter and PacketHandler.
 */
package com.dorvetia.tzt.android.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dorvetia.tzt.android.chart.PriceFormatter;
import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.jybase.JyConfig;
import com.dorvetia.tzt.android.jybase.JyDataHelper;
import com.dorvetia.tzt.android.jybase.ServerConfig;
import com.dorvetia.tzt.android.jybase.ServerConnection;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.TimetableRecord;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AppConfig {
	/**
	 * isTradeMode reports true only when this is 2.
	 */
	public static int mode = 1;
	public static int loginAttempts = 0;
	public static String defaultHost = "10.0.0.172";
	public static ServerConfig serverConfig = null;
	public static String appVersion = "1.0.0";
	public static String appFrom = "gphone";
	public static ColorScheme settings = null;
	public static StockListManager stockList = null;
	public static QuoteConnection quoteConnection = null;
	public static ServerConnection tradeConnection = null;
	public static ServerConnection pushConnection = null;
	public static int errorCode = 0;
	public static boolean autoConnect = true;
	// message id of the last view switch (3597/3598), 0 when it had no target
	public static int displayMessageId = 0;
	public static float density = 1.0f;// hardware density
	public static float fontScale = 1.0f;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Filled by init with four label-to-code entries (0xff00, 1, 2, 4); null until init gets past
	 * the settings step.
	 */
	public static Map passwordTypes = null;

	/**
	 * These defaults and iconPadding are replaced in init by density-scaled values.
	 */
	public static int iconSize = 51;// use 51 as default
	public static int iconPadding = 25;// use 25 as default
	public static int layoutMode = 1;
	// phone info
	public static String subscriberId = "";
	public static String deviceId = "";
	public static String lastPhone = "";
	public static String deviceModel = "";
	public static String osVersion = "";
	public static String localIp = "";
	public static String macAddress = "";
	public static String quoteHost = "";
	public static String tradeHost = "";
	/**
	 * Backing store for getSetting; loadSystemSettings replaces its map with the ini section, so
	 * lookups see the ini only after that has run.
	 */
	public static CaseInsensitiveMap sysSettings = new CaseInsensitiveMap();
	/**
	 * Per-carrier host lists, filled by loadServerList from "|"-separated settings; pickQuoteHost
	 * and pickTradeHost both draw from them.
	 */
	public static ArrayList quoteListDx = new ArrayList();
	public static ArrayList quoteListYd = new ArrayList();
	public static ArrayList quoteListLt = new ArrayList();
	/**
	 * "|"-separated three-digit prefixes that getCarrierCode tests with indexOf; loadServerList
	 * replaces each one whose setting is non-empty.
	 */
	public static String dxPrefixes = "133|153|189|180|";
	public static String ydPrefixes = "135|136|137|138|139|134|150|151|152|154|155|157|159|158|187|188|145|";
	public static String ltPrefixes = "130|131|132|156|185|186|";
	public static boolean blackBackground = false;
	public static boolean htcClass = false;
	public static boolean commLogin = false;
	public static boolean hqLogin = false;
	public static boolean supportsNewApi = false;

	// url related
	public static String updateUrl = "";

	/**
	 * Set by the constructor, so the most recently constructed object is the one getInstance and
	 * the static connection helpers use.
	 */
	private static AppConfig instance;
	private Context context = null;

	/**
	 * instance is assigned before init because init reads the asset through readAsset, which looks
	 * up instance.context.
	 */
	public AppConfig(Context sender) {
		context = sender;
		instance = this;
		init();
	}

	/**
	 * Order matters: the settings load first so every later getSetting sees the ini, serverConfig
	 * is created before loadServerList fills it, and connectQuote runs last with the chosen host
	 * and port. Without any settings entries the method returns at once, leaving every field at
	 * its default and starting no connection.
	 */
	public void init() {
		if (!loadSystemSettings()) {
			return;
		}
		appVersion = getSetting("tztappVersion", appVersion);
		appFrom = getSetting("tztappfrom", appFrom);
		if (updateUrl.length() <= 0) {
			updateUrl = getSetting("tztupdateurl");
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without READ_PHONE_STATE (or on API 29+) these throw SecurityException; the ids stay "".
		try {
			subscriberId = tm.getSubscriberId();
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = new DisplayMetrics();
		// Replaces the freshly built DisplayMetrics with the application's own metrics object.
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// scale the default icon size and padding with the display density
		iconSize = (int) (51.0f * dm.density);
		iconPadding = (int) (dm.density * 25.0f);
		settings = new ColorScheme();
		PacketHandler.isAvailable();
		String bb = getSetting("tztsysblackbg");
		// "2" forces a light background and "1" a dark one; any other value turns it on only when
		// the model list contains "|MODEL|". For example, the list "|X1|Y2|" with model Y2
		// matches, but a first entry without a leading "|" can never match.
		if (bb.compareTo("2") == 0) {
			blackBackground = false;
		} else if (bb.compareTo("1") == 0) {
			blackBackground = true;
		} else {
			String models = getSetting("tztlephonemodel");
			if ((models.indexOf(String.valueOf('|') + Build.MODEL
					+ String.valueOf('|'))) >= 0) {
				blackBackground = true;
			} else {
				blackBackground = false;
			}
		}

		// A release that is not a plain number falls back to 1.6, so "4.4.2" gives true, "9"
		// parses to 9.0 and gives true, and only values below 1.6 such as "1.5" give false.
		if (parseDouble(Build.VERSION.RELEASE, 1.6) >= 1.6) {
			supportsNewApi = true;
		} else {
			supportsNewApi = false;
		}
		deviceModel = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		localIp = getLocalIp();
		macAddress = getWifiMacAddress();
		String userStockSetting = "";
		serverConfig = new ServerConfig();
		userStockSetting = getSetting("tztuserstock",
				"1A0001,0x1100,上证指数|2A01,0x1200,深证成指|601688,0x1101,示例股份|");
		// The setting, or the built-in default, is handed to StockListManager as one "|"-separated
		// string.
		stockList = new StockListManager(userStockSetting);
		passwordTypes = new HashMap();
		passwordTypes.put("软件密码", new Integer(0xff00));
		passwordTypes.put("资金密码", new Integer(1));
		passwordTypes.put("交易密码", new Integer(2));
		passwordTypes.put("服务密码", new Integer(4));
		loadServerList(context);
		String htcSetting = getSetting("tzthtclass", "1");
		htcClass = (htcSetting.compareTo("1") == 0);
		String tmp = getSetting("tztcommlogin", "0");
		commLogin = (tmp.compareTo("1") == 0);
		tmp = getSetting("tzthqlogin", "1");
		hqLogin = (tmp.compareTo("1") == 0);
		// Both trade session stores are reset before the quote connection is opened.
		JyConfig.resetSession(0);
		JyDataHelper.resetSession(0);
		connectQuote(true);
	}

	/**
	 * The per-carrier lists are replaced only when their setting is non-empty, so earlier contents
	 * survive an empty setting. Host and port selection is skipped entirely when
	 * serverConfig.useMode is 2.
	 */
	public void loadServerList(Context context) {
		String hosts = getSetting("tztLoginHost",
				"203.0.113.1|203.0.113.2|203.0.113.3|203.0.113.4|203.0.113.5|");
		// Cleared first so that a reload does not append to the previous host list.
		serverConfig.backupHosts.clear();
		splitInto(hosts, "|", serverConfig.backupHosts);
		serverConfig.spare = getSetting("tztLoginPort");
		// Needs backupHosts filled first. With an empty list it returns serverConfig.jyHost.
		serverConfig.backupHost = pickServer();// from LoginHost
		// Load balancing
		hosts = getSetting("tztdefault_hqlist_dx");
		if ((hosts != null) && (hosts.length() > 0)) {
			quoteListDx.clear();
			splitInto(hosts, "|", quoteListDx);
			serverConfig.addHosts(quoteListDx);
		}
		hosts = getSetting("tztdefault_hqlist_yd");
		if ((hosts != null) && (hosts.length() > 0)) {
			quoteListYd.clear();
			splitInto(hosts, "|", quoteListYd);
			serverConfig.addHosts(quoteListYd);
		}
		hosts = getSetting("tztdefault_hqlist_lt");
		if ((hosts != null) && (hosts.length() > 0)) {
			quoteListLt.clear();
			splitInto(hosts, "|", quoteListLt);
			serverConfig.addHosts(quoteListLt);
		}
		// carrier prefixes
		String prefixes = getSetting("tztdefault_dx_phone");
		if ((prefixes != null) && (prefixes.length() > 0)) {
			dxPrefixes = prefixes;
		}
		prefixes = getSetting("tztdefault_yd_phone");
		if ((prefixes != null) && (prefixes.length() > 0)) {
			ydPrefixes = prefixes;
		}
		prefixes = getSetting("tztdefault_lt_phone");
		if ((prefixes != null) && (prefixes.length() > 0)) {
			ltPrefixes = prefixes;
		}
		if (serverConfig.useMode != 2) {
			quoteHost = getSetting("tztHqHost");
			tradeHost = getSetting("tztJyHost");
			// Both picks use the mobile code of the current JyConfig session.
			String host = pickQuoteHost(JyConfig.sessionInfo.mobileCode);
			String tHost = pickTradeHost(JyConfig.sessionInfo.mobileCode);
			// The carrier-based pick replaces the configured tztHqHost only when the pick is
			// non-empty and serverConfig.hqHost was already non-empty.
			if ((host.equals("")) || (serverConfig.hqHost.length() <= 0)) {
				serverConfig.hqHost = quoteHost;
			} else {
				serverConfig.hqHost = host;
			}
			// A port that is already set is kept; only an empty port takes the setting or its
			// default.
			if (serverConfig.hqPort.length() <= 0) {
				serverConfig.hqPort = getSetting("tztHqPort", "8001");
			}
			if ((tHost.equals("")) || (serverConfig.jyHost.length() <= 0)) {
				serverConfig.jyHost = tradeHost;
			} else {
				serverConfig.jyHost = tHost;
			}
			if (serverConfig.jyPort.length() <= 0) {
				serverConfig.jyPort = getSetting("tztJyPort", "7779");
			}
		}
	}

	/**
	 * Creates and starts the quote connection thread only once; with connect false it just makes
	 * sure the thread exists. The port falls back to 8001 when hqPort is empty or not a number.
	 */
	public void connectQuote(boolean connect) {
		if (quoteConnection == null) {
			quoteConnection = new QuoteConnection();
			quoteConnection.start();
		}
		if (connect) {
			int port = parseIntOrDefault(serverConfig.hqPort, 8001);
			quoteConnection.setServer(serverConfig.hqHost, port);
		}
	}

	/**
	 * Same pattern for the trade connection, with 7779 as the fallback port.
	 */
	public void connectTrade(boolean connect) {
		if (tradeConnection == null) {
			tradeConnection = new ServerConnection(1);
			tradeConnection.start();
		}
		if (connect) {
			int port = parseIntOrDefault(serverConfig.jyPort, 7779);
			tradeConnection.connect(serverConfig.jyHost, port);
		}
	}

	/**
	 * Returns true only when the asset exists, is non-empty and its systemsetting section has at
	 * least one entry; that section then replaces sysSettings.map.
	 */
	public boolean loadSystemSettings() {
		byte[] data = readAsset("TZTSystermSetting.ini");
		if ((data != null) && (data.length > 0)) {
			IniFile ini = new IniFile(data, 0, data.length, "GBK");
			if (ini != null) {
				if (sysSettings == null) {
					sysSettings = new CaseInsensitiveMap();
				}
				sysSettings.map = ini.getSection("systemsetting");
				if (sysSettings.size() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Picks a random entry from backupHosts. With an empty list it falls back to
	 * serverConfig.jyHost.
	 */
	public String pickServer() {
		int r1 = randomInt();
		if (r1 < 0) {
			r1 = -r1;
		}
		String host = serverConfig.jyHost;
		int size = serverConfig.backupHosts.size();
		if (size > 0) {
			// Example: with five backup hosts, 12345678 % 5 = 3 selects the fourth host.
			int index = r1 % size;
			host = (String) (serverConfig.backupHosts.get(index));
		}
		return host;
	}

	/**
	 * Uses the quote pick for both hosts, so quote and trade go to the same server, and then
	 * reconnects both; with useMode 2 nothing changes.
	 */
	public void switchHost(String phone) {
		if (serverConfig.useMode != 2) {
			String host = pickQuoteHost(phone);
			serverConfig.hqHost = host;
			serverConfig.jyHost = host;
			this.connectQuote(true);
			this.connectTrade(true);
		}
	}

	/**
	 * Created only when htcClass is set, with its state set to TConnectNone before the thread
	 * starts.
	 */
	public void ensurePushConnection() {
		if ((pushConnection == null) && (htcClass)) {
			pushConnection = new ServerConnection(2);
			pushConnection.connectState = UiEvent.TConnectNone;
			pushConnection.start();
		}
	}

	/**
	 * Any connection that is missing or in neither TConnectOpen nor TConnectConn is reopened
	 * through instance, so the constructor must have run.
	 */
	public void checkConnections() {
		if ((quoteConnection == null)
				|| ((quoteConnection.connectState != UiEvent.TConnectOpen) && (quoteConnection.connectState != UiEvent.TConnectConn))) {
			instance.connectQuote(true);
		}
		if ((tradeConnection == null)
				|| ((tradeConnection.connectState != UiEvent.TConnectOpen) && (tradeConnection.connectState != UiEvent.TConnectConn))) {
			instance.connectTrade(true);
		}
		if (htcClass && (pushConnection == null)) {
			instance.ensurePushConnection();
		}
	}

	/**
	 * Does nothing while no quote connection exists; otherwise it shuts the connection down and,
	 * when an instance exists, reconnects the same object.
	 */
	public static void reconnectQuote() {
		if (quoteConnection != null) {
			quoteConnection.shutdown();
			if (instance != null) {
				instance.connectQuote(true);
			}
		}
	}

	/**
	 * Same as reconnectQuote for the trade connection, using close instead of shutdown.
	 */
	public static void reconnectTrade() {
		if (tradeConnection != null) {
			tradeConnection.close();
			if (instance != null) {
				instance.connectTrade(true);
			}
		}
	}

	/**
	 * The state and lastDataTime are reset before shutdown, and the object stays in place for a
	 * later connectQuote.
	 */
	public static void cancelQuote() {
		if (quoteConnection != null) {
			quoteConnection.connectState = UiEvent.TConnectCancel;
			quoteConnection.lastDataTime = 0;
			quoteConnection.shutdown();
		}
	}

	/**
	 * Drops the account data of both trade sessions, on trade (3802) and credit (4400) logout.
	 */
	public static void clearTradeInfo() {
		JyConfig.clearAll();
		JyDataHelper.clearAll();
	}

	/**
	 * Unlike reconnectTrade this drops the object, so the next connectTrade builds and starts a
	 * new ServerConnection.
	 */
	public static void closeTrade() {
		if (tradeConnection != null) {
			tradeConnection.running = false;
			tradeConnection.close();
			tradeConnection = null;
		}
	}

	/**
	 * Returns the text of the first non-loopback address in interface order, which may be IPv4 or
	 * IPv6, or "" when there is none or the interfaces cannot be listed.
	 */
	public String getLocalIp() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String text = inetAddress.getHostAddress().toString();
						if ((text == null) || (text.length() <= 0)) {
							return "";
						} else {
							return text;
						}
					}
				}
			}
		} catch (SocketException ex) {
			;
		}
		return "";
	}

	/**
	 * Needs the context set by the constructor; a null or empty MAC from WifiInfo becomes "".
	 */
	public String getWifiMacAddress() {
		String macAddress = "";
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		macAddress = wifiInfo.getMacAddress();
		if ((macAddress == null) || (macAddress.length() <= 0)) {
			return "";
		} else {
			return macAddress;
		}
	}

	/**
	 * Creates the shared object lazily; the context passed on later calls is ignored.
	 */
	public static AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
		}
		return instance;
	}

	/**
	 * Returns null when no instance or context exists or when opening or reading the asset throws
	 * IOException.
	 */
	public static byte[] readAsset(String name) {
		try {
			if (instance != null) {
				if (instance.context != null) {
					InputStream stream = instance.context.getAssets().open(name);
					if (stream != null) {
						int size = stream.available();
						byte[] data = new byte[size];
						stream.read(data);
						stream.close();
						return data;
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Records the number in lastPhone even when it is null or short. Numbers of at least 11
	 * characters give 4, 1 or 2 when their first three digits appear in dxPrefixes, ydPrefixes or
	 * ltPrefixes, checked in that order, and 0 otherwise. Example: "13912345678" gives "139",
	 * which is found in ydPrefixes, so the result is 1.
	 */
	public static short getCarrierCode(String mobile) {
		int result = 0;
		lastPhone = mobile;
		if ((mobile != null) && (mobile.length() >= 11)) {
			String n3 = mobile.substring(0, 3);
			if (dxPrefixes.indexOf(n3) >= 0) {
				result = 4;
			} else if (ydPrefixes.indexOf(n3) >= 0) {
				result = 1;
			} else if (ltPrefixes.indexOf(n3) >= 0) {
				result = 2;
			}
		}
		return (short) result;
	}

	/**
	 * Returns a random entry from the list for the caller's carrier (4, 1 or 2), and tradeHost
	 * when the carrier is 0 or its list is empty. Like pickQuoteHost, it draws from the quoteList*
	 * lists.
	 */
	public static String pickTradeHost(String phone) {
		String host = tradeHost;
		short carrier = getCarrierCode(phone);
		int r = randomInt();
		if (r < 0) {
			r = -r;
		}
		if ((carrier == 4) && (quoteListDx.size() > 0)) {
			host = (String) (quoteListDx.get(r % quoteListDx.size()));
		} else if ((carrier == 1) && (quoteListYd.size() > 0)) {
			host = (String) (quoteListYd.get(r % quoteListYd.size()));
		} else if ((carrier == 2) && (quoteListLt.size() > 0)) {
			host = (String) (quoteListLt.get(r % quoteListLt.size()));
		}
		return host;
	}

	/**
	 * Same selection as pickTradeHost, with quoteHost as the fallback.
	 */
	public static String pickQuoteHost(String phone) {
		String host = quoteHost;
		short carrier = getCarrierCode(phone);
		int r = randomInt();
		if (r < 0) {
			r = -r;
		}
		if ((carrier == 4) && (quoteListDx.size() > 0)) {
			host = (String) (quoteListDx.get(r % quoteListDx.size()));
		} else if ((carrier == 1) && (quoteListYd.size() > 0)) {
			host = (String) (quoteListYd.get(r % quoteListYd.size()));
		} else if ((carrier == 2) && (quoteListLt.size() > 0)) {
			host = (String) (quoteListLt.get(r % quoteListLt.size()));
		}
		return host;
	}

	public static boolean isTradeMode() {
		return (mode == 2);
	}

	/**
	 * Offline while automatic connecting is off; quote requests are then not sent.
	 */
	public static boolean isOffline() {
		return !autoConnect;
	}

	/**
	 * Math.random() lies in [0, 1), so the result spans 0 to 99,999,999 and is never negative.
	 */
	public static int randomInt() {
		double x = Math.random();
		x = x * 10000;
		x = x * 10000;
		return (int) x;
	}

	/**
	 * Ignores both arguments and returns 1.
	 */
	public static int defaultCount(int a, int b) {
		return 1;
	}

	/**
	 * Ignores both arguments and returns 0.
	 */
	public static int zeroValue(int a, int b) {
		return 0;
	}

	public static String getSetting(String key) {
		return getSetting(key, "");
	}

	/**
	 * The key is matched without regard to case; defValue is returned when the key is absent.
	 */
	public static String getSetting(String key, String defValue) {
		String v = sysSettings.getValueIgnoreCase(key, defValue);
		return v;
	}

	/**
	 * Reads the first three characters of code.name, so a shorter name throws
	 * StringIndexOutOfBoundsException. Returns 3 for names starting with 13, 15, 20, 18, 500, 58
	 * or 03, 2 for AU, and -1 otherwise; for example "159915" gives 3 and "600000" gives -1.
	 */
	public static short decimalsFromName(CodeName code) {
		int result = -1;
		if (code != null) {
			char first = code.name.charAt(0);
			char second = code.name.charAt(1);
			char third = code.name.charAt(2);
			if (((first == '1') && (second == '3')) || ((first == '1') && (second == '5'))
					|| ((first == '2') && (second == '0'))
					|| ((first == '1') && (second == '8'))
					|| ((first == '5') && (second == '0') && (third == '0'))
					|| ((first == '5') && (second == '8')) || ((first == '0') && (second == '3'))) {
				result = 3;
			} else if ((first == 'A') && (second == 'U')) {
				result = 2;
			}
		}
		return (short) result;
	}

	/**
	 * A null code gives 2. For type bits 4096 or code 0x4201 the name is tried first, and -1 from
	 * it falls back to decimalsFromType.
	 */
	public static short getPriceDecimals(CodeName code, int setting) {
		int result = 0;
		short t = 0;
		short tx = 0;
		if (code == null) {
			result = 2;
		} else if (StatusWord.getTypeBits(code.code) == 4096) {
			t = decimalsFromName(code);
			if (t == -1) {
				tx = decimalsFromType(code.code, setting);
				result = tx;
			} else {
				result = t;
			}
		} else if (0x4201 == code.code) {
			t = decimalsFromName(code);
			if (t == -1) {
				tx = decimalsFromType(code.code, setting);
				result = tx;
			} else {
				result = t;
			}
		} else {
			// Codes outside those two cases are decided by decimalsFromType alone.
			result = decimalsFromType(code.code, setting);
		}
		return (short) result;
	}

	/**
	 * Nine-codes are checked first and always get 3 digits. The other cases go by the type bits
	 * and then by the low nibble, the code bits or the exact code, and any type not listed gets 2.
	 */
	public static short decimalsFromType(short code, int setting) {
		int result = 0;
		if ((StatusWord.isNineCode(code))) {
			result = 3;
		} else if (StatusWord.getTypeBits(code) == 4096) {
			if ((StatusWord.getLowNibble(code) == 2)
					|| (StatusWord.getLowNibble(code) == 4)
					|| (StatusWord.getLowNibble(code) == 8)
					|| ((StatusWord.getLowNibble(code) == 3) && (StatusWord
							.getCodeBits(code) == 512))) {
				result = 3;
			} else {
				result = 2;
			}
		} else if (StatusWord.getTypeBits(code) == 16384) {
			if ((StatusWord.getCodeBits(code) == 512)
					&& (StatusWord.getLowNibble(code) == 1)) {
				result = 2;
			} else if (StatusWord.getCodeBits(code) == 1280) {
				result = 1;
			} else {
				result = 0;
			}
		} else if (StatusWord.getTypeBits(code) == 20480) {
			if ((code == 21506)
					|| (code == 21507)) {
				result = 4;
			} else if ((code == 21505)
					|| (code == 22784)
					|| (code == 22786)) {
				result = 3;
			} else {
				result = 2;
			}
		} else if (StatusWord.getTypeBits(code) == -32768) {
			// digits follow from how many price-scale units the setting holds
			long multiple = (long) setting / getPriceScale(code);
			if (multiple < 10000) {
				if (multiple >= 1000) {
					result = 1;
				} else if (multiple >= 100) {
					result = 2;
				} else if (multiple >= 10) {
					result = 3;
				} else {
					result = 4;
				}
			} else {
				result = 0;
			}
		} else if (StatusWord.getTypeBits(code) == 8192) {
			result = 3;
		} else {
			result = 2;
		}
		return (short) result;
	}

	public static short getPriceScale(short code) {
		short result = 1;
		result = PriceFormatter.unitScale(code);
		return result;
	}

	/**
	 * text must be non-null, since Double.parseDouble throws NullPointerException for null and
	 * only NumberFormatException is caught here.
	 */
	public static double parseDouble(String text, double defValue) {
		double result = defValue;
		try {
			result = Double.parseDouble(text);
		} catch (NumberFormatException ex) {
			System.out.println("Could not parse " + text);
		}
		return result;
	}

	public static int parseIntOrDefault(String text, int defValue) {
		return parseIntWithRadix(text, 10, defValue);
	}

	/**
	 * Trims and upper-cases the text. If the text contains "0X", everything up to and including
	 * the first "0X" is dropped and radix 16 is used. Examples: " 8001 " gives 8001 and "0x1A"
	 * gives 26, while null, empty or unparsable text gives defValue.
	 */
	public static int parseIntWithRadix(String text, int radix, int defValue) {
		int result = defValue;
		try {
			if (text != null) {
				text = text.trim().toUpperCase();
				if (text.length() > 0) {
					int p0x = text.indexOf("0X");
					if (p0x >= 0) {
						p0x += 2;
						text = text.substring(p0x);
						radix = 16;
					}
					result = Integer.parseInt(text, radix);
				}
			}
		} catch (NumberFormatException ex) {
			System.out.println("Could not parse " + text);
		}
		return result;
	}

	/**
	 * s must be non-null. A trailing delimiter adds no empty entry but an inner empty field does:
	 * "a|b|" gives a and b, "a||b" gives a, "" and b, and "" adds nothing. Entries are appended to
	 * result without clearing it.
	 */
	public static void splitInto(String s, String delim, ArrayList result) {
		if (result == null) {
			result = new ArrayList();
		}
		int p0 = 0;
		int p = s.indexOf(delim);
		while ((p < s.length()) && (p != -1)) {
			result.add(s.substring(p0, p));
			p0 = p + delim.length();
			p = s.indexOf(delim, p + delim.length());
		}
		if (p0 < s.length()) {
			result.add(s.substring(p0));
		}
	}

	/**
	 * Copies the split entries into an array, which is empty for empty input.
	 */
	public static String[] splitString(String s, String delim) {
		ArrayList list = new ArrayList();
		splitInto(s, delim, list);
		String[] out = new String[list.size()];
		for (int index = 0; index < list.size(); index++) {
			out[index] = (String) (list.get(index));
		}
		return out;
	}

	/**
	 * Keeps scanning after a hit, so it returns the index of the last entry that matches code, or
	 * -1.
	 */
	public static int indexOfMatch(CodeName code, LinkedList list) {
		int result = -1;
		if ((code != null) && (list != null) && (list.size() > 0)) {
			for (int i = 0; i < list.size(); i++) {
				CodeName it = (CodeName) list.get(i);
				if (it != null) {
					if (code.matches(it)) {
						result = i;
					}
				}
			}
		}
		return result;
	}

	public static BlockInfo findItem(CodeName code, LinkedList list) {
		BlockInfo info = null;
		int index = findIndex(code, list);
		if ((index >= 0) && (index <= list.size())) {
			info = (BlockInfo) (list.get(index));
		}
		return info;
	}

	/**
	 * Compares code with each BlockInfo's header and stops at the first match, returning -1 when
	 * there is none.
	 */
	public static int findIndex(CodeName code, LinkedList list) {
		if ((code != null) && (list != null) && (list.size() > 0)) {
			for (int i = 0; i < list.size(); i++) {
				BlockInfo it = (BlockInfo) (list.get(i));
				if ((it != null) && (code.matches(it.header))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Zeroes entries from offset to the end. An offset past the length leaves the array unchanged,
	 * and a negative offset throws ArrayIndexOutOfBoundsException.
	 */
	public static void clearFrom(long[] list, int offset) {
		if ((list == null) || (list.length < offset)) {
			return;
		}
		for (int i = offset; i < list.length; i++) {
			list[i] = 0;
		}
	}

	public static void clearFrom(int[] list, int offset) {
		if ((list == null) || (list.length < offset)) {
			return;
		}
		for (int i = offset; i < list.length; i++) {
			list[i] = 0;
		}
	}

	public static int findPosition(CodeName code, int setting) {
		return PriceFormatter.precisionOf(code, setting);
	}

	public static int getCodeValue(short code, int setting) {
		return PriceFormatter.defaultPrecision(code, setting);
	}

	/**
	 * Passes region 0 to PriceFormatter.
	 */
	public static String formatValue(long number, int code, int precision, int setting) {
		return PriceFormatter.formatValue(number, code, precision, setting, 0);
	}

	public static String formatValue(int number, int code, int precision, int setting, int region) {
		return PriceFormatter.formatValue(number, code, precision, setting,
				region);
	}

	public static String formatValue(long number, int code, int precision, int setting, int region) {
		return PriceFormatter.formatValue(number, code, precision, setting,
				region);
	}

	public static TimetableRecord lookupProduct(short code) {
		return PacketHandler.getPageConfig(code);
	}

}
