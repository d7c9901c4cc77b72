package com.dorvetia.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-ins and the host screen, fills and submits the host form from
 * -Dkey, -Daccount, -Dstockcode, -Dmobilecode, -Dfundaccount, prints each screen that opened with its visible
 * text, and saves a picture of the last screen as target/last-screen.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	@Test
	public void run() throws Exception {
		Program program = new Program(true);
		try {
			program.settle(1000);
			String key = System.getProperty("key", "");
			if (!key.isEmpty()) {
				program.submit(key, System.getProperty("account", ""), System.getProperty("stockcode", ""),
						System.getProperty("mobilecode", ""), Boolean.parseBoolean(System.getProperty("fundaccount", "false")));
				program.settle(3000);
			}
			for (Activity a : program.opened) {
				System.out.println("== " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
				System.out.print(Program.visibleText(a));
			}
			for (String reply : program.replies) {
				System.out.println("== reply to the host: " + reply.replace("\r\n", " | "));
			}
			save(program.current(), new File("target/last-screen.png"));
		} finally {
			program.stop();
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture of the last screen: " + file);
	}
}
