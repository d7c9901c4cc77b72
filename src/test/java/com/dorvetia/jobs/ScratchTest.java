package com.dorvetia.jobs;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import com.dorvetia.R;
import com.dorvetia.start.Program;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	static void show(String k, Program p) {
		Activity a = p.current();
		System.out.println("== " + k + " -> " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\" " + Program.visibleText(a).replace("\n", " | "));
	}
	static void step(Program p, String label) {
		try { Jobs.click(p, label); show(label, p); if (p.current() instanceof com.dorvetia.tzt.android.app.tztActivityReportTable) { com.dorvetia.tzt.android.chart.StockTable m = ((com.dorvetia.tzt.android.app.tztActivityReportTable) p.current()).reportModel; java.lang.reflect.Field f = m.getClass().getDeclaredField("indicatorIndex"); f.setAccessible(true); System.out.println("   idx=" + f.get(m) + " desc=" + m.sortDescending + " dlg=" + org.robolectric.shadows.ShadowDialog.getLatestDialog()); } } catch (Throwable t) { System.out.println("== " + label + " FAIL " + t); t.printStackTrace(System.out); }
	}
	@Test
	public void run() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			p.send("key=3411\r\n");
			p.settle(800);
			step(p, "上证A股");
			step(p, "选项");
			step(p, "排名参数");
			step(p, "振幅");
			step(p, "选项");
			step(p, "倒序");
			step(p, "选项");
			step(p, "排名参数");
			step(p, "成交量");
			ListView lv = p.current().findViewById(R.id.tzt_rt_listview);
			lv.performItemClick(lv.getChildAt(1), 1, 1);
			p.settle(500);
			show("select 1", p);
			lv.performItemClick(lv.getChildAt(1), 1, 1);
			p.settle(1000);
			show("select 1 again", p);
			for (String r : p.replies) System.out.println("reply " + r);
		} finally {
			p.stop();
		}
	}
}
