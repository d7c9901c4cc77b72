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
		try { Jobs.click(p, label); p.settle(600); show(label, p); } catch (Throwable t) { System.out.println("== " + label + " FAIL " + t); t.printStackTrace(System.out); }
	}
	@Test
	public void run() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			p.send("key=3429\r\n");
			p.settle(600);
			step(p, "服务器列表");
			step(p, "添加服务器地址");
			((android.widget.EditText) p.current().findViewById(com.dorvetia.R.id.tztSerViceSZText)).setText("10.1.2.3");
			step(p, "添加");
			step(p, "添加服务器端口");
			((android.widget.EditText) p.current().findViewById(com.dorvetia.R.id.tztSerViceSZText)).setText("9001");
			step(p, "添加");
			step(p, "添加服务器地址");
			((android.widget.EditText) p.current().findViewById(com.dorvetia.R.id.tztSerViceSZText)).setText("10.1.2");
			step(p, "添加");
			Jobs.back(p);
			Jobs.back(p);
			System.out.println(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("data/data/com.dorvetia/TztData/Config/Systerm.cfg"))));
			p.send("key=3431\r\n");
			p.settle(600);
			show("3431", p);
			step(p, "地址管理");
		} catch (Throwable t) { t.printStackTrace(System.out); } finally {
			p.stop();
		}
	}
}
