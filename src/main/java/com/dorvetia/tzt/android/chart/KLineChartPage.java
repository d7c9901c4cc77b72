/*
 * Draws a candlestick chart page of up to three stacked ChartView layers for the current
 * BlockInfo. It also turns taps, keys and zoom steps into changes of selection, period and
 * indicator. setQueryParams cuts queryParams into layer frames and control rows according to mode
 * (1, 4, 5 or 6) and the host's busy and full-screen state, and onRecord paints the layers and
 * overlays in those frames. Data goes out through setStock and buildRequest as a packet tagged
 * with hashCode(); onData accepts only replies carrying that tag and the same header, and
 * parseKLineData merges them into items, pushes them to every layer and refreshes the selection
 * panel. periodConfig carries the period code, entry multiplier, bar count and paging offset
 * between request and reply, and the static periodIndex and indicatorLayerHeight are shared by
 * every instance.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.ColorScheme;
import com.dorvetia.tzt.android.net.QuoteConnection;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.RgbColor;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.ArrayRecord;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.DisplayType;
import com.dorvetia.tzt.android.protocol.FlagFields;
import com.dorvetia.tzt.android.protocol.IntArrayRecord;
import com.dorvetia.tzt.android.protocol.KeyedRecord;
import com.dorvetia.tzt.android.protocol.SegmentRecord;
import com.dorvetia.tzt.android.protocol.ReplyHead;
import com.dorvetia.tzt.android.protocol.ReservedMessage;
import com.dorvetia.tzt.android.protocol.TripleList;

import java.util.Calendar;
import java.util.Date;

public class KLineChartPage extends DataModelBase {
    public static short defaultWidth = 192;
    public static short indicatorLayerHeight = 88;// 附图2高度
    /**
     * Height of each control row (title bar, indicator switch row, bottom arrow row), scaled by
     * AppConfig.fontScale: a scale of 1.2 gives (short) 30.0 = 30 pixels.
     */
    public static short rowHeight = (short) (int) (25.0F * AppConfig.fontScale);
    /**
     * Zoom position into ChartView.ZOOM_STEPS, shared by all instances because it is static.
     * adjustScale clamps it to the table's range, init sets it to 5, and setMode sets it to 1 for
     * modes 4, 5 and 6.
     */
    public static short periodIndex = 4;
    static int counter = 0;
    /**
     * Bars sorted by ascending dateTime. Only the first count entries are meaningful, because the
     * first load compacts valid records to the front of an array sized to the whole reply.
     */
    FlagFields[] items;
    /**
     * Index of the selected bar. updateSelection caps it at count - 1, and the key handlers move
     * it by one bar or by a page.
     */
    int selectedIndex;
    boolean crosshairOn;
    int lastSelectedIndex;
    short hoverIndex;
    /**
     * Layout and drawing mode, one of 1, 4, 5 or 6 as setMode assigns it; it picks the branch in
     * setQueryParams, the drawing in onRecord and whether buildRequest sends anything.
     */
    int mode;
    /**
     * The charting area: queryParams moved right by the computeSpan width and trimmed of control
     * rows. The date tags line up with its left and right edges.
     */
    Bounds contentRect;
    int indexDataCount;
    TripleList indexData;
    ViewBase toolBar;
    boolean rangeSelecting;
    /**
     * Screen x of the range selection's first line. -1 means no start has been marked; onRecord
     * draws the line only when it is 0 or more.
     */
    int rangeStartX;
    private BlockInfo lastStock;
    /**
     * Number of valid bars held in items; the layers receive it through setData and setCount.
     */
    int count;
    int offset;
    BlockInfo stockInfo;// 一个股票的信息对象
    int validCount;
    public short period;
    /**
     * Request parameters shared by buildRequest and onData: code and entryCount from applyPeriod,
     * kind as the bar count per request, and offset as the number of bars already loaded. A 518
     * reply sets offset to -1, which makes the next request start over.
     */
    SegmentRecord periodConfig;
    ChartView mainLayer;// 主图
    ChartView volumeLayer;// 附图1
    ChartView indicatorLayer;// 附图2
    /**
     * Always 22 or a value from 1677 to 1692: init, selectIndicator and stepIndicator only accept
     * or produce values in that set.
     */
    public short indicatorId; // 附图指标的id
    String title;
    String tipText;
    /**
     * barRect is the period title button at the top right, and indicatorBarRect is the indicator
     * switch row under the main chart. timeRect is the time shortcut box drawn with the crosshair.
     * rightArrowRect sits at the bottom-left and pages back when tapped; leftArrowRect sits at the
     * bottom-right and pages forward.
     */
    Bounds barRect = new Bounds();
    Bounds indicatorBarRect = new Bounds();
    Bounds timeRect = new Bounds();
    Bounds rightArrowRect = new Bounds();
    Bounds leftArrowRect = new Bounds();

    /**
     * Reads a stamp by keeping its low eight digits and taking the top four as a year. 20121215
     * gives year 2012, month 12, day 15 and hour 0. 3150930 gives 315, which is below 1970, so it
     * is read as month 3, day 15, 09:30 in the current year. Years of 2038 and later are set to
     * 2037 with month 20 and day 37, and the range checks below then turn both of those into 1.
     */
    public static Date parseDate(int stamp) {
        int minute = 0;
        // Drops any digits above the eighth, so 1020121215 is read as 20121215.
        int lowDigits = stamp % 100000000;
        int year = lowDigits / 10000;
        int month;
        int day;
        int hour;
        if (year < 1970) {// 1970年是UNIX的元年
            // 不含年份时按月日时分解析, 年份取当前年
            Date currentTime = Calendar.getInstance().getTime();
            month = year / 100;
            day = year % 100;
            hour = lowDigits % 10000 / 100;
            minute = lowDigits % 100;
            // Date.getYear counts from 1900, so 1900 is added back to get the calendar year.
            year = currentTime.getYear() + 1900;
        } else if (year < 2038) {
            month = lowDigits % 10000 / 100;
            day = lowDigits % 100;
            hour = 0;
        } else if (year >= 2038) {
            year = 2037;
            month = 20;
            day = 37;
            hour = lowDigits % 10000 / 100;
            minute = lowDigits % 100;
        } else {
            hour = 0;
            day = 0;
            month = 0;
        }
        // A day outside 1..31 or a month outside 1..12 falls back to 1, so the Date constructor
        // never receives a zero or negative field from here.
        int validDay = day < 1 || day > 31 ? 1 : day;
        int validMonth = month < 1 || month > 12 ? 1 : month;
        // The Date only carries the fields, and formatDate reads them back with getYear, getMonth
        // and getDate. The constructor counts years from 1900 and months from zero, so both are
        // passed less their base, which formatDate adds back.
        return new Date(year - 1900, validMonth - 1, validDay, hour, minute);
    }// end 取时间

    /**
     * Returns a new Indicator for the id, set up against host. stepIndicator and selectIndicator
     * pass it on to indicatorLayer.setIndicator.
     */
    public Indicator buildIndicator(short indicatorId) {
        Indicator result = new Indicator();
        result.setupIndicator(host, indicatorId);
        return result;
    }

    /**
     * Sends the selected bar index to each layer so that each can show its values for that bar. In
     * mode 4 only the main chart takes part, matching the layout in which the sub layers are
     * hidden.
     */
    public void supplyIndicatorFor(int index, CanvasPainter painter) {
        mainLayer.selectIndex(index, painter);
        if (mode != 4) {
            if (volumeLayer != null) {
                volumeLayer.selectIndex(index, painter);
            }
            if (indicatorLayer != null) {
                indicatorLayer.selectIndex(index, painter);
            }
        }
    }// end 申请指标数据

    /**
     * A null or empty frame keeps the previous queryParams, which is how updateStock lays the page
     * out again after a mode change. mainLayer must exist: its sortMode is read before any null
     * check, so this cannot run after onStop. The inset of 4 applies only when the style draws
     * lines and the main chart's sortMode is 0, and computeSpan turns it into the left margin that
     * every content rectangle skips.
     */
    @Override
    public void setQueryParams(Bounds frame) {
        if (!Bounds.isEmpty(frame)) {
            queryParams = new Bounds(frame);
        }
        int inset = style.lineWidth != 0 && mainLayer.sortMode == 0 ? 4 : 0;
        int secondaryFrameWidth = computeSpan(host.config.sessionId, inset);

        // timeRect starts empty on every layout. Only the mode 1 branch with an indicatorLayer
        // gives it a size again, and onAction skips the time shortcut while it is empty.
        timeRect.bottom = 0;
        timeRect.top = 0;
        timeRect.right = 0;
        timeRect.left = 0;

        // Both arrow boxes are host.config.sessionId * 4 wide and one row tall along the bottom of
        // queryParams; rightArrowRect takes the left corner and leftArrowRect the right one.
        // drawDateTags later overwrites their widths to fit the date text.
        rightArrowRect = new Bounds(queryParams);
        rightArrowRect.right = rightArrowRect.left + host.config.sessionId * 4;
        rightArrowRect.top = rightArrowRect.bottom - rowHeight;
        leftArrowRect = new Bounds(queryParams);
        leftArrowRect.left = leftArrowRect.right - host.config.sessionId * 4;
        leftArrowRect.top = leftArrowRect.bottom - rowHeight;

        // A busy host in mode 1 shows only the main chart, from the left margin down to the arrow
        // row. The frame keeps queryParams' top, while contentRect starts 2 pixels lower.
        if (mode == 1 && host.isBusy()) {
            Bounds dst = new Bounds(queryParams);
            dst.left += secondaryFrameWidth;
            dst.bottom = rightArrowRect.top;
            mainLayer.setFrame(dst);

            contentRect = new Bounds(queryParams);
            contentRect.left = secondaryFrameWidth + contentRect.left;
            contentRect.top = contentRect.top + 2;
            contentRect.bottom = rightArrowRect.top;
        } else if (mode == 1 && host.isFullScreen()) {
            if (toolBar != null) {
                toolBar.setItems((ReservedMessage[]) null);
                if (host.getVolumePainter() == null) {
                    toolBar.onStateChanged(false);
                }
            }
            contentRect = new Bounds(queryParams);
            contentRect.left = secondaryFrameWidth + contentRect.left;
            contentRect.top = contentRect.top;
            contentRect.bottom = rightArrowRect.top;

            // Full screen gives indicatorLayer the bottom fifth of the content (for example 100 of 500
            // pixels). The main chart takes the rest, ending one pixel above it.
            Bounds dst = new Bounds(contentRect);
            dst.bottom = rightArrowRect.top;
            dst.top = dst.bottom - contentRect.getHeight() / 5;
            if (indicatorLayer != null) {
                indicatorLayer.setFrame(dst);
                indicatorLayer.setActive(true);
                indicatorLayer.setMarkerVisible(false);
                indicatorLayer.setIndicatorVisible(false);
            }
            dst.bottom = dst.top - 1;
            dst.top = contentRect.top;
            mainLayer.setFrame(dst);
            mainLayer.setMarkerVisible(false);
        } else if (mode != 6 && mode != 5) {
            if (mode == 1) {
                // The period title button: one row tall, one pixel below the top, and
                // host.config.sessionId * 6 wide at the right edge. onAction cycles the period
                // when it is tapped.
                barRect = new Bounds(queryParams);
                barRect.top++;
                barRect.bottom = barRect.top + rowHeight;
                barRect.left = barRect.right - host.config.sessionId * 6;

                // The content starts below the title row plus a 2-pixel gap and ends at the top of
                // the arrow row.
                contentRect = new Bounds(queryParams);
                contentRect.left = secondaryFrameWidth + contentRect.left;
                contentRect.top = contentRect.top + rowHeight + 2;
                contentRect.bottom = rightArrowRect.top;

                Bounds vdst = new Bounds(contentRect);
                int contentHeight = vdst.getHeight();
                // The main chart gets 3/5 of the height. volumeLayer, when present, gets h/4 - h/16.
                // indicatorLayerHeight starts as what remains. For a height of 400 that is 240, 100 - 25 =
                // 75, and 85.
                int mainLayerHeight = contentHeight * 3 / 5;
                int volumeLayerHeight;
                if (volumeLayer != null) {
                    volumeLayerHeight = contentHeight / 4 - contentHeight / 4 / 2 / 2;
                } else {
                    volumeLayerHeight = 0;
                }
                // indicatorLayerHeight is static, so this changes it for every instance.
                indicatorLayerHeight = (short) (contentHeight - volumeLayerHeight - mainLayerHeight);

                // 主图区域
                Bounds dst = new Bounds(vdst);
                dst.bottom = dst.top + mainLayerHeight;
                mainLayer.setFrame(dst);

                // 主图下方的指标切换行
                indicatorBarRect = new Bounds(dst);
                // The indicator switch row sits directly under the main chart, one row tall and as
                // wide as the title button, at the right edge. onAction steps the indicator when
                // it is tapped.
                indicatorBarRect.top = indicatorBarRect.bottom;
                indicatorBarRect.bottom = indicatorBarRect.top + rowHeight;
                indicatorBarRect.left = indicatorBarRect.right - host.config.sessionId * 6;

                if (volumeLayer != null) {
                    Bounds volDst = new Bounds(vdst);
                    // volumeLayer starts at the main chart's actual bottom as read back after
                    // setFrame, not at the computed height.
                    volDst.top = mainLayer.getBounds().bottom;
                    volDst.bottom = volDst.top + volumeLayerHeight;
                    volumeLayer.setFrame(volDst);
                    volumeLayer.setActive(true);
                }

                Bounds subDst = new Bounds(vdst);
                if (volumeLayer != null) {
                    indicatorLayerHeight -= volumeLayer.getBounds().getHeight();
                    subDst.top = volumeLayer.getBounds().bottom;
                } else {
                    // Without volumeLayer, one row is kept under the main chart for the indicator
                    // label, plus a 2-pixel gap.
                    indicatorLayerHeight -= rowHeight;
                    subDst.top = mainLayer.getBounds().bottom + rowHeight + 2;
                }
                // Without volumeLayer, a 400-pixel content with a 25-pixel rowHeight gives 160 -
                // 25 = 135 pixels, starting 27 pixels below the main chart's bottom.
                subDst.bottom = subDst.top + indicatorLayerHeight;

                if (indicatorLayer != null) {
                    indicatorLayer.setFrame(subDst);
                    indicatorLayer.setActive(true);
                    // 时间区域
                    timeRect = new Bounds(indicatorLayer.getBounds());
                    timeRect.top = timeRect.top;
                    timeRect.bottom = timeRect.top + 25;
                }

                // When the palette hides a sub chart, the main chart is resized over the space of
                // the hidden chart. With only the first sub chart shown, the main chart takes its
                // share plus the volume share and volumeLayer runs to the bottom. With only the
                // second shown, volumeLayer is switched off and the main chart grows by the volume
                // share while indicatorLayer keeps its frame. With neither shown, the main chart
                // fills the whole content.
                if (!style.palette.showFirstSubChart() || !style.palette.showSecondSubChart()) {
                    if (style.palette.showFirstSubChart() && !style.palette.showSecondSubChart()) {// 隐藏副图二
                        if (indicatorLayer != null) {
                            indicatorLayer.setActive(false);
                        }
                        Bounds mainDst = new Bounds(vdst);
                        mainDst.bottom = vdst.top + volumeLayerHeight + mainLayerHeight;
                        mainLayer.setFrame(mainDst);
                        Bounds volDst = new Bounds(vdst);
                        volDst.top = mainLayer.getBounds().bottom;
                        volDst.bottom = vdst.bottom;
                        if (volumeLayer != null) {
                            volumeLayer.setFrame(volDst);
                        }
                    } else if (!style.palette.showFirstSubChart() && style.palette.showSecondSubChart()) {
                        // 隐藏副图区域1
                        if (volumeLayer != null) {
                            volumeLayer.setActive(false);
                        }
                        Bounds mainDst = new Bounds(vdst);
                        mainDst.bottom = vdst.top + volumeLayerHeight + mainLayerHeight;
                        mainLayer.setFrame(mainDst);
                    } else {
                        // 隐藏两个副图区域
                        if (volumeLayer != null) {
                            volumeLayer.setActive(false);
                        }
                        if (indicatorLayer != null) {
                            indicatorLayer.setActive(false);
                        }
                        Bounds mainDst = new Bounds(vdst);
                        mainLayer.setFrame(mainDst);
                    }
                }
            } else if (mode == 4) {
                barRect = new Bounds(queryParams);
                barRect.top++;
                barRect.bottom = barRect.top + rowHeight;
                barRect.left = barRect.right - host.config.sessionId * 4;

                rightArrowRect = new Bounds(queryParams);
                rightArrowRect.right = rightArrowRect.left + host.config.sessionId * 4;
                rightArrowRect.top = rightArrowRect.bottom - rowHeight;

                leftArrowRect = new Bounds(queryParams);
                leftArrowRect.left = leftArrowRect.right - host.config.sessionId * 4;
                leftArrowRect.top = leftArrowRect.bottom - rowHeight;

                contentRect = new Bounds(queryParams);
                contentRect.left = secondaryFrameWidth + contentRect.left;
                contentRect.top = contentRect.top + rowHeight + 2;
                contentRect.bottom = rightArrowRect.top;
                mainLayer.setFrame(contentRect);
                if (indicatorLayer != null) {
                    indicatorLayer.setActive(false);
                    indicatorLayer.setFrame(new Bounds(0, 0, 0, 0));
                }
            }
        } else {
            if (toolBar != null) {
                toolBar.onUpdate();
                if (host.getVolumePainter() == null) {
                    toolBar.onStateChanged(false);
                }
            }

            // Modes 5 and 6 rebuild the title button and both arrow boxes at four units wide, the
            // same as mode 4.
            barRect = new Bounds(queryParams);
            barRect.top++;
            barRect.bottom = barRect.top + rowHeight;
            barRect.left = barRect.right - host.config.sessionId * 4;

            rightArrowRect = new Bounds(queryParams);
            rightArrowRect.right = rightArrowRect.left + host.config.sessionId * 4;
            rightArrowRect.top = rightArrowRect.bottom - rowHeight;

            leftArrowRect = new Bounds(queryParams);
            leftArrowRect.left = leftArrowRect.right - host.config.sessionId * 4;
            leftArrowRect.top = leftArrowRect.bottom - rowHeight;

            contentRect = new Bounds(queryParams);
            contentRect.left = secondaryFrameWidth + contentRect.left;

            // In modes 5 and 6, when not busy, the content leaves a title row on top and two rows
            // at the bottom. indicatorLayer is hidden and only lends that bottom strip, full width from
            // x 0, as the frame drawRecordInfo fills.
            if (!host.isBusy()) {
                contentRect.top = contentRect.top + rowHeight + 2;
                contentRect.bottom = rightArrowRect.top - rowHeight * 2;
            } else {
                contentRect.bottom = rightArrowRect.top;
            }

            mainLayer.setFrame(contentRect);
            if (indicatorLayer != null) {
                Bounds dst = new Bounds(contentRect);
                dst.top = dst.bottom;
                dst.bottom = dst.top + rowHeight * 2;
                dst.left = 0;
                indicatorLayer.setActive(false);
                indicatorLayer.setFrame(dst);
            }
        }
    }// end 设置区域

    /**
     * Fills the given rect with the latest bar's values, comparing them with the bar before it. It
     * sets rect.left to 0 on the object it is given, which in onRecord is indicatorLayer.bounds
     * itself. Mode 5 draws two rows in each of two columns, and mode 6 draws the name at full
     * height on the left and two rows on the right. It draws nothing outside modes 5 and 6, when
     * rect is empty, or when there are no bars.
     */
    public void drawRecordInfo(Bounds rect, CanvasPainter p) {
        if ((mode == 5 || mode == 6) && !Bounds.isEmpty(rect) && items != null && count > 0) {
            rect.left = 0;
            int h = rect.getHeight();
            int w = rect.getWidth();
            p.setColor(style.backgroundColor);
            // 背景
            p.fillRect(rect, style.backgroundColor);
            FlagFields cur_quote = items[count - 1];
            FlagFields last_quote;
            if (count > 1) {
                last_quote = items[count - 2];
            } else {
                last_quote = null;
            }

            long flags = CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER;

            String stockName = stockInfo.getCode();
            // The left column is the width less host.config.sessionId * 11; the right column
            // starts there and ends 2 pixels short of the right edge.
            int bgW = w - host.config.sessionId * 11;

            if (mode == 5) {
                p.drawLine(rect.left, rect.top + h / 2, rect.right, rect.top + h / 2);
                // 顶部
                Bounds left = new Bounds(rect);
                left.right = left.left + bgW - 10;
                left.bottom = left.top + h / 2;
                p.drawTextInRect("基金名称", left, flags, style.textColor);
                p.drawTextInRect(stockName, left, flags | CanvasPainter.FLAG_RIGHT, style.nameColor);
                // 底部
                left.top = left.bottom;
                left.bottom = left.top + h / 2;
                // netValue is in 1/10000, so 12345 shows as "1.2345".
                String strNet = String.format("%.4f", Double.valueOf((float) cur_quote.netValue / 10000.0));
                int defaultColor = style.textColor;
                // The value is coloured up when it rose against the previous bar and down when it
                // fell. When it is equal, or when there is only one bar, it uses the plain text
                // colour.
                int netColor = last_quote != null && cur_quote.netValue > last_quote.netValue ? style.upColor
                        : last_quote != null && cur_quote.netValue < last_quote.netValue ? style.downColor
                        : defaultColor;
                p.drawTextInRect("最新净值", left, flags, style.textColor);
                p.drawTextInRect(strNet, left, flags | CanvasPainter.FLAG_RIGHT, netColor);

                Bounds right = new Bounds(rect);
                right.left = rect.left + bgW;
                right.right = rect.right - 2;
                right.bottom = right.top + h / 2;
                // maskHigh4 of volume picks the colour, up for 0 and down otherwise. maskLow28 is
                // divided by 10000 and printed with two decimals, so 1234 shows as 0.12%. amount
                // is read the same way below.
                int action1 = FlagFields.maskHigh4(cur_quote.volume);
                String strChg = String.format("%.2f%%", Double.valueOf((float) FlagFields.maskLow28(cur_quote.volume) / 10000.0));
                int chgColor = action1 == 0 ? style.upColor : style.downColor;
                p.drawTextInRect("周涨幅", right, flags, style.textColor);
                p.drawTextInRect(strChg, right, flags | CanvasPainter.FLAG_RIGHT, chgColor);

                right.top = right.bottom;
                right.bottom = right.top + h / 2;
                int action2 = FlagFields.maskHigh4(cur_quote.amount);
                String strPct = String.format("%.2f%%", Double.valueOf((float) FlagFields.maskLow28(cur_quote.amount) / 10000.0));
                int pctColor = action2 == 0 ? style.upColor : style.downColor;
                p.drawTextInRect("月涨幅", right, flags, style.textColor);
                p.drawTextInRect(strPct, right, flags | CanvasPainter.FLAG_RIGHT, pctColor);
            } else {
                Bounds left = new Bounds(rect);
                left.right = left.left + bgW - 10;
                p.drawTextInRect("基金名称", left, flags, style.textColor);
                p.drawTextInRect(stockName, left, flags | CanvasPainter.FLAG_RIGHT, style.nameColor);

                Bounds right = new Bounds(rect);
                right.left = rect.left + bgW;
                right.right = rect.right - 2;
                right.bottom = right.top + h / 2;
                // In mode 6 the same netValue field in 1/10000 units fills the upper right row,
                // and volume fills the lower one.
                String strNet = String.format("%.4f", Double.valueOf((float) cur_quote.netValue / 10000.0));
                int defaultColor = style.textColor;
                int netColor = last_quote != null && cur_quote.netValue > last_quote.netValue ? style.upColor
                        : last_quote != null && cur_quote.netValue < last_quote.netValue ? style.downColor
                        : defaultColor;
                p.drawTextInRect("万份收益", right, flags, style.textColor);
                p.drawTextInRect(strNet, right, flags | CanvasPainter.FLAG_RIGHT, netColor);

                right.top = right.bottom;
                right.bottom = right.top + h / 2;
                int action1 = FlagFields.maskHigh4(cur_quote.volume);
                String strChg = String.format("%.2f%%", Double.valueOf((float) FlagFields.maskLow28(cur_quote.volume) / 10000.0));
                int chgColor = action1 == 0 ? style.upColor : style.downColor;
                p.drawTextInRect("七日年化", right, flags, style.textColor);
                p.drawTextInRect(strChg, right, flags | CanvasPainter.FLAG_RIGHT, chgColor);
            }
        }
    }// end 画左上角各字段

    /**
     * Starts in mode 1 on the day period (5) with its title, and sets the static periodIndex to 5.
     * indicatorLayer exists only when the host is not busy, and the tool bar only in full screen.
     */
    public void init(Bounds frame, IndicatorPanel context) {
        super.init(frame, context, null);
        contentRect = frame;
        count = 0;
        stockInfo = new BlockInfo();
        selectedIndex = 0;
        crosshairOn = false;
        lastSelectedIndex = 0;
        period = 5;
        validCount = 0;
        title = "日线";
        style.palette.loadSettings();
        items = null;
        tipText = "";
        periodConfig = new SegmentRecord();
        mainLayer = new ChartView();
        mainLayer.init(context);
        // The main chart starts with indicator 21, the same one setMode gives it when the page
        // returns to mode 1.
        mainLayer.ensureIndicator((short) 21);
        mainLayer.sortMode = 1;
        volumeLayer = null;
        // A requestCode that is a valid sub-chart indicator id (1677 to 1692, or 22) selects that
        // indicator; anything else falls back to 22.
        if (host.requestCode >= 1677 && host.requestCode <= 1692 || host.requestCode == 22) {
            indicatorId = (short) host.requestCode;
        } else {
            indicatorId = 22;
        }
        if (!host.isBusy()) {
            indicatorLayer = new ChartView();
            indicatorLayer.init(context);
            indicatorLayer.ensureIndicator(indicatorId);
            indicatorLayer.sortMode = 1;
        }
        if (host.isFullScreen()) {
            toolBar = new ViewBase();
        } else {
            toolBar = null;
        }
        rangeSelecting = false;
        rangeStartX = -1;
        // Children are added in drawing order, main chart first; onStop walks this list to stop
        // each one.
        addChild(mainLayer);
        if (volumeLayer != null) {
            addChild(volumeLayer);
        }
        if (indicatorLayer != null) {
            addChild(indicatorLayer);
        }
        periodIndex = 5;
        hoverIndex = -1;
        mode = 1;
        indexDataCount = 0;
        indexData = null;
    }

    /**
     * Paints the main chart, then (except in mode 4) the sub layers, the fund fields, the
     * indicator label and the tool bar. It then draws the title, the date tags, the range start
     * line and the crosshair. It draws nothing when queryParams is empty or the page is inactive.
     */
    @Override
    public void onRecord(CanvasPainter painter) {
        byte lineCount = 0;
        if (!Bounds.isEmpty(queryParams) && isActive() && mainLayer != null && host != null) {
            mainLayer.onRecord(painter);
            PositionTable panel = host.getVolumePainter();
            if (panel != null) {
                // The selection panel follows crosshairOn in mode 1. In other modes it is shown
                // only in full screen while a range is being selected, and its mode is 1 only in
                // that same case.
                if (mode != 1) {
                    if (host.isFullScreen()) {
                        panel.setActive(rangeSelecting);
                    } else {
                        panel.setActive(false);
                    }
                } else {
                    panel.setActive(crosshairOn);
                }
                if (host.isFullScreen()) {
                    panel.mode = rangeSelecting ? 1 : 0;
                } else {
                    panel.mode = 0;
                }
            }
            if (toolBar != null) {
                // The tool bar is enabled only while neither the crosshair nor a range selection
                // is active.
                toolBar.onStateChanged(!crosshairOn && !rangeSelecting);
            }
            if (mode != 4) {
                if (volumeLayer != null) {
                    volumeLayer.onRecord(painter);
                }
                if (indicatorLayer != null) {
                    indicatorLayer.onRecord(painter);
                    // In modes 5 and 6 this fills indicatorLayer's frame with the fund fields; in other
                    // modes drawRecordInfo returns at once.
                    drawRecordInfo(indicatorLayer.bounds, painter);
                }
                if (!host.isBusy() && !host.isFullScreen() && mode == 1) {
                    drawIndicatorLabel(painter, indicatorBarRect);
                }
                if (toolBar != null && host.isFullScreen()) {
                    toolBar.onPaint(painter);
                }
            }
            if (!host.isBusy() && !host.isFullScreen() && mode == 1) {
                drawTitle(painter, barRect);
            }
            drawDateTags(painter, rightArrowRect.top + (rowHeight - host.config.sessionId) / 2);
            int lineColor = style.textColor;
            // During a range selection both lines use a fixed amber colour instead of the text
            // colour.
            if (rangeSelecting) {
                lineColor = new RgbColor(255, 193, 49).toArgb();
            }
            // 区间选择的起始竖线
            if (rangeSelecting && rangeStartX >= 0 && items != null && crosshairOn && !host.isBusy()) {
                painter.setColor(lineColor);
                painter.drawLine(rangeStartX, mainLayer.bounds.top, rangeStartX, mainLayer.bounds.bottom);
                if (indicatorLayer != null && indicatorLayer.isVisible()) {
                    painter.drawLine(rangeStartX, indicatorLayer.bounds.top, rangeStartX, indicatorLayer.bounds.bottom);
                }
                lineCount = (byte) 1;
            }
            // 十字光标竖线
            if (scrollX >= 0 && (items != null || indexData != null) && crosshairOn && !host.isBusy()) {
                painter.setColor(lineColor);
                painter.drawLine(scrollX, mainLayer.bounds.top, scrollX, mainLayer.bounds.bottom);
                if (indicatorLayer != null && indicatorLayer.isVisible()) {
                    painter.drawLine(scrollX, indicatorLayer.bounds.top, scrollX, indicatorLayer.bounds.bottom);
                }
                if (mode == 1) {
                    drawTimeLabel(painter);
                }
                lineCount++;
            }
            // lineCount is 2 only when the range start line and the crosshair were both drawn. The
            // band between rangeStartX and scrollX is then filled in translucent colour, down
            // through indicatorLayer when it is visible.
            if (rangeSelecting && lineCount == 2) {
                painter.fillTranslucentRect(indicatorLayer != null && indicatorLayer.isVisible()
                        ? new Bounds(rangeStartX, mainLayer.bounds.top, scrollX, indicatorLayer.bounds.bottom)
                        : new Bounds(rangeStartX, mainLayer.bounds.top, scrollX, mainLayer.bounds.bottom), lineColor, 30);
            }
        }
    }

    /**
     * Draws the first visible bar's date in rightArrowRect at the bottom-left and the date of the
     * bar before getLastVisible in leftArrowRect at the bottom-right. It overwrites the left and
     * right edges of both boxes to fit the text, so onAction's arrow hit areas follow the tag
     * widths until setQueryParams runs again. Mode 4 needs indexData and the other modes need
     * items; the palette can switch the tags off.
     */
    public void drawDateTags(CanvasPainter painter, int y) {
        if ((mode != 4 || indexData != null) && (mode == 4 || items != null) && mainLayer != null && host != null
                && style.palette.showDateTags()) {
            // Text size 18 is set for the tags, and the previous size is saved and restored at the
            // end.
            int lastSize = painter.setTextSize(18);
            new Point();
            tipText = "";
            int first = mainLayer.getFirstVisible();
            if (mainLayer.indexToX(first) >= 0) {
                String s = formatDate(first);
                if (s != null) {
                    tipText = s;
                }
                Point sz = painter.measureString(tipText);
                rightArrowRect.left = contentRect.left + 2;
                rightArrowRect.right = sz.xPos + rightArrowRect.left;
                painter.fillAndStrokeRect(rightArrowRect, ColorScheme.makeColor(39, 74, 144));
                painter.drawTextInRect(tipText, rightArrowRect, CanvasPainter.FLAG_VCENTER, style.tagTextColor);
            }
            tipText = "";
            int last = mainLayer.getLastVisible();
            if (mainLayer.indexToX(last - 1) >= 0) {
                last--;
                String s = formatDate(last);
                if (s != null) {
                    tipText = s;
                }
                Point sz = painter.measureString(tipText);
                leftArrowRect.right = contentRect.right - 2;
                leftArrowRect.left = contentRect.right - sz.xPos;
                painter.fillAndStrokeRect(leftArrowRect, ColorScheme.makeColor(39, 74, 144));
                painter.drawTextInRect(tipText, leftArrowRect, CanvasPainter.FLAG_VCENTER, style.tagTextColor);
            }
            painter.setTextSize(lastSize);
        }
    }

    /**
     * Centres the label in r horizontally by r's width and vertically by rowHeight rather than r's
     * height, which is the same as long as r is one row tall.
     */
    public void drawIndicatorLabel(CanvasPainter p, Bounds r) {
        int bg_color = ColorScheme.makeColor(39, 74, 144);
        Point sz = p.measureString("指 标");
        p.fillAndStrokeRect(r, bg_color);
        int x = (r.getWidth() - sz.xPos) / 2 + r.left;
        int y = (rowHeight - sz.yPos) / 2 + r.top;
        p.measureTextAt(x, y, "指 标", style.textColor, 0);
    }

    /**
     * With fromCursor false, pt is a touch point that mainLayer.indexOf turns into a bar index.
     * With fromCursor true and a non-zero yPos, pt.xPos is already an index; otherwise the current
     * selectedIndex is kept. The index is capped at count - 1 (57 with count 50 becomes 49), and
     * raised to 0 for cursor moves. A negative result, as with count 0, skips the panel update and
     * leaves scrollX as it was.
     */
    public void updateSelection(Point pt, boolean fromCursor, boolean bRedraw) {
        if (host != null) {
            if (mainLayer != null) {
                if (!fromCursor) {
                    pt.xPos = mainLayer.indexOf(pt);
                    if (pt.xPos == -1) {
                        selectedIndex = 0;
                    } else {
                        selectedIndex = pt.xPos;
                    }
                    selectedIndex = pt.xPos;
                    lastSelectedIndex = pt.xPos;
                } else if (pt.yPos != 0) {
                    selectedIndex = pt.xPos;
                    lastSelectedIndex = pt.xPos;
                } else {
                    lastSelectedIndex = selectedIndex;
                }
                if (selectedIndex >= count) {
                    selectedIndex = count - 1;
                } else if (fromCursor && selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (selectedIndex >= 0) {
                    PositionTable panel = host.getVolumePainter();
                    if (panel != null) {
                        if (items != null) {
                            int n = selectedIndex;
                            if (!isCrosshairOn()) {
                                n = selectedIndex;
                            }
                            // Each layer is told the new index before the panel is filled.
                            supplyIndicatorFor(n, null);
                            // The title is the low eight digits of dateTime, zero-padded to
                            // eight.
                            panel.label = String.format("%08d", Integer.valueOf(items[n].dateTime % 100000000));
                            // Open, high and low are read as the candles draw them: openPrice,
                            // highPrice and lowPrice.
                            panel.values[0] = items[n].openPrice;
                            panel.values[1] = items[n].highPrice;
                            panel.values[2] = items[n].lowPrice;
                            panel.values[3] = items[n].netValue;
                            panel.values[4] = items[n].volume;
                            panel.values[5] = items[n].amount;
                            // Slot 6 holds the previous bar's netValue as the reference value, and
                            // is 0 for the first bar.
                            if (n > 0) {
                                panel.values[6] = items[n - 1].netValue;
                            } else {
                                panel.values[6] = 0;
                            }
                            // pt.xPos goes back from an index to a screen x, so scrollX holds the
                            // crosshair's pixel column, which onRecord draws.
                            pt.xPos = mainLayer.indexToX(n);
                            if (bRedraw) {
                                mainLayer.refresh();
                                if (volumeLayer != null) {
                                    volumeLayer.refresh();
                                }
                                if (indicatorLayer != null) {
                                    indicatorLayer.refresh();
                                }
                            }
                        } else {
                            panel.label = "--";
                        }
                    }
                    scrollX = pt.xPos;
                    scrollY = pt.yPos;
                    if (bRedraw) {
                        // As in the other redraw paths here, an all-zero Bounds is passed to
                        // host.setClip after the layers refresh.
                        host.setClip(new Bounds(0, 0, 0, 0));
                    }
                }
            }
        }
    }// end 更新选中

    // 事件监听
    public void handleKey(ProtocolField field) {
        BlockInfo newSample;
        // fieldId 256 carries the cursor and zoom ids handled below, and fieldId 257 carries the
        // page ids; both need an Integer value and return silently when it is null. Only ids 33
        // and 34 yield a new stock, which updateStock then loads.
        if (field.fieldId == 256) {
            if (field.value == null) {
                return;
            }
            Integer id = (Integer) field.value;
            if (id == null) {
                return;
            }
            switch (id) {
                case 13:
                    newSample = null;
                    break;
                case 27:
                    onCancel();
                    newSample = null;
                    break;
                case 35:
                    onVisibilityChanged(false);
                    newSample = null;
                    break;
                case 36:
                    onVisibilityChanged(true);
                    newSample = null;
                    break;
                case 37: {
                    // 向左; 光标未显示时先显示光标而不移动
                    PositionTable panel = host.getVolumePainter();
                    boolean step;
                    if (mode != 4 && panel != null && !panel.isActive()) {
                        panel.setActive(true);
                        step = false;
                    } else {
                        step = true;
                    }
                    mainLayer.getFirstVisible();
                    // valueType 17 is a page step, which onAction sends from the arrow boxes. It
                    // moves back one visible screen. If that reaches mainLayer.getIndicatorOffset,
                    // the move is undone and a request is sent for a visible screen of bars from
                    // the accumulated periodConfig.offset.
                    if (field.valueType == 17) {
                        selectedIndex -= mainLayer.getVisibleCount();
                        if (selectedIndex <= mainLayer.getIndicatorOffset()) {
                            selectedIndex += mainLayer.getVisibleCount();
                            if (selectedIndex < 0) {
                                selectedIndex = 0;
                            }
                            periodConfig.kind = (short) mainLayer.getVisibleCount();
                            setStock(null);
                        }
                    } else {
                        if (step) {
                            selectedIndex--;
                        }
                        if (selectedIndex <= 0) {
                            selectedIndex = 0;
                        }
                    }
                    refresh();
                    newSample = null;
                    break;
                }
                case 38: {
                    adjustScale(1);
                    refresh();
                    newSample = null;
                    break;
                }
                case 39: {
                    // 向右; 光标未显示时先显示光标而不移动
                    PositionTable panel = host.getVolumePainter();
                    boolean step = true;
                    if (mode != 4 && panel != null && !panel.isActive()) {
                        panel.setActive(true);
                        step = false;
                    }
                    // A forward page step moves one visible screen and is capped at the last bar.
                    // It never requests data.
                    if (field.valueType == 17) {
                        selectedIndex += mainLayer.getVisibleCount();
                        if (selectedIndex >= count) {
                            selectedIndex = count - 1;
                        }
                    } else {
                        if (step) {
                            selectedIndex++;
                        }
                        if (selectedIndex >= count) {
                            selectedIndex = count - 1;
                        }
                    }
                    refresh();
                    newSample = null;
                    break;
                }
                case 40: {
                    adjustScale(-1);
                    refresh();
                    newSample = null;
                    break;
                }
                default:
                    newSample = null;
                    break;
            }
        } else if (field.fieldId == 257) {
            if (field.value == null) {
                return;
            }
            Integer id = (Integer) field.value;
            if (id == null) {
                return;
            }
            switch (id) {
                case 27:
                    newSample = null;
                    break;
                case 33:
                    newSample = host.getSelectedItem();
                    break;
                case 34:
                    newSample = host.getSelectedItem();
                    break;
                // Id 116 puts the main painter in mode 1 and returns before updateStock, so this
                // page keeps its current stock.
                case 116:
                    host.getMainPainter().setMode((short) 1, true);
                    host.getMainPainter().applyReply((BlockInfo) null);
                    return;
                case 117:
                    host.getMainPainter().setMode((short) 3, true);
                    newSample = null;
                    break;
                case 119:
                    cyclePeriod((short) -1);
                    newSample = null;
                    break;
                default:
                    newSample = null;
                    break;
            }
        } else {
            newSample = null;
        }
        if (newSample != null) {
            updateStock(newSample);
        }
    }// end 事件监听

    // 数据请求
    public void requestData(BlockInfo sample) {
        if (mode != 4) {
            periodConfig.offset = 0;
            setStock(sample);
        }
    }

    /**
     * A 1034 reply is taken only when its sequence equals this page's hashCode(), the value
     * buildRequest puts in head.value. flagA must match the host's sequence, or be within 2 of it
     * when the host is busy. flagB 5 is accepted only on the day line, and the header must match
     * stockInfo. The first short of data is the record count; a negative count drops the reply.
     */
    @Override
    public void onData(byte[] data, ReplyHead reply, int length) {
        if (data != null) {
            if (reply.code == 1034) {
                if (reply.sequence == hashCode()
                        && (reply.flagA == host.config.sequence || host.isBusy() && Math.abs(host.config.sequence - reply.flagA) <= 2)
                        && (reply.flagB != 5 || isDayLine()) && reply.header.matches(stockInfo.header)) {
                    if (host.isFullScreen()) {
                        host.sendMessage(3599, DisplayType.TDisHorKLine, 4);
                    } else {
                        host.sendMessage(3599, DisplayType.TDisKLine, 4);
                    }
                    short recordCount = ByteUtils.readShort(data, 0);
                    if (recordCount < 0) {
                        return;
                    }
                    parseKLineData(data, reply, recordCount);
                    // For flagB other than 5 the offset advances by the records received, so a
                    // first reply of 120 records moves it from 0 to 120 for the next page request.
                    if (reply.flagB != 5) {
                        periodConfig.offset = recordCount + periodConfig.offset;
                    }
                    // In full screen mode 1, host.selectedIndex is reset to 0 and one more packet
                    // is sent for the same stock, tagged with this page's hashCode.
                    if (host.isFullScreen() && mode == 1) {
                        host.selectedIndex = 0;
                        int requestId = host.toIndex((byte) 1);
                        byte[] request = QuoteConnection.buildPacket(stockInfo.header, hashCode(), requestId);
                        host.sendBytes(request, request.length);
                    }
                }
            } else if (reply.code == 518) {
                // After a 518 reply, offset -1 and validCount 0 make the next buildRequest reset
                // the offset and the bar count.
                periodConfig.offset = -1;
                validCount = 0;
            } else if (reply.code == 1292 && reply.header.matches(stockInfo.header)) {
                IntArrayRecord record = new IntArrayRecord();
                if (IntArrayRecord.parse(record, data, 0) > 0 && record.size > 0) {
                    host.selectedIndex = record.values[0];
                }
            }
        }
    }

    /**
     * items is kept in ascending dateTime, and received records are taken as ascending too.
     * Records that isInvalid rejects are skipped.
     */
    public void parseKLineData(byte[] data, ReplyHead reply, short recordCount) {
        // Records start at byte 4, after the count read in onData. A parse failure, shown by a
        // negative position, returns with items unchanged.
        int pos = 4;
        if (recordCount > 0 && data != null) {
            if (items != null) {
                int total = count + recordCount;
                if (total <= 0) {
                    return;
                }
                FlagFields[] oldItems = new FlagFields[count];
                System.arraycopy(items, 0, oldItems, 0, count);
                FlagFields[] merged = new FlagFields[total];
                FlagFields[] received = new FlagFields[recordCount];
                for (int i = 0; i < recordCount; i++) {
                    received[i] = new FlagFields();
                    pos = FlagFields.parse(received[i], data, pos);
                    if (pos < 0) {
                        return;
                    }
                }
                // 按时间把新收到的K线与原有K线合并, 同一时间以新数据为准
                int r = 0;
                int n = 0;
                // Walks the old bars and the received bars together. Old dates 1, 3, 5 and
                // received dates 2, 3, 6 merge to 1, 2, 3, 5, 6, with the received bar kept for
                // date 3. merged is sized count + recordCount and n counts the slots actually
                // filled.
                for (int i = 0; i <= count; i++) {
                    if (r < recordCount || i >= count) {
                        if (r < recordCount) {
                            for (; r < recordCount; r++) {
                                if (!isInvalid(received[r])) {
                                    if (i >= count) {
                                        merged[n] = received[r];
                                        n++;
                                    } else if (received[r].dateTime < oldItems[i].dateTime) {
                                        merged[n] = received[r];
                                        n++;
                                    } else {
                                        if (received[r].dateTime != oldItems[i].dateTime) {
                                            merged[n] = oldItems[i];
                                            n++;
                                            break;
                                        }
                                        merged[n] = received[r];
                                        n++;
                                        i++;
                                    }
                                }
                            }
                            // received ran out before old bar i was placed: take it on the next pass
                            if (r >= recordCount) i--;
                            continue;
                        }
                        break;
                    }
                    merged[n] = oldItems[i];
                    n++;
                }
                if (n > 0) {
                    if (items != null) {
                        items = null;
                    }
                    items = new FlagFields[n];
                    System.arraycopy(merged, 0, items, 0, n);
                    count = n;
                }
            } else {
                // The first load compacts the valid records to the front; entries from index valid
                // onward are left as parsed but lie outside count. The selection moves to the
                // newest bar, so 200 valid records select index 199.
                items = new FlagFields[recordCount];
                int p = 4;
                int valid = 0;
                for (int i = 0; i < recordCount; i++) {
                    items[i] = new FlagFields();
                    p = FlagFields.parse(items[i], data, p);
                    if (p < 0) {
                        return;
                    }
                    if (!isInvalid(items[i])) {
                        items[valid] = items[i];
                        valid++;
                    }
                }
                count = valid;
                validCount = valid;
                if (selectedIndex >= 0) {
                    selectedIndex = count - 1;
                }
            }
            // Every layer gets the same scale from getPriceScale and the same items and count.
            // updateSelection with (0, 0) and fromCursor true keeps the current index, clamps it
            // to the new count and refreshes the panel.
            int priceScale = getPriceScale();
            mainLayer.indicator.scale = priceScale;
            mainLayer.setData(items, 0, count);
            if (volumeLayer != null) {
                volumeLayer.indicator.scale = priceScale;
                volumeLayer.setData(items, 0, count);
            }
            if (indicatorLayer != null) {
                indicatorLayer.indicator.scale = priceScale;
                indicatorLayer.setData(items, 0, count);
            }
            Point origin = new Point();
            origin.xPos = 0;
            origin.yPos = 0;
            updateSelection(origin, true, true);
            host.setClip(getQueryParams());
        }
    }

    /**
     * Maps period 1 to 7 to a title, a code and an entryCount multiplier. Code 48 with 1, 3, 6 or
     * 12 covers the minute periods, and code 16 with 1, 7 or 30 covers day, week and month.
     * isDayLine, getPriceScale and buildRequest read these back. Any other period returns false
     * with entryCount already set to 1, and buildRequest then sends nothing.
     */
    public boolean applyPeriod(int periodType) {
        boolean valid = true;
        periodConfig.entryCount = 1;
        switch (periodType) {
            case 1:
                title = "5分钟线";
                periodConfig.code = 48;
                break;
            case 2:
                title = "15分钟线";
                periodConfig.code = 48;
                periodConfig.entryCount = 3;
                break;
            case 3:
                title = "30分钟线";
                periodConfig.code = 48;
                periodConfig.entryCount = 6;
                break;
            case 4:
                title = "60分钟线";
                periodConfig.code = 48;
                periodConfig.entryCount = 12;
                break;
            case 5:
                title = "日线";
                periodConfig.code = 16;
                break;
            case 6:
                title = "周线";
                periodConfig.code = 16;
                periodConfig.entryCount = 7;
                break;
            case 7:
                title = "月线";
                periodConfig.code = 16;
                periodConfig.entryCount = 30;
                break;
            default:
                valid = false;
                break;
        }
        return valid;
    }

    @Override
    public boolean onAction(int action, Point pt) {
        // Hit tests run in order: time box, indicator row, title button, bottom-left arrow,
        // bottom-right arrow, then the crosshair toggle. Only the crosshair toggle returns false.
        // A busy host ignores taps and returns true.
        boolean bHandled = true;
        if (host != null && !host.isBusy()) {
            // The time shortcut needs the crosshair on, a day line in mode 1, and a non-empty
            // timeRect. setQueryParams leaves timeRect empty in layouts without indicatorLayer.
            if (crosshairOn && mode == 1 && isDayLine() && items != null && selectedIndex >= 0 && count > selectedIndex && !Bounds.isEmpty(timeRect)) {
                if (mainLayer == null) {
                    return false;
                }
                // The box is grown by 20 on each side for the test and shrunk back on both paths,
                // so the drawn box keeps its size.
                timeRect.expand(20, 20);
                if (timeRect.contains(pt.xPos, pt.yPos)) {
                    timeRect.expand(-20, -20);
                    // Opens page 3438 for the selected bar, passing the low eight digits of its
                    // dateTime.
                    host.sendMessage(3438, stockInfo, items[selectedIndex].dateTime % 100000000);
                    return bHandled;
                }
                timeRect.expand(-20, -20);
            }
            if (indicatorLayer != null && indicatorLayer.isVisible() && indicatorBarRect.contains(pt.xPos, pt.yPos)) {
                if (stepIndicator(true)) {
                    host.setClip(new Bounds(0, 0, 0, 0));
                }
            } else if (mainLayer.isVisible() && barRect.contains(pt.xPos, pt.yPos)) {
                cyclePeriod((short) -1);
            } else {
                // Each arrow box is raised by host.config.sessionId * 2 for its test to enlarge
                // the target, then restored on every branch, so the stored rectangles stay as
                // drawn.
                rightArrowRect.top -= host.config.sessionId * 2;
                if (mainLayer.isVisible() && rightArrowRect.contains(pt.xPos, pt.yPos)) {
                    rightArrowRect.top += host.config.sessionId * 2;
                    ProtocolField field = new ProtocolField();
                    field.fieldId = 256;
                    field.value = 37;
                    field.valueType = 17;
                    handleKey(field);
                } else {
                    rightArrowRect.top += host.config.sessionId * 2;
                    leftArrowRect.top -= host.config.sessionId * 2;
                    if (mainLayer.isVisible() && leftArrowRect.contains(pt.xPos, pt.yPos)) {
                        leftArrowRect.top += host.config.sessionId * 2;
                        ProtocolField field = new ProtocolField();
                        field.fieldId = 256;
                        field.value = 39;
                        field.valueType = 17;
                        handleKey(field);
                    } else {
                        leftArrowRect.top += host.config.sessionId * 2;
                        // Action 100 keeps a visible crosshair on, so it only moves the selection;
                        // any other action turns it off. With the crosshair off, any action turns
                        // it on.
                        if (crosshairOn) {
                            if (action != 100) {
                                crosshairOn = false;
                            }
                        } else {
                            crosshairOn = true;
                        }
                        updateSelection(pt, false, true);
                        bHandled = false;
                    }
                }
            }
        }
        return bHandled;
    }

    /**
     * A record is dropped when its dateTime, high, low, close or net value is zero or negative.
     */
    public boolean isInvalid(FlagFields record) {
        return record.dateTime <= 0 || record.highPrice <= 0 || record.lowPrice <= 0 || record.closePrice <= 0
                || record.netValue <= 0;
    }

    // 构建数据请求包
    public byte[] buildRequest(BlockInfo sample, int messageId, boolean sendImmediately) {
        byte[] result = null;
        if (mode != 4 && applyPeriod(period)) {
            if (!host.isBusy() && sendImmediately) {
                host.flush();
            }
            if (periodConfig.offset <= 0) {
                periodConfig.offset = 0;
                validCount = 0;
                periodConfig.kind = (short) mainLayer.getEndIndex();
            }
            // The bar count is scaled by entryCount, so 200 bars on the 60-minute period ask for
            // 2400. Above 32767 the request falls back to 200, because header.kind is a short.
            int requestKind = periodConfig.kind * periodConfig.entryCount;// n个K线周期
            if (requestKind > 32767) {
                requestKind = 200;
            }
            periodConfig.entry = stockInfo.header;
            // segNum is headerSize divided by the CodeName unit, rounded up. If headerSize were 30
            // and the unit 12, that would be 2 with a remainder, so 3.
            int segNum = SegmentRecord.headerSize() / CodeName.fixedSize();
            if (SegmentRecord.headerSize() % CodeName.fixedSize() != 0) {
                segNum++;
            }
            int headSize = KeyedRecord.fixedSize();
            int requestSize = CodeName.fixedSize() * (segNum - 1) + headSize;
            if (requestSize > 0) {
                byte[] bytes = new byte[requestSize];
                KeyedRecord head = new KeyedRecord();
                SegmentRecord header = new SegmentRecord();
                head.kind = (byte) messageId;
                head.type = 1034;
                head.first = (short) segNum;
                head.header = stockInfo.header;
                if (style.palette.isAmBegin()) {
                    head.second = 32;
                } else {
                    head.second = 0;
                }
                header.entryCount = periodConfig.entryCount;
                header.code = periodConfig.code;
                header.flags = periodConfig.flags;
                header.kind = (short) requestKind;
                header.offset = periodConfig.offset;
                header.entry = stockInfo.header;
                // The page's hashCode() goes out as the tag that onData checks against
                // reply.sequence.
                head.value = hashCode();
                // The packet is the KeyedRecord bytes less their last CodeName-sized unit, then
                // the SegmentRecord header from that point, then zeros up to requestSize.
                System.arraycopy(head.toBytes(), 0, bytes, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
                int dstOffset = KeyedRecord.fixedSize() - CodeName.fixedSize() + 0;
                System.arraycopy(header.toBytes(), 0, bytes, dstOffset, SegmentRecord.headerSize());
                for (int i = dstOffset + SegmentRecord.headerSize(); i < requestSize; i++) {
                    bytes[i] = 0;
                }
                if (sendImmediately) {
                    host.flush();
                    host.sendBytes(bytes, requestSize);
                    return result;
                }
                return bytes;
            }
        }
        return result;
    }// end 构建数据请求包

    /**
     * Moves periodIndex by step, kept within ZOOM_STEPS' index range; outside mode 4 an index of 0
     * becomes 1. If the index is unchanged the result is 0 and nothing else happens. Otherwise it
     * applies the new bar spacing to every layer and returns the largest value setBarSpacing gave.
     * It requests data again when the main chart holds more points than the indicator offset and
     * there are more than 20 bars.
     */
    public short adjustScale(int step) {
        short result = 0;
        short resource = (short) (periodIndex + step);
        if (resource >= ChartView.ZOOM_STEPS.length - 1) {
            resource = (short) (ChartView.ZOOM_STEPS.length - 1);
        } else if (resource < 0) {
            resource = 0;
        }
        if (resource != periodIndex) {
            periodIndex = resource;
            if (mode != 4 && periodIndex == 0) {
                periodIndex = 1;
            }
            result = measureHeight(ChartView.ZOOM_STEPS[periodIndex]);
            host.setClip(new Bounds(0, 0, 0, 0));
            if (mainLayer != null && mainLayer.pointCount > mainLayer.getIndicatorOffset() && count > 20) {
                setStock(null);
            }
        }
        return result;
    }

    /**
     * Stops every child, then stops and drops the three layers, the bars and the tool bar. init
     * must run again before layout or drawing, since setQueryParams reads mainLayer without a null
     * check.
     */
    @Override
    public void onStop() {
        for (int k = 0; k < children.size(); k++) {
            DataModelBase child = (DataModelBase) children.elementAt(k);
            if (child != null) {
                child.onStop();
            }
        }
        if (mainLayer != null) {
            mainLayer.onStop();
            mainLayer = null;
        }
        if (volumeLayer != null) {
            volumeLayer.onStop();
            volumeLayer = null;
        }
        if (indicatorLayer != null) {
            indicatorLayer.onStop();
            indicatorLayer = null;
        }
        if (items != null) {
            items = null;
        }
        if (toolBar != null) {
            toolBar = null;
        }
        clearSelection();
    }// end 界面切到后台

    /**
     * Shown only on the day line outside full screen, matching the onAction shortcut. The box is
     * 1.2 times the text width, centred on the crosshair and pushed inside queryParams at either
     * edge. A 40-pixel text gives 48 pixels, so at scrollX 10 with left 0 it spans 0..48.
     */
    public void drawTimeLabel(CanvasPainter p) {
        if (isDayLine() && !host.isFullScreen()) {
            int lastSize = p.setTextSize((int) (18.0F * AppConfig.fontScale));
            Point sz = p.measureString("分时");
            timeRect.left = (int) (scrollX - sz.xPos * 0.6);
            timeRect.right = (int) (scrollX + sz.xPos * 0.6);
            if (scrollX + sz.xPos * 0.6 > queryParams.right) {
                timeRect.right = queryParams.right;
                timeRect.left = (int) (timeRect.right - sz.xPos * 0.6 * 2.0);
            } else if (scrollX - sz.xPos * 0.6 < queryParams.left) {
                timeRect.left = queryParams.left;
                timeRect.right = (int) (timeRect.left + sz.xPos * 0.6 * 2.0);
            }
            // The box is 1.1 times the text height, from the top that setQueryParams gave
            // timeRect, and the text starts 0.1 of its width in, centring it in the 1.2-wide box.
            timeRect.bottom = (int) (timeRect.top + sz.yPos * 1.1);
            p.fillAndStrokeRect(timeRect, ColorScheme.makeColor(39, 74, 144));
            p.measureTextAt((int) (timeRect.left + sz.xPos * 0.1), timeRect.top, "分时", style.textColor, 0);
            p.setTextSize(lastSize);
        }
    }

    /**
     * Draws the period title the same way drawIndicatorLabel draws its label, centred by r's width
     * and rowHeight.
     */
    public void drawTitle(CanvasPainter p, Bounds r) {
        int bg_color = ColorScheme.makeColor(39, 74, 144);
        Point sz = p.measureString(title);
        p.fillAndStrokeRect(r, bg_color);
        int x = (r.getWidth() - sz.xPos) / 2 + r.left;
        int y = (rowHeight - sz.yPos) / 2 + r.top;
        p.measureTextAt(x, y, title, style.textColor, 0);
    }

    /**
     * A null sample keeps the current stock. A request is always sent at once, with the message id
     * from host.toIndex(1).
     */
    public void setStock(BlockInfo sample) {
        if (sample != null) {
            stockInfo = sample;
        }
        int messageId = host.toIndex((byte) 1);
        buildRequest(stockInfo, messageId, true);
    }

    /**
     * Works only in mode 1. -1 advances the period 1, 2, 3 … 7 and wraps 7 back to 1, restarting
     * the offset. Any other value is used as given, and anything outside 1 to 7 becomes 5.
     * updateStock then clears the old bars before setStock(null) requests the new period.
     */
    public void cyclePeriod(short newPeriod) {
        if (mode == 1) {
            if (newPeriod == -1) {
                switch (period) {
                    case 1:
                        period = 2;
                        break;
                    case 2:
                        period = 3;
                        break;
                    case 3:
                        period = 4;
                        break;
                    case 4:
                        period = 5;
                        break;
                    case 5:
                        period = 6;
                        break;
                    case 6:
                        period = 7;
                        break;
                    case 7:
                        period = 1;
                        break;
                    default:
                        break;
                }
                periodConfig.offset = 0;
                newPeriod = period;
            }
            period = newPeriod < 1 || newPeriod > 7 ? (short) 5 : newPeriod;
            updateStock(stockInfo);
            setStock(null);
        }
    }

    public void onVisibilityChanged(boolean shown) {
    }

    @Override
    public boolean canHandle(int action, Point dimension) {
        boolean bHandled = false;
        // While the crosshair is on and the host is not busy, a move drags the selection to the
        // point and is reported as handled.
        if (!host.isBusy() && isCrosshairOn()) {
            updateSelection(dimension, false, true);
            bHandled = true;
        }
        return bHandled;
    }

    /**
     * Picks the mode from the header code: a special block with low nibble 4 gives mode 6, any
     * other special block mode 5, and everything else mode 1. A mode change switches the layers'
     * indicators and lays the page out again with the current queryParams. It then clears the
     * crosshair and the bars, resets the offset and flags, and may move the zoom index. The stock
     * object is replaced only when its header differs.
     */
    public void updateStock(BlockInfo spl) {
        short zoom = 1;
        if (spl != null) {
            lastStock = spl;
            if (mode != 4) {
                int oldMode = mode;
                int newMode;
                if (StatusWord.isSpecialBlock(spl.header.code)) {
                    if (StatusWord.getLowNibble(spl.header.code) == 4) {
                        newMode = 6;
                    } else {
                        newMode = 5;
                    }
                } else {
                    newMode = 1;
                }
                if (mode != newMode) {
                    setMode(newMode);
                    setQueryParams(null);
                }
                if (mode == 1 && mode == newMode && lastStock != null) {
                    short sl = AppConfig.getPriceDecimals(spl.header, 0);
                    mainLayer.setScale(1000, sl);
                }
            }
            PositionTable panel = host.getVolumePainter();
            if (panel != null) {
                panel.setActive(false);
            }
            // Before scrollX is reset, the crosshair's old column from just under the top down to
            // sessionId above the bottom is passed to host.setClip.
            if (scrollX != 0) {
                host.setClip(new Bounds(scrollX - 1, queryParams.top + 1, scrollX + 1,
                        queryParams.bottom - host.config.sessionId));
            }
            scrollY = 0;
            scrollX = 0;
            clearData(true);
            if (mode == 4) {
                stockInfo = new BlockInfo();
            } else {
                if (stockInfo == null || !spl.header.matches(stockInfo.header)) {
                    stockInfo = spl;
                }
                periodConfig.offset = 0;
                periodConfig.flags = 0;
                if (!host.isFullScreen() || toolBar == null || mode != 1) {
                    if (mode != 5 && mode != 6) {
                        // Zoom is raised to a minimum before adjustScale(1) steps it once more.
                        // Mode 1 at index 2 or below is set to 3, then stepped to 4; a busy host
                        // at 4 or below is set to 5, then stepped to 6. Modes 5 and 6 are set to
                        // 1, then stepped to 2. Each result assumes ZOOM_STEPS reaches that index.
                        if (mode != 4 && periodIndex <= 2) {
                            periodIndex = 3;
                            zoom = adjustScale(1);
                        } else if (host.isBusy() && periodIndex <= 4) {
                            periodIndex = 5;
                            zoom = adjustScale(1);
                        }
                    } else if (periodIndex != 1) {
                        periodIndex = 1;
                        zoom = adjustScale(1);
                    }
                }
                if (zoom != 0) {
                    host.setClip(new Bounds(0, 0, 0, 0));
                }
            }
        }
    }

    /**
     * Forward runs 22 → 1677 → … → 1692 → 22, and backward runs the same loop the other way. If
     * indicatorLayer rejects the new indicator it is cleared and false is returned, but
     * indicatorId keeps the new value. An accepted indicator's name is saved to the palette.
     */
    public boolean stepIndicator(boolean forwardIndicator) {
        boolean bHandled = false;
        // 指标 id 在 1677..1692 之间循环, 22 为循环的起止
        if (!forwardIndicator) {
            if (indicatorId == 22) {
                indicatorId = 1692;
            } else {
                indicatorId--;
                if (indicatorId < 1677) {
                    indicatorId = 22;
                }
            }
        } else if (indicatorId == 22) {
            indicatorId = 1677;
        } else {
            indicatorId++;
            if (indicatorId > 1692) {
                indicatorId = 22;
            }
        }
        Indicator pid = buildIndicator(indicatorId);
        if (pid != null) {
            if (indicatorLayer != null) {
                if (!indicatorLayer.setIndicator(pid, AppConfig.getPriceScale(stockInfo.header.code),
                        AppConfig.getPriceDecimals(stockInfo.header, 0))) {
                    pid.clear();
                    return bHandled;
                }
                style.palette.setZbKind(pid.getName());
            }
            // Without indicatorLayer the step still counts as handled.
            bHandled = true;
        }
        return bHandled;
    }

    /**
     * An index outside 0..count-1 gives an empty string. Mode 4 prints the index entry's first
     * field as two digits. Other modes format the bar's dateTime through parseDate by period, and
     * a period outside 1 to 7 also gives an empty string.
     */
    public String formatDate(int index) {
        String s;
        if (index >= 0 && index < count) {
            if (mode == 1 && items == null) {
                s = "";
            } else if (mode == 4 && indexData == null) {
                s = "";
            } else {
                s = "";
                if (mode == 4) {
                    s = String.format("%02d", Integer.valueOf(indexData.items[index].first));
                } else {
                    Date d = parseDate(items[index].dateTime);
                    switch (period) {
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
                            // Minute periods take hour and minute from the low four digits;
                            // 3150930 prints "03/15 09:30", with the zero-based month raised by one.
                            int n = items[index].dateTime % 10000;
                            s = String.format("%02d/%02d %02d:%02d", Integer.valueOf(d.getMonth() + 1),
                                    Integer.valueOf(d.getDate()), Integer.valueOf(n / 100),
                                    Integer.valueOf(n % 100));
                            break;
                        }
                        case 5:
                        case 6:
                        case 7:
                            // The year from 1900 and the zero-based month are raised to their base.
                            // 20121215 prints as 20121215 and 20120315 as 20120315.
                            s = String.format("%04d%02d%02d", Integer.valueOf(d.getYear() + 1900),
                                    Integer.valueOf(d.getMonth() + 1), Integer.valueOf(d.getDate()));
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            s = "";
        }
        return s;
    }// end 格式化日期

    /**
     * Replaces the stock without clearing bars or sending a request; null is ignored.
     */
    public void setCurrentStock(BlockInfo info) {
        if (info != null) {
            stockInfo = info;
        }
    }

    /**
     * With c true and any data held, drops items and indexData and sets every layer's count to 0.
     * The selection, offset and the host's quote, index and slot panes are reset either way.
     */
    public void clearData(boolean c) {
        if ((items != null || indexData != null) && c) {
            items = null;
            count = 0;
            indexData = null;
            indexDataCount = 0;
            mainLayer.setCount(0);
            if (volumeLayer != null) {
                volumeLayer.setCount(0);
            }
            if (indicatorLayer != null) {
                indicatorLayer.setCount(0);
            }
        }
        selectedIndex = 0;
        offset = 0;
        host.setQuoteSummary(null);
        host.setIndexQuote(null);
        host.setQuoteBody(null);
        host.loadSlots((ArrayRecord) null);
    }

    /**
     * Accepts only mode 1 and an id of 1677 to 1692 or 22; other ids leave indicatorId unchanged
     * and return false. An accepted id is built and set like stepIndicator does, and false is
     * returned when indicatorLayer rejects it.
     */
    public boolean selectIndicator(int indicatorId) {
        boolean bHandled = false;
        if (mode == 1 && (indicatorId >= 1677 && indicatorId <= 1692 || indicatorId == 22)) {
            this.indicatorId = (short) indicatorId;
            Indicator pid = buildIndicator(this.indicatorId);
            if (pid != null) {
                if (indicatorLayer != null) {
                    if (!indicatorLayer.setIndicator(pid, AppConfig.getPriceScale(stockInfo.header.code),
                            AppConfig.getPriceDecimals(stockInfo.header, 0))) {
                        pid.clear();
                        return bHandled;
                    }
                    style.palette.setZbKind(pid.getName());
                }
                bHandled = true;
            }
        }
        return bHandled;
    }

    /**
     * Sets the bar spacing n on each layer and returns the largest height reported. Mode 4 uses
     * only the main chart.
     */
    public short measureHeight(int n) {
        short mainHeight = (short) mainLayer.setBarSpacing(n);
        if (mode != 4) {
            short subHeight1 = volumeLayer != null ? (short) volumeLayer.setBarSpacing(n) : (short) 0;
            short subHeight2 = indicatorLayer != null ? (short) indicatorLayer.setBarSpacing(n) : (short) 0;
            mainHeight = (short) Math.max(Math.max(mainHeight, subHeight1), subHeight2);
        }
        return mainHeight;
    }

    /**
     * True only for code 16 with entryCount 1, which in this class only applyPeriod(5) sets.
     */
    public boolean isDayLine() {
        return periodConfig.code == 16 && periodConfig.entryCount == 1;
    }

    /**
     * The scale is 100 only for week and month bars of codes other than the two names below and
     * not accepted by StatusWord.isIndex. Everything else gets 1.
     */
    public int getPriceScale() {
        int result = 100;
        // For example, month bars of an index or of one of the two named codes keep 100, while
        // month bars of other stocks use 1.
        if (periodConfig.code == 16 && periodConfig.entryCount > 1) {
            if (stockInfo.header.name.compareTo("2A01") != 0 && stockInfo.header.name.compareTo("1A0001") != 0
                    && !StatusWord.isIndex(stockInfo.header.code)) {
                result = 1;
            }
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Modes 4, 5 and 6 stop the main chart, give it indicator 23, 31 or 32 with setScale(1000, 4),
     * reset the period to 5 and the zoom index to 1, and set a fixed title. Any other value means
     * mode 1: indicators 21 and 22 with setScale(1000, 2), and the period is left as it was.
     */
    public void setMode(int m) {
        switch (m) {
            case 4:
                mode = 4;
                mainLayer.onStop();
                mainLayer.ensureIndicator((short) 23);
                mainLayer.setScale(1000, 4);
                mainLayer.sortMode = 1;
                period = 5;
                title = "紫 金";
                periodIndex = 1;
                break;
            case 5:
                mode = 5;
                mainLayer.onStop();
                mainLayer.ensureIndicator((short) 31);
                mainLayer.setScale(1000, 4);
                mainLayer.sortMode = 1;
                period = 5;
                title = "日线";
                periodIndex = 1;
                break;
            case 6:
                mode = 6;
                mainLayer.onStop();
                mainLayer.ensureIndicator((short) 32);
                mainLayer.setScale(1000, 4);
                mainLayer.sortMode = 1;
                period = 5;
                title = "日线";
                periodIndex = 1;
                break;
            default:
                mainLayer.onStop();
                mainLayer.ensureIndicator((short) 21);
                mainLayer.setScale(1000, 2);
                mainLayer.sortMode = 1;
                if (volumeLayer != null) {
                    volumeLayer.onStop();
                    volumeLayer.ensureIndicator((short) 22);
                    volumeLayer.setScale(1, 0);
                    volumeLayer.sortMode = 1;
                }
                if (indicatorLayer != null) {
                    indicatorLayer.onStop();
                    indicatorLayer.ensureIndicator((short) 22);
                    indicatorLayer.sortMode = 1;
                }
                mode = 1;
                break;
        }
    }

    public void onCancel() {
    }

    public BlockInfo getStock() {
        return stockInfo;
    }

    /**
     * Re-runs updateSelection with fromCursor true and (0, 0), which keeps the selected index,
     * clamps it and redraws.
     */
    public void refresh() {
        Point optPoint = new Point();
        optPoint.xPos = 0;
        optPoint.yPos = 0;
        updateSelection(optPoint, true, true);
    }

    public boolean isCrosshairOn() {
        return crosshairOn;
    }

    /**
     * Drops indexData, which mode 4 uses for its dates; items is left untouched.
     */
    public void clearSelection() {
        indexDataCount = 0;
        indexData = null;
    }

    public String getTitle() {
        return title;
    }
}
