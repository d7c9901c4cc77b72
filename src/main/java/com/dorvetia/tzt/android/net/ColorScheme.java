/*
 * Holds the drawing palette and layout numbers, loaded once from a DisplaySettings instance. The
 * constructor creates the settings and a CanvasPainter, then calls initialize. initialize copies
 * integer settings into layout fields, switches logging on or off, and turns each RgbColor setting
 * into a packed int through colorOf or colorOrDefault. All fields are public and mutable, so
 * callers read them directly after construction. Calling initialize again rereads every value from
 * the same settings object.
 */
package com.dorvetia.tzt.android.net;

/**
 * Every colour field gets a value even when its setting is absent, because a null colour falls
 * back to black or to another field.
 */
public class ColorScheme {
   /**
    * Source of every value below; it is created in the constructor before initialize runs, so
    * initialize can dereference it at once.
    */
   public DisplaySettings palette;
   public int titleColor;
   public int headerTextColor;
   public int greenBrightColor;
   public int reportCodeColor;
   public int boldRedColor;
   public int cursorLineColor;
   public int cyanBrightColor;
   public int currentVolumeColor;
   public int highlightTextColor;
   public int highlightColor;
   public int magentaColor;
   public int listBackColor;
   public int paddingLeft;
   /**
    * After initialize this is never below minY: a stored value of 8 with a minY of 12 becomes 12.
    */
   public int maxBound;
   public int columnWidth;
   public int whiteColor;
   public int selectionColor;
   public int panelColor;
   public int frameShadowColor;
   public int rowHeight;
   public int columnCount;
   public int lineWidth;
   public int shadowColor;
   public int minY;
   public int maxY;
   /**
    * The constructor sets this to true, but initialize then replaces it with whether getAutoPush()
    * is non-zero.
    */
   public boolean useThickLines;
   public int paddingTop;
   public int textColor;
   public int gridLineColor;
   public int boldYellowColor;
   public int cyanColor;
   public int yellowColor;
   public int lightGrayColor;
   public int frameColor;
   public int borderColor;
   public int aquaColor;
   public int darkRedColor;
   /**
    * Any value above zero also switches Logger.enabled on during initialize.
    */
   public int visibleWidth;
   public int backgroundColor;
   /**
    * Falls back to backgroundColor rather than black when its setting is missing.
    */
   public int disabledColor;
   /**
    * Created in the constructor; initialize does not read or change it.
    */
   public CanvasPainter fontMetrics;
   public int blueColor;
   public int focusColor;
   public int upColor;
   public int downColor;
   public int flatColor;
   public int warnColor;
   public int redColor;
   // chart colours and switches, read from their own settings
   public int labelColor;
   public int headerColor;
   public int nameColor;
   public int tagTextColor;
   public int timeColor;
   public int defaultColor;
   public int curveColor;
   public int fallLineColor;
   public int riseFillColor;
   public int barUpColor;
   public int barDownColor;
   public int highColor;
   public int lowColor;
   public int unitWidth;
   /**
    * These five fields hold raw values from named integer settings, not colours.
    */
   public int bold;
   public int labelMode;
   public int fullLabels;
   public int showAxisLabels;
   public int volumeMode;

   /**
    * Packs the three components through RgbColor.toRgbInt, so the int layout is whatever that
    * method produces; colorOf uses it for black.
    */
   public static int makeColor(int r, int g, int b) {
      RgbColor rgb = new RgbColor(r, g, b);
      return rgb.toRgbInt();
   }

   /**
    * A null RgbColor yields makeColor(0, 0, 0), so a missing setting gives black instead of
    * failing.
    */
   public static int colorOf(RgbColor rgb) {
      return rgb != null? rgb.toRgbInt():makeColor(0, 0, 0);
   }

   /**
    * Like colorOf, but the caller chooses the fallback for a null colour instead of black.
    */
   public static int colorOrDefault(RgbColor rgb, int defaultColor) {
      return rgb != null?rgb.toRgbInt():defaultColor;
   }

