/*
 * Wraps a raw HashMap and looks up the upper-cased key, so entries must be stored under upper-case
 * keys to be found.
 */
package com.dorvetia.tzt.android.net;

import java.util.HashMap;

public class CaseInsensitiveMap {

	public HashMap map;

	public CaseInsensitiveMap() {
		map = new HashMap();
	}

	public int size() {
		if (map == null || map.size() <= 0) {
			return 0;
		}
		return map.size();
	}

	public String getValueIgnoreCase(String key, String defValue) {
		if (map == null || map.size() <= 0) {
			return defValue;
		}
		key = key.toUpperCase();

		if (map.containsKey(key)) {
			String ret = (String) map.get(key);
			// A stored null value falls back to defValue, just like a missing key.
			if (ret != null) {
				defValue = ret;
			}
		} 

		return defValue;
	}
}
