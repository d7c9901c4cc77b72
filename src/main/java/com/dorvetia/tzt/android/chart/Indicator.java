/*
 * Turns a run of FlagFields price bars into one or more int series and paints them on a ChartView,
 * with indicatorType choosing the branch in every entry point. The fill, range and drawing methods
 * read the periods, counts, labels and colours that setupIndicator leaves behind, so it comes
 * first. onData writes values, and most range helpers then pass the current minValue and maxValue
 * into a ChartView call and read ChartView's own minValue and maxValue fields straight back as the
 * answer. Several drawing helpers copy the visible slice of a series into a new array and draw
 * nothing when the two range fields are equal. Some fill methods swap seriesMax entries in place,
 * so the stored periods can differ from the ones setupIndicator wrote.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.protocol.FlagFields;

/**
 * A single class that serves every indicator kind, chosen by indicatorType. setupIndicator sets
 * the periods (seriesMax), labels and extras. onData fills values over the index range n to n2 −
 * 1. computeRange sets minValue (the top) and maxValue (the bottom). The drawing methods take a start index and a count.
 * In every series, Integer.MAX_VALUE means no value. Most methods catch NullPointerException and
 * return, which leaves a series partly written.
 */
public class Indicator extends IndicatorData {
	/**
	 * Chooses the branch in setupIndicator, onData, computeRange, drawSeries, drawLabels and
	 * getMaxSeries. In this class only setupIndicator assigns it. A value with no branch makes
	 * onData and computeRange do nothing, while drawSeries, drawLabels and getMaxSeries fall
	 * through to the parent versions.
	 */
	public int indicatorType;
	/**
	 * In this class it is read only by drawColumnTitles, for the previous close handed to
	 * formatValue. setupIndicator passes its own context argument to the parent reset and does not
	 * store it here. A null here throws inside drawColumnTitles, and drawLabels catches it.
	 */
	IndicatorPanel context;

	/**
	 * On a valid range this copies whatever chartView's range already holds; nothing is computed
	 * here.
	 */
	public void updateMinRange(ChartView chartView, int startIndex, int endIndex, boolean isFirstSeries) {
		// computeRange uses this for type 29. With no points the pair becomes Integer.MIN_VALUE
		// over 0, the same start pair that the positive, negative and zero range helpers use.
		if (pointCount == 0) {
			minValue = Integer.MIN_VALUE;
			maxValue = 0;
		}
		else if (startIndex < endIndex && startIndex >= 0 && endIndex <= pointCount) {
			if (isFirstSeries) {
				minValue = 0;
				maxValue = Integer.MIN_VALUE;
			}
			// The fields cross over: chartView.maxValue is stored in minValue and
			// chartView.minValue in maxValue.
			minValue = chartView.maxValue;
			maxValue = chartView.minValue;
		}
	}

	/**
	 * onData sends type 28 here. The body writes nothing, and setupIndicator gives that type no
	 * series to fill.
	 */
	public void skipPriceFill(FlagFields[] fields, int startIndex, int endIndex) {

	}

	/**
	 * Draws nothing. It sets the range for type 23 and reads back what computeMarkerRange leaves
	 * in chartView's range.
	 */
	public void drawRangeLine(ChartView chartView, int startIndex, int endIndex, boolean isFirstSeries) {
		// An empty chart gets Integer.MIN_VALUE and 1879048192 as the pair, and a first series
		// restarts from the same pair before the ChartView call.
		if (pointCount == 0) {
			minValue = Integer.MIN_VALUE;
			maxValue = 1879048192;
		}
		else if (startIndex < endIndex && startIndex >= 0 && endIndex <= pointCount) {
			if (isFirstSeries) {
				minValue = Integer.MIN_VALUE;
				maxValue = 1879048192;
			}
			// The pair goes in as the running range. For a later series, computeMarkerRange
			// therefore starts from the previous series' result rather than the restart pair. The
			// answer is then read back crossed, with chartView.maxValue going into minValue.
			chartView.computeMarkerRange(startIndex, endIndex, minValue, maxValue);
			minValue = chartView.maxValue;
			maxValue = chartView.minValue;
		}
	}

	/**
	 * onData routes type 29 here, and nothing is written.
	 */
	public void skipCloseFill(FlagFields[] fields, int startIndex, int endIndex) {

	}

	/**
	 * Range step for type 31. It follows drawRangeLine step for step, except that
	 * chartView.computeFieldRange supplies the span, and it draws nothing despite its name.
	 */
	public void drawRangeBar(ChartView chartView, int startIndex, int endIndex, boolean isFirstSeries) {
		if (pointCount == 0) {
			minValue = Integer.MIN_VALUE;
			maxValue = 1879048192;
		}
		else if (startIndex < endIndex && startIndex >= 0 && endIndex <= pointCount) {
			if (isFirstSeries) {
				minValue = Integer.MIN_VALUE;
				maxValue = 1879048192;
			}
			chartView.computeFieldRange(startIndex, endIndex, minValue, maxValue);
			minValue = chartView.maxValue;
			maxValue = chartView.minValue;
		}
	}

	/**
	 * fields[0] lines up with startIndex. Example: start 5 and end 8 write values[0][5..7] from
	 * fields[0..2].closePrice, so fields needs at least endIndex − startIndex entries.
	 */
	public void fillClosePrices(FlagFields[] fields, int startIndex, int endIndex) {
		// Needs at least one series. An empty, negative or past-the-end range writes nothing.
		// onData uses this for type 31.
		if (startIndex < endIndex && startIndex >= 0 && endIndex <= pointCount && seriesCount > 0) {
			for (int i = 0; startIndex < endIndex; ++startIndex, ++i) {
				values[0][startIndex] = fields[i].closePrice;
			}
		}
	}

	/**
	 * Range step for type 32. It is built like drawRangeBar, with chartView.computeExtremes
	 * supplying the span, and nothing is drawn.
	 */
	public void drawRangeArea(ChartView chartView, int startIndex, int endIndex, boolean isFirstSeries) {
		if (pointCount == 0) {
			minValue = Integer.MIN_VALUE;
			maxValue = 1879048192;
		}
		else if (startIndex < endIndex && startIndex >= 0 && endIndex <= pointCount) {
			if (isFirstSeries) {
				minValue = Integer.MIN_VALUE;
				maxValue = 1879048192;
			}
			chartView.computeExtremes(startIndex, endIndex, minValue, maxValue);
			minValue = chartView.maxValue;
			maxValue = chartView.minValue;
		}
	}

	/**
	 * Type 32 fill. It needs two series: series 0 takes decodeValue of closePrice and series 1
	 * takes decodeValue of volume, both with argument 1. fields[0] lines up with startIndex, as in
	 * fillClosePrices.
	 */
	public void fillCloseAndGain(FlagFields[] fields, int startIndex, int endIndex) {
		if (startIndex < endIndex && startIndex >= 0 && endIndex <= pointCount && seriesCount > 1) {
			for (int i = 0; startIndex < endIndex; ++startIndex, ++i) {
				values[0][startIndex] = FlagFields.decodeValue(fields[i].closePrice, 1);
				values[1][startIndex] = FlagFields.decodeValue(fields[i].volume, 1);
			}
		}
	}

	@Override
	public int getMaxSeries() {
		// A NullPointerException from either source leaves n at 0, and 0 is returned.
		int n = 0;
		try {
			// These three types report the sum of their first two periods through
			// getLookbackPeriod. With the setup defaults that is 12 + 26 = 38 for 1677, 10 + 30 =
			// 40 for 1679 and 14 + 9 = 23 for 1685. Every other type asks the parent.
			if (indicatorType == 1677 || indicatorType == 1679 || indicatorType == 1685) {
				n = this.getLookbackPeriod();
			}
			else {
				n = super.getMaxSeries();
			}
		}
		catch (NullPointerException ex) {

		}
		return n;
	}

	/**
	 * Draws a one-line legend for type 1688 at point n2. Each labelled series shows its label
	 * followed by its value, left to right inside bounds. n3 divides the value before formatting,
	 * and n4 goes to formatValue unchanged.
	 */
	public void drawLegendLabels(final CanvasPainter canvasPainter, final Bounds bounds, final int n2, final int n3, final int n4) {
		try {
			if (n2 >= 0 && n2 < this.pointCount && !Bounds.isEmpty(bounds)) {
				// n5 is the x cursor, kept as a short. It moves right by each measured label width
				// plus a 2-pixel gap.
				short n5 = (short) bounds.left;
				final Bounds bounds2 = new Bounds(bounds);
				bounds2.inset(2, 2, 2, 2);
				Bounds bounds3 = new Bounds(bounds);
				for (int i = 0; i < this.seriesCount; ++i) {
					// A series with an empty label is skipped and takes no space.
					if (this.labels[i].length() > 0) {
						bounds3.left = n5;
						bounds3.top = bounds.top - 1;
						String s;
						// A non-zero n3 divides in double and then truncates, so value 12345 with
						// n3 = 100 passes 123 to formatValue. With n3 = 0 the raw value is passed,
						// so 0 never reaches the division.
						if (n3 != 0) {
							s = AppConfig.formatValue((int)((double) this.values[i][n2] / n3), 0, 1, n4);
						}
						else {
							s = AppConfig.formatValue((int)(this.values[i][n2] / 1.0), 0, 1, n4);
						}
						final String string = this.labels[i] + s;
						final short n7 = (short)canvasPainter.measureString(string).xPos;
						// The first label that would pass the right edge ends the loop, so no
						// later series is tried, even if a shorter one would fit.
						if (bounds3.left + n7 > bounds.right) {
							break;
						}
						// An empty point draws nothing, but the cursor still advances below, so
						// each series keeps the same slot from point to point.
						if (this.values[i][n2] != Integer.MAX_VALUE) {
							// top was set to bounds.top − 1 above. The increment places the text
							// at bounds.top, and the decrement restores it.
							++bounds3.top;
							canvasPainter.measureTextAt(bounds3.left, bounds3.top, string, this.colors[i], 0);
							--bounds3.top;
						}
						n5 += n7 + 2;
					}
				}
			}
		}
		catch (NullPointerException ex) {

		}
	}

	@Override
	public void drawLabels(final CanvasPainter canvasPainter, final Bounds bounds, final int n2, final int n3, final int n4, final ChartView chartView) {
		try {
			// Type 1688 draws the inline legend, and 25 and 23 call methods with empty bodies. 31
			// and 32 match no inner branch and draw no labels. 1693 draws the table, and every
			// other type uses the parent labels.
			if (this.indicatorType == 1688) {
				this.drawLegendLabels(canvasPainter, bounds, n2, n3, n4);
			}

			else if (this.indicatorType == 25) {
				this.drawEmptyLegend(canvasPainter, bounds, n2, n3, n4);
			}

			else if (this.indicatorType == 23) {
				this.drawEmptyHeader(canvasPainter, bounds, n2, n3, n4);
			}

			else if (this.indicatorType != 31) {
				if (this.indicatorType != 32) {
					if (this.indicatorType == 1693) {
						this.drawColumnTitles(canvasPainter, bounds, n2, n3, n4, chartView);
					}
					else {
						super.drawLabels(canvasPainter, bounds, n2, n3, n4, chartView);
					}
				}
			}

		}
		catch (NullPointerException ex) {

		}
	}

