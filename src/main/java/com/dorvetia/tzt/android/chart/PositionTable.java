/*
 * Draws a one-line quote strip inside queryParams: a background fill, then either the main panel's
 * curve view or a row of tagged value columns. The label and the seven-slot values array are
 * filled from outside, and bindData and clearValues clear them. drawColumns reads values[0] to
 * values[5] and formats them with the price scale and decimals of the host's current item
 * snapshot. The number of columns and the tags they show follow the main panel's mode and its
 * line-config style.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.BlockInfo;

public class PositionTable extends DataModelBase {
    public String label;
    public int mode;
    /**
     * Seven slots filled from outside; drawColumns reads indexes 0 to 5, one per column.
     */
    public int[] values;

    public PositionTable() {
        this.values = new int[7];
    }

    /**
     * Outlines a rectangle in color; the left edge runs one pixel past bottom.
     */
    public static void drawBorder(CanvasPainter canvas, int left, int top, int right, int bottom, int color) {
        canvas.setColor(color);
        canvas.drawLine(left, top, left, bottom + 1);
        canvas.drawLine(left, top, right, top);
        canvas.drawLine(right, top, right, bottom);
        canvas.drawLine(right, bottom, left, bottom);
    }

    @Override
    public void setQueryParams(Bounds queryParams) {
        this.queryParams = new Bounds(queryParams);
    }

    /**
     * Prepares the strip with no parent, an empty label and zeroed values, and marks it active so
     * onRecord draws.
     */
    public void bindData(Bounds bounds, IndicatorPanel host) {
        this.init(bounds, host, null);
        this.label = "";
        AppConfig.clearFrom(this.values, 0);
        this.active = true;
    }

    @Override
    public void onRecord(CanvasPainter canvas) {
        if (this.isActive() && !Bounds.isEmpty(this.queryParams)) {
            TradePanel panel = this.host.getMainPainter();
            if (panel != null) {
                // The curve view starts 2 pixels in from the left edge, at the top of the strip.
                int x = this.queryParams.left + 2;
                int y = this.queryParams.top;
                canvas.fillRect(this.queryParams, this.style.backgroundColor);
                // Curve mode counts only when the panel is in neither order mode nor line mode;
                // either of those modes draws the columns instead.
                if (!panel.isOrderMode() && !panel.isLineMode()) {
                    if (panel.isCurveMode() && panel.curveView != null) {
                        panel.curveView.draw(canvas, x, y, this.style.curveColor);
                    }
                } else {
                    if (this.mode != 0) {
                        // Five columns (indexes 0 to 4) in order mode or when the line-config
                        // style is not 0, otherwise six (indexes 0 to 5).
                        this.drawColumns(canvas, this.queryParams.left, this.queryParams.top, this.queryParams.right, this.queryParams.bottom, 1, panel.isOrderMode() || !this.host.getMainPainter().getLineConfig().isStyle((short)0) ? 5 : 6, this.style.textColor);
                    } else {
                        this.drawColumns(canvas, this.queryParams.left, this.queryParams.top, this.queryParams.right, this.queryParams.bottom, 1, panel.isOrderMode() || !this.host.getMainPainter().getLineConfig().isStyle((short)0) ? 5 : 6, this.style.textColor);
                    }
                }
            }
        }
    }

    /**
     * Lays the columns out left to right. x advances by the previous column's width, each column
     * draws a short tag and then its value, and width records that value's width plus a gap. The
     * host's main painter must be non-null, which onRecord checks before calling.
     */
    public void drawColumns(CanvasPainter canvas, int left, int top, int right, int bottom, int lineWidth, int columnCount, int color) {
        BlockInfo info = this.host.getItemSnapshot();
        int quantity;
        short priceScale;
        short calPriceDecimals;
        // Without an item snapshot, values are formatted with quantity 0, priceScale 1000 and
        // calPriceDecimals 0.
        if (info != null) {
            quantity = info.prevClose;
            priceScale = AppConfig.getPriceScale(info.header.code);
            calPriceDecimals = AppConfig.getPriceDecimals(info.header, quantity);
        }
        else {
            quantity = 0;
            priceScale = 1000;
            calPriceDecimals = 0;
        }
        // priceMode 1 or 2 changes the tags of columns 1 and 4 and how column 4's value is drawn;
        // mode 2 changes columns 1 to 4.
        short priceMode = host.getMainPainter().getLineConfig().getStyle();
        short mode = host.getMainPainter().getMode();
        int x = left;
        int width = 0;
        for (int i = 0; i < columnCount; ++i) {
            // Column 0 is the label; since width starts at 0, x begins 2 pixels in from left.
            if (i == 0) {
                x += width + 2;
                width = 2 + canvas.drawTextLine(x, top + 0, this.label, this.style.labelColor, 0);
            }
            else if (i == 1) {
                x += width;
                String s;
                if (mode == 2) {
                    s = "\u5f00";
                } else if (priceMode == 1 || priceMode == 2) {
                    s = "\u6307";
                } else {
                    s = "\u4ef7";
                }
                x += 2 + canvas.drawTextLine(x, top, s, this.style.textColor, 0);
                // values[0] is drawn against quantity, which is the snapshot's prevClose.
                width = 2 + this.host.drawLabel(canvas, this.values[0], quantity, priceScale, calPriceDecimals, x, top + 0, -1, false, true, false, false, 0);
            }
            else if (i == 2) {
                x += width;
                String s;
                if (mode == 2) {
                    s = "\u9ad8";
                }
                else {
                    s = "\u6da8";
                }
                x += 2 + canvas.drawTextLine(x, top, s, this.style.textColor, 0);
                int scale;
                // In mode 2, values[1] is drawn against quantity; otherwise it is drawn against 0.
                if (mode == 2) {
                    scale = quantity;
                }
                else {
                    scale = 0;
                }
                width = 4 + this.host.drawLabelWithGap(canvas, this.values[1], scale, priceScale, calPriceDecimals, x, top + 0, -1, false, true, mode != 2, false, 0, 17);
            }
            else if (i == 3) {
                x += width;
                String s;
                if (mode == 2) {
                    s = "\u4f4e";
                }
                else {
                    s = "\u5e45";
                }
                x += 2 + canvas.drawTextLine(x, top, s, this.style.textColor, 0);
                if (mode == 2) {
                    width = 2 + this.host.drawLabel(canvas, this.values[2], quantity, priceScale, calPriceDecimals, x, top + 0, -1, false, true, false, false, 0);
                }
                else if (this.values[0] > 0 && quantity != 0) {
                    String percent = AppConfig.formatValue(100 * this.values[1], 0, quantity, 2) + "%";
                    int percentColor;
                    // The first character picks the color. '-' is kept, while '+' and any other
                    // first character are stripped. A result such as "+1.25%" is drawn as "1.25%"
                    // in upColor.
                    if (percent.charAt(0) == '+') {
                        percentColor = this.style.upColor;
                        percent = percent.substring(1);
                    }
                    else if (percent.charAt(0) == '-') {
                        percentColor = this.style.downColor;
                    }
                    else {
                        percentColor = this.style.flatColor;
                        percent = percent.substring(1);
                    }
                    width = 2 + canvas.drawTextLine(x, top + 0, percent, percentColor, 0);
                }
                else {
                    width = 2 + this.host.drawLabelWithGap(canvas, 0, quantity, priceScale, calPriceDecimals, x, top + 0, -1, false, true, false, false, 0, 16);
                }
            }
            else if (i == 4) {
                x += width;
                String s;
                if (mode == 2) {
                    s = "\u6536";
                }
                else if (priceMode == 1 || priceMode == 2) {
                    s = "\u624b";
                }
                else {
                    s = "\u5747";
                }
                x += 2 + canvas.drawTextLine(x, top, s, this.style.textColor, 0);
                // Outside mode 2, with priceMode 1 or 2, the value is drawn as a plain count with
                // priceScale 1 and unitWidth.
                if (mode == 2 || priceMode == 0) {
                    width = 2 + this.host.drawLabel(canvas, this.values[3], quantity, priceScale, calPriceDecimals, x, top + 0, -1, false, true, false, false, 0);
                }
                else {
                    width = 2 + this.host.drawLabel(canvas, this.values[3], 0, 1, 0, x, top + 0, this.style.unitWidth, false, true, false, false, 0);
                }
            }
            else if (i == 5) {
                // Column 5 is skipped when the snapshot's code is the same type as 32768. x and
                // width then stay unchanged, so column 6 follows column 4 directly.
                if (info == null || !StatusWord.sameType(info.header.code, (short)32768)) {
                    x += width;
                    x += 2 + canvas.drawTextLine(x, top, "\u624b", this.style.textColor, 0);
                    width = 2 + this.host.drawLabel(canvas, this.values[4], 0, 1, 0, x, top + 0, this.style.unitWidth, false, true, false, false, 0);
                }
            }
            else if (i == 6) {
                x += width;
                x += 2 + canvas.drawTextLine(x, top, "\u6210", this.style.textColor, 0);
                width = 2 + this.host.drawLabel(canvas, this.values[5], 0, 1, 0, x, top + 0, -1, false, true, false, false, 0);
            }
        }
        // Finishes the strip with its top and right edges in color.
        canvas.setColor(color);
        canvas.drawLine(left, bottom, left, bottom);
        canvas.drawLine(left, top, right, top);
        canvas.drawLine(right, top, right, bottom);
    }

    public void clearValues() {
        this.label = "";
        AppConfig.clearFrom(this.values, 0);
    }
}
