/*
 * Logs in, sends 3429 to open system settings and, on its server list, adds an address and a port
 * through add, which taps an entry, types into the settings field and presses 添加. It then checks
 * the list shown, the toast for a refused address, the hosts and ports saved in Systerm.cfg, and
 * that 3431's address manager lists the same entries.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.tztActivityUser;
import com.dorvetia.tzt.android.jybase.tztActivityWebServiceSZ;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Server settings: the server list (3592) adds a host and a port (3589) and saves them; a bad host is refused; 3431 manages them. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsJobTest {
	@Test
	public void addServersAndManageThem() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			p.send("key=3429\r\n");
			p.settle(600);
			Jobs.click(p, "服务器列表");
			add(p, "添加服务器地址", "10.1.2.3");
			add(p, "添加服务器端口", "9001");
			assertEquals(tztActivityUser.class, p.current().getClass());
			assertTrue(Program.visibleText(p.current()).contains("127.0.0.1\n10.1.2.3\n添加服务器端口\n9001"));
			// An address that is already listed or badly formed is refused with a toast instead of
			// being added.
			add(p, "添加服务器地址", "10.1.2");
			assertEquals("10.1.2已存在或格式错误", ShadowToast.getTextOfLatestToast());
			Jobs.click(p, "返回");
			Jobs.back(p);
			// The saved file is read only after both screens are left, when the new host and port
			// are expected in it.
			String cfg = new String(Files.readAllBytes(Paths.get("data/data/com.dorvetia/TztData/Config/Systerm.cfg")));
			assertTrue(cfg, cfg.contains("HOSTS=127.0.0.1,10.1.2.3") && cfg.contains("PORTS=9001"));
			p.send("key=3431\r\n");
			p.settle(600);
			assertEquals(tztActivityWebServiceSZ.class, p.current().getClass());
			Jobs.click(p, "地址管理");
			assertTrue(Program.visibleText(p.current()).contains("127.0.0.1\n10.1.2.3\n添加服务器端口\n9001"));
		} finally {
			p.stop();
		}
	}

	private static void add(Program p, String what, String value) {
		Jobs.click(p, what);
		((EditText) p.current().findViewById(R.id.tztSerViceSZText)).setText(value);
		Jobs.click(p, "添加");
	}
}
