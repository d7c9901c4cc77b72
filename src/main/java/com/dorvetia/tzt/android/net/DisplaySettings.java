/*
 * Keeps display and chart settings as upper-case string keys in one map, filled from the
 * COLORSETTING section of the system setting INI file. Typed getters read a key, parse it or fall
 * back to a default, clamp it where needed and write the result back, so after a getter runs the
 * map holds an explicit value that save will persist. Colors go through getColor, which stores
 * them in RgbColor's CSV form. save writes the whole map back as that section through IniFile, and
 * clear drops every value so the next getters see defaults.
 */
package com.dorvetia.tzt.android.net;

import java.util.HashMap;

public class DisplaySettings {
	/**
	 * Maps upper-case keys to string values. It is non-null after construction because
	 * loadSettings and clear both create it.
	 */
	HashMap colorSettings = null;
	
	public DisplaySettings() {
		loadSettings();
	}

	/**
	 * Reads the COLORSETTING section again; keys that were not saved keep the values held.
	 */
	public void loadSettings() {
		IniFile ini = new IniFile(DataFile.TZTSystermSetting);
		// IniFile upper-cases section names, so this lookup matches the lower-case name that save
		// passes to setSection.
		HashMap saved = (HashMap) ini.sections.get("COLORSETTING");
		// Before anything is saved the map starts empty, so every getter returns its default.
		if (colorSettings == null) {
			colorSettings = new HashMap<String, String>();
		}
		if (saved != null) {
			colorSettings.putAll(saved);
		}
	}

	/**
	 * Returns W plus the WID offset with a floor of 1, or 400 when both are zero or below; W 300
	 * with WID 20 gives 320, and W -5 with WID 3 gives 1. The raw W, not the sum, is written back,
	 * so later calls do not add the offset twice.
	 */
	public int getWidth() {
		int w = getInt("W");
		int storedW = w;
		int o = getWidthOffset();
		if (w <= 0 && o <= 0) {
			w = 400;
		} else {
			w = Math.max(w + o, 1);
		}
		if (colorSettings != null) {
			colorSettings.put("W", storedW + "");
		}
		return w;
	}
	
	public int getHeight() {
		int h = getInt("H");
		if (h <= 0)
			h = 230;
		if (colorSettings != null) {
			colorSettings.put("H", h + "");
		}
		return h;
	}
	
	/**
	 * Shifts the stored market left four bits, so 3 becomes 48, but keeps the unshifted value in
	 * the map.
	 */
	public int getMarket() {
		int storedMarket = getInt("MARKET");
		int m = storedMarket << 4;
		if (colorSettings != null) {
			colorSettings.put("MARKET", storedMarket + "");
		}
		return m;
	}

	/**
	 * Boolean getters treat any non-zero value as true; the second argument is the fallback handed
	 * to AppConfig.parseIntOrDefault.
	 */
	public boolean isRate() {
		return getIntOrDefault("RATE", 0) != 0;
	}
	
	public int getZsFlag() {
		return getInt("ISZS");
	}
	
	public boolean isPriceShown() {
		return getIntOrDefault("PRICE", 1) != 0;
	}
	
	public int getStyle() {
		return getInt("STYLE");
	}
	
	/**
	 * Zero or below becomes 240, and that default is stored.
	 */
	public int getDay() {
		int n = getInt("DAY");
		if (n <= 0)
			n = 240;
		if (colorSettings != null) {
			colorSettings.put("DAY", n + "");
		}
		return n;
	}
	
	public boolean isVolumeShown() {
		return getIntOrDefault("VOLUME", 1) != 0;
	}
	
	public boolean isClockShown() {
		return getIntOrDefault("CLOCK", 1) != 0;
	}
	
	public boolean isWantAnalysis() {
		return getIntOrDefault("WANTANA", 1) != 0;
	}
	
	public boolean isWantHead() {
		return getIntOrDefault("WANTHEAD", 0) != 0;
	}
	
	public boolean isRightPrice() {
		return getIntOrDefault("RIGHTPRICE", 0) != 0;
	}

	// K线副图一、副图二
	public boolean showFirstSubChart() {
		return getIntOrDefault("SUBCHART1", 1) != 0;
	}

	public boolean showSecondSubChart() {
		return getIntOrDefault("SUBCHART2", 1) != 0;
	}

	public boolean showDateTags() {
		return getIntOrDefault("DATETAGS", 1) != 0;
	}

	public boolean isAmBegin() {
		return getIntOrDefault("AMBEGIN", 0) != 0;
	}

	public String getPeriodText() {
		return getString("PERIODTEXT");
	}

	// Chart spacing: each scales with its inputs unless switched off, then a fixed value is used.
	public boolean isSpanScaled() {
		return getIntOrDefault("SPANSCALED", 1) != 0;
	}

