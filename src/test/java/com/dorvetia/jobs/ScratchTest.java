package com.dorvetia.jobs;

import android.app.Activity;
import com.dorvetia.start.Program;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	static void show(String k, Program p) {
		Activity a = p.current();
		String t = Program.visibleText(a).replace("\n", " | ");
		System.out.println("== " + k + " -> " + a.getClass().getSimpleName() + " " + t.substring(0, Math.min(t.length(), 250)));
	}
	static void step(Program p, String label) {
		try { Jobs.click(p, label); p.settle(600); show(label, p); } catch (Throwable t) { System.out.println("== " + label + " FAIL " + t.toString().substring(0, 80)); t.printStackTrace(System.out); }
	}
	@Test
	public void run() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			p.send("key=3430\r\n");
			p.settle(600);
			show("3430", p);
			step(p, "时钟: 开");
			step(p, "标题字号");
			step(p, "18");
			step(p, "12");
			step(p, "上涨颜色");
			Jobs.back(p);
			p.send("key=3430\r\n");
			p.settle(600);
			show("3430 again", p);
			step(p, "恢复默认");
			Jobs.back(p);
			p.send("key=3430\r\n");
			p.settle(600);
			show("3430 again", p);
		} catch (Throwable t) { t.printStackTrace(System.out); } finally {
			p.stop();
		}
	}
}
