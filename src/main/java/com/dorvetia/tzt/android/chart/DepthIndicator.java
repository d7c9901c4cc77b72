/*
 * Draws a framed sub-chart beneath a main chart, plotting either a single series or a bar series
 * of high-minus-low differences with the high and low series as lines, as chosen by the parent
 * ChartPanel's state. setupIndicator must run first: it creates the ChartRenderer and the label
 * rectangle that the other methods use. setQueryParams lays out a label strip and the chart frame,
 * setData loads the arrays and asks the renderer for a value range, and onRecord draws the frame,
 * axes, series and then the labels at the selected index. onStop drops those references, so
 * setupIndicator must run again before reuse.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.AppConfig;

public class DepthIndicator extends DataModelBase {
    ChartRenderer chart;
    int base;
    int count;
    int[] values;
    int[] highs;
    int[] lows;
    int maxDiff;
    int minDiff;
    /**
     * Position in the data arrays whose values drawLabels prints; a negative value hides the
     * labels.
     */
    int index;
    /**
     * Label strip one page tall, laid out above the chart frame by setQueryParams.
     */
    Bounds rect;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setQueryParams(Bounds rect) {
        if (!Bounds.isEmpty(rect)) {
            this.queryParams = new Bounds(rect);
        }

        // The top edge moves down by one page to make room for the label strip; rect then takes
        // back that page. With pageSize 20 and top 100, queryParams.top becomes 120 and rect spans
        // rows 100 to 119.
        this.queryParams.top += this.host.config.pageSize;
        this.rect.left = this.queryParams.left + 2;
        this.rect.top = this.queryParams.top;
        this.rect.right = this.queryParams.right;
        this.rect.bottom = this.queryParams.top + this.host.config.pageSize - 1;

        this.rect.top -= this.host.config.pageSize;
        this.rect.bottom -= this.host.config.pageSize;

        Bounds brect = new Bounds(this.queryParams);
        // The chart frame is narrowed on the right by an amount from AppConfig.zeroValue, which is
        // given 5 when indicator 0 is visible and 7 otherwise.
        brect.right -= AppConfig.zeroValue(this.host.config.sessionId, this.host.isIndicatorVisible((short) 0) ? 5 : 7);
        if (null != this.chart) {
            this.chart.setFrame(brect);
        }
    }

    @Override
    public void onRecord(CanvasPainter dc) {
        if (!this.isActive() || Bounds.isEmpty(this.queryParams)) {
            return;
        }

        dc.setColor(this.style.frameColor);
        // The top border is drawn one pixel above the chart's top, and the two side borders start
        // at that same row so the corners meet.
        dc.drawLine(
            this.chart.bounds.left, this.chart.bounds.top - 1,
            this.chart.bounds.right, this.chart.bounds.top - 1
        );
        dc.drawLine(
            this.chart.bounds.left, this.chart.bounds.top - 1,
            this.chart.bounds.left, this.chart.bounds.bottom
        );
        dc.drawLine(this.chart.bounds.left, this.chart.bounds.bottom, this.chart.bounds.right, this.chart.bounds.bottom);
        dc.drawLine(
            this.chart.bounds.right, this.chart.bounds.top - 1,
            this.chart.bounds.right, this.chart.bounds.bottom
        );

        int vflags = 8;
        int range = 20;

        // With no interval count the axis count comes from the panel height: height 200 gives
        // 200*100/20 = 1000, and dividing by 100 in the call gives 10.
        int valueRange = this.chart.intervalCount == 0 ? (this.getQueryParams().getHeight() * 100 / range) : (this.chart.intervalCount * 100);

        this.chart.drawTimeAxis(dc, this.chart.bounds.left, this.chart.bounds.top, this.chart.bounds.right, this.chart.bounds.bottom, vflags, valueRange / 100, this.style.frameColor);

        // 显示坐标轴
        if (null != this.chart) {
            // States 3 and 4 pass 1 and the other states pass 100 as the divisor for value labels;
            // state 1 also passes unit 2.
            int decimals = ((ChartPanel) this.parentNode).state == 3 || (((ChartPanel) this.parentNode).state) == 4 ? 1 : 100;
            int unit = ((ChartPanel) this.parentNode).state == 1 ? 2 : 0;
            this.chart.drawValueLabels(dc, this.chart.minValue, this.chart.pixelStep, decimals, unit, this.style.frameColor, this.style.labelColor, (byte) 5, 1);
        }

        if (null != this.chart) {
            if ((((ChartPanel) this.parentNode).state) == 1
                || (((ChartPanel) this.parentNode).state) == 3
                || (((ChartPanel) this.parentNode).state) == 4) {
                // For line states the series is values, which setData points at the caller's high
                // array.
                if (null == this.values) {
                    return;
                }

                this.chart.drawLine(dc, 1, this.style.textColor, this.values, this.base, this.chart.minValue, this.count);
            } else if (((ChartPanel) this.parentNode).state == 2
                || ((ChartPanel) this.parentNode).state == 5 && null != this.highs && null != this.lows) {
                // Equal bounds would make the divisor below zero, so nothing is drawn.
                if (this.maxDiff == this.minDiff) {
                    return;
                }

                int ch = this.chart.bounds.getHeight();
                // Places the zero line between a quarter and three quarters of the height. With ch
                // 200, minDiff -10 and maxDiff 30: 50 + 10*200/40/2 = 75, so the zero line is 75
                // pixels above the bottom.
                float base_y = (float) ch / 4 + (float) (0 - this.minDiff) * ch / (this.maxDiff - this.minDiff) / 2;
                int base = this.chart.bounds.bottom - (int) (base_y + 0.5);

                // The scale is twice the spread of differences, so the bars fill half the frame
                // height.
                this.chart.drawBars(dc, 1, this.style.barUpColor, this.style.barDownColor, this.values, (this.maxDiff - this.minDiff) * 2, base, this.count);
                this.chart.drawLine(dc, 1, this.style.highColor, this.highs, this.base, this.chart.minValue, this.count);
                this.chart.drawLine(dc, 1, this.style.lowColor, this.lows, this.base, this.chart.minValue, this.count);
            }
        }

        if (this.index >= 0) {
            this.drawLabels(dc);
        }
    }

    /**
     * Either array being null leaves all state unchanged. Both arrays must hold at least count
     * entries. A count of zero clears highs, lows and the index but keeps values.
     */
    public void setData(int[] high, int[] low, int base, int count) {
        if (null == high || null == low) {
            return;
        }

        this.count = count;
        if (this.count == 0) {
            this.base = 0;
            this.highs = null;
            this.lows = null;
            this.index = 0;
        } else if ((((ChartPanel) this.parentNode).state) == 1
            || (((ChartPanel) this.parentNode).state) == 3
            || (((ChartPanel) this.parentNode).state) == 4) {
            // The caller's array is kept by reference, not copied, and calcRange starts its
            // minimum and maximum at the first element.
            this.values = high;
            this.base = this.chart.calcRange(this.values, base, count, this.values[0], this.values[0], true);
            this.base = this.chart.scaleValue(this.base - this.chart.minValue) + this.chart.minValue;
        } else if (((ChartPanel) this.parentNode).state == 2 || ((ChartPanel) this.parentNode).state == 5) {
            this.values = null;
            this.values = new int[count];
            this.highs = high;
            this.lows = low;
            // Both bounds start at zero, so zero always lies in the range. Because of the else-if,
            // each difference can update only one bound. For example, highs {5,3} and lows {2,7}
            // give differences {3,-4}, maxDiff 3 and minDiff -4.
            this.maxDiff = 0;
            this.minDiff = 0;
            for (int i = 0; i < this.count; ++i) {
                this.values[i] = this.highs[i] - this.lows[i];

                if (this.values[i] > this.maxDiff) {
                    this.maxDiff = this.values[i];
                } else if (this.values[i] < this.minDiff) {
                    this.minDiff = this.values[i];
                }
            }

            this.base = this.chart.calcRange(this.highs, base, count, this.highs[0], this.highs[0], true);
            // The second calcRange is seeded with the result of the first and the renderer's
            // minimum, so the range covers both highs and lows.
            this.base = this.chart.calcRange(this.lows, base, count, this.base, this.chart.minValue, true);
            this.base = this.chart.scaleValue(this.base);
        }
    }

    @Override
    public void onStop() {
        if (null != this.values) {
            this.values = null;
        }

        this.chart = null;
        this.rect = null;
        this.highs = null;
        this.lows = null;

    }

    // 指定绘制区域和数据
    public void setupIndicator(Bounds queryParams, IndicatorPanel host, DataModelBase parent) {
        this.init(queryParams, host, parent);

        this.chart = new ChartRenderer();
        this.chart.loadData(host);
        this.base = 0;
        this.count = 0;
        this.highs = null;
        this.lows = null;
        this.maxDiff = 0;
        this.minDiff = 0;
        // Preallocated with 241 entries, so onRecord has an array for the line states before any
        // setData call.
        this.values = new int[241];
        this.index = 0;
        this.rect = new Bounds();
    }

    public void drawLabels(CanvasPainter dc) {
        if (this.index < 0) {
            return;
        }

        // The width of one digit is the spacing unit for every gap and offset below.
        int width1 = dc.measureText("0").xPos;
        Bounds rect = new Bounds(this.rect);

        if (this.style.labelMode <= 0) {
            // With labelMode 0 or less, values start six digit widths to the right, leaving room
            // for the title drawn later.
            rect.left += width1 * 6;
        }

        // 在中间矩形上写指定文本
        if ((((ChartPanel) this.parentNode).state) == 1
            || (((ChartPanel) this.parentNode).state) == 3
            || (((ChartPanel) this.parentNode).state) == 4) {
            if (null == this.values) {
                return;
            }

            String text;
            if (((ChartPanel) this.parentNode).state == 1) {
                // In state 1 the value is divided by 100 before printing, so 123 prints as +1.23;
                // states 3 and 4 print the raw integer with two decimals.
                text = String.format("%+.2f", (double) ((double) this.values[this.index] / 100));
            } else {
                text = String.format("%+.2f", (double) this.values[this.index]);
            }

            dc.drawTextInRect(text, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.textColor);

            rect.left -= width1 * 6;

            String label = ((ChartPanel) this.parentNode).state == 1 ? "量比" : ((ChartPanel) this.parentNode).state == 3 ? "ADL" : "多空";
            dc.drawTextInRect(label, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.labelColor);
        } else if (((ChartPanel) this.parentNode).state == 2 || ((ChartPanel) this.parentNode).state == 5) {
            if (null == this.highs || null == this.lows || null == this.values) {
                return;
            }

            String text1 = "B";
            int widthb = dc.drawTextInRect(text1, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.frameColor);

            String text = String.format("%+.2f", ((double) this.highs[this.index] / 100));

            // Each drawn text returns its width, and the next text starts after that width plus a
            // one-digit gap, giving a row of B, S and D pairs.
            rect.left = widthb + width1 + rect.left;
            int width2 = dc.drawTextInRect(text, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.frameColor) + width1;
            rect.left = width2 + rect.left;

            String text2 = "S";
            int widths = dc.drawTextInRect(text2, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.highlightColor);

            String text3 = String.format("%+.2f", (double) ((double) this.lows[this.index] / 100));
            rect.left = widths + width1 + rect.left;
            int width3 = dc.drawTextInRect(text3, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.highlightColor) + width1;
            rect.left = width3 + rect.left;


            String text4 = "D";

            int widthd = dc.drawTextInRect(text4, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.textColor);

            String text5 = String.format("%+.2f", (double) ((double) this.values[this.index] / 100));
            rect.left = widthd + width1 + rect.left;
            dc.drawTextInRect(text5, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.textColor);

            String label = "买卖";
            if (this.style.labelMode > 0) {
                // The title goes six digit widths left of the label strip when labelMode is
                // positive, and at the strip's left edge otherwise.
                rect.left = this.rect.left - width1 * 6;
            } else {
                rect.left = this.rect.left;
            }
            dc.drawTextInRect(label, rect, CanvasPainter.FLAG_BIT32 | CanvasPainter.FLAG_VCENTER, this.style.labelColor);
        }
    }

}
