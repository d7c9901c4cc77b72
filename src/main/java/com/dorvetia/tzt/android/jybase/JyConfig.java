/*
 * Process-wide static state for login, session flags and a bank transfer form, plus builders that
 * turn the form into CRLF-terminated KEY=value text. Callers register entries with addKey and
 * addName and pick one with selectKey and selectName, which copy stored values into indent,
 * bankPwdFlag and moneyType. They then set the passwords and volume and call a builder. Each
 * builder puts the RequestSender.buildRequest output for requestType after its ACTION line.
 * Nothing is synchronized.
 */
package com.dorvetia.tzt.android.jybase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JyConfig {
	public static String tradeAccountNo = "";

	public static String tradeAccountName = "";
	public static SessionInfo sessionInfo = new SessionInfo(); // 会话信息
	public static long flags = 0L;
	public static AccountQueryParams loginState = new AccountQueryParams(); // 登录帐号
	public static String reservedMessage = ""; // 登录回显, shown before the reserved message (4352)
	public static int loginFlag = 0;
	static boolean hasUserCode = false;
	public static int statusCode = 0;
	public static String bankAccount = "";

	static ArrayList pendingList = new ArrayList();
	static ArrayList itemList = new ArrayList();
	// Add-account lists of CodeName: brokers (200), branches (201), account types (201 accounttype)
	static ArrayList qsList = new ArrayList();
	static ArrayList yybList = new ArrayList();
	static ArrayList accountTypeList = new ArrayList();
	static ArrayList orderList = new ArrayList();
	static Map cacheMap = new HashMap();
	static ArrayList keyList = new ArrayList(); // 键队列
	static Map valueMap = new HashMap(); // 键值对表
	static Map extraMap = new HashMap(); // 键值对表2
	static boolean busy = false;
	static ArrayList nameList = new ArrayList(); // 关键字队列
	static Map nameMap = new HashMap(); // 关键字表

	static Map groupMap = new HashMap(); // 组的表
	static Map tagMap = new HashMap(); // 标签项表

	static String account = "";
	static String password = "";
	static String bankPassword = "";
	static String fetchPassword = "";
	static String bankVolume = "0";
	static String selectedKey = ""; // 选中的键
	static String indent = "";
	static String bankPwdFlag = "";
	static String selectedName = "";
	static String moneyType = "";

	static String tag = "";

	static String spare1 = "";
	static String spare2 = "";

	static int requestType = -1; // 请求类型

	public static String getSessionInfo() {
		return sessionInfo.info;
	}

	/**
	 * mode is not read. A null sessionInfo is replaced first, so the version and status writes
	 * below always have an object.
	 */
	public static void resetSession(int mode) {
		if (sessionInfo == null) {
			sessionInfo = new SessionInfo();
		}
		flags = 0L;
		sessionInfo.version = JyInfo.appVersion;
		sessionInfo.status = 3;
	}

	/**
	 * op 1 sets the mask bits and any other op clears them. The int literal 0xFFFFFFFF is -1 and
	 * widens to a long with all 64 bits set, so the XOR equals ~mask: flags 0b1011 with mask
	 * 0b0010 becomes 0b1001.
	 */
	public static void setFlag(int op, long mask) {
		if (op == 1) {
			flags |= mask;
		} else {
			flags &= (0xFFFFFFFF ^ mask);
		}
	}

	public static void setAccount(String value) {
		account = value;
	}

	public static void setHasUserCode(boolean value) {
		hasUserCode = value;
	}

	public static void setBusy(boolean value) {
		busy = value;
	}

	/**
	 * True only if every mask bit is set: flags 0b0100 with mask 0b0110 gives false here but true
	 * in hasAnyFlag. A zero mask gives true.
	 */
	public static boolean hasAllFlags(long mask) {
		return (flags & mask) == mask;
	}

	/**
	 * Keys are lower-cased, so RMB and rmb share an entry, while nameList keeps the first spelling
	 * in insertion order. A non-empty stored value wins: after addName(RMB, 0), addName(rmb, 1)
	 * returns true and changes nothing. Only a null or empty name returns false.
	 */
	public static boolean addName(String name, String value) {
		if ((name == null) || (name.length() < 1)) {
			return false;
		}
		String key = name.toLowerCase();

		String existing = (String) nameMap.get(key);
		if ((existing != null) && (existing.length() > 0)) {
			return true;
		}
		nameList.add(name);
		nameMap.put(key, value);

		return true;
	}

	/**
	 * Same rule as addName, checked on valueMap; a new key writes value and extra together,
	 * keeping valueMap and extraMap keyed alike.
	 */
	public static boolean addKey(String name, String value,
			String extra) {
		if ((name == null) || (name.length() < 1)) {
			return false;
		}
		String key = name.toLowerCase();

		String existing = (String) valueMap.get(key);
		if ((existing != null) && (existing.length() > 0)) {
			return true;
		}
		keyList.add(name);
		valueMap.put(key, value);
		extraMap.put(key, extra);
		return true;
	}

	/**
	 * BANKDIRECTION=0 request. indent, bankPwdFlag and moneyType hold whatever the last select
	 * calls stored, and a null one is written as the text null.
	 */
	public static String buildBankInRequest() {
		return "ACTION=126\r\n"
				+ RequestSender.buildRequest(requestType, null)
				+ "Direction=B\r\n" + "ACCOUNTTYPE=ZJACCOUNT\r\n"
				+ "ACCOUNT=" + account + "\r\n" + "ENCRYPT=1\r\n"
				+ "PASSWORD=" + password + "\r\n" + "BANKDIRECTION=0\r\n"
				+ "BANKPASSWORD=" + bankPassword + "\r\n" + "FETCHPASSWORD="
				+ bankPassword + "\r\n" + "BANKVOLUME=" + bankVolume + "\r\n"
				+ "BANKINDENT=" + indent + "\r\n" + "MONEYTYPE=" + moneyType
				+ "\r\n" + "BANKPWDFLAG=" + bankPwdFlag + "\r\n";
	}

	public static void setRequestType(int value) {
		requestType = value;
	}

	public static void setPassword(String value) {
		loginState.password = value;
		password = value;
	}

	public static void addGroupItem(String group, String item) {
		if ((group == null) || (group.length() < 1)
				|| (item == null) || (item.length() < 1)) {
			return;
		}
		String key = group.toLowerCase();
		ArrayList list = (ArrayList) groupMap.get(key);
		if (list == null) {
			list = new ArrayList();
		}
		list.add(item);
		groupMap.put(key, list);
	}

	public static boolean hasAnyFlag(long mask) {
		return (flags & mask) > 0L;
	}

	/**
	 * Uses BANKDIRECTION=1 and fetchPassword, and sends no BANKPASSWORD or BANKPWDFLAG line.
	 */
	public static String buildBankOutRequest() {
		return "ACTION=126\r\n"
				+ RequestSender.buildRequest(requestType, null)
				+ "Direction=B\r\n"
				+ "ACCOUNTTYPE=ZJACCOUNT\r\n"
				+ "ACCOUNT="
				+ account
				+ "\r\n"
				+ "ENCRYPT=1\r\n"
				+ "PASSWORD="
				+ password
				+ "\r\n"
				+ "BANKDIRECTION=1\r\n"
				+ "FETCHPASSWORD="
				+ fetchPassword
				+ "\r\n"
				+ "BANKVOLUME="
				+ bankVolume
				+ "\r\n"
				+ "BANKINDENT="
				+ indent
				+ "\r\n" + "MONEYTYPE=" + moneyType + "\r\n";
	}

	/**
	 * selectedKey and indent are cleared first, so a null or empty name leaves them empty, but
	 * bankPwdFlag keeps its earlier value then. An unknown name sets indent and bankPwdFlag to
	 * null.
	 */
	public static void selectKey(String name) {
		selectedKey = "";
		indent = "";
		if ((name == null) || (name.length() < 1)) {
			return;
		}
		String key = name.toLowerCase();
		selectedKey = name;
		indent = (String) valueMap.get(key);
		bankPwdFlag = (String) extraMap.get(key);
	}

	public static void addTagItem(String tagName, String item) {
		if ((item == null) || (item.length() < 1)
				|| (tagName == null) || (tagName.length() < 1)) {
			return;
		}
		String key = tagName.toLowerCase();
		ArrayList list = (ArrayList) tagMap.get(key);
		if (list == null) {
			list = new ArrayList();
		}
		list.add(item);
		tagMap.put(key, list);
	}

	/**
	 * MONEYTYPE is fixed at 0 here, so selectName has no effect on this request.
	 */
	public static String buildBalanceRequest() {
		return "ACTION=128\r\n"
				+ RequestSender.buildRequest(requestType, null)
				+ "Direction=B\r\n" + "ENCRYPT=1\r\n" + "PASSWORD=" + password
				+ "\r\n" + "BANKPASSWORD=" + bankPassword
				+ "\r\n" + "BANKINDENT=" + indent + "\r\n" + "MONEYTYPE=0"
				+ "\r\n";
	}

	/**
	 * moneyType ends empty for a null or empty name and null for an unknown one.
	 */
	public static void selectName(String name) {
		selectedName = "";
		moneyType = "";
		if ((name == null) || (name.length() < 1)) {
			return;
		}
		String key = name.toLowerCase();
		selectedName = name;
		moneyType = (String) nameMap.get(key);
	}

	/**
	 * Resets only the form state; flags, sessionInfo, loginState, requestType, hasUserCode and the
	 * other lists and maps keep their values.
	 */
	public static void clearAll() {
		keyList.clear();
		valueMap.clear();
		extraMap.clear();
		busy = false;
		nameList.clear();
		nameMap.clear();
		account = "";
		password = "";
		bankPassword = "";
		fetchPassword = "";
		bankVolume = "0";
		selectedKey = "";
		indent = "";
		bankPwdFlag = "";
		selectedName = "";
		moneyType = "";
		tag = "";
		spare1 = "";
		spare2 = "";

		groupMap.clear();
		tagMap.clear();
	}

	/**
	 * True for a null, empty or unknown name, or a stored extra that is empty or exactly 1; any
	 * other extra, such as 0, gives false.
	 */
	public static boolean isAllowed(String name) {
		if ((name == null) || (name.length() < 1)) {
			return true;
		}
		String key = name.toLowerCase();
		String extra = (String) extraMap.get(key);
		return (extra == null) || (extra.length() < 1)
				|| (extra.compareTo("1") == 0);
	}

	public static void setBankPassword(String value) {
		bankPassword = value;
	}

	public static void setFetchPassword(String value) {
		fetchPassword = value;
	}

	public static void setBankVolume(String value) {
		bankVolume = value;
	}

	public static void setTag(String value) {
		tag = value;
	}
}
