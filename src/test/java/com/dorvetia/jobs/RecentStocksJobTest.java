package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityReportTable;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recent stocks (3406): the stocks just viewed, newest first; the menu's 清空 clears them after its confirm, down to the first default stock. */
@RunWith(RobolectricTestRunner.class)
public class RecentStocksJobTest {
	@Test
	public void recentStocksListAndClear() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			StockSearchJobTest.search(p, "000001");
			StockSearchJobTest.search(p, "zsyh");
			p.send("key=3411\r\n");
			p.settle(800);
			Jobs.click(p, "最近浏览");
			p.settle(1000);
			assertEquals(tztActivityReportTable.class, p.current().getClass());
			assertEquals(Arrays.asList("600036", "000001"), Jobs.rows(p));
			Jobs.click(p, "选项");
			Jobs.click(p, "清空");
			assertTrue(Program.visibleText(p.current()).contains("确定清空最近浏览股票列表?"));
			Jobs.answer(p, Jobs.OK);
			p.settle(1000);
			// clearing leaves the first stock of the default list (tztuserstock)
			assertEquals(Collections.singletonList("1A0001"), Jobs.rows(p));
		} finally {
			p.stop();
		}
	}
}
