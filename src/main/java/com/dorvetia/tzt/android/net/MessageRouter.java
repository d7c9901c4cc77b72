/*
 * Turns numbered UI messages into screen changes for an Android trading and quote app.
 * handleRequest is the hub: it reads the message ID, the payload type and bit 0x1000 of
 * otherValue, passes the request through several range gates, then runs a large switch. Each case
 * starts an activity built by TztActivityStack, pops activities, updates the shared static
 * stockState, or packs the request into a ProtocolField for screen 3201 via sendMessageIntent.
 * Many cases call handleRequest again with another ID. routeDisplay (ID 3599) and switchDisplay
 * (IDs 3597 and 3598) depend on stockState.displayType surviving the reset that handleRequest
 * applies to most other IDs.
 */
package com.dorvetia.tzt.android.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorvetia.tzt.TradeParams;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.app.tztActivityBase;
import com.dorvetia.tzt.android.app.tztActivityPrice;
import com.dorvetia.tzt.android.app.tztActivityQueryStock;
import com.dorvetia.tzt.android.app.tztActivityReportTable;
import com.dorvetia.tzt.android.app.tztActivityTech;
import com.dorvetia.tzt.android.app.tztActivityTechHor;
import com.dorvetia.tzt.android.app.tztActivityTrend;
import com.dorvetia.tzt.android.app.tztActivityTztHqBase;
import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.chart.ProtocolField;
import com.dorvetia.tzt.android.model.ReportInfo;
import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.DisplayType;
import com.dorvetia.tzt.android.protocol.PriceCell;
import com.dorvetia.tzt.android.jybase.JyConfig;
import com.dorvetia.tzt.android.jybase.JyDataHelper;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityJyLogin;
import com.dorvetia.tzt.android.jybase.tztActivityInfoContent;
import com.dorvetia.tzt.android.jybase.tztActivityInfoList;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

public class MessageRouter {
	// 当前股票显示状态管理器
	public static DisplayManager stockState = new DisplayManager();
	
	/**
	 * It only calls TztActivityStack.stopProgress with null and finishes no activity, so it does
	 * not clear the stack as its name suggests.
	 */
	public static void clearActivityStack(){
		TztActivityStack.stopProgress(null);
	}

