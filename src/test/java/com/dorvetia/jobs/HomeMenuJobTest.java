/*
 * Taps every home-menu cell in turn and checks what comes up, then leaves with BACK and confirms
 * exit. The expected table maps each label either to the activity class it starts or to the
 * resource name of a sub-menu grid whose labels must be shown. After each cell the test backs out
 * until home is on top again, so every cell is tapped from the same starting screen.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityQueryStock;
import com.dorvetia.tzt.android.app.tztActivityReportListNew;
import com.dorvetia.tzt.android.app.tztActivityReportTable;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityJyLogin;
import com.dorvetia.tzt.android.jybase.tztActivityInfoList;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home nine-cell menu (3400): each cell opens its screen or sub-menu; BACK on it asks to exit and exits. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuJobTest {
	@Test
	public void eachCellOpensItsScreenAndBackExits() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			Activity home = p.current();
			assertTrue(home instanceof tztActivityRoot);
			// The labels come from the grid resource, so the check is that all of them are shown
			// in that order, one per line.
			List<String> labels = Jobs.gridLabels("tztfirstnine_cell");
			assertTrue(Program.visibleText(home).contains(String.join("\n", labels)));
			// what each cell opens: a screen, or a sub-menu showing the cells of its grid
			Map<String, Object> opens = new LinkedHashMap<>();
			opens.put("我的自选", tztActivityReportTable.class);
			opens.put("大盘走势", tztActivityReportListNew.class);
			opens.put("综合排名", tztActivityReportListNew.class);
			opens.put("个股查询", tztActivityQueryStock.class);
			opens.put("场外基金", tztActivityReportListNew.class);
			opens.put("市场导航", tztActivityReportListNew.class);
			opens.put("委托交易", tztActivityjylogin.class);
			opens.put("银证转帐", "tztyzzz_cell");
			opens.put("融资融券", TztJyRzrqActivityJyLogin.class);
			opens.put("基金申赎", "tztfundtrade_cell");
			opens.put("紫金理财", "tztzijinlicai");
			opens.put("精品资讯", tztActivityInfoList.class);
			opens.put("资讯中心", tztActivityInfoList.class);
			opens.put("系统设置", tztActivityReportListNew.class);
			GridView grid = home.findViewById(R.id.tztgridview);
			for (Map.Entry<String, Object> cell : opens.entrySet()) {
				int i = labels.indexOf(cell.getKey());
				// Calls the grid's item listener with position and id both set to i.
				grid.performItemClick(grid.getChildAt(i), i, i);
				p.settle(800);
				Activity shown = p.current();
				if (cell.getValue() instanceof String) {
					// A sub-menu opens a second root activity instead of changing the home grid,
					// so it must be a different instance from home.
					assertTrue(cell.getKey(), shown instanceof tztActivityRoot && shown != home);
					String cells = String.join("\n", Jobs.gridLabels((String) cell.getValue()));
					assertTrue(cell.getKey(), Program.visibleText(shown).contains(cells));
				} else {
					assertEquals(cell.getKey(), cell.getValue(), shown.getClass());
				}
				// Loops because the number of screens a cell leaves above home varies.
				while (p.current() != home) {
					Jobs.back(p);
				}
			}
			// BACK on the home menu asks first; OK ends every screen of the program
			Jobs.back(p);
			assertTrue(Program.visibleText(home).contains("确定退出程序？"));
			Jobs.answer(p, Jobs.OK);
			assertTrue(home.isFinishing());
			assertEquals(p.host(), p.current());
		} finally {
			p.stop();
		}
	}
}
