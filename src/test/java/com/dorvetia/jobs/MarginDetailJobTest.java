/*
 * Opens the margin 查询股份 list, picks its first data row, shows it in detail and then presses 上条.
 * The expected texts pin the seeded holdings: the picked row is 600036 with 1000 shares, and after
 * 上条 the detail shows 601688 with 2000.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityQueryDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A margin query's row in detail (4402): 详细 on the picked row, 上条 to the row before. */
@RunWith(RobolectricTestRunner.class)
public class MarginDetailJobTest {
	@Test
	public void showsAPickedRow() throws Exception {
		Program p = new Program();
		try {
			Margin.menu(p);
			Margin.cell(p, "查询");
			Margin.cell(p, "查询股份");
			LinearLayout rows = p.current().findViewById(R.id.tzthtablequerycontentlocklayout);
			// Child 1 is the first data row below the header; picking it chooses the row that 详细
			// acts on.
			rows.getChildAt(1).performClick();
			p.settle(300);
			Margin.press(p, "详细");
			// 详细 opens a new detail activity, so the test waits for it before reading its text.
			Logins.until(p, () -> p.current() instanceof TztJyRzrqActivityQueryDetail);
			String detail = Program.visibleText(p.current());
			assertTrue(detail, detail.startsWith("证券代码\n600036\n证券名称\n招商银行\n股份余额\n1000\n"));
			Margin.press(p, "上条");
			detail = Program.visibleText(p.current());
			assertTrue(detail, detail.startsWith("证券代码\n601688\n证券名称\n示例股份\n股份余额\n2000\n"));
		} finally {
			p.stop();
		}
	}
}
