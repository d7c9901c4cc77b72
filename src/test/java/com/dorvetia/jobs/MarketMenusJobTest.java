package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityAbout;
import com.dorvetia.tzt.android.app.tztActivityReportTable;
import com.dorvetia.tzt.android.app.tztActivityServerPart;
import com.dorvetia.tzt.android.app.tztActivityServiceSZ;
import com.dorvetia.tzt.android.app.tztActivityTrend;
import com.dorvetia.tzt.android.app.tztShowInfoWebView;
import com.dorvetia.tzt.android.jybase.tztActivityUser;
import com.dorvetia.tzt.android.jybase.tztActivityWebServiceSZ;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market menus 3410, 3411, 3453, 1511 and the settings menu 3429: each entry opens what its code names. */
@RunWith(RobolectricTestRunner.class)
public class MarketMenusJobTest {
	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			// 3410: "market@code" entries open that index's trend
			entry(p, "3410", "上证指数");
			assertEquals(tztActivityTrend.class, p.current().getClass());
			assertTrue(Program.visibleText(p.current()).contains("上证指数  1A0001"));
			entry(p, "3410", "深证成指");
			assertTrue(Program.visibleText(p.current()).contains("深证成指  2A01"));
			// 3411: a board code opens its quote table; 3453: the fund board with its own titles
			entry(p, "3411", "深证A股");
			assertEquals(tztActivityReportTable.class, p.current().getClass());
			assertEquals(new HashSet<>(Arrays.asList("000001", "000002")), new HashSet<>(Jobs.rows(p)));
			entry(p, "3453", "开放式基金");
			assertEquals(tztActivityReportTable.class, p.current().getClass());
			assertTrue(Program.visibleText(p.current()).contains("万份收益\n七日年化收益"));
			// 1511 (市场导航 on the home menu): title,code,function entries
			p.send("key=3400\r\n");
			p.settle(800);
			Jobs.click(p, "市场导航");
			Jobs.click(p, "上证A股排名");
			p.settle(800);
			// the screen fills with the market's Shanghai A shares (more than one page of them)
			List<String> shares = p.quote.market().securities().stream().filter(s -> s.type == 0x1101).map(s -> s.code).collect(Collectors.toList());
			List<String> shown = Jobs.rows(p);
			assertTrue(shares.containsAll(shown) && shown.size() == ((ListView) p.current().findViewById(R.id.tzt_rt_listview)).getChildCount());
			// 3429: function numbers
			Object[][] settings = { { "行情设置", tztActivityServiceSZ.class }, { "服务器设置", tztActivityWebServiceSZ.class },
					{ "服务器列表", tztActivityUser.class }, { "版本信息", tztActivityAbout.class }, { "客服电话", tztActivityServerPart.class },
					{ "免责条款", tztShowInfoWebView.class } };
			for (Object[] s : settings) {
				entry(p, "3429", (String) s[0]);
				assertEquals((String) s[0], s[1], p.current().getClass());
			}
		} finally {
			p.stop();
		}
	}

	private static void entry(Program p, String key, String label) {
		p.send("key=" + key + "\r\n");
		p.settle(600);
		Jobs.click(p, label);
		p.settle(800);
	}
}
