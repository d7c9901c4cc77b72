package com.dorvetia.tzt.android.net;

import android.util.Log;

/**
 * Debug log. Lines go to android.util.Log; while enabled (DEBUGINFO setting, see ColorScheme)
 * they are also appended to the TZTlog data file that the log screen (3595) reads.
 */
public class Logger {
	public static boolean enabled = false;

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		append(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		append(tag, msg);
	}

	public static void trace(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
		append(tag, msg);
	}

	// DataFile.readLog decodes the file as UTF-8
	private static synchronized void append(String tag, String msg) {
		if (!enabled)
			return;
		try {
			DataFile file = new DataFile(DataFile.TZTlog, false);
			try {
				file.writeBytes((tag + ":" + msg + "\r\n").getBytes("UTF-8"));
			} finally {
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
