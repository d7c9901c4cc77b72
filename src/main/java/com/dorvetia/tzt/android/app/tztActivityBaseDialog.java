/*
 * Adds progress, alert and toast feedback on top of the keyboard activity base. Callers store a
 * message in currentMessage, set refreshType and call postRefresh. handleRefreshAction, which
 * overrides the base refresh step, then does the work for that type: it forwards a message to
 * requestAction, shows a tip toast, opens the progress dialog, opens the date dialog or runs
 * showDealResult. While the progress dialog is open, uiHandler gets a message every 500 ms that
 * advances progressTicks and sends the next one. dismissProgressDialog ends that loop by clearing
 * progressShowing and sending one last message.
 */
package com.dorvetia.tzt.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetia.tzt.android.net.AppConfig;

public class tztActivityBaseDialog extends tztActivityKeyboardBase {
	protected ProgressDialog progressDialog;
	
	public boolean progressShowing = false;
	/**
	 * Reset to 0 by showProgress. At one tick per 500 ms, the limit of 60 is reached after about
	 * 30 seconds without a dismiss.
	 */
	public int progressTicks;//进度计数，满60次视为超时
	public long messageStartTime = 0;
	public long lastActionTime = 0;
	/**
	 * Holds the last alert built by onPageReady; onDestroy dismisses it so its window does not
	 * outlive the activity.
	 */
	Dialog alertDialog = null;
	
	@Override
	protected void showOptionsMenu() {
		super.showOptionsMenu();
	}

	//进度超时时调用，由子类重写
	public void onProgressTimeout(){
	}
	