	//
	// 显示股票信息
	//
	public static void routeDisplay(int messageID, Object objValue, int otherValue) {
		// Becomes true unless the new display is a list that would replace a report table of
		// another kind. Only the query-stock check below reads it.
		boolean lCanShow = false;
		// This runs before any early return, so every call to routeDisplay, including ones that
		// show nothing, goes through stopProgress.
		clearActivityStack();
		
		// Every ID except 3599 is handed on to handleRequest. handleRequest's 3599 case calls back
		// here, so only 3599 loops between the two.
		if (messageID != 3599) {
			forwardMessage(messageID, objValue, otherValue);			
			return;
		}
		
		// A display type that was reset to TDisNone by an earlier handleRequest call means there
		// is nothing to restore, so nothing is shown.
		if (stockState.isDisplayType(DisplayType.TDisNone))
		{
			return;
		}
		//
		DisplayType lNewDisplay = DisplayType.TDisNone;
		// A payload that is not a DisplayType stays TDisNone. The check above has already returned
		// whenever stockState matches TDisNone, so such a payload ends at the isDisplayType test
		// below.
		if( objValue instanceof DisplayType )
			lNewDisplay = (DisplayType)objValue;
		if( lNewDisplay == DisplayType.TDisReport  )
		{// 明细报表
			return;
		}		
		if (!stockState.isDisplayType(lNewDisplay))
		{// 没有这种显示
			return;
		}
		
		// A display type with no page registered in stockState cannot be shown and is dropped
		// here.
		if( stockState.getPageFor(lNewDisplay) == null  )
		{// 没有这种显示
			return;
		}
		//
		int lRequest = stockState.getRequestCode();
		int lShowRequest = -1;
		
		// Every step below needs a current activity. With an empty stack the method shows nothing.
		Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
		if (lHasAct != null) {
			if(lHasAct instanceof tztActivityTztHqBase) {// 如果是显示界面, 就进行判断
				lShowRequest = ((tztActivityTztHqBase)lHasAct).activityKind;
			}
			// lCanShow is false only when all three hold: the new display is TDisRecentBlk or
			// TDisUserStock, the top activity is exactly tztActivityReportTable, and its kind
			// differs from lRequest. In that case 3400 is forwarded with a zero payload and zero
			// flags.
			if( ( lNewDisplay != DisplayType.TDisRecentBlk && lNewDisplay != DisplayType.TDisUserStock )
				|| !lHasAct.getClass().equals(tztActivityReportTable.class) || lRequest == lShowRequest ){
				lCanShow = true;
			}
			else{
				forwardMessage(3400, Integer.valueOf(0), 0);
			}
			// A query-stock screen that already has the requested kind ends the call. Otherwise it
			// is popped, and lShowRequest is recomputed from the new top, falling back to -1. The
			// call returns if the stack is now empty.
			if( lCanShow && lHasAct.getClass().equals(tztActivityQueryStock.class) ){
				if( lRequest == lShowRequest ){
					return;
				}
				else{
					TztActivityStack.finishCurrent();
					lHasAct = TztActivityStack.getInstance().getCurrentActivity();
					if( lHasAct == null )
						return;
					else{
						if( lHasAct instanceof tztActivityTztHqBase ) {// 如果是显示界面, 就进行判断
							lShowRequest = ((tztActivityTztHqBase)lHasAct).activityKind;
						}
						else{
							lShowRequest = -1;
						}
					}
				}
			}
			// For every display except TDisDetail, a price screen of the requested kind is left as
			// it is. Otherwise all consecutive tztActivityPrice screens are popped. The call
			// returns if that empties the stack.
			if( lNewDisplay != DisplayType.TDisDetail && lHasAct.getClass().equals(tztActivityPrice.class) ){
				if( lRequest == lShowRequest ){
					return;
				}
				else{
					TztActivityStack.finishCurrent();
					
					while( true ){
						lHasAct = TztActivityStack.getInstance().getCurrentActivity();
						if( lHasAct == null )
							return;
						else if( !lHasAct.getClass().equals(tztActivityPrice.class) ){
							break;
						}
						else{
							TztActivityStack.finishCurrent();
						}
					}

					// This re-reads the top activity after the loop. When that activity is not a
					// tztActivityTztHqBase, lShowRequest keeps its earlier value and is not set to
					// -1.
					lHasAct = TztActivityStack.getInstance().getCurrentActivity();
					if( lHasAct == null )
						return;
					else{
						if( lHasAct instanceof tztActivityTztHqBase ) {// 如果是显示界面, 就进行判断
							lShowRequest = ((tztActivityTztHqBase)lHasAct).activityKind;
						}
					}
				}
			}
			// Info list and info content screens are popped one after another until another class
			// is on top. The call returns if the stack runs out.
			if( lNewDisplay != DisplayType.TDisDetail && 
				(lHasAct.getClass().equals(tztActivityInfoList.class) || lHasAct.getClass().equals(tztActivityInfoContent.class)) ){
				TztActivityStack.finishCurrent();
				while( true ){
					lHasAct = TztActivityStack.getInstance().getCurrentActivity();
					if( lHasAct == null )
						return;
					else if( !lHasAct.getClass().equals(tztActivityInfoList.class) && 
							   !lHasAct.getClass().equals(tztActivityInfoContent.class)){
						break;
					}
					else{
						TztActivityStack.finishCurrent();
					}
				}
				if( lHasAct instanceof tztActivityTztHqBase ) {
					lShowRequest = ((tztActivityTztHqBase)lHasAct).activityKind;
				}
			}
			// Exactly one sibling screen is popped so the new chart replaces it instead of
			// stacking on it. For example, TDisKLine with tztActivityTrend on top pops the trend
			// screen, and TDisNewPrice pops a trend or tech screen.
			if( lNewDisplay == DisplayType.TDisTrend && 
					 (lHasAct.getClass().equals(tztActivityTech.class) || lHasAct.getClass().equals(tztActivityInfoList.class))
				){
				TztActivityStack.finishCurrent();
			}
			else if( lNewDisplay == DisplayType.TDisKLine && 
					(lHasAct.getClass().equals(tztActivityTrend.class) || lHasAct.getClass().equals(tztActivityInfoList.class))
				){
				TztActivityStack.finishCurrent();
			}
			else if( lNewDisplay == DisplayType.TDisNewPrice && 
				    (lHasAct.getClass().equals(tztActivityTrend.class) || lHasAct.getClass().equals(tztActivityTech.class))
					){
				TztActivityStack.finishCurrent();
			}
			// The top activity is read fresh after all the pops. A new activity for lRequest
			// starts only when the top's kind, or -1 for a non-HqBase top, differs from lRequest.
			// An empty stack starts nothing.
			Activity lTopAct = TztActivityStack.getInstance().getCurrentActivity();
			if( lTopAct != null && lRequest != ( lTopAct instanceof tztActivityTztHqBase
					? ((tztActivityTztHqBase)lTopAct).activityKind : -1 ) ){
				Intent intent = TztActivityStack.createIntentByKind(lRequest, "");
				if( intent != null ){
					// DisplayObject=1 is the same extra that the chart cases of handleRequest add
					// when they open a display screen.
					intent.putExtra("DisplayObject", 1);
					// 调用显示界面
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
		}
	}

	/**
	 * Sends any request to screen kind 3201 as the YlsMsg extra, encoded from the ProtocolField.
	 * When createIntentByKind returns null, nothing is encoded or started.
	 */
	public static void sendMessageIntent(ProtocolField lField)
	{
		Intent intent = TztActivityStack.createIntentByKind(3201, "");
		if( intent == null )
			return;
		intent.putExtra("YlsMsg", lField.encode());
		TztActivityStack.getInstance().startActivity(intent);
	}
	
	/**
	 * It calls startProgress with two nulls and UiEvent.TActionNone. It does not touch stockState.
	 */
	public static void resetAction(){
		TztActivityStack.startProgress(null, null, UiEvent.TActionNone);
	}

	/**
	 * This is only an alias for handleRequest. Cases re-enter the dispatcher through it or by
	 * calling handleRequest directly, with no difference.
	 */
	public static void forwardMessage(int messageID, Object objValue, int otherValue){
		handleRequest(messageID, objValue, otherValue);
	}
	
	/**
	 * The steps run in a fixed order: read the payload, reset displayType, compute the flags,
	 * apply the gates for unknown IDs, the trade range and the margin range, apply the
	 * 3701–3799/3817 block, and finally run the switch. Any gate that handles the request returns
	 * before the switch.
	 */
	public static void handleRequest(int messageID, Object objValue, int otherValue){
		boolean lChanged = false;
		// lEmptyStr is the second argument of most createIntentByKind calls. It is empty unless
		// the payload is a String, and case 3412 overwrites it with the title part.
		String lEmptyStr = "";
		BlockInfo lBlockInfo = null;
		if (objValue instanceof BlockInfo) {
			lBlockInfo = (BlockInfo) objValue;
		}
		else if( objValue instanceof String ){
			lEmptyStr = (String)objValue;
		}
		//
		if( messageID != 3599 && 
			messageID != 3598 &&
			messageID != 3597 &&
			messageID != 3448 &&
			messageID != 3441)
			stockState.displayType = DisplayType.TDisNone;// 重置动作状态
		//
		
		boolean isScreenWhite = (otherValue & 0x1000) == 4096; 
		boolean isShowReport;
		// isShowReport is true only when none of the masked JyConfig bits are set. hqLogin chooses
		// between 65536 (0x10000 alone) and 458752 (0x70000, bits 16–18). When it is true, the
		// gates below hand trade requests to 3201 instead of opening local screens.
		if( AppConfig.hqLogin ){
			isShowReport = !JyConfig.hasAnyFlag(65536L);
		}
		else{
			isShowReport = !JyConfig.hasAnyFlag(458752L);
		}
		// An ID outside ActionCodes' available set is packed and sent to 3201 only when
		// isShowReport is true. Otherwise it continues through the remaining gates into the
		// switch.
		if( !ActionCodes.isAvailableKey(messageID) ){
			// 不在本地处理的消息, 需要时转发给连接处理
			ProtocolField lField = new ProtocolField();
			lField.fieldId = messageID;
			lField.value = objValue;
			lField.valueType = otherValue;
			if( isShowReport ){
				sendMessageIntent(lField);
				return;
			}
		}
		//
		if( messageID > 3800 && messageID <= 4370 && messageID != 3801 && messageID != 3802 &&
				  messageID != 4201 && messageID != 4018 && messageID != 4019 && messageID != 3817
				  && messageID != 4351 ||
				  messageID == 3701 ){
			ProtocolField lField = new ProtocolField();
			lField.fieldId = messageID;
			lField.value = objValue;
			lField.valueType = otherValue;
			if( isShowReport ){
				sendMessageIntent(lField);
				return;
			}
			else if( JyConfig.hasAnyFlag(262144L) ){
				TztActivityStack.showMessage("很抱歉！该功能仅对示例证券用户提供,请退出程序重新登陆。");
				return;
			}
			else{
				// When bit 0 is clear, the 3801 screen opens with the encoded request as YlsMsg
				// and the call returns. When it is set, the request falls through, so 3701
				// continues into the trade-URL block below.
				boolean isLoggedIn = JyConfig.hasAllFlags(1L);
				if( !isLoggedIn ){	
					Intent intent = TztActivityStack.createIntentByKind(3801, "");
					if( intent != null ){
						intent.putExtra("YlsMsg", lField.encode());
						if (isScreenWhite)
						{
							intent.putExtra("mbWhite", 1);
						}
						// 调用显示界面---
						TztActivityStack.getInstance().startActivity(intent);
					}
					return;
				}
			}
		}
		else if( messageID == 3705 || messageID >= 4371 && messageID < 4500 && messageID != 4400 ){
			ProtocolField lField = new ProtocolField();
			lField.fieldId = messageID;
			lField.value = objValue;
			lField.valueType = otherValue;
			if( isShowReport ){
				sendMessageIntent(lField);
				return;
			}
			else{
				boolean isLoggedIn = JyDataHelper.hasAllFlags(1L);
				if( !isLoggedIn ){	
					Intent intent = TztActivityStack.createIntentByKind(4401, "");
					if( intent != null ){
						intent.putExtra("YlsMsg", lField.encode());
						if (isScreenWhite)
						{
							intent.putExtra("mbWhite", 1);
						}
						// 调用显示界面---
						TztActivityStack.getInstance().startActivity(intent);
					}
					return;
				}
			}
		}
		// Covers 3701–3799 and 3817; 3700 itself is not included and reaches its switch case. This
		// block always returns, so the switch never sees these IDs. 3705 can arrive here after
		// passing the gate above.
		if( ( messageID > 3700 && messageID < 3800 ) 
				|| messageID == 3817 ){
				// With the white bit set and none of the 0x30000 bits set, the request goes to
				// 3201. Otherwise the stack is cleared and the ID is mapped to a URL action.
				if( isScreenWhite && !JyConfig.hasAnyFlag(196608L) ){
					ProtocolField lField = new ProtocolField();
					lField.fieldId = messageID;
					lField.value = objValue;
					lField.valueType = otherValue;
					sendMessageIntent(lField);
				}
				else{
					// This re-enters handleRequest as 3400 with zero flags, which clears the stack
					// before the trade screen opens on top.
					handleRequest(3400, 0, 0);
					String lAction = "";
					if( messageID == 3701 ){
						lAction = "tzttrade_root";
					}
					else if( messageID == 3817 ){
						lAction = "tzttrade";
					}
					else if( messageID == 3704 ){
						lAction = "tztfundtrade";
					}
					else if( messageID == 3702 ){
						lAction = "tztbankcardbig";
					}
					else if( messageID == 3705 ){
						lAction = "tztrzrqtrade_root";
					}
					// IDs with no mapping, such as 3703, leave lAction empty, so only the stack
					// clear takes effect.
					if( lAction.length() > 0 ){
						Intent intent = TztActivityStack.createIntentByUrl(lAction);
						if( intent != null )
							TztActivityStack.getInstance().startActivity(intent);
					}
				}
				return;
		}
		
		switch (messageID){
		// These IDs are accepted and do nothing. Without these labels they would fall into the
		// default and start an activity of their own kind.
		case 0:
		case 1:
		case 1509:
		case 3421:
		case 3432:
		case 3434:
		case 3435:
		case 3442:
		case 3443:
		case 4014:
		case 4017:
			break;
		case 1501:
			{
				// The payload must be a ReportInfo or null, since any other type fails this cast.
				// The case acts only when otherValue is exactly -1. The report is rewound to
				// position 0 before showReport, and screen 3407 starts from the current activity
				// only when showReport returns true.
				ReportInfo lReport = (ReportInfo)objValue;
				if( otherValue == -1 && lReport != null ){
					lReport.position = 0;
					if( stockState.showReport(lReport, messageID, null, 1) ){
						Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
						if( lHasAct != null ){
							Intent intent = TztActivityStack.createIntentByKind(3407, "");
							if (intent != null) {
								intent.putExtra("DisplayObject", 1);
								lHasAct.startActivity(intent);
							}
						}
					}
				}
			}
			break;
		case 1506:
			{
				// Cases 1506, 1507 and 1508 open their own kind with a bundled asset page passed
				// as ShowInfoURL.
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					intent.putExtra("ShowInfoURL", "file:///android_asset/tzt_duty.html");
					// 调用显示界面
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 1507:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					intent.putExtra("ShowInfoURL", "file:///android_asset/tzt_fxts.html");
					// 调用显示界面
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 1508:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					intent.putExtra("ShowInfoURL", "file:///android_asset/tzt_openaccount.html");
					// 调用显示界面
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 1510:
			{
				// Opens AppConfig.updateUrl in an external viewer through ACTION_VIEW. Nothing
				// happens when there is no current activity or the URL is null.
				Activity lActActivity = TztActivityStack.getInstance().getCurrentActivity();
				if (lActActivity != null) {
					String lUrl = AppConfig.updateUrl;
					if (lUrl != null) {
						Uri lUri = Uri.parse(lUrl);
						lActActivity.startActivity(new Intent(Intent.ACTION_VIEW, lUri));
					}
				}
			}
			break;
		case 1511:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					// A payload that is not a String gives an empty ListName extra.
					String lStr = (objValue instanceof String) ? (String)objValue:"";
					intent.putExtra("ListName", lStr);					
					// 调用显示界面
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 1512:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (isScreenWhite)
				{
					intent.putExtra("mbWhite", 1);
				}
				TztActivityStack.getInstance().startActivity(intent);
			}
			break;
		case 1700:
		case 1703:
		case 1704:
		case 1705:
		case 1706:
		case 1707:
		case 1708:
		case 1709:
		case 1710:
		case 1711:
		case 1712:
		case 1713:
		case 1714:
		case 1715:
		case 1716:
		case 1717:
		case 1718:
		case 1719:
		case 1720:
		case 1721:
			{
				// Each menu ID maps to a fixed code for IndicatorPanel.getIndexItem. IDs that map to
				// the same code show the same block with a different request ID.
				String lCode = "none";
				// The inner default cannot be reached, because the outer labels list exactly the
				// IDs handled here, so lCode never stays "none". Three IDs, 1710, 1719 and 1720,
				// look up an empty code.
				switch (messageID) {
				case 1700:
					lCode = "1B0007";
					break;
				case 1703:
					lCode = "1A0001";
					break;
				case 1704:
					lCode = "1A0001";
					break;
				case 1705:
					lCode = "1A0002";
					break;
				case 1706:
					lCode = "1A0003";
					break;
				case 1707:
					lCode = "1A0001";
					break;
				case 1708:
					lCode = "1A0001";
					break;
				case 1709:
					lCode = "1A0001";
					break;
				case 1710:
					lCode = "";
					break;
				case 1711:
					lCode = "2C01";
					break;
				case 1712:
					lCode = "2A01";
					break;
				case 1713:
					lCode = "2A01";
					break;
				case 1714:
					lCode = "2A02";
					break;
				case 1715:
					lCode = "2A03";
					break;
				case 1716:
					lCode = "2A01";
					break;
				case 1717:
					lCode = "2A01";
					break;
				case 1718:
					lCode = "2A01";
					break;
				case 1719:
					lCode = "";
					break;
				case 1720:
					lCode = "";
					break;
				case 1721:
					lCode = "1A0300";
					break;
				default:
					break;
				}
				// reportTable is cleared before the trend is shown. The menu ID itself goes to
				// showTrend as the request code, for example 1704 with the "1A0001" block.
				stockState.reportTable = null;
				BlockInfo lCodeBlock = IndicatorPanel.getIndexItem(lCode);
				stockState.showTrend(lCodeBlock, messageID, 1);
			}
			break;
		case 3201:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3202:
			{
				// The shutdown runs in this order: stop quotes, close trade, finish every
				// activity, reset the session, then kill the process. Nothing after killProcess is
				// expected to run.
				AppConfig.cancelQuote();
				AppConfig.closeTrade();
				TztActivityStack.finishActivities(true);
				// 停止线程
				JyConfig.resetSession(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			break;
		case 3400:
			{
				// Without the white bit the stack is finished with false and nothing opens. With
				// it, the stack is finished with true, then the request goes to 3201 if none of
				// the 0x70000 bits are set, or screen 3400 starts otherwise.
				if( !isScreenWhite ){
					TztActivityStack.finishActivities(false);
					break;
				}
				TztActivityStack.finishActivities(true);
				ProtocolField lField = new ProtocolField();
				lField.fieldId = messageID;
				lField.value = objValue;
				lField.valueType = otherValue;
				if( !JyConfig.hasAnyFlag(458752L) ){
					sendMessageIntent(lField);
					break;
				}
				Intent intent = TztActivityStack.createIntentByKind(messageID, "");
				if (intent != null) {
					TztActivityStack.getInstance().getCurrentActivity().startActivity(intent);
				}
			}
			break;
		case 3401:
			if( lBlockInfo != null ){
				// The block is first passed to quoteConnection.setAccountInfo. A special block is
				// re-dispatched as 3402 with the same arguments, so it opens as a K-line instead
				// of a trend.
				AppConfig.quoteConnection.setAccountInfo(lBlockInfo);
				if( StatusWord.isSpecialBlock(lBlockInfo.header.code) ){
					handleRequest(3402, objValue, otherValue);
					break;
				}
				// showTrend updates stockState in every case. A new 3401 activity starts only when
				// the white bit is set and showTrend reports success.
				boolean lShown = stockState.showTrend(lBlockInfo, 0, 1);
				if( isScreenWhite && lShown ){
					Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
					if( lHasAct != null ){
						Intent intent = TztActivityStack.createIntentByKind(3401, "");
						if (intent != null) {
							intent.putExtra("DisplayObject", 1);
							// 调用显示界面
							lHasAct.startActivity(intent);
						}
					}
				}
			}
			break;
		case 3402:
			if( lBlockInfo != null ){
				// This mirrors 3401 with showKLine, except that there is no special-block redirect
				// and no account update.
				boolean lShown = stockState.showKLine(lBlockInfo, 1);
				if( isScreenWhite && lShown ){
					Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
					if( lHasAct != null ){
						Intent intent = TztActivityStack.createIntentByKind(3402, "");
						if (intent != null) {
							intent.putExtra("DisplayObject", 1);
							// 调用显示界面
							lHasAct.startActivity(intent);
						}
					}
				}
			}
			break;
		case 3403:
			if( lBlockInfo != null ){
				Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
				if( lHasAct != null ){
					// With an info content screen on top, 3400 is forwarded first. The later
					// checks still test the lHasAct captured before that forward.
					if( lHasAct.getClass().equals(tztActivityInfoContent.class) ){
						forwardMessage(3400, Integer.valueOf(0), 0);
					}
					// An info list already of kind 3403 is updated in place with the block.
					// Otherwise the stack is finished and 3403 opens with the block's bytes as
					// StockUserInfo.
					if( lHasAct.getClass().equals(tztActivityInfoList.class)
							&& ((tztActivityInfoList)lHasAct).activityKind == messageID ){
						((tztActivityInfoList)lHasAct).updateStockUser(lBlockInfo);
						break;
					}
					TztActivityStack.finishActivities(false);
					Intent intent = TztActivityStack.createIntentByKind(messageID, "");
					if (intent != null) {
						intent.putExtra("StockUserInfo", lBlockInfo.toBytes());
						// 调用显示界面
						TztActivityStack.getInstance().startActivity(intent);
					}
				}
			}
			break;
		case 3404:
		case 3406:
			{
				// 3406 does nothing when recentStocks is null or empty.
				if( messageID == 3406 && 
					( StockListManager.recentStocks == null || StockListManager.recentStocks.size() <= 0 ) ){
					break;
				}
				// Without the white bit, a report table of the same kind on top is reloaded in
				// place. Any other top causes the stack to be finished before the new screen
				// opens. With the white bit the stack is kept.
				if( !isScreenWhite ){
					Activity lActivity = TztActivityStack.getInstance().getCurrentActivity();
					if( lActivity == null )
						break;
					if( lActivity.getClass().equals(tztActivityReportTable.class)
							&& ((tztActivityReportTable)lActivity).activityKind == messageID ){
						((tztActivityReportTable)lActivity).forceReloadData();
						break;
					}
					TztActivityStack.finishActivities(false);
				}
				Intent intent = TztActivityStack.createIntentByKind(messageID, "");
				if (intent != null) {
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3405:
			if( lBlockInfo != null ){
				StockListManager.toggleStock(lBlockInfo);
			}
			break;
		case 3407:
			{
				// The payload must be a String or null. When the upper-cased text has no "0X", it
				// is read as a function ID with a default of 0. For example, "3404" forwards 3404,
				// while "abc" gives 0 and nothing happens. Only IDs from 3200 to 4300 are
				// forwarded.
				String lNineCell = (String)objValue;
				if( lNineCell != null && lNineCell.length() > 0 ){
					String lUpper = lNineCell.toUpperCase();
					if( lUpper.indexOf("0X") < 0 ){
						// 不是十六进制编码时按功能号处理
						int lFuncID = AppConfig.parseIntOrDefault(lUpper, 0);
						if( lFuncID >= 3200 && lFuncID <= 4300 ){
							forwardMessage(lFuncID, Integer.valueOf(0), 0);
						}
						break;
					}
					Activity lActivity = TztActivityStack.getInstance().getCurrentActivity();
					if( lActivity != null ){
						// A hex code already shown by a 3407 report table is reloaded in place
						// instead of opening a duplicate. Any other top gets a new 3407 screen
						// with the upper-cased code as tztNineCell.
						if( lActivity.getClass().equals(tztActivityReportTable.class)
								&& ((tztActivityReportTable)lActivity).activityKind == 3407
								&& lUpper.compareTo(((tztActivityReportTable)lActivity).nineCellCode) == 0 ){
							((tztActivityReportTable)lActivity).forceReloadData();
							break;
						}
						Intent intent = TztActivityStack.createIntentByKind(3407, "");
						if (intent != null) {
							intent.putExtra("tztNineCell", lUpper);
							TztActivityStack.getInstance().startActivity(intent);
						}
					}
				}
			}
			break;
		case 3408:
			{
				Intent intent = TztActivityStack.createIntentByKind(3408, lEmptyStr);
				if (intent != null) {
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3409:
			{
				Activity lActivity = TztActivityStack.getInstance().getPreviousActivity();
				// The white bit is masked off, so both 3 and 0x1003 select this branch. If the
				// previous screen is a report table whose kind equals the Integer payload, the top
				// is popped and that table is reloaded. In every other case only the top is
				// popped.
				if( (otherValue & ~0x1000) == 3 ){
					if( lActivity != null ){
						// 再通知上一个界面进行切换
						if( lActivity.getClass().equals(tztActivityReportTable.class)
								&& ((tztActivityReportTable)lActivity).activityKind == ((Integer)objValue).intValue() ){
							TztActivityStack.finishCurrent();
							((tztActivityReportTable)lActivity).forceReloadData();
							break;
						}
						TztActivityStack.finishCurrent();
					}
					break;
				}
				// With a block payload, reportTable is cleared. If the screen under the top is a
				// tztActivityTech, the request is replayed with that screen's kind; otherwise it
				// goes to 3401 as a trend.
				if( lBlockInfo != null ){
					stockState.reportTable = null;
					if( lActivity != null && lActivity.getClass().equals(tztActivityTech.class) )
					{// 上一个界面是技术指标
						handleRequest(((tztActivityTech)lActivity).activityKind, objValue, otherValue);
						break;
					}
					handleRequest(3401, objValue, otherValue);
				}
			}
			break;
		case 3410:
		case 3411:
		case 3453:
			{
				TztActivityStack.finishActivities(false);
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3412:
			{
				String lMenuID = "";
				String lText = (objValue instanceof String) ? (String)objValue : "";
				// The text is split at the first comma. For example, "News,12" gives the title
				// "News" and the menu ID "12", and ",12" gives an empty title, so no tztTitle
				// extra is added.
				if( lText.length() > 0 && lText.indexOf(",") >= 0 ){
					// 格式: 标题,菜单号
					int lIndex = lText.indexOf(",");
					lMenuID = lText.substring(lIndex + 1);
					lEmptyStr = lText.substring(0, lIndex);
				}
				// Without a menu ID the stack is finished first. The whole text, or "", is then
				// passed as the createIntentByKind string.
				if( lMenuID.compareTo("") == 0 ){
					TztActivityStack.finishActivities(false);
				}
				Intent intent = TztActivityStack.createIntentByKind(3412, lEmptyStr);
				if (intent != null) {
					if( lMenuID.compareTo("") != 0 ){
						intent.putExtra("tztInfoMenuID", lMenuID);
						if( lEmptyStr.compareTo("") != 0 ){
							intent.putExtra("tztTitle", lEmptyStr);
						}
					}
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3413:
			{
				if( AppConfig.quoteConnection != null ){
					// The quote socket is flushed only when a connection exists. The top activity
					// is popped either way.
					AppConfig.quoteConnection.flushSocket();
				}
				TztActivityStack.finishCurrent();
			}
			break;
		case 3418:
			{
				// The payload must be a BlockInfo or null. The screen kind comes from
				// stockState.requestCode, which showDetail leaves set, instead of a fixed ID.
				BlockInfo lClickBlock = (BlockInfo)objValue;
				if( lClickBlock != null ){
					boolean lShown = stockState.showDetail(lClickBlock, 0, 1);
					if( isScreenWhite && lShown ){
						Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
						if( lHasAct != null ){
							Intent intent = TztActivityStack.createIntentByKind(stockState.requestCode, "");
							if (intent != null) {
								intent.putExtra("DisplayObject", 1);
								// 调用显示界面
								lHasAct.startActivity(intent);
							}
						}
					}
				}
			}
			break;
		case 3419:
			{
				BlockInfo lClickBlock = (BlockInfo)objValue;
				// Only blocks that match type 4096 through StatusWord.sameType and are not indexes
				// go to showNewPrice. Any other block is ignored.
				if( lClickBlock != null && StatusWord.sameType(lClickBlock.header.code, (short)4096)
						&& !StatusWord.isIndex(lClickBlock.header.code) ){
					boolean lShown = stockState.showNewPrice(lClickBlock, 0, 1);
					if( isScreenWhite && lShown ){
						Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
						if( lHasAct != null ){
							Intent intent = TztActivityStack.createIntentByKind(stockState.requestCode, "");
							if (intent != null) {
								intent.putExtra("DisplayObject", 1);
								// 调用显示界面
								lHasAct.startActivity(intent);
							}
						}
					}
				}
			}
			break;
		case 3424:
			{// 删除最近浏览
				StockListManager.recentStocks.remove();
			}
			break;
		case 3429:
		case 3430:
		case 3431:
		case 3433:
		case 3437:
		case 3587:
		case 3595:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3436:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3438:
			if( lBlockInfo != null ){
				AppConfig.quoteConnection.setAccountInfo(lBlockInfo);
				// otherValue is passed to showHistoryTrend unmasked, so the white bit, if set,
				// goes with it.
				stockState.showHistoryTrend(lBlockInfo, otherValue, 1);
			}
			break;
		case 3441:
			{
				BlockInfo lClickBlock = (BlockInfo)objValue;
				// No activity is started here. An open tech screen of kind 3402, trend screen of
				// kind 3401, or price screen of kind 3418 or 3419 is refreshed in place with the
				// block, and any other top is left alone.
				if( lClickBlock != null ){
					Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
					if( lHasAct != null ){
						if( lHasAct.getClass().equals(tztActivityTech.class) ){
							if( ((tztActivityTech)lHasAct).activityKind == 3402 ){
								((tztActivityTech)lHasAct).showData(lClickBlock, 1);
							}
							break;
						}
						if( lHasAct.getClass().equals(tztActivityTrend.class) ){
							if( ((tztActivityTrend)lHasAct).activityKind == 3401 ){
								((tztActivityTrend)lHasAct).showData(lClickBlock, 1);
							}
							break;
						}
						if( lHasAct.getClass().equals(tztActivityPrice.class)
								&& ( ((tztActivityPrice)lHasAct).activityKind == 3418
								|| ((tztActivityPrice)lHasAct).activityKind == 3419 ) ){
							((tztActivityPrice)lHasAct).showPriceData(lClickBlock, 1);
						}
					}
				}
			}
			break;
		case 3445:
			{
				BlockInfo lClickBlock = (BlockInfo)objValue;
				if( lClickBlock != null ){
					AppConfig.quoteConnection.setAccountInfo(lClickBlock);
					Intent intent = TztActivityStack.createIntentByKind(3445, "");
					if (intent != null) {
						TztActivityStack.getInstance().startActivity(intent);
					}
				}
			}
			break;
		case 3446:
		case 3807:
		case 3808:
		case 3809:
		case 3811:
		case 3831:
		case 3832:
		case 3833:
			{
				// Because of the trade-range gate, 3807–3833 get here only when isShowReport is
				// false, the 0x40000 bit is clear and flag bit 0 is set.
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3447:
			{
				Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
				if( lHasAct != null ){
					Intent intent = TztActivityStack.createIntentByKind(3447, "");
					if (intent != null) {
						lHasAct.startActivity(intent);
					}
				}
			}
			break;
		case 3448:
			// 关闭界面直到横屏技术指标界面(包括它本身)
			while( true ){
				Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
				if( lHasAct == null )
					break;
				if( lHasAct.getClass().equals(tztActivityTechHor.class) ){
					TztActivityStack.finishCurrent();
					break;
				}
				TztActivityStack.finishCurrent();
			}
			break;
		case 3450:
			{
				Intent intent = TztActivityStack.createIntentByKind(3450, "");
				if (intent != null) {
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3451:
			{
				Intent intent = TztActivityStack.createIntentByKind(3451, "");
				if (intent != null) {
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3454:
			if( lBlockInfo != null ){
				// Any positive otherValue moves the stock up, and zero or a negative value moves
				// it down. With the white bit set, otherValue is at least 4096, so the stock
				// always moves up.
				if( otherValue > 0 ) {
					StockListManager.moveStockUp(lBlockInfo);
					break;
				}
				StockListManager.moveStockDown(lBlockInfo);
			}
			break;
		case 3455:
			if( lBlockInfo != null ){
				StockListManager.addStock(lBlockInfo);
				TztActivityStack.showMessage("添加自选股:"+lBlockInfo.getCode()+"完成!");
			}
			break;
		case 3456:
			{
				// Screen 3408 is reused with searchAndAddSotck set. The Integer payload is passed
				// on as tztPreActivityKind.
				Intent lIntent = TztActivityStack.createIntentByKind(3408, ""); 
				if( lIntent != null ){
					lIntent.putExtra("searchAndAddSotck", true);
					lIntent.putExtra("tztPreActivityKind", (Integer)objValue );
					TztActivityStack.getInstance().startActivity(lIntent);
				}
			}
			break;
		case 3457:
			{
				StockListManager.selectedStocks.remove();
			}
			break;
		case 3458:
			{
				// After the removal, a 3404 report table on top is reloaded so it shows the
				// changed list. Any other top is left alone.
				StockListManager.selectedStocks.remove();
				Activity lActi = TztActivityStack.getInstance().getCurrentActivity();
				if( lActi != null && lActi.getClass().equals(tztActivityReportTable.class)
						&& ((tztActivityReportTable)lActi).activityKind == 3404 ){
					((tztActivityReportTable)lActi).forceReloadData();
				}
			}
			break;
		case 3459:
			if( lBlockInfo != null ){
				// The top is popped before the toggle, so the toggle runs with the screen under it
				// current.
				TztActivityStack.finishCurrent();
				StockListManager.toggleStock(lBlockInfo);
			}
			break;
		case 3460:
			{
				BlockInfo lClickBlock = (BlockInfo)objValue;
				if( lClickBlock != null ){
					// Only a tech screen of kind 3402, a trend screen of kind 3401 or a price
					// screen of kind 3418 is refreshed. lChanged stays false for any other top, so
					// no new activity starts.
					Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
					if( lHasAct != null ){
						if( lHasAct.getClass().equals(tztActivityTech.class) ){
							if( ((tztActivityTech)lHasAct).activityKind == 3402 ){
								lChanged = stockState.showKLine(lClickBlock, 1);
							}
						}
						else if( lHasAct.getClass().equals(tztActivityTrend.class) ){
							if( ((tztActivityTrend)lHasAct).activityKind == 3401 ){
								lChanged = stockState.showTrend(lClickBlock, 0, 1);
							}
						}
						else if( lHasAct.getClass().equals(tztActivityPrice.class) ){
							if( ((tztActivityPrice)lHasAct).activityKind == 3418 ){
								lChanged = stockState.showNewPrice(lClickBlock, 0, 1);
							}
						}
						if( lChanged ){
							// The new screen uses the request code that the show call just stored
							// in stockState, with DisplayObject=1 as in routeDisplay.
							Intent intent = TztActivityStack.createIntentByKind(stockState.requestCode, "");
							if (intent != null) {
								intent.putExtra("DisplayObject", 1);
								TztActivityStack.getInstance().startActivity(intent);
							}
						}
					}
				}
			}
			break;
		case 3461:
			{// 保持连接
				if( AppConfig.quoteConnection != null ){
					AppConfig.quoteConnection.sendKeepAlive();
				}
			}
			break;
		case 3462:
			{
				Intent intent = TztActivityStack.createIntentByKind(3462, lEmptyStr);
				if (intent != null) {
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3590:
			{
				TztActivityStack.finishCurrent();
				Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
				if( lHasAct != null ){
					// After the top is popped, every consecutive screen of kind 3591 is popped
					// too. Each inspected activity must be a tztActivityBase for this cast to
					// succeed.
					do{
						if( ((tztActivityBase)lHasAct).activityKind != 3591 )
							break;
						TztActivityStack.finishCurrent();
						lHasAct = TztActivityStack.getInstance().getCurrentActivity();
					}while( lHasAct != null );
				}
			}
			break;
		case 3591:
			{
				Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
				if( lHasAct != null ){
					// An info content screen on top is skipped and the one under it is checked. If
					// that screen is already kind 3591, 3590 is forwarded, which pops the content
					// screen and every 3591 under it; otherwise 3591 opens.
					if( lHasAct.getClass().equals(tztActivityInfoContent.class) ){
						lHasAct = TztActivityStack.getInstance().getPreviousActivity();
						if( lHasAct == null )
							break;
					}
					if( ((tztActivityBase)lHasAct).activityKind == 3591 ){
						forwardMessage(3590, Integer.valueOf(0), 0);
						break;
					}
					Intent intent = TztActivityStack.createIntentByKind(3591, lEmptyStr);
					if (intent != null) {
						TztActivityStack.getInstance().startActivity(intent);
					}
				}
			}
			break;
		case 3594:
			{
				QuoteConnection lConnection = AppConfig.quoteConnection;
				if( lConnection != null && lConnection.packetDispatcher != null ){
					// The batch request goes out only when both the connection and its dispatcher
					// exist, sized by TradeParams.userStockNum.
					lConnection.packetDispatcher.sendBatchRequest(TradeParams.userStockNum);
				}
			}
			break;
		case 3596:
			DataFile.closeLog();
			break;
		case 3597:
		case 3598:
			// Both IDs skip the displayType reset at the top, so switchDisplay still sees the type
			// that was current before this call.
			switchDisplay(messageID, objValue, otherValue);
			break;
		case 3599:
			{// 显示股票信息(包括功能导航进入)
				routeDisplay(messageID, objValue, otherValue);
			}
			break;
		case 3700:
			{
				// The stack is cleared through 3400 first. 3701 then passes the trade gate and
				// opens "tzttrade_root", and 3704 maps to "tztfundtrade".
				int lTradeKind = ( lBlockInfo != null && StatusWord.isSpecialBlock(lBlockInfo.header.code) ) ? 3704 : 3701;
				handleRequest(3400, 0, 0);
				handleRequest(lTradeKind, 0, 0);
			}
			break;
		case 3801:
			{
				// 3801 skips the trade gate, so it makes its own checks. With none of the 0x70000
				// bits set it goes to 3201. With them set, the login screen opens only when flag
				// bit 0 is clear, and an already logged-in state does nothing.
				if( !JyConfig.hasAnyFlag(458752L) ){
					ProtocolField lField = new ProtocolField();
					lField.fieldId = messageID;
					lField.value = objValue;
					lField.valueType = otherValue;
					sendMessageIntent(lField);
					break;
				}
				if( !JyConfig.hasAllFlags(1L) ){
					Intent intent = TztActivityStack.createIntentByKind(3801, lEmptyStr);
					if (intent != null) {
						if (isScreenWhite)
						{
							intent.putExtra("mbWhite", 1);
						}
						TztActivityStack.getInstance().startActivity(intent);
					}
				}
			}
			break;
		case 3802:
			{
				AppConfig.clearTradeInfo();
				// The notice lines are CRLF-separated. The length passed to notifyMessage is the
				// Java char count of the string.
				JyConfig.setFlag(0, 1L);
				if( TztActivityStack.mainManager != null ){
					String lSendFullMsg = "key=" + messageID + "\r\nerrorno=1\r\nerrormsg=交易登出成功\r\n";
					TztActivityStack.mainManager.notifyMessage(lSendFullMsg, lSendFullMsg.length(), TztActivityStack.getInstance().getCurrentActivity());
				}
				TztActivityStack.showMessage("交易账号已经登出。");
			}
			break;
		case 3803:
		case 3804:
		case 3814:
		case 3815:
			{
				// All four IDs open screen 3813. flag is 1 for 3803 and 3814 and 2 for 3804 and
				// 3815. An index block, or no block, leaves an empty BlockInfo as the detail, and
				// the price is always 0.0.
				Intent intent = TztActivityStack.createIntentByKind(3813, lEmptyStr);
				if (intent != null) {
					PriceCell lPriceInfo = new PriceCell();
					lPriceInfo.detail = new BlockInfo();
					lPriceInfo.flag = (byte)( messageID != 3803 && messageID != 3814 ? 2 : 1 );
					if( lBlockInfo != null && !StatusWord.isIndex(lBlockInfo.header.code) ){
						lPriceInfo.detail = lBlockInfo;
					}
					lPriceInfo.price = 0.0;
					intent.putExtra("ClickMaiMaiPrice", lPriceInfo.toBytes());
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3805:
		case 3810:
		case 3821:
		case 3822:
		case 3823:
		case 3824:
		case 3825:
		case 3826:
		case 3827:
		case 3828:
		case 3829:
		case 3835:
		case 3837:
		case 4007:
		case 4008:
		case 4009:
		case 4010:
		case 4011:
		case 4012:
		case 4013:
		case 4015:
		case 4016:
		case 4018:
		case 4020:
		case 4022:
		case 4057:
		case 4058:
		case 4060:
		case 4061:
		case 4063:
		case 4065:
		case 4070:
		case 4307:
		case 4308:
		case 4309:
			{
				Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
				if( lHasAct != null )
				{
					// A jylogin screen on top is skipped so that openScreen gets the screen under
					// it. When there is none, nothing opens.
					if(lHasAct.getClass().equals(tztActivityjylogin.class))
					{
						lHasAct = TztActivityStack.getInstance().getPreviousActivity();
						if( lHasAct == null )
							break;
					}
					stockState.openScreen(messageID, lHasAct, 1, otherValue, objValue);
				}
			}
			break;
		case 3813:
			{
				Intent intent = TztActivityStack.createIntentByKind(3813, lEmptyStr);
				if (intent != null) {
					PriceCell lPriceInfo;
					// A PriceCell payload is used as is. With neither it nor a block, the
					// screen opens without the price extra.
					if( objValue instanceof PriceCell ){
						lPriceInfo = (PriceCell)objValue;
					}
					else if( lBlockInfo != null ){
						// An index block stops the case: the created intent is dropped and no
						// screen opens.
						if( StatusWord.isIndex(lBlockInfo.header.code) )
							break;
						lPriceInfo = new PriceCell();
						lPriceInfo.flag = 1;
						lPriceInfo.detail = lBlockInfo;
					}
					else{
						lPriceInfo = null;
					}
					if( lPriceInfo != null ){
						intent.putExtra("ClickMaiMaiPrice", lPriceInfo.toBytes());
					}
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 3816:
			{
				if( TztActivityStack.mainManager != null ){
					// Both the key and IntentMsgType carry 3816 in the message sent to
					// mainManager.
					String lSendFullMsg = ("key=" + messageID + "\r\n");
					lSendFullMsg = lSendFullMsg.concat("IntentMsgType=" + messageID + "\r\n");
					lSendFullMsg = lSendFullMsg.concat("errorMsg=回调开户功能\r\n");
					TztActivityStack.mainManager.notifyMessage(lSendFullMsg, lSendFullMsg.length(), TztActivityStack.getInstance().getCurrentActivity());
				}
			}
			break;
		case 3834:
		case 4001:
		case 4002:
		case 4003:
		case 4004:
		case 4005:
		case 4006:
		case 4051:
		case 4052:
		case 4053:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					// A String payload is trimmed into tztStockCode; any other payload sends "".
					if( objValue instanceof String )
					{
						intent.putExtra("tztStockCode", ((String)objValue).trim() );
					}
					else
					{
						intent.putExtra("tztStockCode", "");
					}
					// 调用显示界面
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 4019:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 4301:
		case 4302:
		case 4303:
		case 4304:
		case 4305:
		case 4306:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, "");
				if (intent != null) {
					// SANBANTRADE is true for 4301–4303 and false for 4304–4306.
					intent.putExtra("SANBANTRADE", messageID >= 4301 && messageID <= 4303);
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 4310:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, "");
				if (isScreenWhite)
				{
					intent.putExtra("mbWhite", 1);
				}
				TztActivityStack.getInstance().startActivity(intent);
			}
			break;
		case 4351:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, "");
				if (intent != null) {
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 4352:
		case 4354:
			{
				Intent intent = TztActivityStack.createIntentByKind(messageID, "");
				if (intent != null) {
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 4371:
		case 4372:
		case 4373:
		case 4374:
		case 4375:
		case 4376:
		case 4377:
		case 4378:
		case 4380:
		case 4381:
		case 4382:
		case 4384:
		case 4399:
			{
				// These IDs are in the margin range, so they arrive here only after JyDataHelper's
				// flag bit 0 check has passed.
				Intent intent = TztActivityStack.createIntentByKind(messageID, "");
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		case 4379:
		case 4383:
		case 4385:
		case 4386:
		case 4387:
		case 4388:
		case 4389:
		case 4390:
		case 4391:
		case 4392:
		case 4393:
		case 4394:
		case 4395:
		case 4396:
		case 4397:
		case 4398:
			{
				Activity lHasAct = TztActivityStack.getInstance().getCurrentActivity();
				if( lHasAct != null )
				{
					// As with the jylogin cases, a TztJyRzrqActivityJyLogin on top is skipped, and
					// openExtraScreen gets the screen under it.
					if(lHasAct.getClass().equals(TztJyRzrqActivityJyLogin.class))
					{
						lHasAct = TztActivityStack.getInstance().getPreviousActivity();
						if( lHasAct == null )
							break;
					}
					stockState.openExtraScreen(messageID, lHasAct, 1, otherValue, objValue);
				}
			}
			break;
		case 4400:
			{
				// 4400 skips the margin gate and uses JyDataHelper's flags. Unlike 3802, it sends
				// no notice to mainManager.
				AppConfig.clearTradeInfo();
				JyDataHelper.setFlag(0, 1L);
				TztActivityStack.showMessage("交易账号已经登出。");
			}
			break;
		default:
			{
				// Any ID without its own case opens the activity of its own kind, if
				// createIntentByKind knows that kind.
				Intent intent = TztActivityStack.createIntentByKind(messageID, lEmptyStr);
				if (intent != null) {
					if (isScreenWhite)
					{
						intent.putExtra("mbWhite", 1);
					}
					// 调用显示界面
					TztActivityStack.getInstance().startActivity(intent);
				}
			}
			break;
		}
	}

	// 根据当前显示类型切换到上一个/下一个显示界面
	private static void switchDisplay(int messageID, Object objValue, int otherValue){
		// 3598 steps trend to detail, detail and new price to K-line, K-line to trend. 3597 steps trend to
		// K-line, K-line to detail, detail to new price and new price to trend. List displays go to trend in both.
		// displayType is still valid here because both IDs skip the reset.
		BlockInfo lBlockInfo;
		// 3418 shows detail, 3401 trend, 3402 K-line and 3419 new price, as in their handleRequest
		// cases. A non-block payload leaves lBlockInfo null, so nothing happens.
		if( objValue instanceof BlockInfo ){
			lBlockInfo = (BlockInfo)objValue;
		}
		else{
			lBlockInfo = null;
		}
		// Special blocks are ignored. displayMessageId is set before the dispatch and set back to
		// 0 when displayType matches no case, for example TDisNone.
		if( lBlockInfo != null && !StatusWord.isSpecialBlock(lBlockInfo.header.code) ){
			AppConfig.displayMessageId = messageID;
			if( messageID == 3598 ){
				switch( stockState.displayType ){
				case TDisTrend:
					forwardMessage(3418, lBlockInfo, otherValue);
					break;
				case TDisKLine:
					forwardMessage(3401, lBlockInfo, otherValue);
					break;
				case TDisReport:
				case TDisUserStock:
				case TDisUserBlock:
				case TDisRecentBlk:
					forwardMessage(3401, lBlockInfo, otherValue);
					break;
				case TDisDetail:
				case TDisNewPrice:
					forwardMessage(3402, lBlockInfo, otherValue);
					break;
				default:
					AppConfig.displayMessageId = 0;
					break;
				}
			}
			else{
				switch( stockState.displayType ){
				case TDisTrend:
					forwardMessage(3402, lBlockInfo, otherValue);
					break;
				case TDisKLine:
					forwardMessage(3418, lBlockInfo, otherValue);
					break;
				case TDisReport:
				case TDisUserStock:
				case TDisUserBlock:
				case TDisRecentBlk:
					forwardMessage(3401, lBlockInfo, otherValue);
					break;
				case TDisNewPrice:
					forwardMessage(3401, lBlockInfo, otherValue);
					break;
				case TDisDetail:
					// 3419 shows only blocks that pass its type and non-index test, so for other
					// blocks this step from detail leaves the screen unchanged.
					forwardMessage(3419, lBlockInfo, otherValue);
					break;
				default:
					AppConfig.displayMessageId = 0;
					break;
				}
			}
		}
	}
}
