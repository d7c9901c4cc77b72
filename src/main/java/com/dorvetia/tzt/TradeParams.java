/*
 * Holds the fields of one parsed request in static fields that RequestDispatcher reads.
 * parseParams first calls reset, lets ServerConnection.parseBody split the raw string into a map,
 * copies the known keys, builds a BlockInfo request from the stock code and market, and turns key
 * into funcNo. reset does not clear the account, mobile, zj, blackTitle, mode, testValue,
 * jyAccountKind or fundAccountState fields, so a later string that leaves them out keeps the
 * earlier values.
 */
package com.dorvetia.tzt;

import com.dorvetia.tzt.android.jybase.ServerConnection;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.protocol.BlockInfo;

import java.util.HashMap;
import java.util.Map;

public class TradeParams {

	public static String rawParams = "";
	public static String mode = "", fundCode = "",
			stockCode = "", stockMarket = "", jyAccount = "",
			mobileNo = "",
			jyAccountKind = "2",
			zjAccount = "", zjAccountPw = "", blackTitle = "0",
			fundAccountState = "1";
	public static int testValue = 5, userStockNum = 10, funcNo = 0;
	public static boolean isSpecialFunc = true;
	public static BlockInfo request = null;
	
	/**
	 * 重置参数。
	 */
	public static void reset() {
		rawParams = "";
		fundCode = "";
		stockCode = "";
		stockMarket = "";
		userStockNum = 10;
		isSpecialFunc = true;
		funcNo = 0;
		request = null;
	}

	/**
	 * 解析参数。
	 * 
	 * @param params 参数字符串
	 * @return 参数中含有key字段时返回true
	 */
	public static boolean parseParams(String params) {
		reset();
		boolean ret = false;
		rawParams = params;
		Map hashMap = new HashMap();
		ServerConnection.parseBody(rawParams, null, hashMap);

		// Without a key entry nothing is copied and false is returned, but reset has already run,
		// so funcNo is 0 and request is null.
		if (hashMap != null && hashMap.size() > 0 && hashMap.containsKey("key")) {
			if (hashMap.containsKey("jyaccount"))
				jyAccount = (String) hashMap.get("jyaccount");
			if(hashMap.containsKey("jyaccountkind"))
				jyAccountKind = (String)hashMap.get("jyaccountkind");
			if (hashMap.containsKey("mobile"))
				mobileNo = (String) hashMap.get("mobile");
			// mobilecode is read after mobile, so it wins when both are present.
			if (hashMap.containsKey("mobilecode"))
				mobileNo = (String) hashMap.get("mobilecode");
			if(hashMap.containsKey("zjaccount"))
				zjAccount = (String)hashMap.get("zjaccount");
			if(hashMap.containsKey("zjaccountpw"))
				zjAccountPw = (String)hashMap.get("zjaccountpw");
			if (hashMap.containsKey("blacktitle"))
				blackTitle = (String) hashMap.get("blacktitle");
			if(hashMap.containsKey("fundaccountstate"))
				fundAccountState = (String)hashMap.get("fundaccountstate"); 
			// A non-numeric blacktitle gives a layoutMode of 1; the default "0" gives 0.
			AppConfig.layoutMode = AppConfig.parseIntOrDefault(blackTitle, 1);

			// Nothing in this class clears mode, so once a string sets "test" it stays set.
			if (hashMap.containsKey("test")) {
				testValue = AppConfig.parseIntOrDefault(
						(String) hashMap.get("test"), testValue);
				mode = "test";
			}
			if (hashMap.containsKey("fundcode"))
				fundCode = (String) hashMap.get("fundcode");
			if (hashMap.containsKey("stockcode"))
				stockCode = (String) hashMap.get("stockcode");
			if (hashMap.containsKey("stockmark"))
				stockMarket = (String) hashMap.get("stockmark");
			request = new BlockInfo();
			request.header.name = stockCode;
			// The market is parsed as an int and cast to short. An empty or non-numeric value
			// gives 4353, and values above 32767 wrap: 40000 becomes -25536.
			request.header.code = (short) AppConfig.parseIntOrDefault(
					stockMarket, 4353);
			if (hashMap.containsKey("userstocknum"))
				userStockNum = AppConfig.parseIntOrDefault(
						(String) hashMap.get("userstocknum"), userStockNum);

			funcNo = AppConfig.parseIntOrDefault((String) hashMap.get("key"), 0);
			// isSpecialFunc is true only for 3400. reset sets it to true, so it also stays true
			// when no key is found.
			if (funcNo == 3400)
				isSpecialFunc = true;
			else
				isSpecialFunc = false;
			ret = true;
		}
		
		return ret;
	}
}
