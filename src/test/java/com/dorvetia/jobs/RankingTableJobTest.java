package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;
import com.dorvetia.tzt.android.app.tztActivityTrend;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ranking table (3407): sort by each rank field, page down and up, reverse, open a row's trend, the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class RankingTableJobTest {
	@Test
	public void sortReverseOpenAndQuickMenu() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			p.send("key=3411\r\n");
			p.settle(800);
			Jobs.click(p, "上证A股");
			p.settle(1000);
			QuoteMarket market = p.quote.market();
			// rank field → the column the server sorts by; the list starts descending
			String[] fields = { "涨幅", "振幅", "成交量", "量比", "总值", "委比", "换手率" };
			int[] columns = { 10057, 10070, 10051, 10060, 10067, 10071, 10122 };
			List<String> rising = ranked(market, 10057, true);
			assertPage(p, rising.subList(0, 20));
			// scrolled to the end of the page, a second fling up there shows the next page of 20; two flings down at the top the one before
			ListView list = p.current().findViewById(R.id.tzt_rt_listview);
			list.setSelection(19);
			p.settle(300);
			fling(p, -60);
			fling(p, -60);
			// the list may keep its place below the shorter page (a later reload can undo the table's scroll to the top), so go up to read it
			list.setSelection(0);
			p.settle(300);
			assertPage(p, rising.subList(20, rising.size()));
			list.setSelection(0);
			p.settle(300);
			fling(p, 60);
			fling(p, 60);
			assertPage(p, rising.subList(0, 20));
			for (int i = fields.length - 1; i >= 0; i--) {
				Jobs.click(p, "选项");
				Jobs.click(p, "排名参数");
				Jobs.click(p, fields[i]);
				p.settle(1000);
				List<String> expected = ranked(market, columns[i], true).subList(0, 20);
				assertPage(p, expected);
			}
			Jobs.click(p, "选项");
			Jobs.click(p, "倒序");
			p.settle(1000);
			List<String> reversed = ranked(market, 10057, false).subList(0, 20);
			assertPage(p, reversed);
			// the first tap selects a row, the second opens its trend
			Jobs.tapRow(p, 1);
			Jobs.tapRow(p, 1);
			p.settle(1000);
			assertEquals(tztActivityTrend.class, p.current().getClass());
			String code = reversed.get(1);
			assertTrue(Program.visibleText(p.current()).contains(market.security(code).name + "  " + code));
			Jobs.back(p);
			// long-press a stock not in my list: 加入自选 after its confirm, then the menu offers 移出自选
			int row = 2;
			code = reversed.get(row);
			longPress(p, row);
			Jobs.click(p, "加入自选");
			assertTrue(Program.visibleText(p.current()).contains("确定添加自选股:" + code + "-" + market.security(code).name + "?"));
			Jobs.answer(p, Jobs.OK);
			longPress(p, row);
			String menu = Program.visibleText(p.current());
			assertTrue(menu.contains("移出自选") && !menu.contains("加入自选"));
			// 快速买入 goes to the trade login first
			Jobs.click(p, "快速买入");
			p.settle(800);
			assertEquals(tztActivityjylogin.class, p.current().getClass());
		} finally {
			p.stop();
		}
	}

	/** The Shanghai A shares ordered as the server ranks them: by the column's value, then by code. */
	private static List<String> ranked(QuoteMarket market, int column, boolean descending) {
		List<QuoteMarket.Security> shares = new ArrayList<>();
		for (QuoteMarket.Security s : market.securities()) {
			if (s.type == 0x1101) {
				shares.add(s);
			}
		}
		Comparator<QuoteMarket.Security> order = Comparator.comparingLong(s -> market.quote(s.code).sortValue(column, market.averageHands(s.code)));
		shares.sort((descending ? order.reversed() : order).thenComparing(s -> s.code));
		List<String> codes = new ArrayList<>();
		for (QuoteMarket.Security s : shares) {
			codes.add(s.code);
		}
		return codes;
	}

	/** The rows on screen are those of the page from the list's first visible row (the stand-in's clock may move a rank, so it waits up to 5 s). */
	private static void assertPage(Program p, List<String> page) {
		ListView list = p.current().findViewById(R.id.tzt_rt_listview);
		for (int i = 0; i < 25 && !Jobs.rows(p).equals(shown(list, page)); i++) {
			p.settle(200);
		}
		assertTrue(list.getFirstVisiblePosition() < page.size());
		assertEquals(shown(list, page), Jobs.rows(p));
	}

	private static List<String> shown(ListView list, List<String> page) {
		int first = Math.min(list.getFirstVisiblePosition(), page.size());
		return page.subList(first, Math.min(page.size(), first + list.getChildCount()));
	}

	/** Drags the list by dy pixels, then the list reports a fling (the state the framework gives as a fling starts). */
	private static void fling(Program p, int dy) throws Exception {
		ListView list = p.current().findViewById(R.id.tzt_rt_listview);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		p.settle(1000);
	}

	private static void longPress(Program p, int i) {
		ListView list = p.current().findViewById(R.id.tzt_rt_listview);
		View row = list.getChildAt(i);
		list.showContextMenuForChild(row);
		p.settle(300);
	}
}
