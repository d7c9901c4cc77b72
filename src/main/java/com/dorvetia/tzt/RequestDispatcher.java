/*
 * Checks a CRLF-separated parameter string, stores the listener and activity in TztActivityStack's
 * static fields, and then routes the request by the function number that TradeParams parsed.
 * Function 3201 first sets a JyConfig flag according to the account kind. Functions 3413 and 3401
 * act on the quote connection's packet dispatcher. A fixed set of other numbers go to
 * MessageRouter.forwardMessage, each with a payload chosen by its number. Failures go back through
 * notifyError as errorno/errormsg text, and the method returns -1. TradeParams and the listener
 * are static, so each call overwrites the previous request's state.
 */
package com.dorvetia.tzt;

import android.app.Activity;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.jybase.JyConfig;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.MessageRouter;

public class RequestDispatcher implements MessageListener {

	/**
	 * 发送一条请求给通信模块
	 * 
	 * @param params 参数字符串，每行一项(CRLF)，格式：key=功能号\r\nstockcode=股票代码\r\njyaccount=交易账户\r\n。</br>更多字段请参考{@link TradeParams}
	 * @param mainManager 消息回调接口
	 * @param activity 当前Activity
	 * @return -1表示请求发送失败，1表示请求发送成功
	 */
	public static int sendRequest(String params, MessageListener mainManager,
			Activity activity) {
		int ret = 1;
		// The listener is stored before the null check. When mainManager is null, notifyError
		// finds nothing to call, so that error is dropped and only -1 comes back.
		TztActivityStack.mainManager = mainManager;
		if (activity == null || mainManager == null) {
			ret = -1;
			notifyError("errorno=" + ret
					+ "\r\nerrormsg=Activity或CommHtscNotify不允许为空!\r\n" + params);
			return ret;
		}
		// parseParams returns false when the string has no key field.
		if (!TradeParams.parseParams(params)) {
			ret = -1;
			notifyError("errorno=" + ret + "\r\nerrormsg=解析参数错误!\r\n"
					+ params);
			return ret;
		}
		TztActivityStack.rootActivity = activity;
		AppConfig.getInstance(activity);
		// For 3201, an account kind other than "2" calls setFlag with 1 and returns 1 without
		// forwarding. Kind "2" calls setFlag with 0 and falls through to the switch, which
		// forwards 3201.
		if(TradeParams.funcNo == 3201){
			// 账户类型不是"2"时只设置标志，不再发送请求
			if(TradeParams.jyAccountKind.compareTo("2") != 0) {
				JyConfig.setFlag(1, 262144L);
				return ret;
			}
			JyConfig.setFlag(0, 262144L);
		}
		// 3413 and 3401 act on the quote packet dispatcher directly. Every other function number
		// must appear in the switch below.
		if (TradeParams.funcNo == 3413) {
			AppConfig.quoteConnection.packetDispatcher.errorPending = false;
		} else if(TradeParams.funcNo == 3401) {
			AppConfig.quoteConnection.packetDispatcher.sendStockRequest(TradeParams.request.header, 0);
		} else {
			switch (TradeParams.funcNo) {
			case 3201:
			case 3400:
			case 3404:
			case 3408:
			case 3410:
			case 3411:
			case 3429:
			case 3430:
			case 3431:
			case 3453:
			case 3701:
			case 3702:
			case 3817:
			case 3829:
			case 3831:
			case 3834:
			case 4011:
			case 4013:
			case 4014:
			case 4015:
			case 4017:
			case 4018:
			case 4019:
			case 4065:
				MessageRouter.forwardMessage(TradeParams.funcNo, 0, 4096);
				break;
			// The payload depends on the number: 3594 sends the user stock count, 3801/3802 the
			// trade account, 3814/3815 the BlockInfo request, and 4051 to 4053 the fund code.
			case 3594:
				MessageRouter.forwardMessage(TradeParams.funcNo, TradeParams.userStockNum, 4096);
				break;
			case 3801:
			case 3802:
				MessageRouter.forwardMessage(TradeParams.funcNo, TradeParams.jyAccount, 4096);
				break;
			case 3814:
			case 3815:
				MessageRouter.forwardMessage(TradeParams.funcNo, TradeParams.request, 4096);
				break;
			case 4051:
			case 4052:
			case 4053:
				MessageRouter.forwardMessage(TradeParams.funcNo, TradeParams.fundCode, 4096);
				break;
			// Any number not listed, including 0 from a non-numeric key, is reported as a function
			// number error and returns -1.
			default:
				ret = -1;
				notifyError("errorno=" + ret + "\r\nerrormsg="
						+ TradeParams.funcNo + "功能号错误!\r\n" + params);
				return ret;
			}
		}
		return ret;
	}

	/**
	 * The errorno passed on is msg.length(), not the -1 written inside the text; for example, a
	 * 20-character message arrives with errorno 20.
	 */
	static void notifyError(String msg) {
		if (TztActivityStack.mainManager == null)
			return;
		TztActivityStack.mainManager.notifyMessage(msg, msg.length(), TztActivityStack.getInstance().getCurrentActivity());
	}

	/**
	 * Empty: the dispatcher implements the interface but ignores messages sent to it.
	 */
	@Override
	public void notifyMessage(String msg, int errorno, Activity activity) {
	}
}
