/*
 * Holds the same kind of static login, flag and bank transfer form state as JyConfig, but in
 * separate fields, so values set through one class are not seen by the other. The lookup, select
 * and clear methods follow the same rules. There is no balance builder or hasAnyFlag here, and
 * neither builder sends account or login password lines.
 */
package com.dorvetia.tzt.android.jybase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 交易数据辅助类
public class JyDataHelper {
	public static String tradeAccountNo = "";

	public static String tradeAccountName = "";
	public static SessionInfo sessionInfo = new SessionInfo(); // 会话信息
	public static long flags = 0L;
	public static AccountQueryParams loginState = new AccountQueryParams(); // 登录帐号
	static boolean hasYls = false;
	public static int loginFlag = 0;
	public static int statusCode = 0;
	public static String bankAccount = "";

	static ArrayList pendingList = new ArrayList();
	static ArrayList itemList = new ArrayList();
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

	/**
	 * Unlike JyConfig, the fields are passed to RequestSender as its second argument, with
	 * ACTION=425. The key is spelled MoneyType here.
	 */
	public static String buildBankInRequest() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ACTION=425\r\n");
		buffer.append("BANKDIRECTION=0\r\n");
		buffer.append("BANKPASSWORD=" + bankPassword + "\r\n");
		buffer.append("FETCHPASSWORD=" + bankPassword + "\r\n");
		buffer.append("BANKVOLUME=" + bankVolume + "\r\n");
		buffer.append("BANKINDENT=" + indent + "\r\n");
		buffer.append("MoneyType=" + moneyType + "\r\n");
		return RequestSender.buildRequest(requestType, buffer.toString());
	}

	/**
	 * mode is ignored. Flags are zeroed, and sessionInfo, recreated if null, takes
	 * JyInfo.appVersion and status 3.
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
	 * op 1 sets the mask bits and anything else clears them. 0xFFFFFFFF widens to -1L, so only the
	 * mask bits drop: flags 0b0111 with mask 0b0101 leave 0b0010.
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

	public static void setHasYls(boolean value) {
		hasYls = value;
	}

	public static void setBusy(boolean value) {
		busy = value;
	}

	/**
	 * A zero mask returns true; otherwise every bit of mask must be set.
	 */
	public static boolean hasAllFlags(long mask) {
		return (flags & mask) == mask;
	}

	/**
	 * Uses a lower-cased key, and the first non-empty value is kept: addName(USD, 1) after
	 * addName(usd, 2) returns true, keeps 2 and leaves one list entry. A null or empty stored
	 * value is overwritten, and the name is appended again.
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
	 * The duplicate check is on valueMap alone; a new key stores value and extra under the same
	 * lower-cased key.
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
	 * BANKDIRECTION=1 body using fetchPassword. Unlike buildBankInRequest here, it carries
	 * Direction=B, and BANKPASSWORD follows BANKINDENT.
	 */
	public static String buildBankOutRequest() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ACTION=425\r\n");
		buffer.append("Direction=B\r\n");
		buffer.append("BANKDIRECTION=1\r\n");
		buffer.append("FETCHPASSWORD=" + fetchPassword + "\r\n");
		buffer.append("BANKVOLUME=" + bankVolume + "\r\n");
		buffer.append("BANKINDENT=" + indent + "\r\n");
		buffer.append("BANKPASSWORD=" + bankPassword + "\r\n");
		buffer.append("MoneyType=" + moneyType + "\r\n");
		return RequestSender.buildRequest(requestType,
				buffer.toString());
	}

	public static void setRequestType(int value) {
		requestType = value;
	}

	/**
	 * Sets loginState.password and the form password to one value.
	 */
	public static void setPassword(String value) {
		loginState.password = value;
		password = value;
	}

	/**
	 * Ignores a null or empty group or item. Items append under the lower-cased group in call
	 * order, with duplicates kept.
	 */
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

	/**
	 * Clears form state only; flags, sessionInfo, loginState, requestType, hasYls, pendingList,
	 * itemList, orderList and cacheMap are left alone.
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
	 * indent and selectedKey are cleared first; bankPwdFlag is not, so a null or empty name keeps
	 * its old value. Unknown names yield null entries.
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
	 * moneyType becomes null for an unknown name and empty for a null or empty one.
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
	 * True for null, empty or unknown names and for an extra that is empty or 1; any other extra,
	 * such as 0, gives false.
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
