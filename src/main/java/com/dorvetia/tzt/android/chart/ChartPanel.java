/*
 * Draws a line chart centred on a baseline value, over a grid whose middle row is that baseline,
 * with price or percent labels above and below it. setData takes the line and volume series and a
 * baseline, finds the largest distance from the baseline, and keeps it in scale; the renderer is
 * always given twice that. onRecord makes the row count even, draws the grid through drawAxis
 * (which records midY), takes the top and bottom values from baseline and pixelStep, then draws
 * the series the style and item type allow. start must run first, since it creates the renderer
 * that setData and onRecord need; onStop drops it again.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.BlockInfo;

public class ChartPanel extends DataModelBase {
	public ChartRenderer curve;
	/**
	 * Largest distance from baseline found by setData; the renderer's full range is always twice
	 * this.
	 */
	public int scale;
	public int baseline;
	public int count;
	/**
	 * The line and volume arrays are held as given by setData, not copied; only the first count
	 * entries are drawn.
	 */
	int[] lineValues;
	int[] volumeValues;
	int[] averageValues;
	public double ratio;
	public int mode;
	public int step;
	/**
	 * Y of the middle grid row, written by drawAxis and used by onRecord as the origin of the
	 * average bars.
	 */
	public int midY;
	public short style2;
	public short state;
	/**
	 * When set, the left-side labels show percent of baseline instead of prices.
	 */
	public boolean percentMode;

	@Override
	public void setQueryParams(Bounds r) {
		// Empty bounds keep the earlier ones, so setData can call this with null to lay out the
		// renderer again from the stored bounds.
		if(! Bounds.isEmpty(r)) {
			queryParams = new Bounds(r);
		}
		if(curve != null) {
			Bounds rr = new Bounds(queryParams);			
			rr.top += AppConfig.defaultCount(host.config.pageSize, 0);			
			// The right inset is computed with 5 for style 0 and 7 for any other style; onRecord
			// uses the same inset.
			rr.right -= AppConfig.zeroValue(host.config.sessionId, isStyle((short)0) ? 5 : 7);
			curve.setFrame(rr);
			// Until the renderer has a row count, there is nothing to scale against.
			if(curve.intervalCount > 0) {				
				curve.scaleValue(scale * 2);
			}
		}
	}

	public void start(Bounds r, IndicatorPanel pm) {
		// Must precede setData and onRecord: it creates the renderer, and clearAll resets style
		// and state to 0.
		super.init(r, pm, (DataModelBase) null);
		curve = new ChartRenderer();
		curve.loadData(pm);
		curve.gridMode = 2;
		clearAll();
	}

	public void setAverages(int[] vv) {
		averageValues = vv;
	}

	public void setData(int[] a, int[] b, int d, int e, int hi, int lo, int c) {
		if(curve != null && a!=null && b!=null) {
			// Without a current order from the main painter, the call changes nothing.
			BlockInfo bb = host.getMainPainter().currentOrder();
			if(bb != null) {
				curve.scaleY = AppConfig.getPriceDecimals(bb.header,0);
				curve.scaleMax = AppConfig.getPriceScale(bb.header.code);
				setQueryParams(null);
				int maxDev = 0;
				// A count of zero clears the series and sets pixelStep to 0, so drawAxis puts no
				// labels on the rows above and below the middle.
				if(e == 0) {
					scale = 0;
					baseline = 0;
					AppConfig.clearFrom(lineValues, 0);
					AppConfig.clearFrom(volumeValues, 0);
					curve.pixelStep = 0;
				} else {
					count = e;
					lineValues = a;
					volumeValues = b;
					baseline = c;
					int curDev = 0;
					if(curve.scaleY > 0) {
						double scl = curve.scaleX / Math.pow(10, curve.scaleY);
						// Lowest allowed distance, rounded. Example: scl 1.0, intervalCount 10 and
						// baseline 1000 give (int)(5 + 1000 + 0.5) − 1000 = 5.
						curDev = (int)(scl * ((double)(curve.intervalCount / 2)) + baseline + .5) - baseline;
					}					
					// Equal hi and lo mean no range was given, so the distance comes from both
					// arrays.
					if(hi == lo) {
						int md0 = curve.maxDeviation(lineValues, 0, count, baseline, 0);
						int md1 = curve.maxDeviation(volumeValues, 0, count, baseline, 0);
						maxDev = Math.max(md0, md1);
						if(maxDev == baseline) {
							// Example: baseline 1000 and a distance of 1000 give 500.
							maxDev /= 2;
						}
					} else {
						// Example: hi 1050, lo 980, baseline 1000 and a volume distance of 30 give
						// max(50, 20, 30) = 50.
						int md0 = hi - baseline;
						int md1 = baseline - lo;
						int md2 = curve.maxDeviation(volumeValues, 0, count, baseline, 0);
						maxDev = Math.max(Math.max(md0, md1), md2);
					}
					// The minimum from scaleY keeps the chart from getting narrower than half the
					// rows times scl.
					if(maxDev < curDev) {
						maxDev = curDev;
					}
					scale = maxDev;
					curve.scaleValue(maxDev * 2);
				}				
			}
		}
	}

	@Override
	public void onRecord(CanvasPainter dc) {
		if(dc != null && host != null && curve != null) {
			int ii = 0;
			// Before the renderer has rows, one row per 20 pixels is assumed. Example: a height of
			// 230 gives 11, made even as 10, so there is a middle row.
			if(curve.intervalCount == 0) {
				ii = getQueryParams().getHeight() / 20;
				if( (ii % 2) != 0)
					--ii;
			} else {
				// An odd count is reduced on the renderer itself, so later calls see the even
				// value.
				if( (curve.intervalCount % 2) != 0)
					--curve.intervalCount;				
				ii = curve.intervalCount;
			}
			if(curve.intervalCount > 0)
				curve.scaleValue(scale * 2);
			Bounds rr = new Bounds(curve.bounds);
			rr.top += 0; 
			rr.right -= AppConfig.zeroValue(host.config.sessionId, isStyle((short)0) ? 5 : 7);
			// The grid is drawn with 8 columns. It must come before the bars, because it sets
			// midY.
			drawAxis(dc, rr.left, rr.top, rr.right, rr.bottom, 8, ii, style.titleColor);
			curve.updatePointCount();			
			float maxVal = baseline + curve.intervalCount/2 * curve.pixelStep;
			float minVal = baseline - curve.intervalCount/2 * curve.pixelStep;			
			// Rounds to the nearest whole value for positive results. Example: 1005.6 becomes
			// 100610 / 100 = 1006, and 1005.4 becomes 1005.
			curve.maxValue = (int)(maxVal * 100.0f + 50.0f) / 100;
			curve.minValue = (int)(minVal * 100.0f + 50.0f) / 100;			
			BlockInfo info = host.getItemSnapshot();
			// With no snapshot, the type is taken as 0x1000.
			short type = (info != null) ? info.header.code : (short)0x1000;
			boolean isIndex = (StatusWord.getLowNibble(type) == 0);
			if((! isStyle((short)0) && isIndex) || volumeValues == null) {
				// For this branch, the volume line and average bars are drawn only in style 2;
				// bars need averages from setAverages.
				if(isStyle((short)2) && volumeValues != null) {
					if(averageValues != null)
						curve.drawBars(dc, 1, style.upColor, style.downColor, averageValues, 200, midY, count);
					curve.drawLine(dc, 1, style.selectionColor, volumeValues, curve.maxValue, curve.minValue, count);
				}
			} else if(StatusWord.getTypeBits(type) == 0x1000) {
				curve.drawLine(dc, 1, style.selectionColor, volumeValues, curve.maxValue, curve.minValue, count);
			}
			// The main line is drawn last, on top of the other series.
			if(lineValues != null) {				
				int lineColor = style.textColor;
				curve.drawLine(dc, 1, lineColor, lineValues, curve.maxValue, curve.minValue, count);
			}				
		}
	}

	public void drawAxis(CanvasPainter dc, int left, int top, int right, int bottom, int xCount, int yCount, int line) {
		// A row count of zero would divide by zero below.
		if(yCount == 0)
			return;
		// Any NullPointerException while drawing ends the grid silently, leaving the lines that
		// follow undrawn.
		try {
			// Steps are kept in hundredths of a pixel so rounding does not add up across rows.
			// Example: a height of 230 with 10 rows gives 2300, and row 3 sits 69 pixels down.
			int rowStep = (bottom - top) * 100 / yCount;
			int colStep = (right - left) * 100 / xCount;
			dc.setColor(line);
			// Even columns are solid and odd ones dashed.
			for(int i = 0; i < xCount; ++i) {
				if( (i % 2) == 0)
					dc.drawLine(left + i * colStep / 100, top, left + i * colStep / 100, bottom);
				else
					dc.drawDashedPath(left + i * colStep / 100, top, left + i * colStep / 100, bottom);
			}
			// The measured width of one glyph stands in for text height when labels are centred on
			// a row.
			int d = dc.measureText("\u4e2d").xPos;
			// grid steps away from the middle line: counts down above it, up below it
			short k = (short)(yCount / 2);
			for(int i = 0; i <= yCount; ++i) {
				int y = top + i * rowStep / 100;
				int diff = 0;
				// Rows above the middle are labelled baseline + k·pixelStep. With 10 rows, rows 0
				// to 4 get k = 5 down to 1.
				if(i < yCount / 2) {
					dc.setColor(line);
					dc.drawLine(left, y, right, y);
					if(curve != null && curve.pixelStep != 0) {
						diff = y - d / 2;
						// The top label is pinned to the top edge instead of being centred on the
						// line.
						if(i == 0)
							diff = top;
						if(style.palette.isPriceShown()) { 														
							if(percentMode) {
								double value = Math.abs(curve.pixelStep * k  / baseline) * 100.0f;
								String s = PriceFormatter.formatRounded(value, 2) + "%";
								host.drawTextLine(dc, s, left - 2, diff, style.upColor, false, true, true, (style.bold > 0), 0);
							} else {
								int val = baseline + (int)(curve.pixelStep * k);
								host.drawLabel(dc, val, 0, curve.scaleMax, curve.scaleY, left - 2, diff, style.upColor, false, true, false, (style.bold>0), 0);
							}
						}
						if(style.palette.isRate()) {
							double value = Math.abs(curve.pixelStep * k / baseline) * 100.0f;
							String s = PriceFormatter.formatRounded(value, 2) + "%";
							dc.drawTextLine(right + 2, diff, s, style.upColor, 0);
						}
						--k;
					}
				} else if(i > yCount / 2) {
					dc.setColor(line);
					dc.drawLine(left, y, right, y);
					diff = y - d / 2;
					if(i == yCount)
						diff = y - d;
					if(curve != null && curve.pixelStep != 0) {
						if(style.palette.isPriceShown()) { 														
							if(percentMode) {
								double value = Math.abs(curve.pixelStep * k / baseline) * 100.0f;
								String s = PriceFormatter.formatRounded(value, 2) + "%";
								host.drawTextLine(dc, s, left - 2, diff, style.downColor, false, true, true, (style.bold > 0), 0);
							} else {
								int val = baseline - (int)(curve.pixelStep * k);
								host.drawLabel(dc, val, 0, curve.scaleMax, curve.scaleY, left - 2, diff, style.downColor, false, true, false, (style.bold>0), 0);
							}
						}
						if(style.palette.isRate()) {
							double value = Math.abs(curve.pixelStep * k / baseline) * 100.0f;
							String s = PriceFormatter.formatRounded(value, 2) + "%";
							dc.drawTextLine(right + 2, diff, s, style.downColor, 0);
						}
						++k;
					}
				} else if(i == yCount / 2) {
					dc.setColor(line);
					dc.drawLine(left, y, right, y);
					midY = y;
					diff = y - d / 2;
					if(style.palette.isPriceShown()) {
						if(percentMode) {
							double value = Math.abs(curve.pixelStep * k / baseline) * 100.0f;
							String s = PriceFormatter.formatRounded(value, 2) + "%";
							host.drawTextLine(dc, s, left - 2, diff, style.flatColor, false, true, true, (style.bold > 0), 0);
						} else {
							host.drawLabel(dc, baseline, 0, curve.scaleMax, curve.scaleY, left - 2, diff, style.flatColor, false, true, false, (style.bold>0), 0);
						}
					}
					if(style.palette.isRate()) {
						dc.drawTextLine(right + 2, diff, "0.00%", style.flatColor, 0);							
					}
					// Rows below the middle start one step from the baseline.
					k = 1;
				}
			}
			dc.setColor(line);
			// The bottom and right borders are drawn after the rows.
			dc.drawLine(left, bottom, right, bottom);
			dc.drawLine(right, top, right, bottom);						
		} catch(NullPointerException npe) {			
		}
	}

	public void setStyle(short style) {
		style2 = style;
	}

	@Override
	public void onStop() {
		// After this, setData and onRecord do nothing until start creates a new renderer.
		clearAll();
		curve = null;
	}

	public boolean isStyle(short style) {
		return style2 == style;
	}

	public void setState(short _state) {
		state = _state;
	}

	public boolean isState(short _state) {
		return state == _state;
	}


	public void clearAll() {
		scale = 0;
		baseline = 0;
		count = 0;
		lineValues = null;
		volumeValues = null;
		averageValues = null;
		ratio = 0;
		mode = 1;
		step = 0;
		midY = 0;
		style2 = 0;
		state = 0;
		percentMode = false;
	}

	public boolean isActiveState() {
		// States 1 to 5, inclusive, count as active.
		return state == 1 || state == 2 ||
				state == 3 || state == 4 ||
				state == 5;
	}
	
	public ChartRenderer getCurve() {
		return curve;
	}
	
	public short getStyle() {
		return style2;
	}
	
	public int getState() {
		return state;
	}
}
