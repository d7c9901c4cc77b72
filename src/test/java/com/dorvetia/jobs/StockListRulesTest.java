package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.protocol.BlockInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under my stocks and recent stocks: defaults, clearing, moving at the ends, the recent list's order and size, saving. */
@RunWith(RobolectricTestRunner.class)
public class StockListRulesTest {
	private static final String DEFAULTS = "1A0001,1100,上证指数|2A01,1200,深证成指|601688,1101,示例股份|";

	@Test
	public void myStocksKeepTheirOrderAndClearToTheDefaults() {
		new StockListManager(DEFAULTS);
		StockListManager.restoreSelection();
		assertEquals(Arrays.asList("1A0001", "2A01", "601688"), codes(StockListManager.selectedStocks));
		StockListManager.addStock(stock("600000", 0x1101));
		// the first cannot go up, the last cannot go down
		StockListManager.moveStockUp(stock("1A0001", 0x1100));
		StockListManager.moveStockDown(stock("600000", 0x1101));
		StockListManager.moveStockDown(stock("2A01", 0x1200));
		assertEquals(Arrays.asList("1A0001", "601688", "2A01", "600000"), codes(StockListManager.selectedStocks));
		// saved: a new start reads the same list back
		StockListManager.selectedStocks.clear();
		new StockListManager(DEFAULTS);
		assertEquals(Arrays.asList("1A0001", "601688", "2A01", "600000"), codes(StockListManager.selectedStocks));
		StockListManager.restoreSelection();
		assertEquals(Arrays.asList("1A0001", "2A01", "601688"), codes(StockListManager.selectedStocks));
	}

	@Test
	public void recentStocksNewestFirstAtMostTwentyClearedToTheFirstDefault() {
		new StockListManager(DEFAULTS);
		StockListManager.recentStocks.clear();
		for (int i = 0; i < 21; i++) {
			StockListManager.addRecent(stock(String.valueOf(600100 + i), 0x1101));
		}
		// a stock seen again moves to the front; past 20 the oldest goes
		StockListManager.addRecent(stock("600110", 0x1101));
		List<String> recent = codes(StockListManager.recentStocks);
		assertEquals(20, recent.size());
		assertEquals(Arrays.asList("600110", "600120", "600119"), recent.subList(0, 3));
		assertEquals("600101", recent.get(19));
		StockListManager.refreshRecent();
		assertEquals(Arrays.asList("1A0001"), codes(StockListManager.recentStocks));
	}

	private static BlockInfo stock(String code, int type) {
		BlockInfo b = new BlockInfo();
		b.header.name = code;
		b.header.code = (short) type;
		b.code = code;
		return b;
	}

	private static List<String> codes(LinkedList<?> list) {
		List<String> codes = new ArrayList<>();
		for (Object o : list) {
			codes.add(((BlockInfo) o).getHeaderName());
		}
		return codes;
	}
}