	public boolean isStartScaled() {
		return getIntOrDefault("STARTSCALED", 1) != 0;
	}

	public boolean isGapScaled() {
		return getIntOrDefault("GAPSCALED", 1) != 0;
	}
	
	public String getZbKind() {
		// An empty name falls back to VOLUME, and that name is then stored.
		String name = getString("ZBKIND");
		if (name == null || name.length() <= 0)
			name = "VOLUME";
		if (colorSettings != null) {
			colorSettings.put("ZBKIND", name);
		}
		return name;
	}
	
	public String getStockCode() {
		return getString("STKCODE");
	}
	
	/**
	 * Offset that getWidth adds to W.
	 */
	public int getWidthOffset() {
		return getInt("WID");
	}
	
	public int getWithNow() {
		return getInt("WITHNOW");
	}
	
	public String getStockName() {
		return getString("STKNAME");
	}
	
	public boolean isNotWantCode() {
		return getInt("NOTWANTCODE") != 0;
	}
	
	public int getFontSize() {
		int fs = getInt("FONTSIZE");
		if (fs <= 0)
			fs = 18;
		if (colorSettings != null) {
			colorSettings.put("FONTSIZE", fs + "");
		}
		return fs;
	}
	
	/**
	 * An empty name falls back to Arial and is stored; getCommFontName follows the same rule.
	 */
	public String getFontName() {
		String name = getString("FONTNAME");
		if (name == null || name.length() <= 0)
			name = "Arial";
		if (colorSettings != null) {
			colorSettings.put("FONTNAME", name);
		}
		return name;
	}
	
	/**
	 * Maps stored codes 1 to 7 through the table, so 2 gives 5 and 4 gives 1. Zero, negatives and
	 * 8 or more give 0.
	 */
	public int getLineType() {
		int n = getInt("LINETYPE");
		short[] types = {0, 0, 5, 6, 1, 2, 3, 4};
		return (n > 0 && n < types.length) ? types[n] : 0;
	}
	
	public int getKeyboard() {
		return getIntOrDefault("Keyboard", 1);
	}
	
	public int getXmlOut() {
		return getInt("XMLOUT");
	}
	
	public int getTextOut() {
		return getInt("TEXTOUT");
	}
	
	public int getRefreshMode() {
		return getInt("REFRESHMODE");
	}
	
	public int getCfgNum() {
		return getInt("CFGNUM");
	}
	
	public int getSrv() {
		return getInt("SRV");
	}
	
	public int getReportMarket() {
		return getInt("REPORTMARKET");
	}
	
	public int getReportField() {
		return getInt("REPORTFIELD");
	}
	
	public int getAscending() {
		return getIntOrDefault("ASCENDING", 0);
	}

	public int getReportBegin() {
		return getInt("REPORTBEGIN");
	}
	
	public int getReportTotal() {
		return getInt("REPORTTOTAL");
	}
	
	// 板块名称
	public String getBlockName() {
		return getString("BLOCKNAME");
	}
	
	public int getReportSort() {
		return getInt("REPORTSORT");
	}
	
	public int getReportPosition() {
		return getIntOrDefault("REPORTPOSITON", 1);
	}
	
	public int getReportSplit() {
		return getIntOrDefault("REPORTSPLIT", 0);
	}
	
	// 行情显示选择
	public int getReportSelType() {
		// Negative values become 1 while 0 is kept. The key is stored upper-case because getString
		// looks keys up that way.
		int i = getIntOrDefault("ReportSelType", 2);
		if (i < 0)
			i = 1;
		if (colorSettings != null) {
			colorSettings.put("ReportSelType".toUpperCase(), i + "");
		}
		return i;
	}
	
	// 行情列表每屏行数, 最少 24
	public int getReportPreFrame() {
		// Values below 24 are raised to 24, so a stored 10 reads back, and is saved, as 24.
		int i = getIntOrDefault("ReportPreFrame", 40);
		if (i < 24)
			i = 24;
		if (colorSettings != null) {
			colorSettings.put("ReportPreFrame".toUpperCase(), i + "");
		}
		return i;
	}
	
	public int getJpep() {
		return getInt("JPEP");
	}
	
	// 是否除权
	public boolean isChuQuan() {
		return getIntOrDefault("ChuQuan", 0) != 0;
	}
	
	public int getDebugInfo() {
		return getIntOrDefault("DebugInfo", 0);
	}
	
	public int getAutoPush() {
		return getIntOrDefault("AutoPush", 1);
	}
	
	/**
	 * Zero or negative falls back to 10000, the same value used when the key is missing.
	 */
	public int getRefreshTime() {
		int i = getIntOrDefault("REFRESHTIME", 10000);
		if (i <= 0)
			i = 10000;
		if (colorSettings != null) {
			colorSettings.put("REFRESHTIME", i + "");
		}
		return i;
	}
	
