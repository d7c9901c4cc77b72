/*
 * Runs paged trading queries over the shared trade connection and turns the replies into a header
 * list and row arrays. A caller first sets up the request with queryByKey or queryPaged.
 * startQuery or reload then resets the offset and calls refreshPage, which fills in the page
 * window, builds the request string and sends it through queryWith, with this object registered as
 * the connection listener. handlePacket accepts only replies that match this object's hashCode. It
 * parses rows for the query's own action and hands them to a tztActivityjyBase screen or opens a
 * detail screen; any other reply becomes a message. onNextPage and onPrevPage move pageOffset by
 * pageSize and resend, while onAction and onActionBack dispatch events to hook methods that are
 * empty here.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.Activity;
import android.content.Intent;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.ActionCodes;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

public class PagedQuery
implements ConnectionListener
{
  public final int stateIdle = 0;
  public final int stateOpen = 1;
  public final int stateConnecting = 2;
  public final int stateFailed = 3;
  public final int stateCancelled = 4;
  public final int stateReconnecting = 5;
  public final int stateExited = 6;
  public final int stateLast = 7;
  /**
   * Rows per page for ordinary queries; onNextPage and onPrevPage step pageOffset by this amount.
   */
  public final int pageSize = 20;
  public final int flagOff = 0;
  public final int flagOn = 1;
  public final int fastDelay = 200;
  public final String yesText = "是";
  public final String noText = "否";
  /**
   * Shared by every instance; handlePacket sets it to true after showing a key/value summary
   * reply.
   */
  static boolean resultShown = false;
  /**
   * Shared by every instance: refreshPage sets it to -1 before sending, and both row parsers set
   * it to 0 once rows are parsed.
   */
  public static int drawRow = -1;
  /**
   * 0 means a plain key query and 1 means a ranged query; refreshPage picks the request builder
   * from this value.
   */
  int requestType = 0;
  /**
   * Total record count reported by the server; canPage compares the page window against it.
   */
  int maxCount = 0;
  int pageOffset = 0;
  QueryParams request = new QueryParams();

  public String requestField;
  public String requestValue;
  public int sortIndex = 0;
  public Activity activity = null;
  public int key = 0;
  public int keyColumn = -1;
  public int flagState = 0;
  public int selectedColumn = -1;
  public int firstColumn = 0;
  public int whiteFlag = 0;
  public Activity fallbackActivity = null;
  public String extraText = "";
  public int lastIndex = -1;
  public int drawIndex = -1;
  /**
   * Defaults to the shared trade connection, and queryWith reassigns it from AppConfig before each
   * send.
   */
  public ServerConnection sender = AppConfig.tradeConnection;
  public String requestString = "";
  /**
   * Reused buffer that handlePacket fills from each incoming packet.
   */
  ResponsePacket response = new ResponsePacket();
  public LinkedList<String> columnNames = new LinkedList<String>();
  public LinkedList<String[]> dataRows = new LinkedList<String[]>();

  /**
   * Checks the first two characters of code against a "|"-separated prefix list. The list is read
   * from a resource when a current activity exists, otherwise the built-in default is used. A null
   * or empty code gives false, an empty list accepts any non-empty code, and a one-character code
   * gives false. For example, "940001" yields "94", which occurs in "94|", so the result is true.
   */
  public static boolean isZjFundCode(String code) {
    String fundCodes = "94|";
    Activity currentActivity = TztActivityStack.getInstance().getCurrentActivity();
    if (currentActivity != null) {
      fundCodes = currentActivity.getResources().getString(R.string.tztZjFundCode);
    }
    if ((code == null) || (code.length() < 1)) {
      return false;
    }
    if (fundCodes.length() < 1) {
      return true;
    }
    if (code.length() < 2) {
      return false;
    }
    // the first two characters must occur in the "|"-separated prefix list
    return fundCodes.indexOf(code.substring(0, 2)) >= 0;
  }

  /**
   * Same prefix test as isZjFundCode, but against a separate resource and the two-prefix default
   * list.
   */
  public static boolean isFundCompany(String code) {
    String fundCodes = "94|99|";
    Activity currentActivity = TztActivityStack.getInstance().getCurrentActivity();
    if (currentActivity != null) {
      fundCodes = currentActivity.getResources().getString(R.string.tztFundCompany);
    }
    if ((code == null) || (code.length() < 1)) {
      return false;
    }
    if (fundCodes.length() < 1) {
      return true;
    }
    if (code.length() < 2) {
      return false;
    }
    // the first two characters must occur in the "|"-separated prefix list
    return fundCodes.indexOf(code.substring(0, 2)) >= 0;
  }

  void onRowsChanged() {
  }

  void onDataReady() {
  }

  /**
   * Example: with maxCount 45 and pageOffset 20, 20+20 < 45, so the offset becomes 40 and the page
   * is requested; from 40, 60 ≥ 45, so the "last page" message is shown instead.
   */
  public void onNextPage(Activity parentActivity) {
    this.activity = parentActivity;
    boolean isLastResult = canPage(1);
    if (isLastResult) {
      showMessage("最后一页！", UiEvent.TActionNone, this.activity);
      return; }
    this.activity = parentActivity;
    pageOffset += pageSize;
    refreshPage(requestType);
  }

  /**
   * Returns true when paging in the given direction is not possible. Going forward, that means the
   * next window starts at or beyond maxCount; going backward (direction ≤ 0), it means pageOffset
   * is already at most 1.
   */
  boolean canPage(int direction) {
    boolean result = true;
    if (direction > 0) {
      if (pageOffset + pageSize < maxCount) {
        result = false;
      }
    } else if (pageOffset > 1)
      result = false;
    return result;
  }

  public void onPrevPage(Activity parentActivity) {
    this.activity = parentActivity;
    boolean noMore = canPage(0);
    if (noMore) {
      showMessage("第一页！", UiEvent.TActionNone, this.activity);
      return; }
    this.activity = parentActivity;
    // Stepping back from offset 20 gives 0, which the clamp raises to 1, so a further call reports
    // the first page.
    pageOffset -= pageSize;
    if (pageOffset < 1)
      pageOffset = 1;
    refreshPage(requestType);
  }