   /**
    * Reads every value from palette in a fixed order and overwrites each field it sets on each
    * call; the disabledColor step depends on backgroundColor having been set first.
    */
   public void initialize() {
		this.palette.getSrv();
		this.palette.getMarket();
		this.palette.getReportMarket();
		this.palette.getReportBegin();
		this.palette.getReportTotal();
		this.palette.getXmlOut();
		this.palette.getTextOut();
		this.palette.getCfgNum();
		this.palette.getRefreshMode();
		this.palette.getRefreshTime();
		this.palette.getReportSort();
		this.palette.getReportField();
		this.palette.getAscending();
		this.palette.getBlockName();
		this.palette.getReportPosition();
		this.palette.getReportSplit();
		this.palette.getReportEqualColor();
		this.palette.getReportVolumColor();
		this.palette.getReportMoneyColor();
		this.palette.getKeyboard();
		this.palette.getWidth();
		this.palette.getHeight();
		this.palette.isPriceShown();
		this.palette.isRate();
		this.palette.getStockCode();
		this.palette.getStockName();
		this.palette.isClockShown();
		this.palette.getStyle();
		this.palette.getZsFlag();
		this.palette.isWantHead();
		this.palette.isNotWantCode();
		this.palette.getLineType();
		this.palette.isWantAnalysis();
		this.palette.isVolumeShown();
		this.palette.isRightPrice();
		this.palette.getZbKind();
		this.palette.getDay();
		this.palette.getWidthOffset();
		this.palette.getWithNow();
		this.palette.getFontSize();
		this.palette.getFontName();
		this.palette.getCommFontName();
		this.palette.getCommFontSize();
		this.palette.getJpep();
		this.palette.isChuQuan();
		// Each layout field takes the integer of the getter on its line unchanged; the only range
		// adjustment is the maxBound clamp below.
		this.reportCodeColor = this.palette.getReportCodeColor();
		this.columnCount = this.palette.getReportNameColor();
		this.rowHeight = this.palette.getReportRaiseColor();
		this.columnWidth = this.palette.getReportDownColor();
		this.visibleWidth = this.palette.getDebugInfo();
		// Logging follows the settings: a debug-info value of 0 or less turns it off.
		Logger.enabled = this.visibleWidth > 0;
		this.useThickLines = this.palette.getAutoPush() != 0;
		this.minY = this.palette.getReportFontSize();
		this.maxY = this.palette.getReportRealBackColor();
		this.maxBound = this.palette.getReportPreFrame();
		// Keeps maxBound at or above minY, e.g. minY 12 and maxBound 8 leave both at 12.
		if (this.maxBound < this.minY) {
			this.maxBound = this.minY;
		}

		this.lineWidth = this.palette.getDrawVerScale();
		this.paddingLeft = this.palette.getReportSelType();
		this.paddingTop = this.palette.getReportSelectedColor();
		// Each getter is given an RGB triple and returns an RgbColor or null; colorOf maps null to
		// black.
		this.redColor = colorOf(this.palette.getCoordinateColor(255, 0, 0));
		this.yellowColor = colorOf(this.palette.getTechTextColor(255, 255, 0));
		this.lightGrayColor = colorOf(this.palette
				.getFixTextColor(244, 244, 244));
		this.upColor = colorOf(this.palette.getUpColor(255, 0, 0));
		this.downColor = colorOf(this.palette.getDownColor(0, 255, 0));
		this.flatColor = colorOf(this.palette.getTitleColor(255, 255, 0));
		this.warnColor = colorOf(this.palette.getCompanyColor(255, 192, 0));
		// With AppConfig.htcClass set, title, background and border are given grey triples instead
		// of dark red and black ones.
		if (AppConfig.htcClass) {
			this.titleColor = colorOf(this.palette.getGridColor(87, 87, 87));
			this.backgroundColor = colorOf(this.palette.getBackColor(29, 29, 29));
			this.borderColor = colorOf(this.palette.getTraceBackColor(70, 70, 70));
		} else {
			this.titleColor = colorOf(this.palette.getGridColor(128, 0, 0));
			this.backgroundColor = colorOf(this.palette.getBackColor(0, 0, 0));
			this.borderColor = colorOf(this.palette.getTraceBackColor(0, 0, 0));
		}

		this.gridLineColor = colorOf(this.palette.getLianBiAxisColor(192, 192, 192));
		this.magentaColor = colorOf(this.palette.getLianBiColor(255, 0, 255));
		this.whiteColor = colorOf(this.palette.getWhiteColor(255, 255, 255));
		this.frameColor = colorOf(this.palette.getBuyColor(255, 255, 255));
		this.highlightColor = colorOf(this.palette.getSellColor(255, 255, 0));
		this.textColor = colorOf(this.palette.getFenShiPriceColor(255, 255, 255));
		this.selectionColor = colorOf(this.palette.getAvgPriceColor(255, 255, 0));
		this.focusColor = colorOf(this.palette.getFenShiMidColor(255, 255, 255));
		this.panelColor = colorOf(this.palette.getFenShiBottomHorColor(255, 255, 255));
		this.cursorLineColor = colorOf(this.palette.getVolumeAxisColor(255, 255, 0));
		this.listBackColor = colorOf(this.palette.getMacdHorColor(244, 233, 222));
		this.boldRedColor = colorOf(this.palette.getAvg1Color(255, 255, 255));
		this.boldYellowColor = colorOf(this.palette.getAvg2Color(255, 255, 0));
		this.highlightTextColor = colorOf(this.palette.getAvg3Color(255, 0, 255));
		this.greenBrightColor = colorOf(this.palette.getAvg4Color(0, 255, 128));
		this.aquaColor = colorOf(this.palette.getAvg5Color(0, 128, 255));
		this.headerTextColor = colorOf(this.palette.getInsideBackColor(0, 0, 0));
		this.darkRedColor = colorOf(this.palette.getInsideGridColor(128, 0, 0));
		this.cyanColor = colorOf(this.palette.getSolidPkLineColor(0, 255, 255));
		this.shadowColor = colorOf(this.palette.getParamBackColor(0, 0, 0));
		// Must stay after backgroundColor is assigned above, since a missing setting copies that
		// value.
		this.disabledColor = colorOrDefault(this.palette.getParamBarBackColor(0, 0, 0), this.backgroundColor);
		this.frameShadowColor = colorOf(this.palette.getParamValueColor(0, 0, 0));
		this.blueColor = colorOf(this.palette.getJineColor(255, 0, 0));
		this.currentVolumeColor = colorOf(this.palette.getXianShouColor(255, 255, 0));
		this.cyanBrightColor = colorOf(this.palette.getTotalHandColor(0, 255, 255));
		// From here colours are looked up by string key through getColor, with the same
		// null-to-black rule.
		this.labelColor = colorOf(this.palette.getColor("LABELCOLOR", 255, 255, 255));
		this.headerColor = colorOf(this.palette.getColor("HEADERCOLOR", 192, 192, 192));
		this.nameColor = colorOf(this.palette.getColor("NAMECOLOR", 255, 255, 0));
		this.tagTextColor = colorOf(this.palette.getColor("TAGTEXTCOLOR", 255, 255, 255));
		this.timeColor = colorOf(this.palette.getColor("TIMECOLOR", 192, 192, 192));
		this.defaultColor = colorOf(this.palette.getColor("DEFAULTCOLOR", 255, 255, 255));
		this.curveColor = colorOf(this.palette.getColor("CURVECOLOR", 255, 255, 255));
		this.fallLineColor = colorOf(this.palette.getColor("FALLLINE", 0, 255, 255));
		this.riseFillColor = colorOf(this.palette.getColor("RISEFILL", 0, 0, 0));
		this.barUpColor = colorOf(this.palette.getColor("BARUP", 255, 0, 0));
		this.barDownColor = colorOf(this.palette.getColor("BARDOWN", 0, 255, 0));
		this.highColor = colorOf(this.palette.getColor("HIGHCOLOR", 255, 0, 0));
		this.lowColor = colorOf(this.palette.getColor("LOWCOLOR", 0, 255, 0));
		// despite its name, the colour of volume values in the position table
		this.unitWidth = colorOf(this.palette.getColor("UNITCOLOR", 255, 255, 0));
		// getInt values are stored as returned; no defaults or ranges are applied here.
		this.bold = this.palette.getInt("BOLD");
		this.labelMode = this.palette.getInt("LABELMODE");
		this.fullLabels = this.palette.getInt("FULLLABELS");
		this.showAxisLabels = this.palette.getInt("AXISLABELS");
		this.volumeMode = this.palette.getInt("VOLUMEMODE");
   }

   /**
    * The settings are created before initialize runs, because initialize reads palette at once;
    * the painter is built here as well.
    */
   public ColorScheme() {
      this.palette = new DisplaySettings();
      this.useThickLines = true;
      this.fontMetrics = new CanvasPainter();
      this.initialize();
   }
}
