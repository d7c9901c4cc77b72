package com.dorvetia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.app.tztActivityBaseDialog;
import com.dorvetia.tzt.android.app.tztActivityTrend;
import com.dorvetia.tzt.android.chart.GridChartView;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 3401: the intraday trend of a stock from the host app's request; a tap shows the crosshair readout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendJobTest {
	@Test
	public void trendOfTwoStocks() throws Exception {
		Program p = Charts.program();
		try {
			for (String code : new String[] { "600000", "000001" }) {
				Charts.trend(p, code);
				assertTrue(p.current() instanceof tztActivityTrend);
				// progress shown after an earlier one closed (the first stock's) still ticks toward its 30 s timeout
				TztActivityStack.startProgress(p.current(), null, UiEvent.TActionNone);
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(((tztActivityBaseDialog) p.current()).progressTicks > 0);
				TztActivityStack.stopProgress(p.current());
				p.settle(200);
				QuoteMarket.Quote q = p.quote.market().quote(code);
				assertTrue(Program.visibleText(p.current()), Program.visibleText(p.current()).contains(q.security.name + "  " + code));
				Object trend = Charts.get(p.current(), "chartView.controller.mainPainter.lineView");
				int n = q.slots;
				assertEquals(n, (int) Charts.get(trend, "dataCount"));
				assertArrayEquals(Arrays.copyOf(q.day.price, n), Arrays.copyOf((int[]) Charts.get(trend, "closes"), n));
				int[] avg = Charts.get(trend, "avgPrices"), vol = Charts.get(trend, "volumeDeltas"), ratio = Charts.get(trend, "ratios");
				long volume = 0, amount = 0;
				for (int i = 0; i < n; i++) {
					volume += q.day.volume[i];
					amount += q.day.amount[i];
					assertEquals("volume " + i, q.day.volume[i], vol[i]);
					assertEquals("average " + i, amount * 1000.0 / volume, avg[i], 1.0);
				}
				// 量比: the volume so far against the five-day average for as many minutes
				assertEquals(volume / 100.0 * 240 / (p.quote.market().averageHands(code) * n) * 100, ratio[n - 1], 1.0);

				// a tap on the price chart: the crosshair and the readout of that minute
				Charts.draw(p.current());
				// the volume axis: the top row shows the scale, the middle row half of it
				List<String> labels = new ArrayList<>();
				CanvasPainter recorder = new CanvasPainter() {
					@Override
					public int drawTextLine(int x, int y, String text, int color, int flag) {
						labels.add(text);
						return super.drawTextLine(x, y, text, color, flag);
					}
				};
				recorder.setCanvas(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
				((GridChartView) Charts.get(trend, "volumeLayer")).onRecord(recorder);
				labels.removeIf(text -> text.contains(":")); // the time axis
				assertEquals(labels.toString(), 2, labels.size());
				assertEquals(Long.parseLong(labels.get(0)), 2 * Long.parseLong(labels.get(1)));
				View chart = Charts.chart(p.current());
				Charts.touch(chart, chart.getWidth() / 2, chart.getHeight() / 4, 0, 0);
				p.settle(200);
				Object readout = Charts.get(p.current(), "chartView.controller.volumePainter");
				int i = Charts.get(trend, "cursorIndex");
				assertTrue("cursor " + i, i > 0 && i < n);
				int[] values = Charts.get(readout, "values");
				assertEquals(q.day.price[i], values[0]);
				assertEquals(q.day.price[i] - q.day.prevClose, values[1]);
				assertEquals(avg[i], values[3]);
				assertEquals(q.day.volume[i] / 100, values[4]);
				assertEquals(String.format("%02d:%02d", QuoteMarket.clockOf(i) / 100, QuoteMarket.clockOf(i) % 100), Charts.get(readout, "label"));
				// a second tap hides the crosshair
				Charts.touch(chart, chart.getWidth() / 2, chart.getHeight() / 4, 0, 0);
				assertFalse((boolean) Charts.get(trend, "crosshairActive"));
				// back to the host app, which asks for the next stock
				Charts.home(p);
			}
		} finally {
			p.stop();
		}
	}
}
