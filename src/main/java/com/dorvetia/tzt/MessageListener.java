package com.dorvetia.tzt;

import android.app.Activity;

/**
 * Callback for request results: the response or error text, an error number, and the Activity it
 * concerns.
 */
public interface MessageListener {

	/**
	 * 数据返回回调接口
	 * 
	 * @param msg 返回的数据
	 * @param activity 调用此接口的Activity
	 */
	public void notifyMessage(String msg, int errorno, Activity activity);
}
