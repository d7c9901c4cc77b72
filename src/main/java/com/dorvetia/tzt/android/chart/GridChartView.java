/*
 * Draws a value grid and a trend line inside queryParams, using a ChartRenderer that initData
 * creates and onStop releases. setData takes the x and y arrays by reference and derives count.
 * drawGrid uses count for its row labels, and onRecord passes it to drawTrend. onRecord rebuilds
 * the drawing frame from queryParams on each pass and draws the grid only when the host is not
 * busy. It then draws the trend, faded while the host is busy. initData must run before setData,
 * which reads the renderer's bounds.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.BlockInfo;

public class GridChartView extends DataModelBase {
    /**
     * Renderer created in initData and set to null in onStop; setQueryParams and onRecord skip it
     * while it is null.
     */
    ChartRenderer painter;
    /**
     * X and Y series held by reference from setData; both are null when there is no data.
     */
    int[] xs;
    int[] ys;
    /**
     * Range value from calcRange, possibly rescaled by scaleValue; drawGrid divides it by 4 to get
     * its label step.
     */
    int count;
    int pointCount;
    /**
     * Passed to drawTrend; initData and clearSeries reset it to 0.
     */
    int index;

    /**
     * Draws the left edge, the column lines, four horizontal rows and the bottom edge, with value
     * labels on rows 0 and 2. digits only switches drawing on or off, and a NullPointerException
     * from any call abandons the rest of the grid.
     */
    private void drawGrid(final CanvasPainter canvas, final int left, final int top, final int right, final int bottom, final int columns, final int digits, final int lineColor) {
        if (digits != 0) {
            try {
                // Steps are kept in hundredths of a pixel so rounding does not build up across
                // lines. A height of 200 gives rowStep 5000, which puts the rows at top, top+50,
                // top+100 and top+150.
                final int rowStep = (bottom - top) * 100 / 4;
                final int columnStep = (right - left) * 100 / columns;
                canvas.setColor(lineColor);
                canvas.drawLine(left, top, left, bottom);
                // When the parent ChartPanel is not in its active state, the renderer draws its
                // time axis in place of these column lines.
                if (!((ChartPanel)this.parentNode).isActiveState()) {
                    this.painter.drawTimeAxis(canvas, left, top, right, bottom, columns, 4, lineColor);
                }
                else {
                    canvas.setColor(lineColor);
                    // solid lines on even columns, dashed on odd ones
                    for (int i = 0; i < columns; ++i) {
                        if (i % 2 == 0) {
                            canvas.drawLine(i * columnStep / 100 + left, top, i * columnStep / 100 + left, bottom);
                        }
                        else {
                            canvas.drawDashedPath(i * columnStep / 100 + left, top, i * columnStep / 100 + left, bottom);
                        }
                    }
                }
                // Without an item snapshot the type code stays at 4096.
                short typeCode = 4096;
                final BlockInfo info = this.host.getItemSnapshot();
                if (info != null) {
                    typeCode = info.header.code;
                }
                final short lowNibble = (short) StatusWord.getLowNibble(typeCode);
                int step;
                // For this type group, except low nibbles 0 and 3, count is also divided by 100.
                // Count 200000 gives step 500 here, where other types get 50000.
                if (StatusWord.getTypeBits(typeCode) == 4096 && lowNibble != 0 && lowNibble != 3) {
                    step = this.count / 4 / 100;
                }
                else {
                    step = this.count / 4;
                }
                // The one-character measurement supplies the label size used when showAxisLabels
                // is off.
                Point size = canvas.measureText("中");
                int multiplier = 4;
                for (int j = 0; j < 4; ++j) {
                    final int y = j * rowStep / 100 + top;
                    canvas.setColor(lineColor);
                    canvas.drawLine(left, y, right, y);
                    // Labels appear only on rows 0 and 2 and show 4 * step, then 2 * step at the
                    // midpoint. For example, step 500 gives "2000" and "1000".
                    if (step > 0 && (j == 0 || j == 2)) {
                        final String text = String.valueOf(multiplier * step);
                        multiplier -= 2;
                        int x;
                        // With showAxisLabels set, the label is right-aligned to the left edge
                        // and, after the x - 2 below, ends 2 pixels before it.
                        if (this.style.showAxisLabels != 0) {
                            size = canvas.measureText(text);
                            x = left - size.xPos;
                        }
                        else {
                            x = left;
                        }
                        if (j == 0) {
                            final int labelY = size.yPos + y;
                        }
                        else {
                            final int labelY = size.yPos / 2 + y;
                        }
                        canvas.drawTextLine(x - 2, y, text, this.style.cursorLineColor, 0);
                    }
                }
                canvas.setColor(lineColor);
                canvas.drawLine(left, bottom, right, bottom);
            }
            catch (NullPointerException ex) {}
        }
    }

    @Override
    public void setQueryParams(final Bounds queryParams) {
        // Empty bounds keep the previous queryParams, but the frame is still recomputed and passed
        // to the renderer.
        if (!Bounds.isEmpty(queryParams)) {
            this.queryParams = new Bounds(queryParams);
        }
        // The frame is a copy with its top moved down and its right edge moved in. The inset
        // passes 5 or 7 to zeroValue, depending on whether indicator 0 is visible.
        final Bounds frame = new Bounds(this.queryParams);
        frame.top += AppConfig.defaultCount(this.host.config.pageSize, 0);
        frame.right -= AppConfig.zeroValue(this.host.config.sessionId, this.host.isIndicatorVisible((short)0) ? 5 : 7);
        if (this.painter != null) {
            this.painter.setFrame(frame);
        }
    }

    @Override
    public void onRecord(final CanvasPainter canvas) {
        if (canvas != null && this.isActive() && this.painter != null) {
            // Same frame as in setQueryParams, rebuilt from a copy so the stored queryParams is
            // never shifted.
            final Bounds frame = new Bounds(this.queryParams);
            frame.top += AppConfig.defaultCount(this.host.config.pageSize, 0);
            frame.right -= AppConfig.zeroValue(this.host.config.sessionId, this.host.isIndicatorVisible((short)0) ? 5 : 7);
            if (!this.host.isBusy()) {
                this.drawGrid(canvas, frame.left, frame.top, frame.right, frame.bottom, 8, 2, this.style.textColor);
            }
            if (this.xs != null && this.ys != null) {
                if (this.host.isBusy()) {
                    // Alpha 100 fades the trend while the host is busy. It is set back to 255
                    // afterwards so later drawing on this canvas is opaque.
                    canvas.setAlpha(100);
                }
                this.painter.drawTrend(canvas, this.index, this.xs, this.ys, this.count, 0, this.pointCount);
                if (this.host.isBusy()) {
                    canvas.setAlpha(255);
                }
            }
        }
    }

    /**
     * Does nothing when either array is null or the renderer's bounds are empty; painter must be
     * non-null. A pointCount of 0 drops the series.
     */
    public void setData(final int[] xs, final int[] ys, final int offset, final int pointCount) {
        if (xs != null && ys != null && !Bounds.isEmpty(this.painter.bounds)) {
            this.pointCount = pointCount;
            if (this.pointCount == 0) {
                this.count = 0;
                this.pointCount = 0;
                this.xs = null;
                this.ys = null;
            }
            else {
                this.xs = xs;
                this.ys = ys;
                int count = this.count;
                // Offset 0 starts a new series, so the previous count is not carried into
                // calcRange.
                if (offset == 0) {
                    count = 0;
                }
                this.count = this.painter.calcRange(this.xs, offset, pointCount, count, 0, true);
                // The result goes through scaleValue only when calcRange changed the count; an
                // unchanged count is kept as it is.
                if (count != this.count) {
                    this.count = this.painter.scaleValue(this.count);
                }
            }
        }
    }

    @Override
    public void onStop() {
        this.painter = null;
        this.xs = null;
        this.ys = null;
    }

    /**
     * Initialises the base model, then starts with no series and a fresh renderer loaded from
     * host.
     */
    public void initData(final Bounds bounds, final IndicatorPanel host, final DataModelBase parent) {
        this.init(bounds, host, parent);
        this.count = 0;
        this.pointCount = 0;
        this.xs = null;
        this.ys = null;
        this.index = 0;
        this.painter = new ChartRenderer();
        this.painter.loadData(host);
    }

    /**
     * Resets the counters and index and zero-fills the arrays in place. Unlike pointCount 0 in
     * setData, this keeps the arrays.
     */
    public void clearSeries() {
        this.index = (this.count = (this.pointCount = 0));
        AppConfig.clearFrom(this.xs, 0);
        AppConfig.clearFrom(this.ys, 0);
    }
}
