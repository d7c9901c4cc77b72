/*
 * Walks the info screens after the phone login. It opens the 精品资讯 menu and the newest-info list,
 * opens an item's content and steps to the next and previous items. It then pages the list forward
 * and back, and finally opens a stock's own info from F10 on its trend. The expected titles come
 * from the TradeBook stub: first each stock's latest-price title, then each stock's previous-close
 * title, which is the order the list uses.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;
import com.dorvetia.tzt.android.jybase.tztActivityInfoContent;
import com.dorvetia.tzt.android.jybase.tztActivityInfoList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Info list and content: 精品资讯 (3591) and its sub-list, an item's content (3593) with next/previous item, and a stock's own info (3403). */
@RunWith(RobolectricTestRunner.class)
public class InfoListJobTest {
	@Test
	public void listsItemsAndNextPrevious() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			Jobs.click(p, "精品资讯");
			// the menu of the settings' tzt_jpil_mainmenu
			assertTrue(Program.visibleText(p.current()).contains("最新资讯\n公司公告"));
			Jobs.click(p, "最新资讯");
			p.settle(800);
			assertEquals(tztActivityInfoList.class, p.current().getClass());
			List<String> titles = new ArrayList<>();
			// The list order follows the book's map; the checks below expect its first stock to be
			// 600000 and its second 601688.
			List<TradeBook.Stock> stocks = new ArrayList<>(p.trade.book().stocks.values());
			for (TradeBook.Stock st : stocks) {
				titles.add(st.name + "(" + st.code + ") 最新价" + st.format(st.price));
			}
			TradeBook.Stock pf = stocks.get(0), sl = stocks.get(1), pa = p.trade.book().stock("000001");
			assertTrue(Program.visibleText(p.current()).contains(titles.get(0) + "\n" + titles.get(1)));
			item(p, 0);
			assertEquals(tztActivityInfoContent.class, p.current().getClass());
			assertTrue(Program.visibleText(p.current()).contains("浦发银行(600000)\n最新价:" + pf.format(pf.price) + " 昨收:" + pf.format(pf.preClose)));
			Jobs.click(p, "下条");
			p.settle(800);
			assertTrue(Program.visibleText(p.current()).contains("示例股份(601688)\n最新价:" + sl.format(sl.price)));
			Jobs.click(p, "上条");
			p.settle(800);
			assertTrue(Program.visibleText(p.current()).contains("浦发银行(600000)\n最新价:" + pf.format(pf.price)));
			// the list fetches 15 items a page, the next page from the last item shown: two a stock, each stock's price then each one's previous close
			Jobs.back(p);
			for (TradeBook.Stock st : stocks) {
				titles.add(st.name + "(" + st.code + ") 昨收" + st.format(st.preClose));
			}
			Jobs.click(p, "下页");
			p.settle(800);
			String shown = Program.visibleText(p.current());
			// Page two starts from the last item shown, title 14, so title 13 must be gone.
			assertTrue(shown, shown.contains(String.join("\n", titles.subList(14, titles.size()))) && !shown.contains(titles.get(13)));
			item(p, 1);
			// Row 1 of page two is title 15, which lies in the previous-close half. With 10
			// stocks, for example, it belongs to stock 15 - 10 = 5.
			TradeBook.Stock second = stocks.get(15 - stocks.size());
			assertTrue(Program.visibleText(p.current()).contains(second.name + "(" + second.code + ")\n最新价:" + second.format(second.price)));
			Jobs.back(p);
			Jobs.click(p, "上页");
			p.settle(800);
			shown = Program.visibleText(p.current());
			assertTrue(shown, shown.contains(String.join("\n", titles.subList(0, 3))) && !shown.contains(titles.get(14)));
			// After paging back, the list again holds one full page of 15 rows.
			assertEquals(15, ((ListView) p.current().findViewById(R.id.tzt_il_listview)).getCount());
			// a stock's own info: F10 on its trend
			StockSearchJobTest.search(p, "000001");
			Jobs.click(p, "F10");
			p.settle(800);
			shown = Program.visibleText(p.current());
			// The F10 list holds only this stock's items, so the first stock's code must not
			// appear.
			assertTrue(shown, shown.contains("平安银行(000001) 最新价" + pa.format(pa.price)) && !shown.contains("600000"));
			item(p, 0);
			assertTrue(Program.visibleText(p.current()).contains("平安银行(000001)\n最新价:" + pa.format(pa.price)));
		} finally {
			p.stop();
		}
	}

	/**
	 * Assumes the list is scrolled to the top, so child i is also position i; the id passed is i
	 * as well.
	 */
	private static void item(Program p, int i) {
		ListView list = p.current().findViewById(R.id.tzt_il_listview);
		list.performItemClick(list.getChildAt(i), i, i);
		p.settle(1000);
	}
}