	@Override
	protected void handleMessage(Message msg) {
		// progressShowing is cleared by dismissProgressDialog, so this tick cancels the dialog and
		// schedules no further tick, which ends the loop; the next showProgress starts it again.
		if ( ! this.progressShowing ){
			if ( progressDialog != null ) progressDialog.cancel();
			return ;
		}
		if ( !Thread.currentThread().isInterrupted()) {
			if ( progressDialog != null ){
				// On timeout the dialog is dismissed, both connections are reconnected and no new
				// tick is sent, so the loop stops here.
				if ( progressTicks>=60) {
					progressDialog.dismiss();
					AppConfig.reconnectQuote();
					AppConfig.reconnectTrade();
					// This sleep blocks the handler's thread for one second between the reconnect
					// calls and onProgressTimeout.
					try{Thread.sleep(1000);}catch(InterruptedException ex){ex.printStackTrace();}
					onProgressTimeout();
				}else {
					progressTicks++;
					progressDialog.incrementProgressBy(1);
					// Each tick sends the next one 500 ms later. This chain is the only place
					// progressTicks grows.
					uiHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
		}
	}

	@Override
	protected void requestAction(String messageText, int messageType, com.dorvetia.tzt.android.net.UiEvent messageAction) {
		super.requestAction(messageText, messageType, messageAction);
	}
	
	/**
	 * Always clears the pending action. refreshType is reset only while it still asks for a
	 * progress refresh, so a different refresh that is waiting is kept.
	 */
	public void dismissProgressDialog(){
		action = com.dorvetia.tzt.android.net.UiEvent.TActionNone;
		if ( refreshType == com.dorvetia.tzt.android.net.UiEvent.TRefreshProgress ){
			refreshType = com.dorvetia.tzt.android.net.UiEvent.TRefreshNone;
		}
		if (progressDialog != null){
			// The dialog is not closed here. The message sent next reaches handleMessage, which
			// sees progressShowing false and cancels it.
			progressShowing = false;
			if (uiHandler != null) uiHandler.sendEmptyMessage(0);
		}
	}	
	
	@Override
	protected void refreshToolbar() {
		super.refreshToolbar();
	}
	
	@Override
	protected void requestActionText(String messagetext) {
		super.requestActionText(messagetext);
	}

	public void postRefreshMessage(String messageText, int messageType, com.dorvetia.tzt.android.net.UiEvent messageAction) {
		// While the activity is inactive the message is dropped, and dialogShowing is reset so a
		// later message can still appear.
		if ( !this.resumed ) {
			dialogShowing = false;
			return ;
		}
		if ( dialogShowing ) return ;//已有对话框在显示，不再弹出
		this.lastAction = messageAction;
		connState = messageType;
		// A null messageText keeps the previous currentMessage.
		if ( messageText != null ) currentMessage = messageText;
		refreshType = com.dorvetia.tzt.android.net.UiEvent.TRefreshMsg;
		postRefresh();
	}
	
	public void showProgressText(String messageText) {
		if ( !this.resumed ) return ;
		if ( messageText != null ) currentMessage = messageText;
		// Falls back to a default waiting text when neither the new nor the stored message has any
		// characters. For example, after a toast has cleared currentMessage to "", a null argument
		// gives the default.
		if ( currentMessage == null || currentMessage.length()<=0 ) currentMessage = "正在请求数据,请稍候..";
		refreshType = com.dorvetia.tzt.android.net.UiEvent.TRefreshProgress;
		postRefresh();
	}
	
	public void showInfo(String messageText){
		// Type 1 is the kind onPageReady shows as an OK-only alert. No action follows.
		postRefreshMessage(messageText, 1, com.dorvetia.tzt.android.net.UiEvent.TActionNone);
	}

	/** Shows messageText as a tip toast on the UI thread. */
	public void showToast(String messageText) {
		// Unlike the other show methods, this one does not check resumed.
		currentMessage = messageText;
		refreshType = com.dorvetia.tzt.android.net.UiEvent.TRefreshToast;
		postRefresh();
	}

	/**
	 * showDialog(5) builds progressDialog through onCreateDialog on first use and must do so
	 * before the lines below use it. progressShowing is set first; otherwise the first tick would
	 * cancel the dialog.
	 */
	protected void showProgress() {
		progressShowing = true;
		showDialog(5);
		progressTicks = 0;
		progressDialog.setProgress(0);
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes(); 
        lp.alpha = 1.0f;     // 透明度 
        lp.screenBrightness = (float) 0.5; 
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //背景变暗 
        progressDialog.getWindow().setAttributes(lp); 
		progressDialog.setMessage(currentMessage);
		if ( uiHandler != null ){
			// Starts the tick loop in handleMessage.
			uiHandler.sendEmptyMessage(0);
		}		
	}

	@Override
	protected void onPageReady() {
		// Type 1 shows an OK-only dialog, type 2 adds Cancel, and any other type shows nothing.
		// dialogShowing blocks a second alert until it is reset.
		switch(connState) {
		case 1://提示对话框
			if ( dialogShowing ) return ;
			else dialogShowing = true;
			LinearLayout linearLayout = new LinearLayout(this);
			TextView textView = new TextView(linearLayout.getContext());
			textView.setGravity(Gravity.CENTER);
			// The text is 100 px narrower than the screen.
			textView.setWidth(AppConfig.screenWidth-100);
			textView.setTextSize(20);
			textView.setText(currentMessage);
			textView.setTextColor(Color.WHITE);
			linearLayout.addView(textView);
			alertDialog = new AlertDialog.Builder(this).
					setIcon(com.dorvetia.R.drawable.tzticon).setTitle("").
					setView(linearLayout).setPositiveButton("确定", dialogOkListener).
					setOnCancelListener(new DialogCancelResetListener(this)).
					create();
			break;
		case 2:
			if ( dialogShowing ) return ;
			else dialogShowing = true;
			alertDialog = new AlertDialog.Builder(this).
					setIcon(com.dorvetia.R.drawable.tzticon).setTitle("").
					setMessage(currentMessage).setPositiveButton("确定", dialogOkListener).setNegativeButton("取消", dialogCancelListener).
					setOnCancelListener(new DialogCancelResetListener(this)).
					create();
			break;
		default:
			return ;
		}
		if ( alertDialog != null ) alertDialog.show();		
	}

	@Override
	protected void handleRefreshAction() {
		// Saves the type before the base step and onRefreshView run, so the check at the end can
		// tell whether a new refresh was requested in the meantime.
		com.dorvetia.tzt.android.net.UiEvent refreshAction = this.refreshType;
		super.handleRefreshAction();
		onRefreshView();		
		switch(refreshType) {
		case TRefreshMsg: 
			// Returns without reaching the final reset, so refreshType stays TRefreshMsg after the
			// message is forwarded.
			if (currentMessage.length() != 0) requestAction(currentMessage, connState, lastAction);
			return ;
		case TRefreshToast: 
			 LayoutInflater inflater = getLayoutInflater();
			 View toastView = inflater.inflate(com.dorvetia.R.layout.tzttipitem, null);
			 View toast_layout = toastView.findViewById(com.dorvetia.R.id.tzttoast_layout_root);
			 TextView textViewTips = (TextView)toastView.findViewById(com.dorvetia.R.id.tzttiptext);
			 toast_layout.setBackgroundDrawable(this.getResources().getDrawable(android.R.drawable.toast_frame));
			 textViewTips.setText(currentMessage);
			 Toast toast = new Toast(getApplicationContext());
			 toast.setDuration(Toast.LENGTH_LONG);
			 toast.setView(toastView);
			 toast.setGravity(Gravity.BOTTOM, 20, 20);
			 toast.show();
			 // Clears the message so the next progress call without text falls back to the default
			 // text.
			 currentMessage="";
			 break;
		case TRefreshProgress:
			showProgress();
			break;
		case TRefreshDateDialog: 
			showDialog(9);
			break;
		case TRefreshDealResult:
			// A reply that comes in on the connection thread while showDealResult sends the next
			// request sets TRefreshDealResult again; the reset below must not drop it.
			refreshType = refreshAction = com.dorvetia.tzt.android.net.UiEvent.TRefreshNone;
			showDealResult();
			break;			
		}
		// The type is reset only if it has not changed. For example, a TRefreshProgress that is
		// still set after showProgress becomes TRefreshNone, while a type set during the switch
		// survives.
		if ( refreshType == refreshAction ) refreshType = com.dorvetia.tzt.android.net.UiEvent.TRefreshNone;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 5 builds the progress dialog and the four screen-switch ids build an item list. Any
		// other id returns null.
		Dialog ret = null;
        switch (id) {
        case 5:
        	progressDialog = new ProgressDialog(this);
        	progressDialog.setMessage(currentMessage);       
            // Touching outside cancels the dialog. progressShowing stays true, so ticks keep
            // running until a timeout or a dismiss.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Matches the 60-tick limit in handleMessage.
            progressDialog.setMax(60);
            progressDialog.setOnDismissListener(new DialogDismissNoOpListener(this));
            progressDialog.setOnCancelListener(new DialogCancelNoOpListener(this));
            ret = progressDialog;
            break;   
        // All four screen-switch ids share one list dialog, and its item clicks go to
        // DialogClickHandler.
        case com.dorvetia.R.id.tzt_ab_screenswitch:
        case com.dorvetia.R.id.tzt_il_screenswitch:
        case com.dorvetia.R.id.tzt_rt_screenswitch:
		case com.dorvetia.R.id.tzt_ic_screenswitch:
			ret = new AlertDialog.Builder(this)
			.setTitle(com.dorvetia.R.string.tzt_rt_dialog_screenswitch_title)
			.setItems(com.dorvetia.R.array.tzt_rt_dialog_screenswitch_items, new DialogClickHandler(this))
			.create();
			break;
        }
        return ret;
        
	}
	
	@Override
	protected void onDestroy() {
		if ( alertDialog != null ) alertDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}


}
