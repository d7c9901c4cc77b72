package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityJyLogin;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;
import com.dorvetia.tzt.android.net.MessageRouter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sub-menus 3701-3705 and 3817: each opens its grid (or first its login), and a cell of a grid opens its own grid. */
@RunWith(RobolectricTestRunner.class)
public class SubMenuJobTest {
	@Test
	public void functionNumbersOpenTheirMenus() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			p.send("key=3817\r\n");
			p.settle(800);
			assertGrid(p, "tztjyhome");
			// a cell holding a grid opens it (查询 → the query grid)
			List<String> labels = Jobs.gridLabels("tztjyhome");
			GridView grid = p.current().findViewById(R.id.tztgridview);
			int i = labels.indexOf("查询");
			grid.performItemClick(grid.getChildAt(i), i, i);
			p.settle(800);
			assertGrid(p, "tztjyquery_cell");
			p.send("key=3702\r\n");
			p.settle(800);
			assertGrid(p, "tztyzzz_cell");
			// 3704 is what 3700 sends for a fund's trade shortcut
			MessageRouter.forwardMessage(3704, 0, 0);
			p.settle(800);
			assertGrid(p, "tztfundtrade_cell");
			// the trade menus ask for their login first
			p.send("key=3701\r\n");
			p.settle(800);
			assertEquals(tztActivityjylogin.class, p.current().getClass());
			MessageRouter.forwardMessage(3705, 0, 0);
			p.settle(800);
			assertEquals(TztJyRzrqActivityJyLogin.class, p.current().getClass());
		} finally {
			p.stop();
		}
	}

	private static void assertGrid(Program p, String grid) throws Exception {
		Activity shown = p.current();
		assertEquals(tztActivityRoot.class, shown.getClass());
		assertTrue(grid, Program.visibleText(shown).contains(String.join("\n", Jobs.gridLabels(grid))));
	}
}
