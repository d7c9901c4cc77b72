package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My stocks (3404): add through the search (3456), delete, move up and down, clear with its confirm, hide the bar. */
@RunWith(RobolectricTestRunner.class)
public class MyStocksJobTest {
	@Test
	public void editMyStockList() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			p.send("key=3404\r\n");
			p.settle(1000);
			// the settings' default list (tztuserstock)
			assertEquals(Arrays.asList("1A0001", "2A01", "601688"), Jobs.rows(p));
			Jobs.click(p, "添加");
			Jobs.type(p, "600036");
			assertTrue(Program.visibleText(p.current()).contains("添加自选股:招商银行完成!"));
			Jobs.answer(p, Jobs.OK);
			Jobs.back(p);
			p.settle(1000);
			assertEquals(Arrays.asList("1A0001", "2A01", "601688", "600036"), Jobs.rows(p));
			badges(p);
			// a stock already in the list is not added twice
			Jobs.click(p, "添加");
			Jobs.type(p, "60");
			((TableLayout) p.current().findViewById(R.id.tztTableLayout)).getChildAt(1).performClick();
			p.settle(500);
			assertTrue(Program.visibleText(p.current()).contains("已经存在!"));
			Jobs.answer(p, Jobs.OK);
			Jobs.back(p);
			p.settle(1000);
			assertEquals(Arrays.asList("1A0001", "2A01", "601688", "600036"), Jobs.rows(p));
			Jobs.tapRow(p, 2);
			Jobs.click(p, "上移");
			assertEquals(Arrays.asList("1A0001", "601688", "2A01", "600036"), Jobs.rows(p));
			Jobs.click(p, "下移");
			Jobs.click(p, "下移");
			assertEquals(Arrays.asList("1A0001", "2A01", "600036", "601688"), Jobs.rows(p));
			Jobs.click(p, "删除");
			assertTrue(Program.visibleText(p.current()).contains("确定移出自选股:601688-示例股份?"));
			Jobs.answer(p, Jobs.OK);
			p.settle(1000);
			assertEquals(Arrays.asList("1A0001", "2A01", "600036"), Jobs.rows(p));
			Jobs.click(p, "隐藏");
			assertEquals(View.INVISIBLE, p.current().findViewById(R.id.tzt_userstockbarlayout).getVisibility());
			Jobs.click(p, "显示");
			// clearing goes back to the default list
			Jobs.click(p, "清空");
			assertTrue(Program.visibleText(p.current()).contains("确定清空自选股?"));
			Jobs.answer(p, Jobs.OK);
			p.settle(1000);
			assertEquals(Arrays.asList("1A0001", "2A01", "601688"), Jobs.rows(p));
		} finally {
			p.stop();
		}
	}

	/** Each row's change badge is in the colour of its change's direction (rising red, falling green), as its text is; the list has both. */
	private static void badges(Program p) {
		ListView list = p.current().findViewById(R.id.tzt_rt_listview);
		boolean[] seen = new boolean[2];
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String code = ((TextView) row.findViewById(R.id.tzt_rt_col1)).getText().toString();
			if (code.length() > 0) {
				QuoteMarket.Quote q = p.quote.market().quote(code);
				boolean rising = q.last() > q.day.prevClose;
				int c = ((GradientDrawable) row.findViewById(R.id.tzt_rt_col4).getBackground()).getColor().getDefaultColor();
				assertEquals(code, rising, Color.red(c) > Color.green(c));
				seen[rising ? 1 : 0] = true;
			}
		}
		assertTrue(seen[0] && seen[1]);
	}
}