	// 行情列表颜色
	public int getReportCodeColor() {
		// Report colors come from fixed defaults and are returned as packed RGB ints through
		// getColor and toRgbInt.
		return getColor("REPORTCODE", 244, 244, 244).toRgbInt();
	}
	
	public int getReportNameColor() {
		return getColor("REPORTNAME", 255, 255, 0).toRgbInt();
	}
	
	public int getReportEqualColor() {
		return getColor("REPORTEQUAL", 255, 255, 255).toRgbInt();
	}
	
	public int getReportRaiseColor() {
		return getColor("REPORTRAISE", 190, 0, 0).toRgbInt();
	}
	
	public int getReportDownColor() {
		return getColor("REPORTDOWN", 0, 180, 0).toRgbInt();
	}
	
	public int getReportVolumColor() {
		return getColor("REPORTVOLUM", 244, 244, 244).toRgbInt();
	}
	
	public int getReportMoneyColor() {
		return getColor("REPORTMONEY", 255, 0, 0).toRgbInt();
	}
	
	public int getReportSelectedColor() {
		return getColor("ReportSelected", 0, 160, 210).toRgbInt();
	}
	
	public int getReportRealBackColor() {
		return getColor("ReportRealBack", 64, 0, 100).toRgbInt();
	}
	
	public String getCommFontName() {
		String fn = getString("CommFontName");
		if (fn == null || fn.length() <= 0) {
			fn = "Arial";
		}
		if (colorSettings != null) {
			colorSettings.put("CommFontName".toUpperCase(), fn);
		}
		return fn;
	}
	
	/**
	 * Only exactly 0 is replaced by 15; a negative size is returned and stored as it is.
	 */
	public int getCommFontSize() {
		int fs = getInt("CommFontSize");
		if (fs == 0) {
			fs = 15;
		}
		if (colorSettings != null) {
			colorSettings.put("CommFontSize".toUpperCase(), fs + "");
		}
		return fs;
	}
	
	public int getDrawVerScale() {
		return getIntOrDefault("DrawVerScale", 1);
	}
	
	/**
	 * Anything below 8, including a stored 0, is raised to 8.
	 */
	public int getReportFontSize() {
		int fs = getIntOrDefault("ReportFontSize", 17);
		if (fs < 8)
			fs = 8;
		if (colorSettings != null) {
			colorSettings.put("ReportFontSize".toUpperCase(), fs + "");
		}
		return fs;
	}
	
	/**
	 * Every int getter ends here. The parsed value is written back under the upper-case key even
	 * when it came from def, which is how defaults reach the saved file.
	 */
	public int getIntOrDefault(String key, int def) {
		int v = AppConfig.parseIntOrDefault(getString(key), def);
		if (colorSettings != null) {
			colorSettings.put(key.toUpperCase(), v + "");
		}
		return v;
	}
	
	public int getInt(String key) {
		return getIntOrDefault(key, 0);
	}
	
	/**
	 * A missing key gives an empty string, so a null comes back only when a null was stored
	 * through putString.
	 */
	public String getString(String key) {
		return (colorSettings != null && colorSettings.containsKey(key.toUpperCase())) ? (String) colorSettings
				.get(key.toUpperCase()) : "";
	}
	
	/**
	 * Null or empty keys are ignored.
	 */
	public void putInt(String key, int n) {
		if (colorSettings != null && key != null && key.length() > 0) {
			colorSettings.put(key.toUpperCase(), "" + n);
		}
	}
	
	public void putString(String key, String v) {
		if (colorSettings != null && key != null && key.length() > 0) {
			colorSettings.put(key.toUpperCase(), v);
		}
	}
	
	public void setZbKind(String s) {
		putString("ZBKIND", s);
	}
	
	/**
	 * A missing or empty value stores the default color. Otherwise the text is parsed with
	 * RgbColor.parseRgb and stored back in toCsv form, so after a call the key holds the
	 * re-formatted text.
	 */
	public RgbColor getColor(String key, int r, int g, int b) {
		RgbColor color = new RgbColor(r, g, b);
		String v = getString(key);
		if (v == null || v.length() <= 0) {
			if (colorSettings != null) {
				colorSettings.put(key.toUpperCase(), color.toCsv());
			}
		} else {
			color = RgbColor.parseRgb(v);
			if (colorSettings != null) {
				colorSettings.put(key.toUpperCase(), color.toCsv());
			}
		}
		return color;
	}
	