	@Override
	public void drawSeries(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		try {
			// Every listed type runs its helper first. The branches for 21 to 32 have no return,
			// so after the helper, control goes on to the parent call at the end. Several of those
			// helpers already call the parent themselves.
			if (this.indicatorType == 21) {
				this.drawRsiLine(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 22) {
				this.drawAsiLine(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 23) {
				this.drawRocCurve(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 25) {
				this.drawEmptyBias(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 26) {
				this.drawEmptyWvad(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 27) {
				this.drawEmptyCr(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 28) {
				this.drawEmptyWr(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 29) {
				this.drawEmptyCci(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 24) {
				this.drawEmptyEmv(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 30) {
				this.drawAsiLine(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 31) {
				this.drawSixCurves(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 32) {
				this.drawSimpleCurve(canvasPainter, chartView, n, n2);
			}
			else if (this.indicatorType == 1677) {
				this.drawThreeCurves(canvasPainter, chartView, n, n2);
				return;
			}
			else if (this.indicatorType != 1678) {
				if (this.indicatorType == 1679) {
					this.drawLinePair(canvasPainter, chartView, n, n2);
					return;
				}
				if (this.indicatorType == 1695) {
					this.drawBandLines(canvasPainter, chartView, n, n2);
					return;
				}
				if (this.indicatorType == 1680) {
					this.drawDualCurves(canvasPainter, chartView, n, n2);
					return;
				}
				if (this.indicatorType != 1681 && this.indicatorType != 1694) {
					if (this.indicatorType != 1682 && this.indicatorType != 1683 && this.indicatorType != 1684) {
						if (this.indicatorType != 1685) {
							if (this.indicatorType != 1686 && this.indicatorType != 1687 && this.indicatorType != 1688) {
								// Type 1693 is matched here. drawFourCurves draws bars and then
								// the two dot series.
								if (this.indicatorType == 1693) {
									this.drawFourCurves(canvasPainter, chartView, n, n2);
									return;
								}
								if (this.indicatorType != 1689 && this.indicatorType != 1690 && this.indicatorType != 1691) {
									if (this.indicatorType == 1692) {
										this.drawGridCurves(canvasPainter, chartView, n, n2);
										return;
									}
									if (this.indicatorType == 1693) {
										this.drawEmptyCurves(canvasPainter, chartView, n, n2);
										return;
									}
								}
							}
						}
					}
				}
			}
			super.drawSeries(canvasPainter, chartView, n, n2);

		}
		catch (NullPointerException ex) {

		}
	}

	public void setupIndicator(final IndicatorPanel context, final int type) {
		try {
			// The parent reset receives the panel before anything else. type, maxValue and mode
			// then get defaults of 1, 0 and 2, which some branches override.
			super.reset(context);
			this.indicatorType = type;
			this.type = 1;
			maxValue = 0;
			mode = 2;
			if (indicatorType == 21) {
				// Most branches set as many seriesMax entries as init's second argument and as
				// many labels as its third. Every branch sets exactly as many extras entries as
				// its fourth. Types 21 and 22 use their periods as window lengths, for means of
				// closePrice and volume respectively.
				super.init("KLINE", 3, 3, 0);
				seriesMax[0] = 5;
				seriesMax[1] = 10;
				seriesMax[2] = 30;
				labels[0] = "5";
				labels[1] = "10";
				labels[2] = "30";
			}
			else if (indicatorType == 22) {
				super.init("VOL", 3, 3, 0);
				seriesMax[0] = 5;
				seriesMax[1] = 10;
				seriesMax[2] = 20;
				labels[0] = "5";
				labels[1] = "10";
				labels[2] = "20";
			}
			else if (indicatorType == 23) {
				// Types 23, 31 and 32 set mode 4 before init. Their period entries of 1 are not
				// read by the fill and range methods of this class that they are routed to.
				mode = 4;
				super.init("ZJLC", 2, 2, 0);
				seriesMax[0] = 1;
				seriesMax[1] = 1;
				labels[0] = "\u4efd\u989d";
				labels[1] = "\u7d2f\u8ba1";
			}
			else if (indicatorType == 31) {
				mode = 4;
				super.init("OutFund", 1, 1, 0);
				seriesMax[0] = 1;
				labels[0] = "\u51c0\u503c";
			}
			else if (indicatorType == 32) {
				mode = 4;
				super.init("OutFundHB", 2, 2, 0);
				seriesMax[0] = 1;
				seriesMax[1] = 1;
				labels[0] = "\u4e07\u4efd";
				labels[1] = "\u4e03\u65e5";
			}
			else if (indicatorType == 24) {
				// Types 24 to 29 get a title and no periods or series. Their own fill and drawing
				// helpers here have bodies that write or draw nothing.
				mode = 3;
				super.init(" ", 0, 0, 0);
			}
			else if (indicatorType == 25) {
				mode = 3;
				super.init(" ", 0, 0, 0);
			}
			else if (indicatorType == 26) {
				mode = 2;
				super.init("\u6563\u6237", 0, 0, 0);
			}
			else if (indicatorType == 27) {
				mode = 2;
				super.init("\u4e2d\u6237", 0, 0, 0);
			}
			else if (indicatorType == 28) {
				mode = 2;
				super.init("\u5927\u6237", 0, 0, 0);
			}
			else if (indicatorType == 29) {
				mode = 2;
				super.init("\u4e3b\u529b", 0, 0, 0);
			}
			else if (indicatorType == 1677) {
				// computeMikeLevels uses 12 and 26 as seed lengths for its fast and slow averages,
				// and 9 as the seed length of series 1. Series 0 therefore starts at index 25, and
				// series 1 and 2 at index 33.
				super.init("MACD", 3, 3, 1);
				seriesMax[0] = 12;
				seriesMax[1] = 26;
				seriesMax[2] = 9;
				extras[0] = 0;
				labels[0] = "DIF";
				labels[1] = "DEA";
				labels[2] = "MACD";
			}
			else if (indicatorType == 1678) {
				this.type = 1;
				// One period of 7 drives computeDirectionIndex, which fills all four series from
				// it: series 0 and 1 from index 8, series 2 from 14 and series 3 from 21.
				super.init("DMI", 1, 4, 2);
				seriesMax[0] = 7;
				labels[0] = "+DI";
				labels[1] = "-DI";
				labels[2] = "ADX";
				labels[3] = "ADXR";
				extras[0] = 2000;
				extras[1] = 5000;
			}
			else if (indicatorType == 1679) {
				super.init("DMA", 2, 2, 0);
				seriesMax[0] = 10;
				seriesMax[1] = 30;
				labels[0] = "DMA";
				labels[1] = "AMA";
			}
			else if (indicatorType == 1695) {
				super.init("EXPMA", 2, 2, 0);
				seriesMax[0] = 12;
				seriesMax[1] = 50;
				labels[0] = "12EXPMA";
				labels[1] = "50EXPMA";
			}
			else if (indicatorType == 1680) {
				// After the first fill, 20 sits in seriesMax[0] and 12 in seriesMax[1]. With those
				// numbers series 0 starts at index 19 and series 1 at index 30.
				super.init("TRIX", 2, 2, 0);
				seriesMax[0] = 12;
				seriesMax[1] = 20;
				labels[0] = "TRIX";
				labels[1] = "TMA";
			}
			else if (indicatorType == 1681) {
				// Period 26 feeds both series in computeBrAr, which start at index 26.
				super.init("BRAR", 1, 2, 0);
				seriesMax[0] = 26;
				labels[0] = "BR";
				labels[1] = "AR";
			}
			else if (indicatorType == 1694) {
				// 26 is the window of series 0 in computeTypicalPriceDeviation, so that series
				// starts at index 26.
				super.init("CR", 5, 5, 0);
				seriesMax[0] = 26;
				seriesMax[1] = 10;
				seriesMax[2] = 20;
				seriesMax[3] = 40;
				seriesMax[4] = 62;
				labels[0] = "CR";
				labels[1] = "A";
				labels[2] = "B";
				labels[3] = "C";
				labels[4] = "D";
			}
			else if (indicatorType == 1682) {
				// Period 24. computeVolumeRatio also writes nothing unless scale is non-zero.
				super.init("VR", 1, 1, 0);
				seriesMax[0] = 24;
				labels[0] = "VR";
			}
			else if (indicatorType == 1683) {
				// Types 1683 and 1684 have no periods. Their fill methods run without checking
				// seriesMax.
				super.init("OBV", 0, 1, 0);
				labels[0] = "OBV";
			}
			else if (indicatorType == 1684) {
				super.init("ASI", 0, 1, 0);
				labels[0] = "ASI";
			}
			else if (indicatorType == 1685) {
				// Periods 14 and 9 feed computeEaseOfMovement, and getMaxSeries reports 23 for
				// this type.
				super.init("EMV", 2, 2, 0);
				seriesMax[0] = 14;
				seriesMax[1] = 9;
				labels[0] = "EMV";
				labels[1] = "EMVA";
			}
			else if (indicatorType == 1686) {
				// Period 6 is the window of computeBiasRatio, so its series starts at index 5.
				super.init("WVAD", 1, 1, 1);
				seriesMax[0] = 6;
				extras[0] = 0;
				labels[0] = "WVAD";
			}
			else if (indicatorType == 1687) {
				this.type = 1;
				super.init("RSI", 2, 2, 3);
				seriesMax[0] = 6;
				seriesMax[1] = 12;
				extras[0] = 2000;
				extras[1] = 5000;
				extras[2] = 8000;
				labels[0] = "6RSI";
				labels[1] = "12RSI";
				// Types 1687, 1688 and 1689 set maxValue to 0 and minValue to 10000 after init.
				maxValue = 0;
				minValue = 10000;
			}
			else if (indicatorType == 1688) {
				this.type = 0;
				super.init("W%R", 3, 3, 3);
				seriesMax[0] = 10;
				seriesMax[1] = 0;
				seriesMax[2] = 0;
				extras[0] = 2000;
				extras[1] = 5000;
				extras[2] = 8000;
				labels[0] = "10WR";
				labels[1] = "0WR";
				labels[2] = "0WR";
				maxValue = 0;
				minValue = 10000;
			}
			else if (indicatorType == 1693) {
				super.init("SAR", 1, 4, 0);
				labels[0] = "SAR";
				seriesMax[0] = 4;
				// drawFourCurves draws series 2 and 3 as dots in these two colours.
				// computeSarSignals puts each level into series 2 when the direction flag is 1 and
				// into series 3 otherwise.
				colors[2] = AppConfig.settings.upColor;
				colors[3] = AppConfig.settings.downColor;
			}
			else if (indicatorType == 1689) {
				super.init("KDJ", 1, 3, 3);
				// Period 9 feeds computeKdjLines, which seeds all three series at index 8.
				seriesMax[0] = 9;
				extras[0] = 2000;
				extras[1] = 5000;
				extras[2] = 8000;
				labels[0] = "K";
				labels[1] = "D";
				labels[2] = "J";
				maxValue = 0;
				minValue = 10000;
			}
			else if (indicatorType == 1690) {
				super.init("CCI", 1, 1, 2);
				seriesMax[0] = 14;
				// The extras here are 10000 and −10000. computeCommodityIndex fills the single
				// series from index 13.
				extras[0] = 10000;
				extras[1] = -10000;
				labels[0] = "CCI";
			}
			else if (indicatorType == 1691) {
				super.init("ROC", 1, 1, 1);
				seriesMax[0] = 12;
				extras[0] = 0;
				labels[0] = "ROC";
			}
			else if (indicatorType == 1692) {
				super.init("BOLL", 2, 3, 0);
				// seriesMax[1] = 2 is not a window: computeStdDeviationBand multiplies the
				// deviation by it to place the two bands.
				seriesMax[0] = 20;
				seriesMax[1] = 2;
				labels[0] = "MB";
				labels[1] = "UP";
				labels[2] = "DOWN";
			}
			else if (indicatorType == 1693) {
				this.type = 2;
				mode = 0;
				super.init("MIKE", 1, 7, 0);
				seriesMax[0] = 25;
				labels[0] = "MIKE";
			}
		}
		catch (NullPointerException ex) {

		}
	}

	@Override
	public void computeRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			// Each type maps to one range helper. 1678, 1687, 1688 and 1689 call
			// chartView.setScale(100, 2) before the parent range step. 1681, 1694, 1682, 1683,
			// 1684, 1685, 1690 and 1691 call it after. 1677, 1679, 1680 and 1686 never call it.
			if (indicatorType == 21) {
				updateMultiLineRange(chartView, n, n2, b);
			}
			else if (indicatorType == 22) {
				updateAverageRange(chartView, n, n2, b);
			}
			else if (indicatorType == 23) {
				this.drawRangeLine(chartView, n, n2, b);
			}
			else if (indicatorType == 25) {
				updateLowerBound(chartView, n, n2, b);
			}
			else if (indicatorType == 26) {
				updatePositiveRange(chartView, n, n2, b);
			}
			else if (indicatorType == 27) {
				updateNegativeRange(chartView, n, n2, b);
			}
			else if (indicatorType == 28) {
				updateZeroRange(chartView, n, n2, b);
			}
			else if (indicatorType == 29) {
				this.updateMinRange(chartView, n, n2, b);
			}
			else if (indicatorType == 24) {
				updateLowerBound(chartView, n, n2, b);
			}
			else if (indicatorType == 30) {
				updateAverageRange(chartView, n, n2, b);
			}
			else if (indicatorType == 31) {
				this.drawRangeBar(chartView, n, n2, b);
			}
			else if (indicatorType == 32) {
				this.drawRangeArea(chartView, n, n2, b);
			}
			else if (indicatorType == 1677) {
				super.computeRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1678) {
				updateGridRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1679) {
				updateWithoutGrid(chartView, n, n2, b);
			}
			else if (indicatorType == 1695) {
				updateValueRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1680) {
				updateBaseRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1681) {
				updateGridRangeTwo(chartView, n, n2, b);
			}
			else if (indicatorType == 1694) {
				updateSingleRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1682) {
				updateTrendRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1683) {
				updateAsiRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1684) {
				updateEmvRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1685) {
				updateBiasRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1686) {
				updateWvadRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1687) {
				updateCrRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1688) {
				updateWrRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1693) {
				// Type 1693 gets its range here: the price span from chartView.computeRange, then
				// series 0 through calcRange.
				updateCciRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1689) {
				updateGridRangeAlt(chartView, n, n2, b);
			}
			else if (indicatorType == 1690) {
				updateRocRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1691) {
				updateSixRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1692) {
				updateAllLineRange(chartView, n, n2, b);
			}
			else if (indicatorType == 1693) {
				updateEmptyRange(chartView, n, n2, b);
			}
		}
		catch (NullPointerException ex) {

		}
	}

	@Override
	public void onData(final FlagFields[] array, final int n, final int n2) {
		try {
			// Callee names often differ from the labels setupIndicator gives a type. For example,
			// type 1677, labelled DIF, DEA and MACD, fills through computeMikeLevels, and type
			// 1687, labelled 6RSI and 12RSI, fills through computeMoneyFlowRatio. Go by this table
			// when tracing a type. Every range check happens inside the callee.
			if (indicatorType == 21) {
				this.computeSimpleAverages(array, n, n2);
			}
			else if (indicatorType == 22) {
				this.computeVolumeAverages(array, n, n2);
			}
			else if (indicatorType == 23) {
				// nothing is computed for this type
			}
			else if (indicatorType == 25) {
				// Types 25 and 24 share this empty method, and 26 to 29 use their own empty ones,
				// so none of those types writes values.
				this.skipPositiveFill(array, n, n2);
			}
			else if (indicatorType == 26) {
				this.skipNegativeFill(array, n, n2);
			}
			else if (indicatorType == 27) {
				this.skipZeroFill(array, n, n2);
			}
			else if (indicatorType == 28) {
				this.skipPriceFill(array, n, n2);
			}
			else if (indicatorType == 29) {
				this.skipCloseFill(array, n, n2);
			}
			else if (indicatorType == 24) {
				this.skipPositiveFill(array, n, n2);
			}
			else if (indicatorType == 30) {
				this.computeVolumeAverages(array, n, n2);
			}
			else if (indicatorType == 31) {
				this.fillClosePrices(array, n, n2);
			}
			else if (indicatorType == 32) {
				this.fillCloseAndGain(array, n, n2);
			}
			else if (indicatorType == 1677) {
				// computeMikeLevels, computeMacdValues, computeMoneyFlowRatio and
				// computeSarSignals restart at index 0 whatever n is, because their running state
				// lives in local variables.
				this.computeMikeLevels(array, n, n2);
			}
			else if (indicatorType == 1678) {
				this.computeDirectionIndex(array, n, n2);
			}
			else if (indicatorType == 1679) {
				this.computeMovingAverageGap(array, n, n2);
			}
			else if (indicatorType == 1695) {
				this.computeEmaPair(array, n, n2);
			}
			else if (indicatorType == 1680) {
				this.computeMacdValues(array, n, n2);
			}
			else if (indicatorType == 1681) {
				this.computeBrAr(array, n, n2);
			}
			else if (indicatorType == 1694) {
				this.computeTypicalPriceDeviation(array, n, n2);
			}
			else if (indicatorType == 1682) {
				this.computeVolumeRatio(array, n, n2);
			}
			else if (indicatorType == 1683) {
				this.computeOnBalanceVolume(array, n, n2);
			}
			else if (indicatorType == 1684) {
				computeAccumulativeSwing(array, n, n2);
			}
			else if (indicatorType == 1685) {
				this.computeEaseOfMovement(array, n, n2);
			}
			else if (indicatorType == 1686) {
				this.computeBiasRatio(array, n, n2);
			}
			else if (indicatorType == 1687) {
				this.computeMoneyFlowRatio(array, n, n2);
			}
			else if (indicatorType == 1688) {
				this.computeBandRatio(array, n, n2);
			}
			else if (indicatorType == 1693) {
				this.computeSarSignals(array, n, n2);
			}
			else if (indicatorType == 1689) {
				this.computeKdjLines(array, n, n2);
			}
			else if (indicatorType == 1690) {
				this.computeCommodityIndex(array, n, n2);
			}
			else if (indicatorType == 1691) {
				this.computeRateOfChange(array, n, n2);
			}
			else if (indicatorType == 1692) {
				this.computeStdDeviationBand(array, n, n2);
			}
			else if (indicatorType == 1693) {
				this.computeSixLines(array, n, n2);
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * A null seriesMax is caught and gives 0.
	 */
	public int getLookbackPeriod() {
		int n = 0;
		try {
			n = this.seriesMax[0] + this.seriesMax[1];

		}
		catch (NullPointerException ex) {

		}
		return n;
	}

	public void drawEmptyLegend(final CanvasPainter ca, final Bounds bo, final int n, final int n3, final int n4) {

	}

	/**
	 * Draws the type 1693 table below the label strip of chartView. drawLabels calls it with the
	 * point index as n, a divisor as n2, and n3 for formatValue.
	 */
	public void drawColumnTitles(final CanvasPainter canvasPainter, final Bounds bounds, final int n, final int n2, final int n3, final ChartView chartView) {
		if (chartView != null) {
			// Entry k of array is the top cell of column k. array2 and array3 are read only at
			// index 0, for the left column's second and third rows.
			final String[] array = { "\u9879\u76ee", "\u521d \u7ea7", "\u4e2d \u7ea7", "\u5f3a \u529b" };
			final String[] array2 = { "\u538b\u529b", "\u521d \u7ea7", "\u4e2d \u7ea7", "\u5f3a \u529b" };
			final String[] array3 = { "\u652f\u6491", "\u521d \u7ea7", "\u4e2d \u7ea7", "\u5f3a \u529b" };
			// The six value cells start empty. An out-of-range index or an empty label box
			// therefore still draws the grid, with blank value cells.
			final String[] array4 = new String[6];
			for (int i = 0; i < 6; ++i) {
				array4[i] = "";
			}
			if (n >= 0 && n < this.pointCount && !Bounds.isEmpty(bounds)) {
				for (int j = 0; j < 6; ++j) {
					// Series 0 to 5 at point n are formatted against the snapshot's prevClose,
					// with a divisor of 0 replaced by 1. Series 0 to 2 fill the second row and
					// series 3 to 5 the third.
					array4[j] = AppConfig.formatValue(this.values[j][n], context.getItemSnapshot().prevClose, (n2 == 0) ? 1 : n2, n3);
				}
			}
			Bounds bounds2 = new Bounds(chartView.getBounds());
			// The table area is chartView's box with its top moved down by the label box height,
			// then inset by 10, 5, 10, 5.
			bounds2.top += bounds.getHeight();
			bounds2.inset(10, 5, 10, 5);
			// Three equal rows and seven width units: column 0 takes one unit and columns 1 to 3
			// take two each, 1 + 3 × 2 = 7. Example: a width of 700 gives columns of 100, 200, 200
			// and 200, and a height of 90 gives rows of 30.
			final int n4 = bounds2.getHeight() / 3;
			final int n5 = bounds2.getWidth() / 7;
			int left = bounds2.left;
			final Bounds bounds3 = new Bounds();
			// As columns 1 to 3 are visited left to right, n6 walks value cells 0 to 2 and n7
			// walks cells 3 to 5.
			int n6 = 0;
			int n7 = 3;
			String s = "";
			for (int k = 0; k < 4; ++k) {
				int top = bounds2.top;
				for (int l = 0; l < 3; ++l) {
					bounds3.left = left;
					bounds3.top = top;
					bounds3.right = bounds3.left + ((k == 0) ? n5 : (2 * n5));
					bounds3.bottom = bounds3.top + n4;
					// Every cell gets its outline in titleColor, even when its text is empty.
					canvasPainter.drawStrokeRect(bounds3, AppConfig.settings.titleColor);
					if (l == 0) {
						s = array[k];
					}
					else if (l == 1) {
						if (k == 0) {
							s = array2[k];
						}
						else {
							s = array4[n6++];
						}
					}
					else if (l == 2) {
						if (k == 0) {
							s = array3[k];
						}
						else {
							s = array4[n7++];
						}
					}
					// An empty cell is left blank. The text is centred in the cell and then raised
					// 4 pixels. Shifting bounds3 for this does not affect the next cell, whose
					// left and top are reset at the start of the loop.
					if (s != null && s.length() > 0) {
						final Point measureString = canvasPainter.measureString(s);
						bounds3.left += (bounds3.getWidth() - measureString.xPos) / 2;
						bounds3.top += (bounds3.getHeight() - measureString.yPos) / 2 - 4;
						int n8;
						// The header row and the left column use textColor. A value cell starting
						// with '-' uses downColor, and any other value cell uses upColor.
						if (k == 0 || l == 0) {
							n8 = AppConfig.settings.textColor;
						}
						else if (s.charAt(0) == '-') {
							n8 = AppConfig.settings.downColor;
						}
						else {
							n8 = AppConfig.settings.upColor;
						}
						canvasPainter.measureTextAt(bounds3.left, bounds3.top, s, n8, 0);
					}
					top += n4;
				}
				// The next column starts one unit to the right after column 0 and two units after
				// each of the others.
				left = ((k == 0) ? (left + n5) : (left + 2 * n5));
			}
		}
	}

	public void drawLinePair(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		// n is the first index and n2 the count, so n3 is one past the last point. An n2 of 0
		// fails the n < n3 test and draws nothing. Type 1679 draws through here.
		int n3 = n + n2;
		try {
			// A flat range, with minValue equal to maxValue, skips drawing. Each series is first
			// copied into an n2-length array that starts at point n.
			if (n < n3 && n >= 0 && n3 <= this.pointCount && this.minValue != this.maxValue) {
				int[] array = new int[n2];
				System.arraycopy(this.values[0], n, array, 0, n2);
				chartView.drawLine(canvasPainter, 1, this.colors[0], array, this.minValue, this.maxValue, n2);
				array = new int[n2];
				System.arraycopy(this.values[1], n, array, 0, n2);
				chartView.drawLine(canvasPainter, 1, this.colors[1], array, this.minValue, this.maxValue, n2);
			}
		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Range step for type 1678.
	 */
	public void updateGridRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			chartView.setScale(100, 2);
			super.computeRange(chartView, n, n2, b);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Fills type 1678 from a single period p. Each point uses the p bars ending at it, plus the
	 * bar just before that window.
	 */
	public void computeDirectionIndex(final FlagFields[] array, int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				// A period at or below 0 stops the fill before any value is written.
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				while (n < n2) {
					// Points up to and including index p are empty in series 0 and 1, so the
					// window and its previous bar both exist. With p = 7 the first value is at
					// index 8, whose window is bars 2 to 8.
					if (n > this.seriesMax[0]) {
						int n3 = n - this.seriesMax[0] + 1;
						float n4 = 0.0f;
						float n5 = 0.0f;
						float n6 = 0.0f;
						while (n3 <= n) {
							// Over the window, n6 sums the largest of |closePrice − lowPrice|,
							// |highPrice − previous closePrice| and |lowPrice − previous
							// closePrice|.
							n6 += Math.max((float)Math.max(Math.abs(array[n3].closePrice - array[n3].lowPrice), Math.abs(array[n3].highPrice - array[n3 - 1].closePrice)), (float)Math.abs(array[n3].lowPrice - array[n3 - 1].closePrice));
							int n7 = array[n3].highPrice - array[n3 - 1].highPrice;
							if (n7 < 0) {
								n7 = 0;
							}
							int n8 = array[n3 - 1].lowPrice - array[n3].lowPrice;
							if (n8 < 0) {
								n8 = 0;
							}
							// Only the larger of the upward and downward moves counts for a bar,
							// and a tie counts neither. Example: an up move of 30 against a down
							// move of 10 adds 30 to n4 and nothing to n5.
							if (n7 > n8) {
								n8 = 0;
							}
							else if (n7 < n8) {
								n7 = 0;
							}
							else {
								n8 = (n7 = 0);
							}
							n4 += n7;
							n5 += n8;
							++n3;
						}
						if (n6 != 0.0f) {
							// Both sums are put on a ×10000 scale of n6. A window whose n6 is 0
							// gives 0 rather than the empty marker. Example: n4 = 300 and n6 =
							// 1200 give 2500.
							this.values[0][n] = (int)(n4 * 10000.0f / n6);
							this.values[1][n] = (int)(n5 * 10000.0f / n6);
						}
						else {
							this.values[0][n] = 0;
							this.values[1][n] = 0;
						}
					}
					else {
						this.values[0][n] = Integer.MAX_VALUE;
						this.values[1][n] = Integer.MAX_VALUE;
					}
					if (n < 2 * this.seriesMax[0]) {
						this.values[2][n] = Integer.MAX_VALUE;
					}
					else if (n == 2 * this.seriesMax[0]) {
						int n9 = n - this.seriesMax[0] + 1;
						float n10 = 0.0f;
						while (n9 <= n) {
							if (this.values[0][n9] + this.values[1][n9] != 0) {
								n10 += (float)(Math.abs(this.values[0][n9] - this.values[1][n9]) * 10000 / Math.abs(this.values[0][n9] + this.values[1][n9]));
							}
							++n9;
						}
						this.values[2][n] = (int)(n10 / this.seriesMax[0]);
					}
					else {
						float n11;
						if (this.values[0][n] + this.values[1][n] != 0) {
							n11 = (float)(Math.abs(this.values[0][n] - this.values[1][n]) * 10000 / Math.abs(this.values[0][n] + this.values[1][n]));
						}
						else {
							n11 = 0.0f;
						}
						// After the seed, each point blends its ratio with the previous series 2
						// value, weighting the old value p − 1 to 1. Example with p = 7: ratio
						// 5000 and previous 4300 give (5000 + 4300 × 6) / 7 = 4400. Because this
						// reads values[2][n − 1], a call that starts past 2p builds on earlier
						// results.
						this.values[2][n] = (int)((n11 + (float)this.values[2][n - 1] * (this.seriesMax[0] - 1)) / this.seriesMax[0]);
					}
					if (n < 3 * this.seriesMax[0]) {
						this.values[3][n] = Integer.MAX_VALUE;
					}
					else {
						// Series 3 averages series 2 now and p points back. It starts at 3p, here
						// 21, the first index where values[2][n − p] holds a value.
						this.values[3][n] = (int)((this.values[2][n] + (float)this.values[2][n - this.seriesMax[0]]) / 2.0f);
					}
					++n;
				}
			}

		}
		catch (NullPointerException ex) {


		}
	}

	public void drawEmptyHeader(final CanvasPainter canvasPainter, final Bounds bounds, final int n, final int n2, final int n3) {

	}

	/**
	 * Type 1695 drawing. chartView.drawBars runs first with the visible range, then the parent
	 * draws the series.
	 */
	public void drawBandLines(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		try {
			chartView.drawBars(canvasPainter, n, n2);
			super.drawSeries(canvasPainter, chartView, n, n2);

		}
		catch (NullPointerException ex) {


		}
	}

	/**
	 * Range step for type 1689.
	 */
	public void updateGridRangeAlt(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			chartView.setScale(100, 2);
			super.computeRange(chartView, n, n2, b);

		}
		catch (NullPointerException ex) {


		}
	}

	/**
	 * Computes type 1679. It swaps the periods so that seriesMax[0] is the shorter one, and the
	 * swap stays in the configuration. Series 0 is the short mean of closePrice minus the long mean,
	 * starting at long − 1. Series 1 averages series 0 over the short period. With periods 10 and
	 * 30, series 0 starts at 29 and series 1 at 38, the first index where its whole window is
	 * filled.
	 */
	public void computeMovingAverageGap(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				if (this.seriesMax[0] > this.seriesMax[1]) {
					final int n3 = this.seriesMax[0];
					this.seriesMax[0] = this.seriesMax[1];
					this.seriesMax[1] = n3;
				}
				for (int j = n; j < n2; ++j) {
					if (j >= this.seriesMax[1] - 1) {
						// Both means are rebuilt from scratch at every point, so each point reads
						// seriesMax[0] + seriesMax[1] bars.
						int n4 = j - this.seriesMax[0] + 1;
						double n5 = 0.0;
						while (n4 <= j) {
							n5 += array[n4].closePrice;
							++n4;
						}
						final double n6 = n5 / this.seriesMax[0];
						int n7 = j - this.seriesMax[1] + 1;
						double n8 = 0.0;
						while (n7 <= j) {
							n8 += array[n7].closePrice;
							++n7;
						}
						final double n9 = n8 / this.seriesMax[1];
						// The difference truncates toward zero, so a short mean of 1012.5 and a
						// long mean of 1010.0 store 2.
						this.values[0][j] = (int)(n6 - n9);
						if (j < this.seriesMax[0] + this.seriesMax[1] - 2) {
							this.values[1][j] = Integer.MAX_VALUE;
						}
						else {
							int n10 = j + 1 - this.seriesMax[0];
							double n11 = 0.0;
							while (n10 <= j) {
								n11 += this.values[0][n10];
								++n10;
							}
							this.values[1][j] = (int)(n11 / this.seriesMax[0]);
						}
					}
					else {
						this.values[0][j] = Integer.MAX_VALUE;
						this.values[1][j] = Integer.MAX_VALUE;
					}
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Type 1680 drawing. It draws series 0 and 1 the same way as drawLinePair.
	 */
	public void drawDualCurves(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		int n3 = n + n2;
		try {
			if (n < n3 && n >= 0 && n3 <= this.pointCount && this.minValue != this.maxValue) {
				int[] array = new int[n2];
				System.arraycopy(this.values[0], n, array, 0, n2);
				chartView.drawLine(canvasPainter, 1, this.colors[0], array, this.minValue, this.maxValue, n2);
				array = new int[n2];
				System.arraycopy(this.values[1], n, array, 0, n2);
				chartView.drawLine(canvasPainter, 1, this.colors[1], array, this.minValue, this.maxValue, n2);
			}
		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Range step for type 1679. It adds nothing to the parent range step.
	 */
	public void updateWithoutGrid(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);

		}
		catch (NullPointerException ex) {


		}
	}

	/**
	 * Computes two running averages of closePrice with weight 2/(1 + p), seeded at index 0 with
	 * closePrice itself. The math is integer, so a move too small to survive the division is lost.
	 * Example: previous 1000, closePrice 1010, p = 12 gives 20 / 13 = 1, so the new value is 1001.
	 * Each point reads the point before it.
	 */
	public void computeEmaPair(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				for (int j = n; j < n2; ++j) {
					// A call starting past index 0 builds on values[..][n − 1] from an earlier
					// call, so the earlier points must already be filled.
					if (j == 0) {
						this.values[0][j] = array[j].closePrice;
						this.values[1][j] = array[j].closePrice;
					}
					else {
						this.values[0][j] = (array[j].closePrice - this.values[0][j - 1]) * 2 / (1 + this.seriesMax[0]) + this.values[0][j - 1];
						// With p = 50 the weight is 2 / 51, so a gap of 100 moves the average by
						// 200 / 51 = 3.
						this.values[1][j] = (array[j].closePrice - this.values[1][j - 1]) * 2 / (1 + this.seriesMax[1]) + this.values[1][j - 1];
					}
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Type 1693 drawing. The bars are drawn even when the range is flat; only the two dot series
	 * depend on the range check.
	 */
	public void drawFourCurves(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		try {
			chartView.drawBars(canvasPainter, n, n2);
			final int n3 = n + n2;
			if (n < n3 && n >= 0 && n3 <= this.pointCount && this.minValue != this.maxValue) {
				// The dots take the bar width. computeSarSignals clears one of series 2 and 3 at
				// each point, so the two colours never share a point.
				final int barWidth = chartView.getBarWidth();
				int[] array = new int[n2];
				System.arraycopy(this.values[2], n, array, 0, n2);
				chartView.drawDots(canvasPainter, barWidth, this.colors[2], array, this.minValue, this.maxValue, n2);
				array = new int[n2];
				System.arraycopy(this.values[3], n, array, 0, n2);
				chartView.drawDots(canvasPainter, barWidth, this.colors[3], array, this.minValue, this.maxValue, n2);
			}

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * chartView.computeRange returns the new maximum (kept in minValue here) and leaves the minimum
	 * in its minValue, so both must be read right after the call. When b is true the range restarts from the full int span.
	 */
	public void updateValueRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			if (this.pointCount == 0) {
				this.minValue = Integer.MIN_VALUE;
				this.maxValue = Integer.MAX_VALUE;
			}
			else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				if (b) {
					this.minValue = Integer.MIN_VALUE;
					this.maxValue = Integer.MAX_VALUE;
				}
				this.minValue = chartView.computeRange(n, n2, this.minValue, this.maxValue);
				this.maxValue = chartView.minValue;
			}

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Computes type 1680. It swaps the periods so that seriesMax[0] is the longer one, and the
	 * swap stays in the configuration. It always runs from index 0 and smooths closePrice three
	 * times with weight 2/(1 + seriesMax[0]).
	 */
	public void computeMacdValues(final FlagFields[] array, final int n, final int n2) {
		// n3 and n5 hold the first and second smoothing passes as floats. The third pass is
		// written straight into values[0] as ints.
		float n3 = 0.0f;
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				if (this.seriesMax[0] < this.seriesMax[1]) {
					final int n4 = this.seriesMax[0];
					this.seriesMax[0] = this.seriesMax[1];
					this.seriesMax[1] = n4;
				}
				float n5 = 0.0f;
				// array2 is a working copy used twice: first of the third pass, then of the
				// rate-of-change series.
				final int[] array2 = new int[n2];
				for (int j = 0; j < n2; ++j) {
					if (j == 0) {
						// Index 0 seeds all three passes with closePrice, and series 1 is empty
						// there.
						n3 = array[j].closePrice;
						n5 = array[j].closePrice;
						this.values[0][j] = (int)n5;
						this.values[1][j] = Integer.MAX_VALUE;
					}
					else {
						n3 += (array[j].closePrice - n3) * 2.0f / (1 + this.seriesMax[0]);
						n5 += (n3 - n5) * 2.0f / (1 + this.seriesMax[0]);
						// The cast applies before the multiplication, so the step is integer
						// division. Example with seriesMax[0] = 20: a second pass of 1010 against
						// a previous 1000 gives 10 × 2 / 21 = 0, so the stored value stays 1000.
						this.values[0][j] = (int)(n5 - this.values[0][j - 1]) * 2 / (1 + this.seriesMax[0]) + this.values[0][j - 1];
					}
				}
				System.arraycopy(this.values[0], 0, array2, 0, n2);
				// From index 1, series 0 becomes the change of the third pass against the previous
				// point, on a ×100000 scale. Indices 1 to seriesMax[0] − 2 are empty. Example:
				// 1001 after 1000 gives 100.
				for (int k = 1; k < n2; ++k) {
					if (k < this.seriesMax[0] - 1) {
						this.values[0][k] = Integer.MAX_VALUE;
					}
					else if (array2[k - 1] != 0) {
						this.values[0][k] = (int)((array2[k] - (float)array2[k - 1]) * 100000.0f / array2[k - 1]);
					}
				}
				System.arraycopy(this.values[0], 0, array2, 0, n2);
				int l = 0;
				while (l < n2) {
					// Series 1 is the mean of series 0 over seriesMax[1] points, starting at
					// seriesMax[0] + seriesMax[1] − 2. With 20 and 12 that is index 30, whose
					// window, 19 to 30, begins exactly where series 0 starts.
					if (l >= this.seriesMax[0] + this.seriesMax[1] - 2) {
						double n6 = 0.0;
						int n7 = l + 1 - this.seriesMax[1];
						while (n7 <= l) {
							n6 += array2[n7];
							++n7;
						}
						this.values[1][l] = (int)(n6 / this.seriesMax[1]);
					}
					else {
						this.values[1][l] = Integer.MAX_VALUE;
					}
					++l;
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	public void drawEmptyCurves(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {

	}

	/**
	 * Range step for type 1680. It passes straight to the parent.
	 */
	public void updateBaseRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Fills type 1681 from one period p. Both series start at index p, so the first bar of each
	 * window has a previous bar.
	 */
	public void computeBrAr(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				for (int j = n; j < n2; ++j) {
					if (j >= this.seriesMax[0]) {
						int n3 = j - this.seriesMax[0] + 1;
						double n4 = 0.0;
						double n5 = 0.0;
						while (n3 <= j) {
							// Series 0 sums the positive highPrice − previous closePrice and,
							// separately, the positive previous closePrice − lowPrice. Moves in
							// the other direction add nothing.
							if (array[n3].highPrice - array[n3 - 1].closePrice > 0) {
								n4 += array[n3].highPrice - array[n3 - 1].closePrice;
							}
							if (array[n3 - 1].closePrice - array[n3].lowPrice > 0) {
								n5 += array[n3 - 1].closePrice - array[n3].lowPrice;
							}
							++n3;
						}
						if (n4 != 0.0 && n5 != 0.0) {
							// The ratio is put on a ×20000 scale, and a zero sum on either side
							// gives 0. Example: 300 up against 200 down gives 30000.
							this.values[0][j] = (int)(n4 * 20000.0 / n5);
						}
						else {
							this.values[0][j] = 0;
						}
						int n6 = j - this.seriesMax[0] + 1;
						double n7 = 0.0;
						double n8 = 0.0;
						while (n6 <= j) {
							// Series 1 measures the same way against each bar's own openPrice,
							// with no previous bar involved.
							if (array[n6].highPrice - array[n6].openPrice > 0) {
								n7 += array[n6].highPrice - array[n6].openPrice;
							}
							if (array[n6].openPrice - array[n6].lowPrice > 0) {
								n8 += array[n6].openPrice - array[n6].lowPrice;
							}
							++n6;
						}
						if (n7 != 0.0 && n8 != 0.0) {
							this.values[1][j] = (int)(n7 * 20000.0 / n8);
						}
						else {
							this.values[1][j] = 0;
						}
					}
					else {
						this.values[0][j] = Integer.MAX_VALUE;
						this.values[1][j] = Integer.MAX_VALUE;
					}
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Type 1692 drawing: bars first, then the parent series.
	 */
	public void drawGridCurves(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		try {
			chartView.drawBars(canvasPainter, n, n2);
			super.drawSeries(canvasPainter, chartView, n, n2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Range step for type 1681.
	 */
	public void updateGridRangeTwo(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);
			chartView.setScale(100, 2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Series 0 compares each bar's highPrice and lowPrice with the previous bar's (highPrice +
	 * lowPrice + closePrice) / 3, using integer division, and puts the result on a ×10000 scale; a
	 * zero denominator gives 0. Series 1 to 4 are moving averages of series 0 over seriesMax[l],
	 * which is 10, 20, 40 and 62 for type 1694.
	 */
	public void computeTypicalPriceDeviation(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				final double[] array2 = new double[n2];
				for (int j = 0; j < n2; ++j) {
					// The three-field average is taken from index 0 up to n2, whatever n is, so
					// the previous-bar reference exists for any window. The integer sum is divided
					// before it becomes a double.
					array2[j] = (array[j].highPrice + array[j].lowPrice + array[j].closePrice) / 3;
				}
				for (int k = n; k < n2; ++k) {
					// Series 0 starts at seriesMax[0], the first index whose window's first bar
					// has a previous bar.
					if (k >= this.seriesMax[0]) {
						double n3 = 0.0;
						int n4 = k - this.seriesMax[0] + 1;
						double n5 = 0.0;
						while (n4 <= k) {
							n5 += Math.max(0.0, array[n4].highPrice - array2[n4 - 1]);
							n3 += Math.max(0.0, array2[n4 - 1] - array[n4].lowPrice);
							++n4;
						}
						if (n3 != 0.0) {
							this.values[0][k] = (int)(n5 * 10000.0 / n3);
						}
						else {
							this.values[0][k] = 0;
						}
					}
					else {
						// Before that point all five series are marked empty, so this method
						// indexes five series.
						this.values[0][k] = Integer.MAX_VALUE;
						this.values[1][k] = Integer.MAX_VALUE;
						this.values[2][k] = Integer.MAX_VALUE;
						this.values[3][k] = Integer.MAX_VALUE;
						this.values[4][k] = Integer.MAX_VALUE;
					}
				}
				for (int l = 1; l < this.seriesCount; ++l) {
					final int n6 = this.seriesMax[l];
					if (n6 <= 0) {
						for (int n7 = n; n7 < n2; ++n7) {
							this.values[l][n7] = Integer.MAX_VALUE;
						}
					}
					else {
						for (int n8 = n; n8 < n2; ++n8) {
							// Average l starts seriesMax[0] + p − 1 points in, the first index
							// whose window lies wholly inside series 0. Example with 26 and 10:
							// index 35, window 26 to 35.
							if (n8 >= this.seriesMax[0] + n6 - 1) {
								float n9 = 0.0f;
								int n10 = n8 + 1 - n6;
								while (n10 <= n8) {
									n9 += this.values[0][n10];
									++n10;
								}
								this.values[l][n8] = (int)(n9 / n6);
							}
							else {
								this.values[l][n8] = Integer.MAX_VALUE;
							}
						}
					}
				}
				// shift each moving average back by its lag
				for (int n11 = 1; n11 < this.seriesCount; ++n11) {
					if (this.seriesMax[n11] > 0) {
						// The lag is p × 2/5 + 1, truncated: 5 for 10, 9 for 20, 17 for 40 and 25
						// for 62. For a run starting at index 0, point i shows the average from i
						// − lag, and the series stays empty until index seriesMax[0] + seriesMax[l] + lag − 1.
						final int n12 = (int)(this.seriesMax[n11] * 2.0f / 5.0f + 1.0f);
						// array3 snapshots the unshifted values first, so the in-place rewrite
						// never reads a value it has already shifted.
						final int[] array3 = new int[n2 - n];
						System.arraycopy(this.values[n11], 0, array3, 0, n2 - n);
						int n13 = 0;
						for (int n14 = n; n14 < n2; ++n14, ++n13) {
							if (n14 < this.seriesMax[n11] + n12 - 1) {
								this.values[n11][n13] = Integer.MAX_VALUE;
							}
							else {
								this.values[n11][n13] = array3[n14 - n12];
							}
						}
					}
				}
			}

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Type 1677 drawing. Series 2 is drawn as up- or down-coloured bars from the zero line, whose
	 * y comes from valueToY(0), and then series 0 and 1 are drawn as lines. There is no try block
	 * here, so a NullPointerException goes to the catch in drawSeries.
	 */
	public void drawThreeCurves(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		if (n < n2 + n && n >= 0 && n2 + n <= this.pointCount && this.minValue != this.maxValue) {
			final int valueToY = chartView.valueToY(0);
			int[] array = new int[n2];
			System.arraycopy(this.values[2], n, array, 0, n2);
			chartView.drawBars(canvasPainter, 1, AppConfig.settings.upColor, AppConfig.settings.downColor, array, this.minValue - this.maxValue, valueToY, n2);
			array = new int[n2];
			System.arraycopy(this.values[0], n, array, 0, n2);
			chartView.drawLine(canvasPainter, 1, this.colors[0], array, this.minValue, this.maxValue, n2);
			array = new int[n2];
			System.arraycopy(this.values[1], n, array, 0, n2);
			chartView.drawLine(canvasPainter, 1, this.colors[1], array, this.minValue, this.maxValue, n2);
		}
	}

	/**
	 * Range step for type 1694.
	 */
	public void updateSingleRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);
			chartView.setScale(100, 2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Fills type 1682 over one period. With scale equal to 0, nothing is written.
	 */
	public void computeVolumeRatio(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				if (this.scale != 0) {
					int n3 = n;
					while (n3 < n2) {
						if (n3 >= this.seriesMax[0]) {
							double n4 = 0.0;
							double n5 = 0.0;
							double n6 = 0.0;
							int n7 = n3 + 1 - this.seriesMax[0];
							while (n7 <= n3) {
								// Each bar's volume divided by scale goes into the up, down or
								// flat total, depending on how closePrice compares with the
								// previous bar.
								if (array[n7].closePrice > array[n7 - 1].closePrice) {
									n6 += array[n7].volume / this.scale;
								}
								else if (array[n7].closePrice < array[n7 - 1].closePrice) {
									n5 += array[n7].volume / this.scale;
								}
								else {
									n4 += array[n7].volume / this.scale;
								}
								++n7;
							}
							if (n4 / 2.0 + n5 != 0.0) {
								// Flat volume counts half on each side, and the result is on a
								// ×10000 scale. Example: up 600, down 300 and flat 200 give (600 +
								// 100) × 10000 / (300 + 100) = 17500. A zero denominator gives 0.
								this.values[0][n3] = (int)((n6 + n4 / 2.0) * 10000.0 / (n4 / 2.0 + n5));
							}
							else {
								this.values[0][n3] = 0;
							}
						}
						else {
							this.values[0][n3] = Integer.MAX_VALUE;
						}
						++n3;
					}
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Type 21 drawing: bars first, then the parent series. There is no try block, so exceptions
	 * reach the catch in drawSeries.
	 */
	public void drawRsiLine(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		chartView.drawBars(canvasPainter, n, n2);
		super.drawSeries(canvasPainter, chartView, n, n2);
	}

	/**
	 * Range step for type 1682.
	 */
	public void updateTrendRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);
			chartView.setScale(100, 2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Running total that starts at 0 at index 0. Each bar adds or subtracts volume × closePrice /
	 * 1,000,000, depending on the direction of closePrice. Example: volume 2,000,000 at closePrice
	 * 1500 moves the total by 3000.
	 */
	public void computeOnBalanceVolume(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = n; i < n2; ++i) {
					// Index 0 starts the total at 0, and a call starting later adds to values[0][n
					// − 1] from an earlier call. No period is checked, so this runs for any setup.
					if (i == 0) {
						this.values[0][i] = 0;
					}
					else if (array[i].closePrice > array[i - 1].closePrice) {
						this.values[0][i] = this.values[0][i - 1] + (int)((double)array[i].volume * array[i].closePrice / 1000000.0);
					}
					else if (array[i].closePrice < array[i - 1].closePrice) {
						this.values[0][i] = this.values[0][i - 1] - (int)((double)array[i].volume * array[i].closePrice / 1000000.0);
					}
					else {
						this.values[0][i] = this.values[0][i - 1];
					}
				}
			}

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Types 22 and 30 call chartView.drawVolumeBars first and then the parent series.
	 */
	public void drawAsiLine(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		chartView.drawVolumeBars(canvasPainter, n, n2);
		super.drawSeries(canvasPainter, chartView, n, n2);
	}

	/**
	 * Range step for type 1683.
	 */
	public void updateAsiRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);
			chartView.setScale(100, 2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Fills type 1684 as a running total kept in series n3, which stays 0. Index 0 is empty.
	 */
	public void computeAccumulativeSwing(final FlagFields[] array, final int n, final int n2) {
		int n3 = 0;
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = n; i < n2; ++i) {
					if (i == 0) {
						this.values[n3][i] = Integer.MAX_VALUE;
					}
					else {
						// abs to abs3 compare this bar with the previous bar, and abs4 is the
						// previous bar's body. n4 adds the close move, half the current body and
						// the previous body.
						final int abs = Math.abs(array[i].highPrice - array[i - 1].closePrice);
						final int abs2 = Math.abs(array[i].lowPrice - array[i - 1].closePrice);
						final int abs3 = Math.abs(array[i].highPrice - array[i - 1].lowPrice);
						final int abs4 = Math.abs(array[i - 1].closePrice - array[i - 1].openPrice);
						final int n4 = array[i].closePrice - array[i - 1].closePrice + (array[i].closePrice - array[i].openPrice) / 2 + (array[i - 1].closePrice - array[i - 1].openPrice);
						final int max = Math.max(abs, abs2);
						int n5;
						// The divisor n5 depends on which of abs, abs2 and abs3 is largest,
						// checked in that order on ties. Example: abs 20, abs2 5, abs3 25 and abs4
						// 8 pick the third case, 8 / 4 + 25 = 27.
						if (abs >= abs2 && abs >= abs3) {
							n5 = abs2 / 2 + abs + abs4 / 4;
						}
						else if (abs2 >= abs && abs2 >= abs3) {
							n5 = abs / 2 + abs2 + abs4 / 4;
						}
						else if (abs3 >= abs && abs3 >= abs2) {
							n5 = abs4 / 4 + abs3;
						}
						else {
							n5 = 0;
						}
						if (i == 1) {
							if (n5 * 38 != 0) {
								// Index 1 starts the total fresh, because index 0 holds the empty
								// marker. Example: n4 = 21, max = 20 and n5 = 27 give 50 × 21 × 20
								// / (38 × 27) = 20 in integer math.
								this.values[n3][i] = 50 * n4 * max / (38 * n5);
							}
							else {
								this.values[n3][i] = 0;
							}
						}
						else if (n5 * 38 != 0) {
							this.values[n3][i] = 50 * n4 * max / (38 * n5) + this.values[n3][i - 1];
						}
						else {
							// A zero divisor carries the previous total forward unchanged.
							this.values[n3][i] = this.values[n3][i - 1];
						}
					}
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	public void drawEmptyEmv(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {

	}

	/**
	 * Range step for type 1684.
	 */
	public void updateEmvRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);
			chartView.setScale(100, 2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Bars where highPrice equals lowPrice, or where volume is not positive, add nothing but
	 * still count in the divisor seriesMax[0]. With periods 14 and 9, series 0 starts at 14 and
	 * series 1 at 22.
	 */
	public void computeEaseOfMovement(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				for (int j = n; j < n2; ++j) {
					if (j >= this.seriesMax[0]) {
						int n3 = j - this.seriesMax[0] + 1;
						double n4 = 0.0;
						while (n3 <= j) {
							if (array[n3].highPrice - array[n3].lowPrice != 0 && array[n3].volume > 0) {
								// Each bar adds its midpoint move over the previous bar, divided
								// by volume × weighted price / range, scaled by 1.0E9. Example:
								// midpoints 100 and 90, weighted price 100, range 20 and volume
								// 1,000,000 give 10 × 1.0E9 / 5,000,000 = 2000.
								final int n5 = (array[n3].highPrice + array[n3].lowPrice) / 2 - (array[n3 - 1].highPrice + array[n3 - 1].lowPrice) / 2;
								final int n6 = (array[n3].highPrice + array[n3].lowPrice + array[n3].closePrice * 2) / 4;
								final double n7 = (double)array[n3].volume * n6 / (array[n3].highPrice - array[n3].lowPrice);
								if (n7 != 0.0) {
									n4 += n5 * 1.0E9 / n7;
								}
							}
							++n3;
						}
						// Series 0 is the window sum divided by seriesMax[0] and truncated.
						this.values[0][j] = (int)(n4 / this.seriesMax[0]);
						if (j < this.seriesMax[0] + this.seriesMax[1] - 1) {
							this.values[1][j] = Integer.MAX_VALUE;
						}
						else {
							int n8 = j + 1 - this.seriesMax[1];
							double n9 = 0.0;
							while (n8 <= j) {
								n9 += this.values[0][n8];
								++n8;
							}
							this.values[1][j] = (int)(n9 / this.seriesMax[1]);
						}
					}
					else {
						this.values[0][j] = Integer.MAX_VALUE;
					}
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	public void drawEmptyBias(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {

	}

	/**
	 * Range step for type 1685.
	 */
	public void updateBiasRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);
			chartView.setScale(100, 2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Computes the series for type 1686. A bar contributes (closePrice − openPrice) × volume /
	 * (highPrice − lowPrice). A zero-range bar or one with no volume adds nothing but still
	 * counts in the divisor. The sum is scaled by 100 / seriesMax[0].
	 */
	public void computeBiasRatio(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				for (int j = n; j < n2; ++j) {
					// The window is the p bars ending at j, so the first value is at p − 1.
					// Example: a bar with closePrice − openPrice of 5, volume 1000 and range 20
					// contributes 250.
					if (j >= this.seriesMax[0] - 1) {
						int n3 = j + 1 - this.seriesMax[0];
						double n4 = 0.0;
						while (n3 <= j) {
							final double n5 = array[n3].closePrice - array[n3].openPrice;
							final double n6 = array[n3].highPrice - array[n3].lowPrice;
							final double volume = array[n3].volume;
							if (n6 != 0.0 && volume > 0.0) {
								n4 += n5 * volume / n6;
							}
							++n3;
						}
						this.values[0][j] = (int)(n4 * 100.0 / this.seriesMax[0]);
					}
					else {
						this.values[0][j] = Integer.MAX_VALUE;
					}
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	public void drawEmptyWvad(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {

	}

	/**
	 * Range step for type 1686. It passes straight to the parent.
	 */
	public void updateWvadRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);

		}
		catch (NullPointerException ex) {

		}
	}

	public void computeMoneyFlowRatio(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				// n3/n4 and n5/n6 collect gains and losses for the two periods until their seed
				// points. After that, n7/n8 and n9/n10 hold the smoothed averages times 10.
				double n3 = 0.0;
				double n4 = 0.0;
				double n5 = 0.0;
				double n6 = 0.0;
				double n7 = 0.0;
				double n8 = 0.0;
				double n9 = 0.0;
				double n10 = 0.0;
				// The loop runs from 0 whatever n is, because these running totals live only in
				// locals.
				for (int j = 0; j < n2; ++j) {
					if (j == 0) {
						this.values[0][j] = Integer.MAX_VALUE;
						this.values[1][j] = Integer.MAX_VALUE;
					}
					else {
						// Before index p each close move is accumulated and the point is empty. At
						// index p the p moves from bars 1 to p are complete.
						if (j < this.seriesMax[0]) {
							if (array[j].closePrice > array[j - 1].closePrice) {
								n3 += array[j].closePrice - array[j - 1].closePrice;
							}
							else if (array[j].closePrice < array[j - 1].closePrice) {
								n4 += array[j - 1].closePrice - array[j].closePrice;
							}
							this.values[0][j] = Integer.MAX_VALUE;
						}
						else if (j == this.seriesMax[0]) {
							if (array[j].closePrice > array[j - 1].closePrice) {
								n3 += array[j].closePrice - array[j - 1].closePrice;
							}
							else if (array[j].closePrice < array[j - 1].closePrice) {
								n4 += array[j - 1].closePrice - array[j].closePrice;
							}
							n7 = 10.0 * n3 / this.seriesMax[0];
							n8 = 10.0 * n4 / this.seriesMax[0];
							if (n7 + n8 != 0.0) {
								// Gains over gains plus losses, on a ×100000 scale, plus 5 and
								// divided by 10, gives a ×10000 value. Example: gains 60 and
								// losses 40 give 60005 / 10 = 6000.
								this.values[0][j] = (int)((100000.0 * n3 / (n3 + n4) + 5.0) / 10.0);
							}
							else {
								this.values[0][j] = 0;
							}
						}
						else {
							if (array[j].closePrice > array[j - 1].closePrice) {
								// After the seed, each average keeps (p − 1)/p of itself and takes
								// the new move times 10 divided by p. Example with p = 6: averages
								// 100 and 60 and a gain of 12 become 103.33 and 50, for a value of
								// 6739.
								n7 = n7 * (this.seriesMax[0] - 1) + (array[j].closePrice - array[j - 1].closePrice) * 10;
								n8 = n8 * (this.seriesMax[0] - 1);
							}
							else if (array[j].closePrice < array[j - 1].closePrice) {
								n7 = n7 * (this.seriesMax[0] - 1);
								n8 = n8 * (this.seriesMax[0] - 1) + (array[j - 1].closePrice - array[j].closePrice) * 10;
							}
							else {
								n7 = n7 * (this.seriesMax[0] - 1);
								n8 = n8 * (this.seriesMax[0] - 1);
							}
							n7 /= this.seriesMax[0];
							n8 /= this.seriesMax[0];
							if (n7 + n8 != 0.0) {
								this.values[0][j] = (int)((100000.0 * n7 / (n7 + n8) + 5.0) / 10.0);
							}
							else {
								this.values[0][j] = 0;
							}
						}
						// Series 1 repeats the same steps with seriesMax[1] and its own totals.
						if (j < this.seriesMax[1]) {
							if (array[j].closePrice > array[j - 1].closePrice) {
								n5 += array[j].closePrice - array[j - 1].closePrice;
							}
							else if (array[j].closePrice < array[j - 1].closePrice) {
								n6 += array[j - 1].closePrice - array[j].closePrice;
							}
							this.values[1][j] = Integer.MAX_VALUE;
						}
						else if (j == this.seriesMax[1]) {
							if (array[j].closePrice > array[j - 1].closePrice) {
								n5 += array[j].closePrice - array[j - 1].closePrice;
							}
							else if (array[j].closePrice < array[j - 1].closePrice) {
								n6 += array[j - 1].closePrice - array[j].closePrice;
							}
							n9 = (int)(10.0 * n5 / this.seriesMax[1]);
							n10 = (int)(10.0 * n6 / this.seriesMax[1]);
							if (n9 + n10 != 0.0) {
								this.values[1][j] = (int)((100000.0 * n5 / (n5 + n6) + 5.0) / 10.0);
							}
							else {
								this.values[1][j] = 0;
							}
						}
						else {
							if (array[j].closePrice > array[j - 1].closePrice) {
								n9 = n9 * (this.seriesMax[1] - 1) + (array[j].closePrice - array[j - 1].closePrice) * 10;
								n10 = n10 * (this.seriesMax[1] - 1);
							}
							else if (array[j].closePrice < array[j - 1].closePrice) {
								n9 = n9 * (this.seriesMax[1] - 1);
								n10 = n10 * (this.seriesMax[1] - 1) + (array[j - 1].closePrice - array[j].closePrice) * 10;
							}
							else {
								n9 = n9 * (this.seriesMax[1] - 1);
								n10 = n10 * (this.seriesMax[1] - 1);
							}
							n9 /= this.seriesMax[1];
							n10 /= this.seriesMax[1];
							if (n9 + n10 != 0.0) {
								this.values[1][j] = (int)((100000.0 * n9 / (n9 + n10) + 5.0) / 10.0);
							}
							else {
								this.values[1][j] = 0;
							}
						}
					}
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	public void drawEmptyCr(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {

	}

	/**
	 * Range step for type 1687. true is passed in place of b, whatever the caller gave.
	 */
	public void updateCrRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			chartView.setScale(100, 2);
			super.computeRange(chartView, n, n2, true);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Each series uses its own period. Periods at or below 0 leave the series empty, so with 10,
	 * 0, 0 only series 0 gets values. The value is (window maximum of highPrice − closePrice) ×
	 * 10000 / (window maximum − window minimum of lowPrice), and a flat window gives 0. Example:
	 * max 110, min 90, closePrice 95 give 7500.
	 */
	public void computeBandRatio(final FlagFields[] array, final int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				int n3 = 0;
				int n4 = 0;
				for (int i = 0; i < this.seriesCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						for (int j = n; j < n2; ++j) {
							this.values[i][j] = Integer.MAX_VALUE;
						}
					}
					else {
						for (int k = n; k < n2; ++k) {
							// Each window ends at k and starts seriesMax[i] − 1 bars earlier, so
							// the first value is at index seriesMax[i] − 1, which is 9 for a
							// period of 10.
							if (k >= this.seriesMax[i] - 1) {
								for (int l = k + 1 - this.seriesMax[i]; l <= k; ++l) {
									// The first bar of each window reseeds the extremes, so
									// nothing carries over from the previous point or series.
									if (l == k + 1 - this.seriesMax[i]) {
										n4 = array[l].highPrice;
										n3 = array[l].lowPrice;
									}
									else {
										if (n4 < array[l].highPrice) {
											n4 = array[l].highPrice;
										}
										if (n3 > array[l].lowPrice) {
											n3 = array[l].lowPrice;
										}
									}
								}
								if (n4 - n3 != 0) {
									this.values[i][k] = (int)((n4 - array[k].closePrice) * 10000.0 / (n4 - n3));
								}
								else {
									this.values[i][k] = 0;
								}
							}
							else {
								this.values[i][k] = Integer.MAX_VALUE;
							}
						}
					}
				}
			}

		}
		catch (NullPointerException ex) {

		}
	}

	public void drawEmptyWr(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {

	}

	/**
	 * Range step for type 1688.
	 */
	public void updateWrRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			chartView.setScale(100, 2);
			super.computeRange(chartView, n, n2, b);

		}
		catch (NullPointerException ex) {

		}
	}

	public void computeSarSignals(final FlagFields[] array, final int n, final int n2) {
		// n3 keeps the last extreme highPrice, and n4 the direction flag, starting at 1. n5 is the
		// step factor, where a negative value means the next point must seed again.
		int n3 = 0;
		int n4 = 1;
		double n5 = -1.0;
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				// Runs from 0 whatever n is, because the trend state lives in these locals.
				for (int j = 0; j < n2; ++j) {
					if (j >= this.seriesMax[0]) {
						if (n5 < 0.0) {
							// trend just started: restart from the extreme of the previous window
							n3 = array[j - this.seriesMax[0]].highPrice;
							int n6 = array[j - this.seriesMax[0]].lowPrice;
							int n7 = j - this.seriesMax[0] + 1;
							while (n7 < j) {
								if (n3 < array[n7].highPrice) {
									n3 = array[n7].highPrice;
								}
								if (n6 > array[n7].lowPrice) {
									n6 = array[n7].lowPrice;
								}
								++n7;
							}
							// Direction 1 starts the level at the lowest lowPrice of the seed
							// window, and direction 0 at its highest highPrice. With seriesMax[0]
							// = 4, the first seed, at index 4, uses bars 0 to 3.
							this.values[1][j] = n4;
							if (n4 != 0) {
								this.values[0][j] = n6;
							}
							else {
								this.values[0][j] = n3;
							}
							n5 = 0.0;
						}
						else {
							// Later points track the highest highPrice of the seriesMax[0] bars
							// from j − 1 − p to j − 2. With p = 4 and j = 10 that is bars 5 to 8.
							int n8 = j - 1 - this.seriesMax[0];
							int n9 = 0;
							while (n8 < j - 1) {
								if (n9 < array[n8].highPrice) {
									n9 = array[n8].highPrice;
								}
								++n8;
							}
							if (n9 != n3) {
								// Each change of that extreme adds 0.02 to the step. Direction 1
								// keeps the step at least 0.02, and both directions cap it at 0.2.
								n5 += 0.02;
								n3 = n9;
							}
							if (n4 != 0 && n5 < 0.02) {
								n5 = 0.02;
							}
							if (n5 > 0.2) {
								n5 = 0.2;
							}
							// The level moves the step's share of the way from the previous level
							// toward the extreme. Example: level 1000, extreme 1100 and step 0.04
							// give 1004.
							this.values[0][j] = (int)(this.values[0][j - 1] + (n9 - this.values[0][j - 1]) * n5);
							// The direction becomes 1 when the previous bar's closePrice is at or
							// above the new level. A flip sets the step factor to −1, so the next
							// bar seeds again.
							this.values[1][j] = ((array[j - 1].closePrice >= this.values[0][j]) ? 1 : 0);
							if (this.values[1][j] != n4) {
								n5 = -1.0;
								n4 = this.values[1][j];
							}
						}
					}
					else {
						this.values[0][j] = Integer.MAX_VALUE;
						this.values[1][j] = Integer.MAX_VALUE;
					}
				}
				// Series 2 and 3 start as whole copies of the levels, over pointCount rather than
				// n2.
				System.arraycopy(this.values[0], 0, this.values[2], 0, this.pointCount);
				System.arraycopy(this.values[0], 0, this.values[3], 0, this.pointCount);
				for (int k = 0; k < this.pointCount; ++k) {
					// Empty or non-positive levels, and points with an empty flag, are cleared
					// from both dot series.
					if (this.values[0][k] != Integer.MAX_VALUE && this.values[1][k] != Integer.MAX_VALUE && this.values[0][k] > 0) {
						if (this.values[1][k] == 1) {
							this.values[3][k] = Integer.MAX_VALUE;
						}
						else {
							this.values[2][k] = Integer.MAX_VALUE;
						}
					}
					else {
						this.values[2][k] = Integer.MAX_VALUE;
						this.values[3][k] = Integer.MAX_VALUE;
					}
				}
			}

		}
		catch (NullPointerException ex) {

		}
	}

	public void drawEmptyCci(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {

	}

	/**
	 * Each ChartView answer is read back before the next call, so calcRange starts from the pair
	 * that computeRange left. With b false, the incoming pair continues from the earlier series.
	 */
	public void updateCciRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			if (this.pointCount == 0) {
				this.minValue = Integer.MIN_VALUE;
				this.maxValue = Integer.MAX_VALUE;
			}
			else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				if (b) {
					this.minValue = Integer.MIN_VALUE;
					this.maxValue = Integer.MAX_VALUE;
				}
				this.minValue = chartView.computeRange(n, n2, this.minValue, this.maxValue);
				this.maxValue = chartView.minValue;
				this.minValue = chartView.calcRange(this.values[0], n, n2, this.minValue, this.maxValue, true);
				this.maxValue = chartView.minValue;
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Fills type 1690 over one period, from index seriesMax[0] − 1.
	 */
	public void computeCommodityIndex(final FlagFields[] array, int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				while (n < n2) {
					if (n >= this.seriesMax[0] - 1) {
						double n3 = 0.0;
						for (int j = n + 1 - this.seriesMax[0]; j <= n; ++j) {
							// The mean uses each bar's four-field average with integer division,
							// while the deviation loop below divides in double, so the two can
							// differ by a fraction.
							n3 += (array[j].closePrice + array[j].openPrice + array[j].highPrice + array[j].lowPrice) / 4;
						}
						final double n4 = n3 / this.seriesMax[0];
						double n5 = 0.0;
						for (int k = n + 1 - this.seriesMax[0]; k <= n; ++k) {
							n5 += Math.abs(((double)array[k].closePrice + array[k].openPrice + array[k].highPrice + array[k].lowPrice) / 4.0 - n4);
						}
						final double n6 = n5 / this.seriesMax[0];
						if (n6 > 0.0) {
							// The value is the distance of the current four-field average from the
							// mean, times 100000, over 15 times the mean deviation. A flat window
							// gives 0. Example: average 105, mean 100 and deviation 4 give 5 ×
							// 100000 / 60 = 8333.
							this.values[0][n] = (int)((((double)array[n].closePrice + array[n].openPrice + array[n].highPrice + array[n].lowPrice) / 4.0 - n4) * 100000.0 / (n6 * 15.0));
						}
						else {
							this.values[0][n] = 0;
						}
					}
					else {
						this.values[0][n] = Integer.MAX_VALUE;
					}
					++n;
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Type 23 drawing: chartView.drawTicks first, then the parent series.
	 */
	public void drawRocCurve(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		chartView.drawTicks(canvasPainter, n, n2);
		super.drawSeries(canvasPainter, chartView, n, n2);
	}

	/**
	 * Range step for type 1690.
	 */
	public void updateRocRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);
			chartView.setScale(100, 2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * Rate of change on a ×10000 scale. Example: closePrice 1100 against 1000 twelve bars earlier
	 * gives 1000. A base of 0 leaves the point empty.
	 */
	public void computeRateOfChange(final FlagFields[] array, int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				// Points before index seriesMax[0] are empty. Each later point compares with the
				// closePrice seriesMax[0] bars earlier.
				while (n < n2) {
					if (n < this.seriesMax[0]) {
						this.values[0][n] = Integer.MAX_VALUE;
					}
					else {
						final int n3 = array[n - this.seriesMax[0]].closePrice;
						if (n3 != 0) {
							this.values[0][n] = (array[n].closePrice - n3) * 10000 / n3;
						}
						else {
							this.values[0][n] = Integer.MAX_VALUE;
						}
					}
					++n;
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Type 31 drawing: only the parent series.
	 */
	public void drawSixCurves(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		super.drawSeries(canvasPainter, chartView, n, n2);
	}

	/**
	 * Range step for type 1691.
	 */
	public void updateSixRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			super.computeRange(chartView, n, n2, b);
			chartView.setScale(100, 2);

		}
		catch (NullPointerException ex) {

		}
	}

	/**
	 * The window is the seriesMax[0] bars before j, not including j. n3 is the maximum of
	 * highPrice, n4 the minimum of lowPrice, and n5 the sum of integer three-field averages.
	 * After the loop k equals j, so series 6 holds the current bar's closePrice. Points before the
	 * window is full are set to 0, not to the empty marker, so they count as real values.
	 */
	public void computeSixLines(final FlagFields[] array, final int n, final int n2) {
		// There is no try block here, so a NullPointerException reaches the catch in onData.
		if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			for (int i = 0; i < this.groupCount; ++i) {
				if (this.seriesMax[i] <= 0) {
					return;
				}
			}
			int n3 = 0;
			int n4 = 0;
			int j = n;
			while (j < n2) {
				if (j >= this.seriesMax[0]) {
					int n5 = 0;
					int k = j - this.seriesMax[0];
					while (k < j) {
						if (k == j - this.seriesMax[0]) {
							n3 = array[k].highPrice;
							n4 = array[k].lowPrice;
						}
						else {
							if (n3 < array[k].highPrice) {
								n3 = array[k].highPrice;
							}
							if (n4 > array[k].lowPrice) {
								n4 = array[k].lowPrice;
							}
						}
						n5 += (array[k].highPrice + array[k].lowPrice + array[k].closePrice) / 3;
						++k;
					}
					// Let A = n5 / p be the mean three-field average, H the highest highPrice and
					// L the lowest lowPrice. The six series are then 2A − L, A + H − L, 2H − L, 2A
					// − H, A − (H − L) and 2L − H, each with integer division. Example: p 4, H
					// 110, L 90 and n5 400 give 110, 120, 130, 90, 80 and 70.
					this.values[0][j] = (n5 + n5 - this.seriesMax[0] * n4) / this.seriesMax[0];
					this.values[1][j] = (this.seriesMax[0] * n3 - this.seriesMax[0] * n4 + n5) / this.seriesMax[0];
					this.values[2][j] = (this.seriesMax[0] * 2 * n3 - this.seriesMax[0] * n4) / this.seriesMax[0];
					this.values[3][j] = (n5 - (this.seriesMax[0] * n3 - n5)) / this.seriesMax[0];
					this.values[4][j] = (n5 - (this.seriesMax[0] * n3 - this.seriesMax[0] * n4)) / this.seriesMax[0];
					this.values[5][j] = (this.seriesMax[0] * 2 * n4 - this.seriesMax[0] * n3) / this.seriesMax[0];
					this.values[6][j] = array[k].closePrice;
				}
				else {
					this.values[0][j] = 0;
					this.values[1][j] = 0;
					this.values[2][j] = 0;
					this.values[3][j] = 0;
					this.values[4][j] = 0;
					this.values[5][j] = 0;
					this.values[6][j] = 0;
				}
				++j;
			}
		}
	}

	/**
	 * Type 32 drawing: only the parent series.
	 */
	public void drawSimpleCurve(final CanvasPainter canvasPainter, final ChartView chartView, final int n, final int n2) {
		super.drawSeries(canvasPainter, chartView, n, n2);
	}

	public void updateEmptyRange(final ChartView chartView, final int n, final int n2, final boolean b) {

	}

	/**
	 * Series 0 is the truncated mean of closePrice. The deviation divides by the whole period and is
	 * measured from that truncated mean. The bands sit seriesMax[1] deviations away. Example: lows
	 * 10, 12, 14 with period 3 and factor 2 give a mean of 12, a deviation of 1.63 and bands at 15
	 * and 9.
	 */
	public void computeStdDeviationBand(final FlagFields[] array, int n, final int n2) {
		// Fills type 1692. There is no try block, so exceptions reach the catch in onData.
		if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			for (int i = 0; i < this.groupCount; ++i) {
				if (this.seriesMax[i] <= 0) {
					return;
				}
			}
			while (n < n2) {
				// The first value is at seriesMax[0] − 1, which is 19 for a period of 20.
				if (n >= this.seriesMax[0] - 1) {
					double n3 = 0.0;
					for (int j = n + 1 - this.seriesMax[0]; j <= n; ++j) {
						n3 += array[j].closePrice;
					}
					final double values1 = n3 / this.seriesMax[0];
					this.values[0][n] = (int)values1;
					double n4 = 0.0;
					for (int k = n + 1 - this.seriesMax[0]; k <= n; ++k) {
						// The squared distances are measured from the truncated mean already
						// stored in series 0.
						n4 += ((double)array[k].closePrice - this.values[0][n]) * (array[k].closePrice - this.values[0][n]);
					}
					final double n5 = Math.sqrt(n4 / this.seriesMax[0]);
					// Each band truncates seriesMax[1] × deviation on its own, so both bands sit
					// the same whole distance from series 0.
					this.values[1][n] = this.values[0][n] + (int)(this.seriesMax[1] * n5);
					this.values[2][n] = this.values[0][n] - (int)(n5 * this.seriesMax[1]);
				}
				else {
					this.values[0][n] = Integer.MAX_VALUE;
					this.values[1][n] = Integer.MAX_VALUE;
					this.values[2][n] = Integer.MAX_VALUE;
				}
				++n;
			}
		}
	}

	/**
	 * Range step for type 1692. Whatever b is, the pair always restarts from the full int span.
	 * The price span and then each series are passed through ChartView in turn, with
	 * chartView.minValue read after each call.
	 */
	public void updateAllLineRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		try {
			if (this.pointCount == 0) {
				this.minValue = Integer.MIN_VALUE;
				this.maxValue = Integer.MAX_VALUE;
			}
			else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				this.minValue = Integer.MIN_VALUE;
				this.maxValue = Integer.MAX_VALUE;
				this.minValue = chartView.computeRange(n, n2, this.minValue, this.maxValue);
				this.maxValue = chartView.minValue;
				for (int i = 0; i < this.seriesCount; ++i) {
					this.minValue = chartView.calcRange(this.values[i], n, n2, this.minValue, this.maxValue, true);
					this.maxValue = chartView.minValue;
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Fills type 1689 over one period.
	 */
	public void computeKdjLines(final FlagFields[] array, int n, final int n2) {
		try {
			if (n < n2 && n >= 0 && n2 <= this.pointCount) {
				for (int i = 0; i < this.groupCount; ++i) {
					if (this.seriesMax[i] <= 0) {
						return;
					}
				}
				int n3 = 0;
				int n5 = 0;
				int n6 = n;
				while (n < n2) {
					// n6 advances together with n, so it always equals the current index.
					if (n6 < this.seriesMax[0] - 1) {
						this.values[0][n] = Integer.MAX_VALUE;
						this.values[1][n] = Integer.MAX_VALUE;
						this.values[2][n] = Integer.MAX_VALUE;
					}
					else if (n6 == this.seriesMax[0] - 1) {
						// Seeding at index seriesMax[0] − 1 sets K and D to 5000, so J is 3 × 5000
						// − 2 × 5000 = 5000.
						this.values[0][n] = 5000;
						this.values[1][n] = 5000;
						this.values[2][n] = 3 * this.values[1][n] - 2 * this.values[0][n];
					}
					else {
						int j = n6 + 1 - this.seriesMax[0];
						int n7 = 0;
						while (j <= n6) {
							if (j == n6 + 1 - this.seriesMax[0]) {
								n7 = array[j].highPrice;
								n5 = array[j].lowPrice;
							}
							else {
								if (n7 < array[j].highPrice) {
									n7 = array[j].highPrice;
								}
								if (n5 > array[j].lowPrice) {
									n5 = array[j].lowPrice;
								}
							}
							++j;
						}
						// Raw ratio: (closePrice − window minimum of lowPrice) × 10000 / (window
						// maximum of highPrice − that minimum). A flat window gives 0.
						if (n7 - n5 != 0) {
							n3 = (int)((array[n].closePrice - n5) * 10000.0 / (n7 - n5));
						}
						else {
							n3 = 0;
						}
						// Each point blends one third of the raw ratio into K and one third of K
						// into D. Example: raw 8000 with previous K and D of 5000 gives K 6000, D
						// 5333 and J 7334. Because this reads the previous point, a call starting
						// later builds on earlier results.
						this.values[0][n] = (n3 + 2 * this.values[0][n - 1]) / 3;
						this.values[1][n] = (this.values[0][n] + 2 * this.values[1][n - 1]) / 3;
						this.values[2][n] = 3 * this.values[0][n] - 2 * this.values[1][n];
					}
					++n;
					++n6;
				}
			}

		}
		catch (NullPointerException nulKey) {

		}
	}

	/**
	 * Range step for type 21: the price span from computeRange, then each series through
	 * calcRange. There is no try block, so exceptions reach the catch in computeRange.
	 */
	public void updateMultiLineRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		if (this.pointCount == 0) {
			this.minValue = Integer.MIN_VALUE;
			this.maxValue = Integer.MAX_VALUE;
		}
		else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			if (b) {
				this.minValue = Integer.MIN_VALUE;
				this.maxValue = Integer.MAX_VALUE;
			}
			this.minValue = chartView.computeRange(n, n2, this.minValue, this.maxValue);
			this.maxValue = chartView.minValue;
			for (int i = 0; i < this.seriesCount; ++i) {
				this.minValue = chartView.calcRange(this.values[i], n, n2, this.minValue, this.maxValue, true);
				this.maxValue = chartView.minValue;
			}
		}
	}

	/**
	 * Fills the three series for type 1677, whose labels are DIF, DEA and MACD. It always runs
	 * from index 0 up to n2, whatever n is, because the running averages live in local variables.
	 * Each bar's price is (highPrice + lowPrice + 2 × closePrice) / 4. The fast average is a plain
	 * mean over the first seriesMax[0] bars, and after that it moves a fixed 1538/10000 of the way
	 * toward each new price. The slow average works the same way over seriesMax[1] bars, with a
	 * step of 741/10000. These weights do not follow seriesMax, so changing a period only changes
	 * how long the seed mean runs.
	 */
	public void computeMikeLevels(final FlagFields[] array, final int n, final int n2) {
		// There is no try block here, so a NullPointerException reaches the catch in onData.
		if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			for (int i = 0; i < this.groupCount; ++i) {
				if (this.seriesMax[i] <= 0) {
					return;
				}
			}
			double n3 = 0.0;
			double n4 = 0.0;
			double n5 = 0.0;
			for (int j = 0; j < n2; ++j) {
				final double n6 = (array[j].highPrice + (double)array[j].lowPrice + array[j].closePrice * 2) / 4.0;
				if (j < this.seriesMax[0] - 1) {
					n3 += n6;
				}
				else if (j == this.seriesMax[0] - 1) {
					n3 = (n3 + n6) / this.seriesMax[0];
				}
				else {
					// Example: a fast average of 1000 and a price of 1013 give 1000 + 13 × 0.1538
					// = 1002.
					n3 += (n6 - n3) * 1538.0 / 10000.0;
				}
				if (j < this.seriesMax[1] - 1) {
					this.values[0][j] = Integer.MAX_VALUE;
					this.values[1][j] = Integer.MAX_VALUE;
					this.values[2][j] = Integer.MAX_VALUE;
					n4 += n6;
				}
				else if (j == this.seriesMax[1] - 1) {
					n4 = (n4 + n6) / this.seriesMax[1];
					// n5 starts as the first difference and collects each later difference until
					// the signal seed at seriesMax[1] + seriesMax[2] − 2.
					n5 = n3 - n4;
					this.values[0][j] = this.truncate(n5);
					this.values[1][j] = Integer.MAX_VALUE;
					this.values[2][j] = Integer.MAX_VALUE;
				}
				else {
					n4 += (n6 - n4) * 741.0 / 10000.0;
					this.values[0][j] = this.truncate(n3 - n4);
					if (j < this.seriesMax[1] - 1 + this.seriesMax[2] - 1) {
						n5 += n3 - n4;
						this.values[1][j] = Integer.MAX_VALUE;
						this.values[2][j] = Integer.MAX_VALUE;
					}
					else if (j == this.seriesMax[1] - 1 + this.seriesMax[2] - 1) {
						n5 = (n5 + (n3 - n4)) / this.seriesMax[2];
						this.values[1][j] = this.truncate(n5);
						this.values[2][j] = this.truncate(2.0 * (n3 - n4 - n5));
					}
					else {
						// After its seed, the signal moves a fifth of the way toward the
						// difference on each bar. Example: difference 30 and signal 20 give 22,
						// and series 2 is 2 × (30 − 22) = 16.
						n5 += (n3 - n4 - n5) / 5.0;
						this.values[1][j] = this.truncate(n5);
						this.values[2][j] = this.truncate(2.0 * (n3 - n4 - n5));
					}
				}
			}
		}
	}

	/**
	 * Range step for types 22 and 30. The start pair is Integer.MIN_VALUE over 0, and
	 * chartView.computeScaledRange supplies the span.
	 */
	public void updateAverageRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		if (this.pointCount == 0) {
			this.minValue = Integer.MIN_VALUE;
			this.maxValue = 0;
		}
		else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			if (b) {
				this.minValue = Integer.MIN_VALUE;
				this.maxValue = 0;
			}
			this.minValue = chartView.computeScaledRange(n, n2, this.minValue, this.maxValue);
			this.maxValue = chartView.minValue;
		}
	}

	/**
	 * Fills type 21. There is no try block, so exceptions reach the catch in onData.
	 */
	public void computeSimpleAverages(final FlagFields[] array, final int n, final int n2) {
		if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			for (int i = 0; i < this.seriesCount; ++i) {
				// A period at or below 0 empties its series over the range, and the other series
				// still proceed.
				if (this.seriesMax[i] <= 0) {
					for (int j = n; j < n2; ++j) {
						this.values[i][j] = Integer.MAX_VALUE;
					}
				}
				else {
					for (int k = n; k < n2; ++k) {
						if (k >= this.seriesMax[i] - 1) {
							int m = k + 1 - this.seriesMax[i];
							int n3 = 0;
							while (m <= k) {
								n3 += array[m].closePrice;
								++m;
							}
							// The integer sum is divided and truncated. Example: closes 100, 102,
							// 104, 106 and 108 with period 5 give 104 at index 4.
							this.values[i][k] = n3 / this.seriesMax[i];
						}
						else {
							this.values[i][k] = Integer.MAX_VALUE;
						}
					}
				}
			}
		}
	}

	/**
	 * Range step for types 24 and 25. No ChartView method is called: minValue keeps its start
	 * value, and maxValue copies chartView.minValue as it stands.
	 */
	public void updateLowerBound(final ChartView chartView, final int n, final int n2, final boolean b) {
		if (this.pointCount == 0) {
			this.minValue = Integer.MIN_VALUE;
			this.maxValue = Integer.MAX_VALUE;
		}
		else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			if (b) {
				this.minValue = Integer.MIN_VALUE;
				this.maxValue = Integer.MAX_VALUE;
			}
			this.maxValue = chartView.minValue;
		}
	}

	/**
	 * Fills types 22 and 30. There is no try block, so exceptions reach the catch in onData.
	 */
	public void computeVolumeAverages(final FlagFields[] array, final int n, final int n2) {
		if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			for (int i = 0; i < this.seriesCount; ++i) {
				// A period at or below 0 leaves its series as it was. Each other series averages
				// volume / scale over its window.
				if (this.seriesMax[i] > 0) {
					for (int j = n; j < n2; ++j) {
						if (j >= this.seriesMax[i] - 1) {
							long n3 = 0L;
							int k = j + 1 - this.seriesMax[i];
							while (k <= j) {
								// n3 is a long, so a window total can exceed the int range before
								// the division, and only the average is cast back to int.
								n3 += array[k].volume / this.scale;
								++k;
							}
							this.values[i][j] = (int)(n3 / this.seriesMax[i]);
						}
						else {
							this.values[i][j] = Integer.MAX_VALUE;
						}
					}
				}
			}
		}
	}

	/**
	 * Range step for type 26, with the same steps as updateMinRange.
	 */
	public void updatePositiveRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		if (this.pointCount == 0) {
			this.minValue = Integer.MIN_VALUE;
			this.maxValue = 0;
		}
		else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			if (b) {
				this.minValue = 0;
				this.maxValue = Integer.MIN_VALUE;
			}
			this.minValue = chartView.maxValue;
			this.maxValue = chartView.minValue;
		}
	}

	public void skipPositiveFill(final FlagFields[] array, final int n, final int n2) {

	}

	/**
	 * Range step for type 27, with the same steps as updateMinRange.
	 */
	public void updateNegativeRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		if (this.pointCount == 0) {
			this.minValue = Integer.MIN_VALUE;
			this.maxValue = 0;
		}
		else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			if (b) {
				this.minValue = 0;
				this.maxValue = Integer.MIN_VALUE;
			}
			this.minValue = chartView.maxValue;
			this.maxValue = chartView.minValue;
		}
	}

	public void skipNegativeFill(final FlagFields[] array, final int n, final int n2) {

	}

	/**
	 * Range step for type 28, with the same steps as updateMinRange.
	 */
	public void updateZeroRange(final ChartView chartView, final int n, final int n2, final boolean b) {
		if (this.pointCount == 0) {
			this.minValue = Integer.MIN_VALUE;
			this.maxValue = 0;
		}
		else if (n < n2 && n >= 0 && n2 <= this.pointCount) {
			if (b) {
				this.minValue = 0;
				this.maxValue = Integer.MIN_VALUE;
			}
			this.minValue = chartView.maxValue;
			this.maxValue = chartView.minValue;
		}
	}

	public void skipZeroFill(final FlagFields[] array, final int n, final int n2) {

	}

}
