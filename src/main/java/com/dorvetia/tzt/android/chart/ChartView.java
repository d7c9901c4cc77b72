/*
 * Draws one chart pane inside a host. It lays out evenly spaced horizontal slots and vertical grid
 * lines over its bounds, maps data indices to slot x positions and values to y, and renders
 * candles, volume columns, tick bars, value labels and a header row for the selected point.
 * setFrame fixes the bounds and zoom, setBarSpacing and computeLayout derive slot and grid
 * positions, and scrollTo picks the first visible index and asks the attached Indicator to
 * recompute its range. The compute*Range methods write maxValue and minValue, which valueToY and
 * every draw method then read. Many methods swallow NullPointerException, so a call made before
 * setup has no effect.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.RgbColor;
import com.dorvetia.tzt.android.protocol.FlagFields;
import com.dorvetia.tzt.android.protocol.Triple;

public class ChartView extends ChartRenderer {

	/**
	 * Ascending order is required: setBarSpacing scans for the last step below the spacing, and
	 * setFrame indexes it by KLineChartPage.periodIndex, which must stay within 0..5.
	 */
	public static final int ZOOM_STEPS[] = { 1, 3, 5, 7, 13, 17 };
	/**
	 * Index of the selected data point; the scrolling logic keeps it inside the visible slots, and
	 * init resets it to 0.
	 */
	protected int selectedIndex;
	/**
	 * Index of the data point shown in the first slot; scrollTo clamps it into 0..pointCount-1.
	 */
	public int firstVisible;
	/**
	 * Pixel distance between neighbouring slot centres; computeLayout divides the width by it, so
	 * it must be positive before any layout runs.
	 */
	protected int barSpacing;
	/**
	 * Body width in pixels: the largest ZOOM_STEPS entry below barSpacing, or the first entry, so
	 * bodies leave a gap between slots.
	 */
	protected int barWidth2;
	/**
	 * Copy of the frame that setFrame turns into a title band directly above bounds; header text
	 * and marker labels are drawn in it.
	 */
	protected Bounds bounds2;
	Bounds outerBounds;
	boolean markerVisible;
	boolean indicatorVisible;
	int indicatorCount;
	/**
	 * Second index for drawValues and drawFundValues; a value below 0 or at least pointCount means
	 * no second group is drawn.
	 */
	int crossIndex;
	protected FlagFields[] dataItems = null;
	Indicator indicator = null;
	/**
	 * Per-point values: drawHeader reads first, and computeMarkerRange reads second and third.
	 */
	Triple[] labels = null;

	@Override
	protected void computeLayout() {
		// A NullPointerException, such as from bounds before setFrame, ends the layout silently
		// with the position arrays already cleared.
		try {
			if (sectionBounds != null)
				sectionBounds = null;
			if (pointPositions != null)
				pointPositions = null;

			int w = bounds.getWidth();
			int h = bounds.getHeight();

			// Two pixels are held back from the width. For example, a width of 102 and barSpacing
			// 5 give 20 slots; barSpacing must already be positive here.
			labelCount = (w - 2) / barSpacing;
			if (labelCount > 0) {
				// One extra entry holds bounds.right, so the draw loops may index slot labelCount.
				pointPositions = new int[labelCount + 1];

				// Slots start half a body width plus 2 px in from the left edge and step by
				// barSpacing. With left 0, barWidth2 5 and spacing 7 they sit at 4, 11, 18 and so
				// on.
				pointPositions[0] = bounds.left + barWidth2 / 2 + 2;
				for (short i = 1; i < labelCount; i++)
					pointPositions[i] = pointPositions[i - 1] + barSpacing;
				pointPositions[labelCount] = bounds.right;

				// Either the interval count fixes the pixel spacing or the spacing fixes the
				// count; init sets autoScale with two intervals.
				if (autoScale)
					spacing = h / intervalCount;
				else
					intervalCount = h / spacing;

				if (gridPositions != null)
					gridPositions = null;

				gridPositions = new int[intervalCount + 1];

				// Grid lines run from bottom to top in float steps rounded to the nearest pixel.
				// With height 100, 3 intervals, bottom 100 and top 0, they fall at 100, 67, 33 and
				// 0.
				final float delta = (float) bounds.getHeight() / intervalCount;
				float y = bounds.bottom;
				gridPositions[0] = bounds.bottom;
				for (short i = 1; i < intervalCount; i++) {
					y -= delta;
					gridPositions[i] = (int) (y + 0.5);
				}
				gridPositions[intervalCount] = bounds.top;

				// After the slot count changes, this keeps the selection on screen, or else fills
				// the last page when fewer points remain than slots, or else keeps the current
				// start. Each branch goes through scrollTo, so the value range is recomputed.
				if (selectedIndex >= firstVisible + labelCount)
					scrollTo(selectedIndex - labelCount + 1);
				else if (pointCount - firstVisible < labelCount)
					scrollTo(pointCount - labelCount);
				else
					scrollTo(firstVisible);
			}
		} catch (NullPointerException e) {
		}
	}

	public int getIndicatorOffset() {
		// Whatever indicator.getMaxSeries returns, or 0 without an indicator; getEndIndex and
		// setBarSpacing add it to the slot count.
		return indicator != null ? indicator.getMaxSeries() : 0;
	}

	public int getEndIndex() {
		return getIndicatorOffset() + labelCount;
	}

	public int getMaxScroll() {
		// Negative when there are more points than slots; for example, 20 slots and 50 points give
		// -30.
		return labelCount - pointCount;
	}

	// scrollTo
	public void scrollTo(int pos) {
		// Clamps pos into 0..pointCount-1 and has the indicator recompute its range over
		// firstVisible..min(pointCount, firstVisible + labelCount). It then replaces maxValue with
		// minValue plus scaleValue of the span. A negative pos, such as pointCount - labelCount
		// when points are fewer than slots, ends at 0.
		try {
			firstVisible = pos;
			if (firstVisible < 0)
				firstVisible = 0;
			if (firstVisible >= pointCount)
				firstVisible = pointCount - 1;
			int last = Math.min(pointCount, firstVisible + labelCount);
			if (indicator != null)
				indicator.computeRange(this, firstVisible, last, true);
			// Runs after indicator.computeRange, so the rescale applies to the freshly computed
			// range.
			maxValue = scaleValue(maxValue - minValue) + minValue;
		} catch (NullPointerException e) {
		}
	}

	public int getFirstVisible() {
		return firstVisible;
	}

	public int getLastVisible() {
		// Exclusive end of the visible span, capped by pointCount.
		return Math.min(pointCount, firstVisible + labelCount);
	}

	// setCount
	public void setCount(int n) {
		try {
			// The count is stored and the view laid out before the indicator hears of it, so slot
			// count and scroll position already match. An empty set also resets the selection and
			// the indicator's range to 0..0.
			pointCount = n;
			computeLayout();
			if (n == 0)
				selectedIndex = 0;
			if (indicator != null) {
				indicator.setPointCount(pointCount);
				if (n == 0)
					indicator.computeRange(this, 0, 0, true);
			}
		} catch (NullPointerException e) {
		}
	}

	public void refresh() {
		// Passes the title band bounds2 to host.setClip.
		host.setClip(bounds2);
	}

	// valueToY
	public int valueToY(int value) {
		try {
			// Maps value linearly from minValue..maxValue onto bottom..top with rounding, then
			// pulls results on or past an edge in by margin. For example, height 100, bottom 100,
			// range 0..200 and value 50 give 25 px up, so y 75.
			int y = (int) ((float) bounds.getHeight() * (value - minValue) / (maxValue - minValue) + 0.5);
			y = bounds.bottom - y;
			if (y <= bounds.top)
				y = bounds.top + margin;
			else if (y >= bounds.bottom)
				y = bounds.bottom - margin;
			return y;
		} catch (NullPointerException e) {
		}
		return 0;
	}

	// indexOf
	@Override
	public int indexOf(Point point) {
		try {
			// Returns firstVisible left of the bounds, the last visible slot right of them, and -1
			// before layout or with zero body width.
			if (pointPositions != null && barWidth2 != 0) {
				if (point.xPos < bounds.left) {
					return firstVisible;
				} else if (point.xPos > bounds.right) {
					return firstVisible + labelCount - 1;
				} else {
					// The first guess divides by barSpacing and steps back one slot, and a forward
					// walk then finds the first slot whose right body edge reaches x. With slot 0
					// at 4, spacing 7 and width 5, x 30 guesses 2, then 27 misses and slot 4 (32,
					// edge 34) matches.
					int idx = (point.xPos - pointPositions[0] - barWidth2 / 2) / barSpacing - 1;
					if (idx < 0)
						return firstVisible;
					else if (point.xPos >= pointPositions[idx] + barWidth2 / 2) {

						int lastPos = pointPositions[idx] - barWidth2 / 2;
						int i = idx + 1;
						for (; i < labelCount; i++) {
							if (lastPos <= point.xPos && pointPositions[i] + barWidth2 / 2 >= point.xPos) {
								return firstVisible + i;
							}
							lastPos = pointPositions[i];
						}
						return firstVisible + i - 1;
					}
					return firstVisible + idx;
				}
			}
			return -1;
		} catch (NullPointerException e) {
		}
		return -1;
	}

	// indexToX
	public int indexToX(int index) {
		try {
			// Slot x for a data index, or -1 when the index is scrolled out of view.
			int idx = index - firstVisible;
			if (idx >= 0 && idx < labelCount)
				return pointPositions[idx];
			return -1;
		} catch (NullPointerException e) {
		}
		return -1;
	}

	int getVisibleCount() {
		return labelCount;
	}

	int getBarWidth() {
		return barWidth2;
	}

	// selectIndex
	public void selectIndex(int index, CanvasPainter canvas) {
		try {
			// Scrolls by the least amount that brings index into view and passes getBounds to
			// host.setClip after any scroll. It then has the indicator draw its labels for that
			// index in the title band; a negative index is stored but draws nothing.
			selectedIndex = index;
			if (selectedIndex < firstVisible) {
				scrollTo(selectedIndex);
				host.setClip(getBounds());
			} else if (selectedIndex >= firstVisible + labelCount) {
				scrollTo(selectedIndex - labelCount + 1);
				host.setClip(getBounds());
			}
			if (selectedIndex >= 0 && indicator != null && canvas != null)
				indicator.drawLabels(canvas, bounds2, selectedIndex, scaleX, scaleY, this);
		} catch (NullPointerException e) {
		}
	}

	public void ensureIndicator(short type) {
		// Creates and sets up the indicator only once; the field is assigned only after
		// setupIndicator returns.
		if (indicator == null) {
			Indicator created = new Indicator();
			created.setupIndicator(host, type);
			indicator = created;
		}
	}

	public void setData(FlagFields[] items, int startIndex, int itemCount) {
		// Zero items leave every field unchanged.
		if (itemCount == 0)
			return;

		try {
			dataItems = items;
			// Only a change of count lays out again and re-scrolls through setCount.
			if (itemCount != pointCount)
				setCount(itemCount);

			if (indicator != null)
				indicator.onData(dataItems, startIndex, itemCount);

			// A load starting at index 0 scrolls to the newest page, and scrollTo clamps a
			// negative start to 0. A later load with more points than slots keeps the view.
			// Otherwise the range is recomputed over startIndex..itemCount and rescaled only if
			// either end moved.
			if (startIndex == 0 || pointCount > labelCount)
			{
				if (startIndex == 0)
					scrollTo(pointCount - labelCount);
			}
			else
			{
				final int oldMax = maxValue;
				final int oldMin = minValue;
				if (indicator != null) {
					indicator.computeRange(this, startIndex, itemCount, false);
					minValue = indicator.getMaxValue();
					maxValue = indicator.getMinValue();
				}
				if (oldMax != maxValue || oldMin != minValue)
					maxValue = scaleValue(maxValue - minValue) + minValue;
			}
		} catch (NullPointerException e) {
		}
	}

	boolean setIndicator(Indicator data, short type, short futureCount) {
		// Returns false without data, without loaded items, or when an indicator with the same
		// name is attached. Otherwise the old one is cleared and the new one is installed. Its
		// mode becomes the grid interval count, and it receives every item and computes its range
		// from firstVisible to the end.
		try {
			if (data == null || dataItems == null)
				return false;
			else if (indicator != null) {
				if (indicator.getName().compareTo(data.getName()) == 0)
					return false;
				indicator.clear();
				indicator = null;
			}
			indicator = data;
			intervalCount = indicator.mode;
			setScale(type, futureCount);
			indicator.setPointCount(pointCount);
			indicator.onData(dataItems, 0, pointCount);
			indicator.computeRange(this, firstVisible, pointCount, false);
			minValue = indicator.getMaxValue();
			maxValue = indicator.getMinValue();
			maxValue = scaleValue(maxValue - minValue) + minValue;
			return true;
		} catch (NullPointerException e) {
		}
		return false;
	}

	public void setMarkerVisible(boolean visible) {
		markerVisible = visible;
	}

	public void setIndicatorVisible(boolean visible) {
		indicatorVisible = visible;
	}

	// onStop
	@Override
	public void onStop() {
		// The base stop runs first; the indicator is then cleared and dropped, so a later
		// setIndicator starts fresh.
		super.onStop();
		if (indicator != null) {
			indicator.clear();
			indicator = null;
		}
	}

	@Override
	public void setFrame(Bounds rect) {
		try {
			// Three separate copies, so the title band, outer frame and chart area can change
			// independently.
			bounds2 = new Bounds(rect);
			outerBounds = new Bounds(rect);
			bounds = new Bounds(rect);
			// title band above the chart area
			if (!host.isBusy()) {
				// The band height is sessionId but at least 25, shifted by half its difference
				// from 25, truncated toward zero. With sessionId 30 the band starts 32 px above
				// bounds.top, and with 20 it starts 23 px above. While the host is busy, bounds2
				// stays equal to the frame.
				bounds2.top = bounds.top - Math.max(host.config.sessionId, 25) + (25 - host.config.sessionId) / 2;
				bounds2.bottom = bounds.top;
			}
			// The zoom step for the current period sets the initial spacing and triggers a layout.
			setBarSpacing(ZOOM_STEPS[KLineChartPage.periodIndex]);
		} catch (NullPointerException e) {
		}
	}

	public void init(IndicatorPanel owner) {
		// Loads from owner, then resets the per-view state. barSpacing is left at 0, so setFrame
		// or setBarSpacing must run before setCount or setData lays the view out.
		try {
			loadData(owner);
			intervalCount = 2;
			autoScale = true;
			dataItems = null;
			indicator = null;
			selectedIndex = 0;
			firstVisible = 0;
			barSpacing = 0;
			barWidth2 = 0;
			pointCount = 0;
			labels = null;
			indicatorCount = 0;
			markerVisible = true;
			indicatorVisible = true;
			crossIndex = -1;
		} catch (NullPointerException e) {
		}
	}

	// returns how far the visible range may be scrolled after the change
	public int setBarSpacing(int value) {
		// Non-positive spacing is ignored. The body width becomes the last ZOOM_STEPS entry below
		// the spacing, or the first entry: spacing 7 stops the scan at index 3 and steps back to
		// width 5, spacing 1 gives 1, spacing 20 gives 17. The result equals getEndIndex minus
		// pointCount after the new layout.
		if (value > 0) {
			try {
				barSpacing = value;
				short step;
				for (step = 0; step < ZOOM_STEPS.length && ZOOM_STEPS[step] < barSpacing; step++)
					;
				step--;
				if (step < 0)
					step = 0;
				barWidth2 = ZOOM_STEPS[step];
				computeLayout();
				return (indicator != null ? indicator.getMaxSeries() : 0) + labelCount - pointCount;
			} catch (NullPointerException e) {
			}
		}
		return 0;
	}

	// drawBars
	public void drawBars(CanvasPainter canvas, int start, final int count) {
		// Draws candles for indices start..start+count-1 that are in view. It does nothing without
		// data, with a flat range, or when the span leaves 0..pointCount.
		try {
			if (Bounds.isEmpty(bounds) || dataItems == null || maxValue - minValue == 0)
				return;

			final int end = start + count;
			if (start >= end || start < 0 || end > pointCount)
				return;

			final Bounds rect = new Bounds();
			for (; start < end; start++) {
				// Slot labelCount still draws, at bounds.right, because the position array has
				// that extra entry.
				int idx = start - firstVisible;
				if (idx < 0)
					continue;
				else if (idx > labelCount)
					break;

				// up or down
				boolean up = false;
				// Up when openPrice does not exceed closePrice; an exact tie takes the direction from
				// the previous item's closePrice.
				if (dataItems[start].openPrice == dataItems[start].closePrice) {
					if (start > 0 && dataItems[start].openPrice < dataItems[start - 1].closePrice)
						up = false;
					else
						up = true;
				} else if (dataItems[start].openPrice <= dataItems[start].closePrice)
					up = true;

				// Half the body width in whole pixels; both branches place the left edge that far
				// left of the slot centre.
				double d = (double) (barWidth2 / 2);
				if (d > 1.00)
					rect.left = pointPositions[idx] - (int) d;
				else
					rect.left = (int) (pointPositions[idx] - d);

				rect.right = rect.left + barWidth2;
				int y1 = valueToY(dataItems[start].highPrice);
				// One pixel is added to the low end and the body bottom, so a bar whose ends map
				// to the same y still spans a pixel.
				int y2 = valueToY(dataItems[start].lowPrice) + 1;
				// Rising bodies run from close at the top to open at the bottom, and falling ones
				// the other way.
				if (up) {
					rect.top = valueToY(dataItems[start].closePrice);
					rect.bottom = valueToY(dataItems[start].openPrice);
				} else {
					rect.top = valueToY(dataItems[start].openPrice);
					rect.bottom = valueToY(dataItems[start].closePrice);
				}
				++rect.bottom;

				// Falling candles are outlined and filled with downColor; rising ones get an
				// upColor outline and a riseFillColor fill.
				if (up == false) {
					canvas.setColor(style.downColor);
					canvas.drawLine(pointPositions[idx], y1, pointPositions[idx], y2);
					canvas.drawStrokeRect(rect, style.downColor);
					canvas.fillRect(rect, style.downColor);
				} else {
					canvas.setColor(style.upColor);
					canvas.drawLine(pointPositions[idx], y1, pointPositions[idx], y2);
					canvas.drawStrokeRect(rect, style.upColor);
					canvas.fillRect(rect, style.riseFillColor);
				}
			}
		} catch (NullPointerException e) {
		}
	}

	public void drawPlaceholder(CanvasPainter canvas, int start, int count) {
	}

	// drawVolumeBars
	public void drawVolumeBars(CanvasPainter canvas, int start, final int count) {
		// Draws volume columns from the y of minValue up to each item's volume, divided by
		// indicator.scale when non-zero, using the same guards and up/down rule as drawBars.
		try {
			if (Bounds.isEmpty(bounds) || dataItems == null || maxValue - minValue == 0)
				return;

			final int end = start + count;
			if (start >= end || start < 0 || end > pointCount)
				return;

			final Bounds rect = new Bounds();
			for (; start < end; start++) {
				int idx = start - firstVisible;
				if (idx < 0)
					continue;
				else if (idx > labelCount)
					break;

				rect.left = pointPositions[idx] - barWidth2 / 2;
				rect.right = rect.left + barWidth2;
				if (indicator.scale != 0)
					rect.top = valueToY(dataItems[start].volume / indicator.scale);
				else
					rect.top = valueToY(dataItems[start].volume);
				rect.bottom = valueToY(minValue) + 1;

				// up or down
				boolean up;
				if (dataItems[start].openPrice == dataItems[start].closePrice)
					up = !(start > 0 && dataItems[start].openPrice < dataItems[start - 1].closePrice);
				else
					up = dataItems[start].openPrice <= dataItems[start].closePrice;

				// Only falling columns set the current colour and draw a centre line.
				if (up) {
					canvas.drawStrokeRect(rect, style.upColor);
					canvas.fillRect(rect, style.riseFillColor);
				} else {
					canvas.setColor(style.downColor);
					canvas.drawLine(pointPositions[idx], rect.top, pointPositions[idx], rect.bottom);
					canvas.drawStrokeRect(rect, style.downColor);
					canvas.fillRect(rect, style.downColor);
				}
			}
		} catch (NullPointerException e) {
		}
	}

	// drawTicks
	public void drawTicks(CanvasPainter canvas, int start, final int count) {
		// Draws tick bars: a high-low line at the slot centre, a tick from the left edge at the
		// body top, and a tick to the right edge at the body bottom.
		try {
			if (Bounds.isEmpty(bounds) || dataItems == null || maxValue - minValue == 0)
				return;

			final int end = start + count;
			if (start >= end || start < 0 || end > pointCount)
				return;

			int lineColor = style.upColor;
			// flag is true while upColor is current, so the colour is reassigned only when the
			// direction changes.
			boolean flag = true;

			final Bounds rect = new Bounds();
			for (; start < end; start++) {
				int idx = start - firstVisible;
				if (idx < 0)
					continue;
				else if (idx > labelCount)
					break;

				{
					rect.left = pointPositions[idx] - (barWidth2 / 2);
					rect.right = rect.left + barWidth2;
					int y1 = valueToY(dataItems[start].highPrice);
					int y2 = valueToY(dataItems[start].lowPrice) + 1;
					rect.top = valueToY(dataItems[start].openPrice);
					rect.bottom = valueToY(dataItems[start].closePrice);
					++rect.bottom;
					rect.normalize();

					if (dataItems[start].openPrice <= dataItems[start].closePrice) {
						if (flag == false) {
							lineColor = style.upColor;
							flag = true;
						}
					} else if (flag) {
						lineColor = style.fallLineColor;
						flag = false;
					}
					canvas.setColor(lineColor);
					canvas.drawLine(pointPositions[idx], y1, pointPositions[idx], y2);
					canvas.drawLine(rect.left, rect.top, pointPositions[idx], rect.top);
					canvas.drawLine(pointPositions[idx], rect.bottom, rect.right, rect.bottom);
				}
			}
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onRecord(CanvasPainter canvas) {
		try {
			// Draws nothing unless an indicator is attached and the view is active and visible.
			if (indicator == null || isActive() == false || !isVisible())
				return;

			super.onRecord(canvas);

			// seperate
			canvas.setColor(style.titleColor);
			// Top and bottom separators in the title colour, then the left border; both branches
			// draw the same line.
			canvas.drawLine(bounds.left, bounds.top - 0, bounds.right, bounds.top - 0);
			canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom);

			if (indicator.isSpecial())
				canvas.drawLine(bounds.left, bounds.top - 0, bounds.left, bounds.bottom + 0);
			else
				canvas.drawLine(bounds.left, bounds.top - 0, bounds.left, bounds.bottom + 0);

			Point span = new Point();
			// When shown, the indicator name is drawn and its width later pushes the marker labels
			// right. Otherwise they start 4 px from 0.
			if (indicatorVisible && indicator.isNotSpecial()) {
				span = canvas.measureString(indicator.getName());
				canvas.measureTextAt(0, bounds2.top + 1, indicator.getName(), style.titleColor, 0);
			} else
				span.xPos = 0;

			int last = Math.min(pointCount - firstVisible, labelCount);
			// Value labels are drawn in two passes, tagged 1 before and 2 after the series. Type 2
			// gets none, type 0 starts from maxValue, and other types start from minValue;
			// maxValue is rederived first when pixelStep is zero.
			if (indicator.getType() != 2) {
				if (indicator.getType() == 0) {
					if (pixelStep == 0.0)
						maxValue = scaleValue(indicator.getMinValue() - minValue) + minValue;
					drawValueLabels(canvas, maxValue, pixelStep, scaleX, scaleY, style.titleColor, style.textColor, (byte) 1, -1);
				} else
					drawValueLabels(canvas, minValue, pixelStep, scaleX, scaleY, style.titleColor, style.textColor, (byte) 1, -1);
			}

			indicator.drawSeries(canvas, this, firstVisible, last);

			if (indicator.getType() != 2) {
				if (indicator.getType() == 0) {
					if (pixelStep == 0.0)
						maxValue = scaleValue(indicator.getMinValue() - minValue) + minValue;
					drawValueLabels(canvas, maxValue, pixelStep, scaleX, scaleY, style.titleColor, style.textColor, (byte) 2, -1);
				} else
					drawValueLabels(canvas, minValue, pixelStep, scaleX, scaleY, style.titleColor, style.textColor, (byte) 2, -1);
			}

			if (selectedIndex >= 0 && markerVisible) {

				Bounds rect = new Bounds(bounds2);
				rect.left = 0;
				rect.left += span.xPos + 4;

				indicator.drawLabels(canvas, rect, selectedIndex, scaleX, scaleY, this);
			}

			// Name prefixes pick the header. OutFundHB is tested before OutFund because every name
			// with the longer prefix also starts with the shorter one.
			if (indicator.name.indexOf("ZJLC") == 0) {
				drawHeader(canvas);
			} else if (indicator.name.indexOf("OutFundHB") == 0) {
				drawFundValues(canvas);
			} else if (indicator.name.indexOf("OutFund") == 0) {
				drawValues(canvas);
			}

		} catch (NullPointerException e) {
		}
	}

	public int computeMarkerRange(int start, final int end, int max, int min) {
		// Folds the second and third label values of start..end-1 into max and min, stores them as
		// maxValue and minValue, and returns max. With no labels or indicatorCount below 1, it
		// returns max and leaves the range alone.
		if (labels == null || indicatorCount < 1)
			return max;

		for (; start < end; start++) {
			if (labels[start].second > max)
				max = labels[start].second;
			else if (labels[start].second < min)
				min = labels[start].second;
			if (labels[start].third > max)
				max = labels[start].third;
			else if (labels[start].third < min)
				min = labels[start].third;
		}
		maxValue = max;
		minValue = min;

		return max;
	}

	public int computeFieldRange(int start, final int end, int max, int min) {
		// Same fold over close prices, divided by indicator.scale when non-zero. The integer
		// division truncates: with scale 100, a close of 1299 counts as 12.
		FlagFields field = null;
		for (; start < end; start++) {
			field = dataItems[start];
			if (indicator.scale != 0) {
				if (field.closePrice / indicator.scale > max) {
					max = field.closePrice / indicator.scale;
				}
				if (field.closePrice / indicator.scale < min) {
					min = field.closePrice / indicator.scale;
				}
			} else {
				if (field.closePrice > max) {
					max = field.closePrice;
				}
				if (field.closePrice < min) {
					min = field.closePrice;
				}
			}
		}
		maxValue = max;
		minValue = min;

		return max;
	}

	public int computeExtremes(int start, final int end, int max, int min) {
		// Folds both the decoded close price and the decoded volume of each item into one shared
		// range, each divided by indicator.scale when non-zero.
		FlagFields field = null;
		for (; start < end; start++) {
			field = dataItems[start];
			int closePrice = FlagFields.decodeValue(field.closePrice, 1);
			int volume = FlagFields.decodeValue(field.volume, 1);
			if (indicator.scale != 0) {

				if (closePrice / indicator.scale > max) {
					max = closePrice / indicator.scale;
				}
				if (closePrice / indicator.scale < min) {
					min = closePrice / indicator.scale;
				}

				if (volume / indicator.scale > max) {
					max = volume / indicator.scale;
				}
				if (volume / indicator.scale < min) {
					min = volume / indicator.scale;
				}
			} else {

				if (closePrice > max) {
					max = closePrice;
				}
				if (closePrice < min) {
					min = closePrice;
				}

				if (volume > max) {
					max = volume;
				}
				if (volume < min) {
					min = volume;
				}
			}
		}
		maxValue = max;
		minValue = min;

		return max;
	}

	public int computeScaledRange(int start, final int end, int max, int min) {
		// Folds volumes, scaled as above. If data or indicator is missing it returns 0 without
		// storing a range.
		try {
			for (; start < end; start++) {
				if (indicator.scale != 0) {
					if (dataItems[start].volume / indicator.scale > max) {
						max = dataItems[start].volume / indicator.scale;
					}
					if (dataItems[start].volume / indicator.scale < min) {
						min = dataItems[start].volume / indicator.scale;
					}
				} else {

					if (dataItems[start].volume > max) {
						max = dataItems[start].volume;
					}
					if (dataItems[start].volume < min) {
						min = dataItems[start].volume;
					}
				}
			}
			maxValue = max;
			minValue = min;

			return max;
		} catch (NullPointerException e) {
		}

		return 0;
	}

	public int computeRange(int start, final int end, int max, int min) {
		// Folds highs into max and lows into min with no scaling; returns 0 on missing data.
		try {
			for (; start < end; start++) {

				if (dataItems[start].highPrice > max)
					max = dataItems[start].highPrice;
				if (dataItems[start].lowPrice < min)
					min = dataItems[start].lowPrice;

			}

			maxValue = max;
			minValue = min;

			return max;
		} catch (NullPointerException e) {
		}

		return 0;
	}

	public void drawHeader(CanvasPainter canvas) {
		// Writes the selected point's first label value, then each series that has a non-empty
		// label as label text plus formatted value, 2 px apart. It stops at the first entry that
		// would start past the band's right edge.
		if (labels != null && selectedIndex < pointCount && selectedIndex >= 0 && canvas != null
				&& !Bounds.isEmpty(bounds2) && indicator != null) {

			int idx = selectedIndex;

			Bounds rect = new Bounds(bounds2);
			short left = (short) rect.left;
			Bounds rect2 = new Bounds(rect);
			rect2.left = left;
			rect2.top = rect.top - 1;

			String label = String.format("%d", labels[idx].first);
			short width = (short) canvas.measureText(label).xPos;
			canvas.drawTextInRect(label, rect2,
					CanvasPainter.FLAG_BIT32, new RgbColor(255, 100, 100).toRgbInt());

			short pos = (short) (width + 2 + left);

			for (int i = 0; i < indicator.seriesCount; i++) {

				if (!"".equals(indicator.labels[i])) {
					rect2.left = pos;
					rect2.top = rect.top - 1;
					if (rect2.left > rect.right)
						return;

					// A zero scaleX is passed as 1.
					label = AppConfig.formatValue(indicator.values[i][idx], 0, scaleX == 0 ? 1 : scaleX, scaleY);

					label = indicator.labels[i] + label;

					width = (short) canvas.measureText(label).xPos;

					// An Integer.MAX_VALUE value is not drawn, but its width still advances the
					// cursor.
					if (indicator.values[i][idx] != Integer.MAX_VALUE)
						canvas.drawTextInRect(label, rect2,
								CanvasPainter.FLAG_BIT32, indicator.colors[i]);

					pos = (short) (width + 2 + pos);
				}
			}
		}
	}

	public void drawValues(CanvasPainter canvas) {
		// Works like drawHeader but leads with the selected item's dateTime, returns while the
		// host is busy, and adds a second group for crossIndex when it lies in 0..pointCount-1.
		if (host != null && host.isBusy())
			return;
		else if (dataItems != null && selectedIndex < pointCount && selectedIndex >= 0 && canvas != null
				&& !Bounds.isEmpty(bounds2) && indicator != null) {

			int idx = selectedIndex;

			Bounds rect = new Bounds(bounds2);
			Bounds rect2 = new Bounds(rect);
			rect2.left = 0;
			rect2.top = rect.top - 1;

			String label = String.format("%d", dataItems[idx].dateTime);
			short width = (short) canvas.measureText(label).xPos;
			canvas.drawTextInRect(label, rect2,
					CanvasPainter.FLAG_BIT32, new RgbColor(255, 100, 100).toRgbInt());

			short pos = (short) (width + 2);

			for (int i = 0; i < indicator.seriesCount; i++) {

				if (!"".equals(indicator.labels[i])) {
					rect2.left = pos;
					rect2.top = rect.top - 1;
					if (rect2.left > rect.right)
						return;

					label = AppConfig.formatValue(indicator.values[i][idx], 0, scaleX == 0 ? 1 : scaleX, scaleY, 1);

					label = indicator.labels[i] + label;

					width = (short) canvas.measureText(label).xPos;

					if (indicator.values[i][idx] != Integer.MAX_VALUE)
						canvas.drawTextInRect(label, rect2,
								CanvasPainter.FLAG_BIT32, indicator.colors[i]);

					pos = (short) (width + 2 + pos);
				}
			}

			// The second group starts 2 px further right; the right-edge check here returns from
			// the whole method.
			if (crossIndex >= 0 && crossIndex < pointCount) {
				idx = crossIndex;

				pos = (short) (pos + 2);
				label = String.format("%d", dataItems[idx].dateTime);
				width = (short) canvas.measureText(label).xPos;

				rect2.left = pos;

				canvas.drawTextInRect(label, rect2,
						CanvasPainter.FLAG_BIT32, new RgbColor(255, 100, 100)
								.toRgbInt());

				pos = (short) (width + 2 + pos);

				for (int i = 0; i < indicator.seriesCount; i++) {

					if (!"".equals(indicator.labels[i])) {
						rect2.left = pos;
						rect2.top = rect.top - 1;
						if (rect2.left > rect.right)
							return;

						label = AppConfig.formatValue(indicator.values[i][idx], 0, scaleX == 0 ? 1
								: scaleX, scaleY, 1);

						label = indicator.labels[i] + label;

						width = (short) canvas.measureText(label).xPos;

						if (indicator.values[i][idx] != Integer.MAX_VALUE)
							canvas.drawTextInRect(label, rect2,
									CanvasPainter.FLAG_BIT32,
									indicator.colors[i]);

						pos = (short) (width + 2 + pos);
					}
				}
			}
		}
	}

	public void drawFundValues(CanvasPainter canvas) {
		// Uses the same layout as drawValues, except that series 1 is formatted with 2 and scale
		// 5, and the others with scaleY and scale 1.
		if (host != null && host.isBusy())
			return;
		else if (dataItems != null && selectedIndex < pointCount && selectedIndex >= 0 && canvas != null
				&& !Bounds.isEmpty(bounds2) && indicator != null) {

			int idx = selectedIndex;

			Bounds rect = new Bounds(bounds2);
			Bounds rect2 = new Bounds(rect);
			rect2.left = 0;
			rect2.top = rect.top - 1;

			String label = String.format("%d", dataItems[idx].dateTime);
			short width = (short) canvas.measureText(label).xPos;
			RgbColor dateColor = new RgbColor(255, 100, 100);
			canvas.drawTextInRect(label, rect2,
					CanvasPainter.FLAG_BIT32, dateColor.toRgbInt());

			short pos = (short) (width + 2);
			int f = scaleY;
			int scale = 1;
			for (int i = 0; i < indicator.seriesCount; i++) {

				if (!"".equals(indicator.labels[i])) {
					rect2.left = pos;
					rect2.top = rect.top - 1;
					if (rect2.left > rect.right)
						return;
					// the second series has its own number format
					if (1 == i) {
						f = 2;
						scale = 5;
					} else {
						f = scaleY;
						scale = 1;
					}
					label = AppConfig.formatValue(indicator.values[i][idx], 0, scaleX == 0 ? 1 : scaleX, f, scale);

					label = indicator.labels[i] + label;

					width = (short) canvas.measureText(label).xPos;

					if (indicator.values[i][idx] != Integer.MAX_VALUE)
						canvas.drawTextInRect(label, rect2,
								CanvasPainter.FLAG_BIT32, indicator.colors[i]);

					pos = (short) (width + 2 + pos);
				}
			}

			if (crossIndex >= 0 && crossIndex < pointCount) {
				idx = crossIndex;

				pos = (short) (pos + 2);
				label = String.format("%d", dataItems[idx].dateTime);
				width = (short) canvas.measureText(label).xPos;

				rect2.left = pos;

				canvas.drawTextInRect(label, rect2,
						CanvasPainter.FLAG_BIT32, dateColor.toRgbInt());

				pos = (short) (width + 2 + pos);
				f = scaleY;
				for (int i = 0; i < indicator.seriesCount; i++) {

					if (!"".equals(indicator.labels[i])) {
						rect2.left = pos;
						rect2.top = rect.top - 1;
						if (rect2.left > rect.right)
							return;
						if (1 == i) {
							f = 2;
							scale = 5;
						} else {
							f = scaleY;
							scale = 1;
						}
						label = AppConfig.formatValue(indicator.values[i][idx], 0, scaleX == 0 ? 1 : scaleX, f, scale);

						label = indicator.labels[i] + label;

						width = (short) canvas.measureText(label).xPos;

						if (indicator.values[i][idx] != Integer.MAX_VALUE)
							canvas.drawTextInRect(label, rect2,
									CanvasPainter.FLAG_BIT32, indicator.colors[i]);

						pos = (short) (width + 2 + pos);
					}
				}
			}
		}
	}
}
