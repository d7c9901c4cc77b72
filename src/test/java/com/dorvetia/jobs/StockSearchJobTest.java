package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityQueryStock;
import com.dorvetia.tzt.android.app.tztActivityTrend;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock search (3408) by code or pinyin: one hit opens its trend; several are listed and a tapped row opens. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchJobTest {
	@Test
	public void searchByCodeOrPinyinOpensTheStock() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			assertTrend(search(p, "000001"), "平安银行", "000001");
			assertTrend(search(p, "zsyh"), "招商银行", "600036");
			// "60" matches the three Shanghai stocks; the second row opens
			Activity list = search(p, "60");
			assertEquals(tztActivityQueryStock.class, list.getClass());
			String shown = Program.visibleText(list);
			assertTrue(shown.contains("浦发银行\n600000\n示例股份\n601688\n招商银行\n600036"));
			// a code nothing starts with: the rows go; "60" again lists them
			Jobs.type(p, "999");
			assertFalse(Program.visibleText(list), Program.visibleText(list).contains("浦发银行"));
			Jobs.type(p, "60");
			((TableLayout) list.findViewById(R.id.tztTableLayout)).getChildAt(1).performClick();
			p.settle(1000);
			assertTrend(p.current(), "示例股份", "601688");

			// the on-screen letter keys: "y z" twice at once is z; once a second later, y; once more, y: 中原银行's zyy
			p.send("key=3408\r\n");
			p.settle(500);
			Activity screen = p.current();
			screen.findViewById(R.id.tztItem).performClick();
			View keys = Charts.get(screen, "keyboardRootView");
			assertTrue(key(keys, "字母") && key(keys, "y z") && key(keys, "y z"));
			Thread.sleep(1100);
			assertTrue(key(keys, "y z"));
			Thread.sleep(1100);
			assertTrue(key(keys, "y z"));
			assertEquals("zyy", ((EditText) screen.findViewById(R.id.tztItem)).getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			p.settle(1000);
			assertTrend(p.current(), "中原银行", "600116");
		} finally {
			p.stop();
		}
	}

	/** Opens 个股查询 from the home menu's function and types text. */
	static Activity search(Program p, String text) {
		p.send("key=3408\r\n");
		p.settle(500);
		Jobs.type(p, text);
		return p.current();
	}

	/** Taps the key that shows label under v. */
	private static boolean key(View v, String label) {
		if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (key(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	private static void assertTrend(Activity shown, String name, String code) {
		assertEquals(tztActivityTrend.class, shown.getClass());
		assertTrue(Program.visibleText(shown).contains(name + "  " + code));
	}
}
