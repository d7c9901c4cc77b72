/*
 * Lays out and paints a time-based chart inside a rectangle. setFrame stores the rectangle, and
 * computeLayout turns it and pointCount into three tables: an x for every data point, section
 * edges every 30 points, and the y of each horizontal grid line. The draw methods map values to y
 * with fixed-point scaling, clamp most of them margin pixels inside the edges, and draw at the
 * stored x positions, so layout has to run before drawing. updatePointCount and drawTimeAxis take
 * the point count from a timetable record for the current code and redo the layout whenever that
 * count changes.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.PacketHandler;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.TimetableRecord;

import java.util.Date;

public class ChartRenderer extends DataModelBase {

	/**
	 * Set by scaleValue to freq divided by intervalCount.
	 */
	public float pixelStep;
	/**
	 * Largest and smallest values found by the last calcRange call that received a non-null array.
	 */
	public int maxValue;
	public int minValue;
	/**
	 * Pixel gap between grid lines; it is derived from the height when autoScale is on, and
	 * otherwise it decides intervalCount.
	 */
	public int spacing = 18;
	public int intervalCount;

	public boolean autoScale;
	/**
	 * Number of data points across the width; 241 is used when no timetable record applies.
	 */
	public int pointCount = 241;
	public int labelCount;
	public Bounds bounds;
	/**
	 * Y of each grid line, with index 0 at bounds.bottom and index intervalCount at bounds.top.
	 */
	public int[] gridPositions;
	/**
	 * X edges of sections of 30 points, starting at bounds.left and ending at bounds.right.
	 */
	public int[] sectionBounds;
	/**
	 * X of each data point, with pointCount entries, built by computeLayout.
	 */
	public int[] pointPositions;
	/**
	 * Pixels by which clamped y values are kept inside the top and bottom edges.
	 */
	public int margin = 1;
	/**
	 * With value 2, computeLayout makes the interval count even by dropping one when it is odd.
	 */
	public int gridMode = 1;
	public int scaleX = 1000;
	public int scaleY = 2;
	public int scaleMax;
	public int barWidth;

	public void reset() {
		super.reset(); // starts active, as DataModelBase.init promises
		pixelStep = 0;
		maxValue = 0;
		minValue = 0;
		spacing = 18;
		intervalCount = 6;
		autoScale = true;
		pointCount = 241;
		labelCount = 0;
		bounds = null;
		gridPositions = null;
		sectionBounds = null;
		pointPositions = null;
		margin = 1;
		gridMode = 1;
		scaleX = 1000;
		scaleY = 2;
		scaleMax = 1000;
		barWidth = 100;
	}
	
	ChartRenderer() {
	}
	
	/**
	 * Returns freq unchanged and sets pixelStep as a side effect; for example, freq 120 with 6
	 * intervals gives 20.0. With no intervals, pixelStep keeps its old value.
	 */
	public int scaleValue(int freq) {
		if (intervalCount > 0)
			pixelStep = (float)freq / intervalCount;
		return freq;
	}

	/**
	 * Hit test: returns the first point whose x lies in [pointPositions[i], pointPositions[i] +
	 * 1], or -1 when none matches or the table is absent.
	 */
	public int indexOf(Point local) {
		int index = -1;
		try {
			if (pointPositions == null)
				return index;
			for (int i = 0; i < pointCount; i++)
			{
				if (local.xPos >= pointPositions[i] && local.xPos <= (pointPositions[i] + 1)) {
					index = i;
					break;
				}
			}
		} catch (NullPointerException ex) {
		}
		return index;
	}

	/**
	 * Largest distance from center among the nonzero entries from offset up to index length, never
	 * less than extent. For example, entries 105 and 92 around center 100 with extent 3 give 8. A
	 * null array yields 0.
	 */
	public int maxDeviation(int[] nums, int offset, int length, int center,
			int extent) {
		int maxVal = extent;
		try {
			for (int i = offset; i < length; i++) {
				if (nums[i] == 0)
					continue;
				int abs = Math.abs(nums[i] - center);
				if (abs > maxVal)
					maxVal = Math.abs(nums[i] - center);
			}
		} catch (NullPointerException ex) {
			maxVal = 0;
		}
		return maxVal;
	}

	// 返回最大值或最小值，并记录两者
	public int calcRange(int[] nums, int offset, int length, int values,
			int min_value, boolean getMax) {
		// values and min_value seed the running max and min, so the result never falls below the
		// seed max or rises above the seed min. Integer.MAX_VALUE entries are gaps and are
		// skipped. A null array returns 0 and leaves maxValue and minValue as they were.
		int max = values, min = min_value;
		if (nums == null) {
			return 0;
		}
		try {
			for (int i = offset; i < length; i++) {
				if (nums[i] != Integer.MAX_VALUE) {
					if (nums[i] > max)
						max = nums[i];
					if (nums[i] < min)
						min = nums[i];
				}
			}
			maxValue = max;
			minValue = min;
			return getMax ? max : min;
		} catch (NullPointerException ex) {
			return 0;
		}
	}
	
	/**
	 * Passes null to the base class and to setFrame, whatever params holds.
	 */
	@Override
	public void setQueryParams(Bounds params) {
		super.setQueryParams((Bounds)null);
		
		setFrame(null);
	}
	
	/**
	 * Draws dashed horizontal grid lines, then the value labels beside them. kind 2 skips the
	 * lines, and kind 1 or a zero step stops after them; when ticks is not -1 the topmost line is
	 * left out. Label i shows extent + i * step, divided by unit when unit is nonzero.
	 */
	public void drawValueLabels(CanvasPainter canvas, int extent, float step,
		int unit, int divisor, int gridColor, int textColor, byte kind,
		int ticks) {
		try {
			if (intervalCount <= 0 || pointCount <= 0
				|| Bounds.isEmpty(bounds)
				|| gridPositions == null)
				return;
			if (kind != 2) {
				// 画网格线(水平)
				for (int j = 0; j <= (ticks != -1 ? intervalCount - 1 : intervalCount); ++j) {
					int y = gridPositions[j];
					canvas.setColor(gridColor);
					canvas.drawDashedLine(bounds.left, y, bounds.right, y, 5);
				}
			}
			if (step == 0 || kind == 1)
				return;
			// 刻度
			float subTicks = extent;
			int height = (int) canvas.getAscent();
			int prevY = 0;

			// divisor is the number of decimals, so 2 builds the pattern %.2f.
			String fmt = String.format("%%.%df", divisor);
			for (int i = 0; i <= intervalCount; i++) {
				if (i > 0)
					subTicks += step;
				String name = "";
				if (unit != 0)
					name = String.format(fmt, subTicks / unit);
				else
					name = String.format(fmt, subTicks);
				// A label closer than height*2/5*3 pixels to the last drawn one is skipped; with
				// an ascent of 10 that gap is 12 pixels. prevY moves only when a label is drawn.
				if (i > 0 && prevY != 0) {
					if (prevY - gridPositions[i] < height * 2 / 5 * 3)
						continue;
				}

				// The bottom label is raised a full text height so it sits above the bottom line,
				// the top label hangs below the top line, and the rest are centred on their lines.
				int y = gridPositions[i] - height / 2;
				if (i == 0) {
					y = gridPositions[i] - height;
				} else if (i == intervalCount) {
					y = gridPositions[i];
				}
				// In this mode labels are right-aligned to end at bounds.left. Only the first, the
				// last and, for an even count, the two next to the middle are painted.
				if (style.fullLabels != 0 && sortMode == 0) {
					boolean canPaint = i == 0
						|| i == intervalCount
						|| intervalCount % 2 != 0
						&& i == intervalCount + 0
						|| intervalCount % 2 == 0
						&& i == (int) (intervalCount / 2) + 1
						|| intervalCount % 2 == 0
						&& i == (int) (intervalCount / 2) - 1;
					if (canPaint) {
						int x = bounds.left - canvas.measureText(name).xPos;
						canvas.drawTextLine(x, y, name, textColor, 0);
					}
				} else {
					canvas.drawTextLine(bounds.left, y, name, textColor, 0);
				}
				prevY = gridPositions[i];
			}
		} catch (NullPointerException ex) {
		}
	}

	public void drawTimeAxis(CanvasPainter canvas, int startX,
		int topY, int endX, int bottomY, int splitNum, int curPos, int color) {
		try {
			if (style == null || style.palette == null || !style.palette.isClockShown())
				return;
			if (splitNum == 0)
				return;

			BlockInfo info = host.getItemSnapshot();
			TimetableRecord item = PacketHandler
				.getPageConfig(info != null ? info.header.code : (short) 0x1000);
			if (item == null)
				return;

			// Brings the point count in line with the timetable record so the x positions match
			// its length.
			int maxIndex = item.preTime + 1;
			int interval = (maxIndex - 1) / splitNum;
			if (pointCount != maxIndex) {
				pointCount = maxIndex;
				computeLayout();
			}

			float pixels_per_interval = (float)(endX - startX) / splitNum;
			// Label width is estimated as five digit widths; a negative measure falls back to 20.
			int width = canvas.measureText("0").xPos * 5;
			if (width < 0)
				width = 20;

			// prev_width holds the right edge of the last label; a label whose left edge would
			// cross it is skipped.
			int prev_width = 0;
			int half = width / 2;
			for (int i = 0; i < splitNum; i++) {
				int split = (int)(startX + i * pixels_per_interval);
				if (i % 2 == 0) {
					canvas.setColor(color);
					canvas.drawLine(split, topY, split, bottomY);
				} else { // 虚线
					canvas.setColor(color);
					canvas.drawDashedPath(split, topY, split, bottomY);
				}
				if (!style.palette.isClockShown())
					continue;

				if (i == 0) {
					int left = split;
					int top = bottomY;
					canvas.drawTextLine(left, top, item.formatTime(i*interval), style.textColor, 0);
					prev_width = split + width;
				}
				if (i == 2) {
					if (prev_width > split - half)
						continue;
					int left = split - half;
					int top = bottomY;
					canvas.drawTextLine(left, top, item.formatTime(i*interval), style.textColor, 0);
					prev_width = split - half + width;
				} else if (i == 4) {
					if (prev_width > split - half)
						continue;
					int left = split - half;
					int top = bottomY;
					canvas.drawTextLine(left, top, item.formatTime(i*interval), style.textColor, 0);
					prev_width = split - half + width;
				} else if (i == 6) {
					// When label 6 would overlap, only the final time at endX - width is tried.
					if (prev_width > split - width) {
						if (prev_width < endX - width) {
							int left = endX - width;
							int top = bottomY;
							canvas.drawTextLine(left, top, item.formatTime(maxIndex-1), style.textColor, 0);
						}
						continue;
					}
					int left = split - half;
					int top = bottomY;
					canvas.drawTextLine(left, top, item.formatTime(i*interval), style.textColor, 0);
					prev_width = split - half + width;

					if (prev_width < endX - width) {
						int x = endX - width;
						int y = bottomY;
						canvas.drawTextLine(x, y, item.formatTime(maxIndex-1), style.textColor, 0);
					}
				}
			}
		} catch (NullPointerException ex) {

		}
	}

	/**
	 * Draws one vertical bar per point from originY toward its scaled offset, in upColor for
	 * positive offsets and downColor for negative ones. Zeros and Integer.MAX_VALUE gaps are
	 * skipped, and extent is the number of points read.
	 */
	public void drawBars(CanvasPainter canvas,
		int total, int upColor, int downColor,
		int[] offset,
		int lineLen, int originY, int extent) {
		try {
			if (Bounds.isEmpty(bounds) || offset == null)
				return;

			int posY = 0;
			// page is pixels per unit times 100000. For example, height 100 and lineLen 50 give
			// 200000, so an offset of 3 rounds to (600000 + 50000) / 100000 = 6 pixels above
			// originY.
			int page = bounds.getHeight() * 100000 / lineLen;
			for (int i = 0; i < extent; i++) {
				if (offset[i] == Integer.MAX_VALUE || offset[i] == 0)
					continue;
				posY = originY - (offset[i] * page + 50000) / 100000;
				if (posY <= bounds.top) {
					posY = bounds.top + margin;
				} else if (posY >= bounds.bottom) {
					posY = bounds.bottom - margin;
				}
				// The bar stops one pixel short of posY: above it for rises and below it for
				// falls.
				if (offset[i] > 0) {
					canvas.setColor(upColor);
					canvas.drawLine(pointPositions[i], originY,
						pointPositions[i], posY - 1);
				} else if (offset[i] < 0) { // 下跌
					canvas.setColor(downColor);
					canvas.drawLine(pointPositions[i], originY,
						pointPositions[i], posY + 1);
				}
			}
		} catch (NullPointerException ex) {

		}
	}

	/**
	 * Joins consecutive points into a polyline in which min sits at bounds.bottom and max at
	 * bounds.top. coef is pixels per unit times 10000, and adding 5000 before dividing rounds to
	 * the nearest pixel.
	 */
	public void drawLine(CanvasPainter canvas, int totalWidth, int color,
		int[] offset, int max, int min, int points) {
		try {
			if (max - min == 0 || offset == null)
				return;
			if (Bounds.isEmpty(bounds))
				return;

			int posY = -1;
			int posX;
			double coef = bounds.getHeight() * 10000d / (max - min), deta;
			boolean newLine = true;
			for (int i = 0; i < points; i++) {
				if (i >= pointPositions.length)
					break;
				if (i == 0) {
					// Each segment runs from the previous point's x to the current one; point 0
					// only seeds posY.
					posX = pointPositions[i];
				} else {
					posX = pointPositions[i - 1];
				}
				// A zero or gap value draws a flat segment at the previous y, so the line
				// continues across it.
				if (offset[i] == Integer.MAX_VALUE || offset[i] == 0) {
					canvas.setColor(color);
					canvas.drawLine(posX, posY, pointPositions[i], posY);
					continue;
				}

				deta = offset[i] - min;
				int curY = bounds.bottom - (int)((deta * coef + 5000d) / 10000d);
				if (curY <= bounds.top) {
					curY = bounds.top + margin;
				} else if (curY >= bounds.bottom) {
					curY = bounds.bottom - margin;
				}
				if (i > 0) {
					if (posX == Integer.MAX_VALUE)
						posX = offset[i];
					if (posY < 0) {
						if (newLine) {
							newLine = false;
							posY = curY;
						} else {
							deta = posX - min;
							posY = bounds.bottom
								- (int)((deta * coef + 5000d) / 10000d);
							if (posY <= bounds.top) {
								posY = bounds.top + margin;
							} else if (posY >= bounds.bottom) {
								posY = bounds.bottom - margin;
							}
						}
					}

					canvas.setColor(color);
					canvas.drawLine(posX, posY, pointPositions[i], curY);
				}
				posY = curY;
			}
		} catch (NullPointerException ex) {

		} catch (ArrayIndexOutOfBoundsException ex) {

		}
	}

	/**
	 * Draws a bar for each point from margin above the bottom up to its today value, scaled so
	 * that bottom maps to the lower edge and top to the upper edge. The colour follows base:
	 * upColor while base is level or rising against the previous point, downColor once it falls.
	 * Requires top > bottom.
	 */
	public void drawTrend(CanvasPainter canvas, int kSeed,
			int[] today, int[] base, int top, int bottom, int end) {
		try {
			if (top <= bottom || base == null || today == null || bounds == null)
				return;

			int color = style.upColor;
			boolean isUp = true;
			double coef = bounds.getHeight() * 1.0d / (top - bottom);
			int bound = bounds.bottom - margin;
			for (int cur = 0; cur < end; cur++) {
				if (cur >= 1) {
					if (base[cur] >= base[cur - 1]) {
						if (!isUp) {
							color = style.upColor;
							isUp = true;
						}
					} else if (isUp) {
						color = style.downColor;
						isUp = false;
					}
				}
				// A value equal to bottom would give a zero-height bar, so it is skipped.
				if (today[cur] - bottom == 0)
					continue;

				int py = bounds.bottom - (int)((today[cur] - bottom) * coef);
				if (py <= bounds.top) {
					py = bounds.top + margin;
				} else if (py > bound) {
					py = bound;
				}
				canvas.setColor(color);
				canvas.drawLine(pointPositions[cur], bound,
					pointPositions[cur], py - 1);
			}
		} catch (NullPointerException ex) {

		}
	}

	/**
	 * For each point before valid that is not a gap, a square of side width centred on its value
	 * is filled with fillRect.
	 */
	public void drawDots(CanvasPainter canvas, int width, int color,
		int[] offset, int extent, int depth, int valid) {
		try {
			if (extent - depth == 0 || offset == null)
				return;

			if (Bounds.isEmpty(bounds))
				return;
			canvas.setColor(color);
			int half = width / 2;
			Point ptDot = new Point();
			Bounds clip = new Bounds();
			// extent and depth act as the value range. coeff is pixels per unit times 10000; for
			// example, height 200 over a range of 100 gives 20000, so a value 30 above depth sits
			// (600000 + 5000) / 10000 = 60 pixels above the bottom. Dots are not clamped to the
			// edges.
			long coeff = bounds.getHeight() * 10000 / (extent - depth);
			for (int i = 0; i < valid; i++) {
				ptDot.xPos = pointPositions[i];
				if (offset[i] == Integer.MAX_VALUE)
					continue;

				ptDot.yPos = bounds.bottom
					- (int)((coeff * (offset[i] - depth) + 5000) / 10000);
				clip.left = ptDot.xPos - half;
				clip.right = ptDot.xPos + half;
				clip.top = ptDot.yPos - half;
				clip.bottom = ptDot.yPos + half;
				canvas.fillRect(clip, color);
			}
		} catch (NullPointerException ex) {

		}
	}

	/**
	 * Attaches the indicator panel through the base init, then restores every layout default.
	 */
	public void loadData(IndicatorPanel indsPanel) {
		super.init(null, indsPanel, null);
		reset();
	}

	/**
	 * Builds a new Bounds from the argument and rebuilds the tables. A null pointer in this step
	 * is swallowed and the earlier frame is kept.
	 */
	public void setFrame(Bounds bounds) {
		try {
			this.bounds = new Bounds(bounds);
			computeLayout();
		} catch (NullPointerException ex) {

		}
	}

	/**
	 * Returns -1 for an index outside 0..pointCount-1 or before layout has run.
	 */
	public int getPosition(int index) {
		int x = -1;
		try {
			if (index < 0 || index >= pointCount || pointPositions == null)
				return x;

			x = pointPositions[index];
		} catch (NullPointerException ex) {

		}
		return x;
	}

	@Override
	public void onStop() {
		if (gridPositions != null)
			gridPositions = null;
		if (sectionBounds != null)
			sectionBounds = null;
		if (pointPositions != null)
			pointPositions = null;
	}

	public void setScale(int x, int y) {
		scaleX = x;
		scaleY = y;
	}

	public Bounds getBounds() {
		return new Bounds(bounds);
	}

	/**
	 * 根据当前代码的时段表更新点数
	 */
	protected void updatePointCount() {
		BlockInfo info = host.getItemSnapshot();
		// Without a snapshot the code 0x1000 is used. A code of 0 falls back to the default of 241
		// points, and a code with no timetable record keeps the current count.
		short f10code = info != null ? info.header.code : (short) 0x1000;

		if (f10code == 0) {
			if (pointCount != 241) {
				pointCount = 241;
				computeLayout();
			}
			return;
		}

		TimetableRecord item = AppConfig.lookupProduct(f10code);
		if (item == null)
			return;

		int maxIndex = item.preTime + 1;
		if (pointCount != maxIndex) {
			pointCount = maxIndex;
			computeLayout();
		}
	}

	/**
	 * Rebuilds the point, section and grid tables from bounds and pointCount, working in
	 * hundredths of a pixel to spread rounding error. When bounds is empty or pointCount is not
	 * positive it returns early and keeps the old tables.
	 */
	protected void computeLayout() {
		try {
			if (Bounds.isEmpty(bounds) || pointCount <= 0)
				return;

			if (sectionBounds != null)
				sectionBounds = null;
			if (pointPositions != null)
				pointPositions = null;

			{
				pointPositions = new int[pointCount];
				// For example, a width of 242 at left 0 with 241 points gives an interval of 100
				// hundredths, placing points at x = 1, 2, ..., 241. Any x that reaches
				// bounds.right is pulled back to right - 1.
				int interval = (bounds.getWidth() - 2)
					* 100
					/ (pointCount - 1);
				int width = (bounds.left + 1) * 100;
				for (int i = 0; i < pointCount; i++) {
					pointPositions[i] = (width + 50) / 100;
					if (pointPositions[i] >= bounds.right)
						pointPositions[i] = bounds.right - 1;
					width += interval;
				}
				// One section per 30 points: 241 points give 8 sections and 9 edges, with inner
				// edges at points 30, 60, ..., 210.
				labelCount = pointCount / 30;
				sectionBounds = new int[labelCount + 1];
				sectionBounds[0] = bounds.left;
				for (int i = 1; i < labelCount; i++) {
					sectionBounds[i] = pointPositions[30 * i];
				}
				sectionBounds[labelCount] = bounds.right;
			}
			// Either the count fixes the spacing or the spacing fixes the count; for example, a
			// height of 300 with 6 intervals gives spacing 50.
			if (autoScale) {
				spacing = bounds.getHeight() / intervalCount;
			} else {
				intervalCount = bounds.getHeight() / spacing;
			}
			// 最可以是偶数(但不包括 0)
			if (gridMode == 2 && intervalCount % 2 != 0) {
				intervalCount--;
				if (intervalCount > 0 && autoScale) {
					spacing = bounds.getHeight() / intervalCount;
				}
			}
			// With no intervals the grid table is left as it was.
			if (intervalCount <= 0)
				return;

			if (gridPositions != null)
				gridPositions = null;
			gridPositions = new int[intervalCount + 1];
			// Grid lines step upward from bounds.bottom; both ends are set exactly so rounding
			// never moves them.
			int interval = bounds.getHeight() * 100 / intervalCount;
			int pos = bounds.bottom * 100;
			gridPositions[0] = bounds.bottom;
			for (int i = 1; i < intervalCount; i++) {
				pos -= interval;
				gridPositions[i] = (pos + 50) / 100;
			}
			gridPositions[intervalCount] = bounds.top;
		} catch (NullPointerException mix) {

		}
	}

	/**
	 * Formats the time of point index as HH:MM through IndicatorPanel.toDate for the current code.
	 * It returns an empty string when the index is out of range, layout is missing, or no snapshot
	 * or date is available.
	 */
	public String formatTime(int index) {
		String strTime = "";
		try {
			if (index < 0 || index >= pointCount || pointPositions == null)
				return strTime;

			String name = "";
			BlockInfo blockData = host.getItemSnapshot();
			if (blockData == null)
				return name;

			Date date = IndicatorPanel.toDate(blockData.header.code, index, false);
			if (date == null)
				return name;

			name = String.format("%02d:%02d", date.getHours(),
				date.getMinutes());
			strTime = name;
		} catch (NullPointerException ex) {
		}
		return strTime;
	}

}
