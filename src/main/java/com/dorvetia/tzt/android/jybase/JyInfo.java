/*
 * Fixed build and protocol strings; appFrom and appVersion take AppConfig's values when this class
 * is initialized.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.AppConfig;

public class JyInfo {
	public static String appFrom = AppConfig.appFrom;
	public static String buildTag = "[20130521]001";
	public static String protocolVersion = "1.0";
	public static String appVersion = AppConfig.appVersion;
}
