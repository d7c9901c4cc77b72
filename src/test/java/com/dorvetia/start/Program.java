package com.dorvetia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvetia.R;
import com.dorvetia.app.TztIfApp;
import com.dorvetia.stubs.QuoteServer;
import com.dorvetia.stubs.TradeServer;
import com.dorvetia.tzt.MessageListener;
import com.dorvetia.tzt.RequestDispatcher;
import com.dorvetia.tzt.android.net.IniFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the program as Android would in Robolectric: the stand-in servers on the ports that the settings asset
 * names, the host screen TztIfApp, and every screen that the program starts, each launched from the Intent it
 * sent. The tests and the start command drive it.
 */
public class Program {
	public final QuoteServer quote;
	public final TradeServer trade;
	public final List<Activity> opened = new ArrayList<>();
	public final List<String> replies = new ArrayList<>();
	/** Intents the program sent outside itself (dialling, a browser): no screen of the program opens for them. */
	public final List<Intent> outside = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private String lastToast;

	/** For tests: the stand-ins on free ports, which the server settings file (Systerm.cfg) hands to the program. */
	public Program() throws Exception {
		this(false);
	}

	/** Starts both stand-ins and the host screen from a clean data folder; assetPorts takes the settings asset's ports. */
	public Program(boolean assetPorts) throws Exception {
		deleteTree(new File("data"));
		Map<String, String> settings = settings();
		quote = new QuoteServer(assetPorts ? Integer.parseInt(settings.get("TZTHQPORT")) : 0);
		trade = new TradeServer(assetPorts ? Integer.parseInt(settings.get("TZTJYPORT")) : 0);
		trade.book().market = quote.market(); // one price a stock on both
		quote.start();
		trade.start();
		if (!assetPorts) {
			File cfg = new File("data/data/com.dorvetia/TztData/Config/Systerm.cfg");
			cfg.getParentFile().mkdirs();
			Files.write(cfg.toPath(), ("USE=0\r\nJYHOST=127.0.0.1\r\nJYPORT=" + trade.getPort() + "\r\nHQHOST=127.0.0.1\r\nHQPORT="
					+ quote.getPort() + "\r\nHOSTS=127.0.0.1\r\nPORTS=\r\n").getBytes());
		}
		launch(new Intent(RuntimeEnvironment.getApplication(), TztIfApp.class));
	}

	/** The [systemsetting] section of the settings asset, read as AppConfig reads it. */
	public static Map<String, String> settings() throws Exception {
		byte[] data = Files.readAllBytes(new File("src/main/assets/TZTSystermSetting.ini").toPath());
		@SuppressWarnings("unchecked")
		Map<String, String> section = new IniFile(data, 0, data.length, "GBK").getSection("systemsetting");
		return section;
	}

	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that fails to close does not stop the others
			}
		}
		quote.stop();
		trade.stop();
	}

	public TztIfApp host() {
		return (TztIfApp) opened.get(0);
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Fills the host form and presses OK, as a person would; a key that the list lacks is sent as a host app does. */
	public void submit(String key, String account, String stockCode, String mobileCode, boolean fundAccount) {
		TztIfApp app = host();
		((EditText) app.findViewById(R.id.testaccount)).setText(account);
		((EditText) app.findViewById(R.id.teststockcode)).setText(stockCode);
		((EditText) app.findViewById(R.id.testmobilecode)).setText(mobileCode);
		((ToggleButton) app.findViewById(R.id.testfundaccountstate)).setChecked(fundAccount);
		Spinner spinner = app.findViewById(R.id.testactionlist);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().startsWith(key)) {
				spinner.setSelection(i);
				settle(200);
				app.findViewById(R.id.testbtnOK).performClick();
				return;
			}
		}
		send("key=" + key + "\r\nJYAccount=" + account + "\r\nStockCode=" + stockCode + "\r\nMobileCode=" + mobileCode
				+ "\r\nFundAccountState=" + (fundAccount ? 0 : 1) + "\r\n");
	}

	/** Calls RequestDispatcher.sendRequest as a host app does; the answers are kept in replies. */
	public int send(String text) {
		MessageListener listener = (s, type, activity) -> replies.add(s);
		return RequestDispatcher.sendRequest(text, listener, host());
	}

	/** Runs the main looper and opens the screens that the program starts, until nothing happens for quietMs. */
	public void settle(long quietMs) {
		long deadline = System.currentTimeMillis() + 20000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < quietMs) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				outside.add(next);
			} else if (next != null) {
				launch(next);
				busy = true;
			}
			busy |= closeFinished();
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(lastToast)) {
				lastToast = toast;
				System.out.println("  toast: " + toast);
			}
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else {
				sleep(20);
			}
		}
	}

	private void launch(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			stack.add(controller);
			opened.add(controller.get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean closeFinished() {
		boolean closed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				c.pause().stop().destroy();
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).resume();
				}
				closed = true;
			}
		}
		return closed;
	}

	/** The text that a person sees on the screen: every shown TextView, with the open dialog's. */
	public static String visibleText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			if (dialog instanceof AlertDialog) {
				sb.append("[dialog] ").append(shadowOf((AlertDialog) dialog).getTitle()).append(' ')
						.append(shadowOf((AlertDialog) dialog).getMessage()).append('\n');
			}
			collect(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				sb.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