/**
 * Stores a non-null activity for later dialogs and progress, then routes the event to its hook;
 * TActionNone and unlisted events do nothing.
 */
public void onAction(Activity parentActivity, UiEvent action) {
    if (parentActivity != null) {
      this.activity = parentActivity;
    }
      switch(action) {
      case TActionNone:
          break;
      case  TActionBUYSALE:
      onBuySale();
      break;
    case TActionWITHDRAW:
      onWithdraw();
      break;
    case TActionJJRGFUND:
      onSubscribe();
      break;
    case TActionJJREDEEMFUND:
      onRedeem();
      break;
    case TActionJJAPPLYFUND:
      onApply();
      break;
    case TActionJJFHTypeChange:
      onDividendChange();
      break;
    case TActionJJINZHUCEACCOUNTEx:
      onOpenAccount();
      break;
    case TACtionQLZJGJ:
      onQlzjgj();
      break;
    case TActionJJSANBANBuy:
      onSanbanBuy();
      break;
    case TActionJJSANBANSell:
      onSanbanSell();
      break;
    default:
      break;
    }
  }

  protected void onWithdraw()
  {
  }

  protected void onSubscribe()
  {
  }

  protected void onOpenAccount()
  {
  }

  protected void onApply()
  {
  }

  protected void onDividendChange()
  {
  }

  protected void onQlzjgj()
  {
  }

  protected void onSanbanBuy()
  {
  }

  protected void onSanbanSell()
  {
  }

  protected void onBuySale()
  {
  }

  public void setRequestKey(String key) {
    if ((this.request != null) && (key != null)) {
      // Copies the key into the request's action field; handlePacket later compares the reply's
      // action with it to recognise row data.
      this.request.action = new String(key);
    }
  }

  public void queryByKey(String key) {
    if (this.request != null) {
      // The index is this object's hashCode, which handlePacket checks the reply against, so
      // replies meant for other listeners are ignored.
      this.request.index = hashCode();
      setRequestKey(key);
      this.requestType = 0;
    }
  }

  public void setRange(long offset, long rows) {
    if (this.request != null) {
      // The offset and row count are stored in the request's beginDate and endDate fields.
      this.request.beginDate = offset;
      this.request.endDate = rows;
    }
  }

  public void queryPaged(String key, long offset, long rows) {
    if (this.request != null) {
      this.request.index = hashCode();
      setRequestKey(key);
      setRange(offset, rows);
      this.requestType = 1;
    }
  }

  public void startQuery(Activity parentActivity) {
    // Resetting the offset to 0 makes the parsers treat the reply's first grid row as column
    // names.
    this.pageOffset = 0;
    this.maxCount = 0;
    this.activity = parentActivity;
    refreshPage(this.requestType);
  }

  /**
   * Reads this.requestType, not the parameter, when choosing the request builder.
   */
  void refreshPage(int requestType) {
    // Sends nothing until queryByKey or queryPaged has set the index (hashCode, may be negative)
    // and a non-empty action.
    if ((this.request == null) || (this.request.index == 0) || (this.request.action == null) || (this.request.action.length() < 1))
    {
      return;
    }
    // Query codes ask for 200 records per request and send no filter field; other keys ask for 20
    // and also send requestField and requestValue.
    if (ActionCodes.isQueryCode(this.key)) {
      this.request.startPos = this.pageOffset;
      this.request.maxCount = 200L;
      this.request.volume = 200L;
    } else {
      this.request.startPos = this.pageOffset;
      this.request.maxCount = 20L;
      this.request.volume = 20L;
      this.request.queryField = this.requestField;
      this.request.queryValue = this.requestValue;
    }
    drawRow = -1;
    this.requestString = "";
    if (this.requestType == 1)
      this.requestString = RequestSender.buildDateRangeQueryRequest(this.request, null, 0);
    else
      this.requestString = RequestSender.buildQueryRequest(this.request, null, 0);
    onRowsChanged();
    requery();
  }

  /**
   * A which of -2 returns at once, -1 forwards to onActionBack, and any other value does nothing.
   */
  public void onDialogResult(Activity parentActivity, UiEvent action, int which)
  {
    if (parentActivity != null) {
      this.activity = parentActivity;
    }

    if (which == -2)
		return;
  	else if (which == -1) {
		onActionBack(this.activity, action);
	}
  }

  /**
   * Dispatches confirmed actions to their completion hooks, all of which are empty here; unlisted
   * events do nothing.
   */
  public void onActionBack(Activity parentActivity, UiEvent action) {
    if (parentActivity != null) {
      this.activity = parentActivity;
    }
    switch (action) {
    case TActionBUYSALE:
      onBuySaleDone();
      break;
    case TActionWITHDRAW:
      onWithdrawDone();
      break;
    case TActionJJRGFUND:
      onSubscribeDone();
      break;
    case TActionJJREDEEMFUND:
      onRedeemDone();
      break;
    case TActionJJAPPLYFUND:
      onApplyDone();
      break;
    case TActionJJFHTypeChange:
      onDividendDone();
      break;
    case TActionJJINZHUCEACCOUNTEx:
      onOpenAccountDone();
      break;
    case TACtionQLZJGJ:
      onQlzjgjDone();
      break;
    case TActionJJSANBANBuy:
      onSanbanBuy();
      break;
    case TActionJJSANBANSell:
      onSanbanSell();
      break;
    default:
      break;
    }
  }

  protected void onSubscribeDone()
  {
  }

  protected void onApplyDone()
  {
  }

  protected void onOpenAccountDone()
  {
  }

  protected void onDividendDone()
  {
  }

  protected void onQlzjgjDone()
  {
  }

  protected void onWithdrawDone()
  {
  }

  protected void onBuySaleDone()
  {
  }

  boolean isNotZjFundCode(String code) {
    return !isZjFundCode(code);
  }

  /**
   * Blank messages are dropped. Type 2 is used only when there is an activity and a real action;
   * otherwise type 1 is used.
   */
  public void showMessage(String message, UiEvent action, Activity parentActivity)
  {
    if ((message != null) && (message.trim().length() > 0)) {
      int messageType = 2;
      if ((parentActivity == null) || (action == UiEvent.TActionNone)) {
        messageType = 1;
      }
      TztActivityStack.showJyMessage(parentActivity, message, messageType, action);
    }
  }

  protected void onRedeem()
  {
  }

  protected void onRedeemDone()
  {
  }

  public void reload() {
    startQuery(this.activity);
  }

  void onHeader(ResponsePacket inResponse)
  {
  }

  void onRequestHeader(ResponsePacket inResponse)
  {
  }

  /**
   * Returns 1 to keep the row, 0 to skip it and -1 to stop parsing. Rows are checked only for
   * query codes, and the header row (row 0 at offset 0) is never checked. A checked row is kept
   * only if its keyColumn cell is a non-empty code that passes isZjFundCode. A keyColumn outside
   * the row stops parsing, and a null row is skipped.
   */
  int validateRow(String[] columnValues, int rowIndex)
  {
    int result = 0;
    if (((pageOffset != 0) || (rowIndex > 0)) && (ActionCodes.isQueryCode(this.key))) {
      if (columnValues != null)
      {
        if ((keyColumn < 0) || (keyColumn >= columnValues.length))
        {
          result = -1;
        }
        else
        {
          String fundCode = columnValues[keyColumn];
          if ((fundCode == null) || (fundCode.length() < 1) || (isNotZjFundCode(fundCode)))
          {
            result = 0;
          }
          else
            result = 1;
        }
      }
    }
    else result = 1;

    return result;
  }

  void parseRows(ResponsePacket inResponse)
  {
    if (inResponse == null)
      return;
    // New lists, not cleared ones: this runs on the connection thread while a screen may be drawing the old ones.
    this.dataRows = new LinkedList<String[]>();
    if (pageOffset == 0) {
      this.columnNames = new LinkedList<String>();
    }

    // A MaxCount value that does not parse becomes -1.
    String value = inResponse.getValue("MaxCount");
    if ((value != null) && (value.length() > 0)) {
      maxCount = AppConfig.parseIntOrDefault(value, -1);
    }
    int loopCount = inResponse.getGridCount();
    if (loopCount < 1) {
      return;
    }
    String[] gridRowValues = inResponse.getGrid(0);
    if ((gridRowValues == null) || (gridRowValues.length < 1)) {
      return;
    }
    // Only the first grid is read, and each of its entries is one "|"-separated row. Empty cells
    // become a single space, so later code never sees an empty string.
    for (int loop = 0; loop < gridRowValues.length; ++loop) {
      String gridRowText = gridRowValues[loop];

      if ((gridRowText == null) || (gridRowText.length() < 1))
        continue;
      String[] columnValues = AppConfig.splitString(gridRowText, "|");
      int validationResult = validateRow(columnValues, loop);
      if (validationResult < 0) {
        break;
      }
      if (validationResult == 0)
      {
        continue;
      }

      String[] rowValues = null;
      for (int colLoop = 0; colLoop < columnValues.length; ++colLoop) {
        String columnValue = columnValues[colLoop];
        if ((columnValue == null) || (columnValue.length() < 1)) {
          columnValue = " ";
        }
        // At offset 0, row 0 holds the column titles, so its cells go to columnNames and it is not
        // added to dataRows.
        if ((loop == 0) && (pageOffset == 0)) {
          columnNames.add(columnValue);
        } else
        {
          if (rowValues == null) {
            rowValues = new String[columnValues.length];
          }
          rowValues[colLoop] = columnValue;
        }
      }
      if ((loop == 0) && (pageOffset == 0))
        continue;
      dataRows.add(rowValues);
    }

    drawRow = 0;
    if (pageOffset == 0) {
      // The first column to draw is taken only from the first page's reply.
      firstColumn = inResponse.getInt("DrawFirstCol", 0);
    }
    onDataReady();
    onRefresh(true);
  }

  /**
   * Works like parseRows, except that the DrawIndex column is rewritten as yes or no text and
   * MaxCount is read with the current value as its default.
   */
  void parseRowsIndexed(ResponsePacket inResponse)
  {
    if (inResponse == null)
      return;
    // New lists, as in parseRows.
    this.dataRows = new LinkedList<String[]>();
    if (pageOffset == 0) {
      this.columnNames = new LinkedList<String>();
    }
    // -1 is the default, so when DrawIndex is absent no column index can match and no cell is
    // rewritten.
    this.drawIndex = inResponse.getInt("DrawIndex", -1);
    this.maxCount = inResponse.getInt("MaxCount", this.maxCount);

    int gridCount = inResponse.getGridCount();
    if (gridCount < 1) {
      return;
    }
    String[] rowText = inResponse.getGrid(0);
    if ((rowText == null) || (rowText.length < 1)) {
      return;
    }
    for (int rowIndex = 0; rowIndex < rowText.length; ++rowIndex) {
      String rowValue = rowText[rowIndex];

      if ((rowValue == null) || (rowValue.length() < 1))
        continue;
      String[] rowValues = AppConfig.splitString(rowValue, "|");
      int validationResult = validateRow(rowValues, rowIndex);
      if (validationResult < 0) {
        break;
      }
      if (validationResult == 0)
      {
        continue;
      }

      String[] targetRow = null;
      for (int columnIndex = 0; columnIndex < rowValues.length; ++columnIndex) {
        String cellValue = rowValues[columnIndex];
        if ((cellValue == null) || (cellValue.length() < 1)) {
          cellValue = " ";
        }
        if ((rowIndex == 0) && (pageOffset == 0))
        {
          columnNames.add(cellValue);
        } else if (columnIndex == drawIndex)
        {
          if (targetRow == null) {
            targetRow = new String[rowValues.length];
          }

          // the flag column is shown as yes/no
          if ((cellValue.length() > 0) && (cellValue.compareTo(" ") != 0))
          {
            // For example, "1" becomes "是", while "0" or a non-number (parsed as -1) becomes "否";
            // a single-space cell is kept as it is.
            int parsedValue = AppConfig.parseIntOrDefault(cellValue, -1);
            if (parsedValue > 0)
              targetRow[columnIndex] = "是";
            else
              targetRow[columnIndex] = "否";
          }
          else {
            targetRow[columnIndex] = cellValue;
          }
        } else {
          if (targetRow == null) {
            targetRow = new String[rowValues.length];
          }
          targetRow[columnIndex] = cellValue;
        }
      }

      if ((rowIndex == 0) && (pageOffset == 0))
        continue;
      dataRows.add(targetRow);
    }

    drawRow = 0;
    if (pageOffset == 0) {
      firstColumn = inResponse.getInt("DrawFirstCol", 0);
    }
    onDataReady();
    onRefresh(true);
  }

  void onRefresh(boolean success) {
  }

  /**
   * A non-empty argument replaces the stored request string; a null or empty one resends the
   * stored string. Returns true only when a request existed and send reported success, and the
   * progress dialog is shown only in that case.
   */
  public boolean queryWith(String overrideRequestString)
  {
    this.sender = AppConfig.tradeConnection;
    boolean hasRequest = false;
    if ((overrideRequestString != null) && (overrideRequestString.length() > 0)) {
      this.requestString = overrideRequestString;
    }
    if ((this.requestString != null) && (this.requestString.length() > 0)) {
      hasRequest = true;
    }
    if (hasRequest) {
      // The listener is set before sending so the reply reaches handlePacket.
      this.sender.setListener(this);
      hasRequest = this.sender.send(this.requestString);
      if (hasRequest) {
        if (this.activity != null)
          TztActivityStack.startProgress(this.activity, "正在请求数据,请稍候..", UiEvent.TActionNone);
        else
          TztActivityStack.startProgress(this.fallbackActivity, "正在请求数据,请稍候..", UiEvent.TActionNone);
      }
    }
    else {
      hasRequest = false;
    }
    return hasRequest;
  }

  /**
   * Calls onRefresh before resending the stored request string.
   */
  public void requery() {
    onRefresh(true);
    queryWith(null);
  }

  @Override
  public  boolean handlePacket(byte[] requestData,
                            ResponsePacket responsePacket,
                            int errorCode)
  {
    boolean handled = false;
    int errorNo = -1;

    // The packet is copied into the reused response buffer before any check, so the buffer always
    // holds the last packet seen, even one that is rejected.
    this.response.copyFrom(responsePacket);
    int fieldCount = this.response.getFieldCount();
    if (fieldCount <= 0)
      return false;
    // The reply must carry this object's hashCode, the same value refreshPage requires in
    // request.index; otherwise it belongs to another listener and is left unhandled.
    boolean matchesIphoneKey = this.response.matchesIphoneKey(hashCode());

    if (!(matchesIphoneKey))
      return false;
    if (this.activity != null)
      TztActivityStack.stopProgress(this.activity);
    else {
      TztActivityStack.stopProgress(this.fallbackActivity);
    }
    String errorMessage = "";

    errorNo = this.response.getErrorNo();
    errorMessage = this.response.getErrorMessage();
    // Negative error numbers are failures. When no activity is in front, the reply is reported as
    // unhandled; retryable errors also forward the two router messages before the text is shown.
    if (errorNo < 0) {
      if (TztActivityStack.getInstance().getCurrentActivity() == null)
        return false;
      if (RequestSender.isRetryableError(errorNo)) {
        MessageRouter.forwardMessage(3802, 0, 0);
        MessageRouter.forwardMessage(3801, 0, 0);
      }

      if (errorMessage != null) {
        // With whiteFlag 1, errors are passed as key/errorno/errormsg text to mainManager instead
        // of being shown in a dialog.
        if (this.whiteFlag == 1) {
          String whiteMessage = "key=" + this.key + "\r\n";
          whiteMessage = whiteMessage + "errorno=" + -1 + "\r\n";
          whiteMessage = whiteMessage + "errormsg=" + errorMessage + "\r\n";
          if (TztActivityStack.mainManager != null)
              TztActivityStack.mainManager.notifyMessage(whiteMessage,whiteMessage.length(),TztActivityStack.getInstance().
              getCurrentActivity());
        }
        else {
          if (errorMessage.equals(""))
            errorMessage = "无记录返回";

          showMessage(errorMessage, UiEvent.TActionNone, this.activity);
        }
      }
    }
    else {
      boolean isRowResponse = false;
      // A reply with the query's own action holds row data; any other action except 195 is treated
      // as a key/value summary below.
      if (this.response.isAction(this.request.action)) {
        onRequestHeader(this.response);
        parseRows(this.response);
        isRowResponse = true;
      }
      else if (this.response.isAction("195")) {
          // action 195 is handled by the trading activity itself
          ((tztActivityjyBase) this.activity).onAction195Response(this.response.getErrorMessage());
          handled = true;
          return handled;
      } else {
          onHeader(this.response);
      }

      if (isRowResponse) {
        // Non-empty rows go to the screen when the activity is a tztActivityjyBase, and otherwise
        // a detail activity is opened.
        if ((this.dataRows != null) && (this.dataRows.size() > 0)) {
            if (activity!=null && activity instanceof tztActivityjyBase) {
                ((tztActivityjyBase)activity).showQueryResult();
            } else {
                openDetail();
            }
            handled=true;
        } else {
          if(this.whiteFlag==1){
              String ErrorText="key="+key+"\r\n";
              ErrorText=ErrorText+"errorno="+-1+"\r\n";
              ErrorText=ErrorText+"errormsg="+"无记录返回！\r\n";
              if(TztActivityStack.mainManager!=null){
                  TztActivityStack.mainManager.notifyMessage(ErrorText,ErrorText.length(),TztActivityStack.getInstance().getCurrentActivity());
              }
          }
          else if (activity instanceof tztActivityjyBase) {
              // The screen drops the rows it showed: redrawn, then told, on its own thread, as both refreshes share one flag.
              final tztActivityjyBase screen = (tztActivityjyBase) activity;
              screen.runOnUiThread(() -> {
                  screen.showQueryResult();
                  showMessage("无记录返回！", UiEvent.TActionNone, screen);
              });
          }
          else{
              showMessage("无记录返回！", UiEvent.TActionNone, this.activity);
          }
            return true;
        }
      }
      else
      {
        // Builds the summary from the grid rows. The first row gives two labels, and later rows
        // with at least two cells add their first and second cells to separate lists. For example,
        // rows [A,B], [x,1], [y,2] give "A:x;y;B:1;2;".
        if (response.getGridCount() < 1) {
          return false;
        }

        LinkedList gridRows = response.getGridRows();
        if ((gridRows == null) || (gridRows.size() < 1)) {
          return false;
        }

        int rowCount = gridRows.size();
        String[] firstRow = (String[])gridRows.get(0);
        if ((firstRow == null) || (firstRow.length < 2)) {
          return false;
        }

        String key = firstRow[0] + ":";
        String value = "";
        String keyName = "";
        for (int loop = 1; loop < rowCount; ++loop) {
          String[] rowValue = (String[])gridRows.get(loop);
          if ((rowValue == null) || (rowValue.length < 2)) {
            continue;
          }
          keyName = keyName + rowValue[0] + ";";
          value = value + rowValue[1] + ";";
        }

        key = key + keyName + firstRow[1] + ":" + value;
        if (key.length() != 0) {
          showMessage(key, UiEvent.TActionNone, this.activity);
          resultShown = true;
        }

        return true;
      }
    }

    return handled;
  }

  /**
   * The intent is chosen by key and carries whiteFlag as "mbWhite". It starts from
   * fallbackActivity when one is set, otherwise from the current activity on the stack.
   */
  private void openDetail() {
    Intent i = TztActivityStack.createIntentByKind(this.key, "");
    if (i != null) {
      i.putExtra("mbWhite",this.whiteFlag);
      if (this.fallbackActivity != null)
        this.fallbackActivity.startActivity(i);
      else
        TztActivityStack.getInstance().getCurrentActivity().startActivity(i);
    }
  }

  /**
   * Connection state changes are ignored here.
   */
  @Override
  public void onConnectionChanged(boolean connected)
  {
  }
}
