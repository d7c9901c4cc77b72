/*
 * Base for trade screens: sends request text over one of two AppConfig connections and keeps a
 * copy of the latest reply info. submitRequest uses the push connection for special activity kinds
 * and the trade connection otherwise; it registers itself as listener, shows progress and sends.
 * handlePacket copies the reply info into responseBuffer, and onStop unregisters from the
 * connection the current kind selects. While a reconnect is pending, connection changes close the
 * progress dialog, and an open connection also clears the flag and shows a notice. Subclasses
 * override the empty hooks.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetia.tzt.android.app.tztActivityBaseDialog;
import com.dorvetia.tzt.android.net.ActionCodes;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Logger;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;

public class tztActivityjyBase extends tztActivityBaseDialog implements ConnectionListener {
  /**
   * Holds the last non-empty request; submitRequest with null or empty text sends this again.
   */
  String requestText;
  public ServerConnection primaryHandler;

  /**
   * Both handlers are reassigned from AppConfig in onCreate and on every submitRequest.
   */
  public ServerConnection fallbackHandler = null;

  /**
   * Reused for every reply; each packet overwrites it through copyFrom.
   */
  ResponsePacket responseBuffer = new ResponsePacket();

  protected View.OnKeyListener keyListener = new JyBaseKeyListener(this);

  // Set by TztActivityStack.showJyMessage (true, false) before the message is posted.
  public boolean replyMsg = false;
  public boolean alertMsg = false;

  /**
   * Empty hook for subclasses.
   */
  public void onEditTextReady(EditText ctl) {

  }

  protected void onTextViewReady(TextView txt) {

  }

  @Override
  public void onConnectionChanged(boolean isOpen) {
    // The dialog closes on either state, but the flag clears and the notice shows only once the
    // connection is open.
    if (reconnectPending) {
      dismissProgressDialog();
      if (isOpen) {
        reconnectPending = false;
        this.showInfo("重连服务器成功，请重新请求数据。");
      }
    }
  }

  protected boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
    // By default no key event is consumed.
    return false;
  }

  @Override
  public boolean handlePacket(byte[] packet, ResponsePacket packetInfo, int errorCode) {
    // Only the info is kept; the packet bytes and errorCode are not read, and true is always
    // returned.
    responseBuffer.copyFrom(packetInfo);
    return true;
  }

  protected void hideKeyboard(View v) {
    // A null view is ignored, so no input service is looked up.
    if (v == null) return;
    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  protected void watchText(EditText ctl) {
    // Each call adds a new watcher, so calling this twice on one field attaches two.
    TextChangeWatcher textWatcher = new TextChangeWatcher(this, ctl);
    ctl.addTextChangedListener(textWatcher);
  }

  protected void bindClickListener(TextView ctl) {
    JyBaseClickListener listener = new JyBaseClickListener(this, ctl);
    ctl.setOnClickListener(listener);
  }

  protected void sendQueryRequests(int type) {
    // type is not read; 3802 is forwarded before 3801.
    MessageRouter.forwardMessage(3802, 0, 0);
    MessageRouter.forwardMessage(3801, 0, 0);
  }

  public boolean submitRequest(String reqText) {
    boolean res = false;
    primaryHandler = AppConfig.tradeConnection;
    fallbackHandler = AppConfig.pushConnection;

    // Each submit resets refreshType to TRefreshNone.
    refreshType = UiEvent.TRefreshNone;
    if (reqText != null && reqText.length() > 0) requestText = reqText;

    // Example: after submitRequest("a"), submitRequest(null) sends "a" again; with no earlier text
    // it returns false before any dialog opens.
    if (requestText == null || requestText.length() <= 0) return false;

    // The progress dialog (currentMessage) opens before sending; a failed send closes it below.
    showProgressText(null);

    // When fallbackHandler is null for a special kind, res stays false and the progress dialog is
    // closed.
    if (ActionCodes.isSpecialKey(this.activityKind)) {
      if (fallbackHandler != null) {
        fallbackHandler.setListener(this);
        res = fallbackHandler.send(requestText);
      }
    }
    else {
      primaryHandler.setListener(this);
      res = primaryHandler.send(requestText);
    }

    // 发送失败
    if (!res) dismissProgressDialog();
    return res;
  }

  @Override
  protected boolean showDealResult() {
    return super.showDealResult();
  }

  /**
   * Reply 195 (fund sweep) arriving at the paged query while this screen is on top.
   */
  public void onAction195Response(String message) {
    showInfo(message);
  }

  /**
   * Rows of a paged query arrived while this screen is on top: redraw them.
   */
  public void showQueryResult() {
    // TRefreshDealResult selects the result branch in subclasses, such as the restore in the
    // server settings screen.
    refreshType = UiEvent.TRefreshDealResult;
    postRefresh();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    primaryHandler = AppConfig.tradeConnection;
    fallbackHandler = AppConfig.pushConnection;
  }

  @Override
  protected Dialog onCreateDialog(int dlgId) {
    return super.onCreateDialog(dlgId);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onStop() {
    // Detaches from the connection chosen by the current activityKind, so replies after onStop do
    // not reach handlePacket.
    if (ActionCodes.isSpecialKey(this.activityKind)) {
      // Which connection is detached depends on activityKind at stop time, matching the choice in
      // submitRequest.
      if (fallbackHandler != null) fallbackHandler.removeListener(this);
    }
    else
      primaryHandler.removeListener(this);
    Logger.log("Stop", "----Activity is onStop");
    super.onStop();
  }

}