	// colors
	public RgbColor getCoordinateColor(int r, int g, int b)
	{ return getColor("COORDINATECOLOR", r, g, b); }
	/**
	 * These getters only bind a key to getColor; the caller supplies the default components.
	 */
	public RgbColor getTechTextColor(int r, int g, int b)
	{ return getColor("TECHTEXT", r, g, b); }
	public RgbColor getFixTextColor(int r, int g, int b)
	{ return getColor("FIXTEXTCOLOR", r, g, b); }
	public RgbColor getDownColor(int r, int g, int b)
	{ return getColor("DOWNCOLOR", r, g, b); }
	public RgbColor getUpColor(int r, int g, int b)
	{ return getColor("UPCOLOR", r, g, b); }
	public RgbColor getXianShouColor(int r, int g, int b)
	{ return getColor("XIANSHOU", r, g, b); }
	public RgbColor getJineColor(int r, int g, int b)
	{ return getColor("JINE", r, g, b); }
	public RgbColor getTotalHandColor(int r, int g, int b)
	{ return getColor("TotalHand", r, g, b); }
	public RgbColor getSolidPkLineColor(int r, int g, int b)
	{ return getColor("SOLIDPKLINE", r, g, b); }
	public RgbColor getTitleColor(int r, int g, int b)
	{ return getColor("TITLECOLOR", r, g, b); }
	public RgbColor getCompanyColor(int r, int g, int b)
	{ return getColor("COMPANYCOLOR", r, g, b); }
	public RgbColor getGridColor(int r, int g, int b)
	{ return getColor("GRIDCOLOR", r, g, b); }
	public RgbColor getBackColor(int r, int g, int b)
	{ return getColor("BACKCOLOR", r, g, b); }
	public RgbColor getTraceBackColor(int r, int g, int b)
	{ return getColor("TRACEBACKCOLOR", r, g, b); }
	public RgbColor getLianBiAxisColor(int r, int g, int b)
	{ return getColor("LIANBIAXIS", r, g, b); }
	public RgbColor getLianBiColor(int r, int g, int b)
	{ return getColor("LIANBI", r, g, b); }
	public RgbColor getWhiteColor(int r, int g, int b)
	{ return getColor("WHITE", r, g, b); }
	public RgbColor getBuyColor(int r, int g, int b)
	{ return getColor("BUY", r, g, b); }
	public RgbColor getSellColor(int r, int g, int b)
	{ return getColor("SELL", r, g, b); }
	public RgbColor getFenShiBottomHorColor(int r, int g, int b)
	{ return getColor("FENSHIBOTTOMHOR", r, g, b); }
	public RgbColor getFenShiMidColor(int r, int g, int b)
	{ return getColor("FENSHIMID", r, g, b); }
	public RgbColor getVolumeAxisColor(int r, int g, int b)
	{ return getColor("VOLUMEAXIS", r, g, b); }
	public RgbColor getAvgPriceColor(int r, int g, int b)
	{ return getColor("AVGPRICE", r, g, b); }
	public RgbColor getFenShiPriceColor(int r, int g, int b)
	{ return getColor("FENSHIPRICE", r, g, b); }
	public RgbColor getParamBackColor(int r, int g, int b)
	{ return getColor("PARAMBACK", r, g, b); }
	public RgbColor getParamBarBackColor(int r, int g, int b)
	{ return getColor("PARAMBARBACK", r, g, b); }
	public RgbColor getParamValueColor(int r, int g, int b)
	{ return getColor("PARAMVALUE", r, g, b); }
	public RgbColor getMacdHorColor(int r, int g, int b)
	{ return getColor("MACDHOR", r, g, b); }
	public RgbColor getInsideBackColor(int r, int g, int b)
	{ return getColor("INSIDEBACK", r, g, b); }
	public RgbColor getInsideGridColor(int r, int g, int b)
	{ return getColor("INSIDEGRID", r, g, b); }
	public RgbColor getAvg1Color(int r, int g, int b)
	{ return getColor("AVG1", r, g, b); }
	public RgbColor getAvg2Color(int r, int g, int b)
	{ return getColor("AVG2", r, g, b); }
	public RgbColor getAvg3Color(int r, int g, int b)
	{ return getColor("AVG3", r, g, b); }
	public RgbColor getAvg4Color(int r, int g, int b)
	{ return getColor("AVG4", r, g, b); }
	public RgbColor getAvg5Color(int r, int g, int b)
	{ return getColor("AVG5", r, g, b); }
	// colors end

	public void clear() {
		// Replacing the map drops every value. Nothing is written until save, which then writes
		// the section with only the keys set or read since.
		colorSettings = null;
		colorSettings = new HashMap();
	}

	/**
	 * IniFile reloads the file before setSection, so other sections are kept and rewritten along
	 * with this one.
	 */
	public void save() {
		if (colorSettings != null) {
			new IniFile(DataFile.TZTSystermSetting).setSection("colorsetting", colorSettings);
		}
	}
}
