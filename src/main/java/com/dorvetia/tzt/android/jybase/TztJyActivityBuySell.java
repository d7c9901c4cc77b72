/*
 * Runs a stock buy/sell order-entry screen for ordinary trades and for the SANBAN variant, whose
 * price type 0, 1 or 2 picks the title, the layout and the order code. onCreate reads the
 * launching Intent, binds the views and may seed code and price from a clicked quote. A six-digit
 * code, refresh or a direction switch calls doRefresh, which sends a buy-list or sell-list query
 * tagged with hashCode(). handlePacket keeps only replies with that tag, and for a deal-result
 * refresh showDealResult dispatches by reply action to the method that fills the quote board, the
 * account lists, the stock picker or the funds. Confirming validates the fields and posts a
 * confirmation tagged TActionStockBuySell; OK then reaches handleDialogResult, which submits the
 * order. The parallel lists accountList, shareholderCodes and amounts share selectedIndex, while
 * replyMsg, priceMode, pendingStockQuery, bankFlag and dialogType carry state from a request to
 * its reply.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.RgbColor;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.protocol.PriceCell;
import com.dorvetia.tzt.android.widget.TztBuySellTextView;

import java.util.LinkedList;

/**
 * Inherits replyMsg, alertMsg, action, requestText, currentMessage, responseBuffer, activityKind
 * and the request and message helpers from tztActivityjyBase; every request here sets requestText
 * and currentMessage and then calls submitRequest(null).
 */
public class TztJyActivityBuySell extends tztActivityjyBase {

    /**
     * Set true when the stock picker button is pressed in sell mode.
     */
    boolean pendingSelectAccount;
    /** 当前交易是否为买入操作 */
    boolean buyMode;
    /** 三板买卖模式：true=买入, false=卖出 */
    boolean sanbanBuyMode;
    /** 当前选择对象：0=账户, 1=股票列表 */
    int dialogType;
    /**
     * Holds the chosen account text; it must be non-empty before a confirmation is shown, and
     * doClear empties it.
     */
    TextView accountText;
    private ImageButton selectAccountButton;
    private ImageButton selectStockButton;
    /**
     * The trimmed text must be exactly six characters before doRefresh sends a query; a changed
     * six-character code triggers a fresh query in onEditTextReady.
     */
    EditText stockCodeEdit;
    private TextView stockNameText;
    /**
     * Parsed with AppConfig.parseDouble and must be above zero to confirm; the price step buttons
     * rewrite it with the current number of decimals.
     */
    EditText priceEdit;
    /**
     * Parsed as an int and must be above zero to confirm; the count buttons step it by 100.
     */
    EditText countEdit;
    private ImageButton priceUpButton;
    private ImageButton priceDownButton;
    private ImageButton countUpButton;
    private ImageButton countDownButton;
    /**
     * Shows the first account's amount after a stock reply, or the usable column from a list
     * reply.
     */
    private TextView canCountText;
    private TextView newPriceText;
    private TextView newCountText;
    private TextView maxPriceText;
    private TextView minPriceText;
    private TextView newCountLabel;
    /**
     * Five bid levels, indices 0 to 4, filled from BuySell fields 1, 8, 10, 12 and 14; the
     * matching counts come from fields 2, 9, 11, 13 and 15.
     */
    private TztBuySellTextView[] buyPriceViews;
    private TztBuySellTextView[] buyCountViews;
    /**
     * Five ask levels filled from BuySell fields 3, 16, 18, 20 and 22; the counts come from fields
     * 4, 17, 19, 21 and 23.
     */
    private TztBuySellTextView[] sellPriceViews;
    private TztBuySellTextView[] sellCountViews;
    /**
     * Either "SANBAN" or whatever the Intent carried; onCreate replaces null with "", so equals
     * calls on it cannot throw after that.
     */
    private String tradeType;
    /**
     * "-2" means no batch information; a buy-query reply may set it from CommBatchEntrustInfo, and
     * "-1", "0", "1" and "-2" each lead validateAndConfirm to a different message.
     */
    String batchEntrustStatus;
    /**
     * Extra text from the BankMoney field, shown alone or appended to the buy confirmation
     * depending on batchEntrustStatus.
     */
    String bankMoneyMessage;
    /**
     * Gates buy confirmations: doRefresh clears it when a buy query is sent and handleStockInfo
     * sets it when that query's reply arrives, so confirming before the reply does nothing.
     */
    private boolean bankFlag;
    /**
     * Marks that the next stock reply answers a buy-mode doRefresh, so only that reply updates
     * batchEntrustStatus and bankMoneyMessage.
     */
    private boolean pendingStockQuery;
    // === 三板专用字段 ===
    /** 三板价格类型：0=意向, 1=定价, 2=确认 */
    int priceType;
    /**
     * Row holding yueDingEdit; shown with visibleLayoutParams and hidden with the inherited
     * zeroParams.
     */
    private LinearLayout yueDingLayout;
    private LinearLayout duiShouLayout;
    private EditText yueDingEdit;
    private EditText duiShouEdit;
    /** 账户列表: {account} */
    LinkedList accountList;
    /** 股东代码列表: {shareholderCode} */
    LinkedList shareholderCodes;
    /**
     * Parallel to accountList and shareholderCodes, filled from the third field of each account
     * row; the entry at selectedIndex becomes amount.
     */
    LinkedList amounts;
    /** store stock codes */
    LinkedList stockCodes;
    /** store stock codes and names */
    LinkedList displayNames;
    /** info TextViews that are cleared together */
    LinkedList priceViews;
    /**
     * Index into all three parallel lists; -1 means none chosen, and handleStockInfo sets it to 0
     * when it loads accounts.
     */
    int selectedIndex;
    /**
     * Trimmed code of the last doRefresh; compared against the next code to set codeChanged.
     */
    String lastStockCode;
    /**
     * When true, the next stock reply overwrites priceEdit with the reply's Price field.
     */
    boolean codeChanged;
    double priceValue;
    /** price scale factor (10 to the power of decimals) */
    float priceScale;
    /**
     * Number of price decimals, kept in step with priceScale so priceScale equals 10 to this
     * power.
     */
    int decimals;
    /**
     * Updated from the bid-1 or ask-1 field while handleStockInfo fills the quote board.
     */
    String lastNonZeroPrice;
    double limitRatio;
    /**
     * Amount of the selected account, parsed from amounts; above 100000000 it is shown in units of
     * 亿.
     */
    double amount;
    long maxCount;
    /**
     * Set from BankVolume in a stock reply or from the usable column of a funds reply; doClear and
     * each stock reply reset it to 0 first.
     */
    double availableFunds;
    /**
     * Quote handed over in the Intent as bytes; null when absent, of the wrong length or when
     * parsing fails.
     */
    PriceCell clickedQuote;
    public static int sharedIndex = 0;
    /**
     * Static, so one value is shared by every instance; onCreate resets it. When true, doRefresh
     * sends the typed price instead of a batch flag.
     */
    public static boolean priceMode;
    /**
     * One listener serves both the account and the stock dialogs; showSelectDialog sets dialogType
     * before showing either.
     */
    private DialogInterface.OnClickListener accountSelectListener;
    // Shows a hidden row again.
    LinearLayout.LayoutParams visibleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Views are not bound here, so the view arrays hold nulls until bindViews runs in onCreate.
     */
    public TztJyActivityBuySell() {
        accountList = new LinkedList();
        shareholderCodes = new LinkedList();
        amounts = new LinkedList();
        stockCodes = new LinkedList();
        displayNames = new LinkedList();
        priceViews = new LinkedList();
        lastStockCode = "";
        codeChanged = false;
        priceValue = 0.0;
        // Default scale of 100 with 2 decimals means prices step by 0.01 until a reply's Volume
        // field changes them.
        maxCount = 100L;
        availableFunds = 0.0;
        amount = 0.0;
        priceScale = 100F;
        decimals = 2;
        lastNonZeroPrice = "";
        limitRatio = 1.003d;
        // Five slots per side, one per quote level; bindViews fills each slot.
        buyPriceViews = new TztBuySellTextView[5];
        buyCountViews = new TztBuySellTextView[5];
        sellPriceViews = new TztBuySellTextView[5];
        sellCountViews = new TztBuySellTextView[5];
        clickedQuote = null;
        priceType = 0;
        tradeType = "";
        // "-2" is also the value refresh, switch and a new code reset to; validateAndConfirm
        // treats it like "1".
        batchEntrustStatus = "-2";
        pendingStockQuery = false;
        bankMoneyMessage = "";
        bankFlag = false;
        accountSelectListener = new BuySellDialogListener(this);
    }

    /**
     * Shrinks long quote texts so they fit: fewer than seven characters get size 16, otherwise 12,
     * so "10.25" stays at 16 and "1234.567" drops to 12. Every array element must already be
     * bound.
     */
    private void adjustTextSizes(TextView views[]) {
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                String s = views[i].getText().toString();
                if (s != null) {
                    if (s.length() < 7) {
                        views[i].setTextSize(16);
                    } else {
                        views[i].setTextSize(12);
                    }
                }
            }

        }
    }

    /**
     * Does nothing until a stock reply has loaded at least one account into accountList.
     */
    private void showAccountPicker() {
        dialogType = 0;
        if (accountList.size() > 0) {
            showSelectDialog(1000);
        }
    }

    /**
     * Setting dialogType to 1 makes showDealResult pass the action-117 reply to loadStockList
     * rather than fillCanCountFromList.
     */
    private void queryStockList() {
        dialogType = 1;
        replyMsg = true;
        requestStockQuery();
    }

    /**
     * Resets selectedIndex to -1, so an order cannot be submitted until an account is chosen
     * again. The hashCode index lets handlePacket recognise the reply as this screen's.
     */
    private void requestStockQuery() {
        selectedIndex = -1;
        QueryParams queryparams = new QueryParams();
        queryparams.action = "117";
        queryparams.index = hashCode();
        queryparams.startPos = 0L;
        queryparams.maxCount = 10L;
        queryparams.volume = 10L;
        setBusy(false);
        dialogType = 1;
        // requestText and currentMessage must both be set before submitRequest, which is called
        // without a request argument.
        requestText = RequestSender.buildQueryRequest(queryparams, "", 0);
        currentMessage = "\u6B63\u5728\u67E5\u8BE2\u80A1\u7968,\u8BF7\u7A0D\u5019..";
        submitRequest(null);
    }

    /**
     * Blanks every view in priceViews, which onCreate fills with 24 views: the 13 price views
     * registered through bindPriceClick plus the ten level counts and newCountText.
     */
    private void clearInfoViews() {
        for (int i = 0; i < priceViews.size(); i++) {
            TextView textview = (TextView) priceViews.get(i);
            textview.setText("");
        }

    }

    /**
     * Checks code, account, price and count in that order and posts the first failure as a plain
     * message, returning false. On success it builds the confirmation text and returns true, even
     * when no confirmation is posted. In buy mode it returns false silently while bankFlag is
     * false, that is, until the reply to the buy query arrives. SANBAN screens leave buyMode
     * false, so they always take the sell branch and go straight to the confirmation.
     */
    private boolean validateAndConfirm() {
        if (buyMode && !bankFlag) {
            return false;
        }
        String s = stockCodeEdit.getText().toString();
        if (s != null) {
            s = s.trim();
        }
        if (s == null || s.length() == 0) {
            replyMsg = true;
            alertMsg = false;
            postRefreshMessage("请输入股票代码！", 1, UiEvent.TActionNone);
            return false;
        }
        String account = accountText.getText().toString();
        if (account == null || account.length() <= 0) {
            replyMsg = true;
            alertMsg = false;
            postRefreshMessage("请选择账号！", 1, UiEvent.TActionNone);
            return false;
        }
        String stockName = stockNameText.getText().toString();
        if (stockName == null || stockName.length() <= 0) {
            stockName = "";
        }
        // A price that fails to parse counts as 0 and is rejected here along with an empty one.
        if (AppConfig.parseDouble(priceEdit.getText().toString(), 0.0D) <= 0.0D) {
            replyMsg = true;
            alertMsg = false;
            postRefreshMessage("请输入委托价格！", 1, UiEvent.TActionNone);
            return false;
        }
        String price = priceEdit.getText().toString();
        if (AppConfig.parseIntOrDefault(countEdit.getText().toString(), 0) <= 0) {
            replyMsg = true;
            alertMsg = false;
            postRefreshMessage("请输入委托数量！", 1, UiEvent.TActionNone);
            return false;
        }
        // The last argument picks the direction word from sanbanBuyMode on SANBAN screens and from
        // buyMode otherwise.
        String message = String.format("委托账号:%s\n股票代码:%s\n股票名称:%s\n委托价格:%s\n委托数量:%s\n\n确认%s股票?\n",
                new Object[]{
                        account, s, stockName, price, countEdit.getText().toString(), (tradeType.equals("SANBAN") ? sanbanBuyMode : buyMode) ? "买入" : "卖出"});
        replyMsg = true;
        // Buy mode branches on batchEntrustStatus: "-1" shows only bankMoneyMessage with no
        // confirmation, so no order follows; "0" appends bankMoneyMessage to the confirmation; "1"
        // and "-2" confirm as is; any other value posts nothing. For example, status "0" with
        // message "M" ends the dialog text with a blank line and then "M".
        if (buyMode) {
            if (batchEntrustStatus.equals("-1")) {
                if (bankMoneyMessage == null || bankMoneyMessage.length() <= 0) {
                    return true;
                }
                replyMsg = true;
                alertMsg = false;
                postRefreshMessage(bankMoneyMessage, 1, UiEvent.TActionNone);
                return true;
            }
            if (batchEntrustStatus.equals("0")) {
                if (bankMoneyMessage == null || bankMoneyMessage.length() <= 0) {
                    return true;
                }
                message = (new StringBuilder(String.valueOf(message))).append("\n").append(bankMoneyMessage).toString();
                replyMsg = true;
                alertMsg = false;
                // Type 2 with TActionStockBuySell posts a confirmation; handleDialogResult submits
                // the order on OK only while action equals TActionStockBuySell.
                postRefreshMessage(message, 2, UiEvent.TActionStockBuySell);
                return true;
            } else if (batchEntrustStatus.equals("1") || batchEntrustStatus.equals("-2")) {
                replyMsg = true;
                alertMsg = false;
                postRefreshMessage(message, 2, UiEvent.TActionStockBuySell);
                return true;
            }
        } else {
            replyMsg = true;
            alertMsg = false;
            postRefreshMessage(message, 2, UiEvent.TActionStockBuySell);
            return true;
        }
        return true;
    }

    /**
     * Handles an action-117 reply when dialogType is 0. It reads the code and usable column
     * indices from StockIndex and KYIndex, then scans the data rows (row 0 is skipped) for a row
     * whose code matches the code text and copies its usable value into canCountText. It returns
     * false on every path.
     */
    private boolean fillCanCountFromList() {
        String s = responseBuffer.getValue("StockIndex");
        if (s != null && s.length() > 0) {
            int stockIndex = AppConfig.parseIntOrDefault(s, -1);
            int usableIndex = -1;
            s = responseBuffer.getValue("KYIndex");
            if (s != null && s.length() > 0) {
                usableIndex = AppConfig.parseIntOrDefault(s, -1);
            }
            s = stockCodeEdit.getText().toString();
            if (s != null) {
                s = s.trim();
            }
            if (s == null || s.length() <= 0) {
                LinkedList linkedlist = responseBuffer.getGridRows();
                if (linkedlist != null && linkedlist.size() > 0) {
                    for (int i = 1; i < linkedlist.size(); i++) {
                        String row[] = (String[]) linkedlist.get(i);
                        // A row is used only when both column indices fall inside it.
                        if (row != null && row.length > 0 && stockIndex < row.length && usableIndex < row.length) {
                            String rowCode = row[stockIndex];
                            if (rowCode != null && rowCode.length() > 0 && rowCode.compareTo(s) == 0) {
                                String usable = row[usableIndex];
                                canCountText.setText(usable);
                                return false;
                            }
                        }
                    }

                }
            }
            return false;
        }
        return false;
    }

    private void setBusy(boolean flag) {
    }

    /**
     * onCreate attaches this only to canCountText; the listener gets both this activity and the
     * view.
     */
    private void bindClearOnClick(TextView textview) {
        textview.setOnClickListener(new AmountRoundClickListener(this, textview));
    }

    /**
     * The boolean from validateAndConfirm is dropped; the caller learns nothing of a failed check.
     */
    @Override
    protected void doConfirm() {
        validateAndConfirm();
    }

    /**
     * Resets the entry form but keeps the account lists and batch state, so the account picker
     * still offers the last loaded accounts. codeChanged is set so the next stock reply fills the
     * price.
     */
    @Override
    protected void doClear() {
        selectedIndex = -1;
        availableFunds = 0.0D;
        accountText.setText("");
        stockNameText.setText("");
        lastStockCode = "";
        codeChanged = true;
        clearInfoViews();
        canCountText.setText("");
        priceEdit.setText("");
        countEdit.setText("");
        stockCodeEdit.setText("");
        if (yueDingEdit != null) {
            yueDingEdit.setText("");
        }
        if (duiShouEdit != null) {
            duiShouEdit.setText("");
        }
    }

    /**
     * In SANBAN trades it flips sanbanBuyMode and resets the title and the agreement rows for the
     * current price type; otherwise it flips buyMode. Both modes hide the stock picker button
     * while buying. A six-character code is then queried again, because buy and sell use different
     * list requests and batch data.
     */
    @Override
    protected void doSwitch() {
        if (tradeType.equals("SANBAN")) {
            sanbanBuyMode = !sanbanBuyMode;
            if (priceType == 0) {
                setTitle(sanbanBuyMode ? "意向买入" : "意向卖出");
                yueDingLayout.setLayoutParams(zeroParams);
                duiShouLayout.setLayoutParams(zeroParams);
            } else if (priceType == 1) {
                setTitle(sanbanBuyMode ? "定价买入" : "定价卖出");
                yueDingLayout.setLayoutParams(zeroParams);
                duiShouLayout.setLayoutParams(zeroParams);
            } else if (priceType == 2) {
                setTitle(sanbanBuyMode ? "确认买入" : "确认卖出");
                yueDingLayout.setLayoutParams(visibleLayoutParams);
                duiShouLayout.setLayoutParams(visibleLayoutParams);
            }
            selectStockButton.setVisibility(sanbanBuyMode ? View.INVISIBLE : View.VISIBLE);
        } else {
            buyMode = !buyMode;
            setTitle(buyMode ? "买入股票" : "卖出股票");
            selectStockButton.setVisibility(!buyMode ? View.VISIBLE : View.INVISIBLE);
        }
        // The batch status and bank message are reset before doRefresh so the new direction's
        // reply is not judged by the old values.
        String s = stockCodeEdit.getText().toString();
        if (s != null && s.trim().length() == 6) {
            priceMode = false;
            replyMsg = true;
            batchEntrustStatus = "-2";
            bankMoneyMessage = "";
            doRefresh();
        }
    }

    /**
     * Sends the stock query for the trimmed code. For example, lastStockCode "600000" and a new
     * code "600000" give codeChanged false, so a typed price survives the reply; "000001" gives
     * true and the reply's price replaces it. priceMode sends the typed price and stops when it is
     * empty; otherwise buy mode asks for batch data with "1" and sell mode sends "0".
     */
    @Override
    public void doRefresh() {
        String s = stockCodeEdit.getText().toString();
        if (s != null) {
            s = s.trim();
        }
        if (s == null || s.length() != 6) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请输入正确的股票代码！");
            return;
        }
        // With no earlier six-character code there is nothing to compare, so the code counts as
        // changed.
        if (lastStockCode == null || lastStockCode.length() != 6) {
            codeChanged = true;
        } else {
            codeChanged = lastStockCode.compareTo(s) != 0;
        }
        // Stored before the price check below, so an early return with an empty price still
        // records the code.
        lastStockCode = s;
        BuyListParams stockqueryrequest = new BuyListParams();
        stockqueryrequest.stockCode = lastStockCode;
        stockqueryrequest.index = hashCode();
        stockqueryrequest.startPos = 0;
        stockqueryrequest.maxCount = 10;
        if (priceMode) {
            s = priceEdit.getText().toString();
            if (s == null || s.length() <= 0) {
                return;
            }
            stockqueryrequest.price = s;
        } else if (buyMode) {
            pendingStockQuery = true;
            bankFlag = false;
            stockqueryrequest.commBatch = "1";
        } else {
            stockqueryrequest.commBatch = "0";
        }
        setBusy(false);
        // dialogType 0 means an action-117 reply to this query goes to fillCanCountFromList.
        dialogType = 0;
        // On SANBAN screens buyMode stays false, so sanbanBuyMode alone picks the buy list there.
        if (buyMode || sanbanBuyMode) {
            requestText = RequestSender.buildBuyListRequest(stockqueryrequest, "");
        } else {
            requestText = RequestSender.buildSellListRequest(stockqueryrequest, "");
        }
        currentMessage = "正在查询股票信息,请稍候..";
        if (numKeyboardPopup != null) {
            numKeyboardPopup.dismiss();
        }
        submitRequest(null);
    }

    @Override
    protected void handleDialogResult(DialogInterface dialoginterface, UiEvent uievent) {
        // action is cleared before submitting, so a repeated OK for the same confirmation
        // sends nothing.
        if (uievent == UiEvent.TActionDlgOk) {
            if (tradeType.equals("SANBAN")) {
                if (action == UiEvent.TActionStockBuySell) {
                    replyMsg = true;
                    action = UiEvent.TActionNone;
                    submitSanbanEntrust();
                }
            } else if (action == UiEvent.TActionStockBuySell) {
                replyMsg = true;
                action = UiEvent.TActionNone;
                submitEntrust();
            }
        }
        // The base handler runs for every dialog event, after any order has been submitted.
        super.handleDialogResult(dialoginterface, uievent);
    }

    /**
     * onCreate watches stockCodeEdit and priceEdit. Reaching six characters in either hides the
     * number keyboard. A new six-character code resets the batch state, queries it and clears the
     * count.
     */
    @Override
    public void onEditTextReady(EditText edittext) {
        if (edittext.getText().toString().length() == 6 && numKeyboardPopup != null) {
            numKeyboardPopup.dismiss();
        }
        // Editing the price while buying re-queries with that price. replyMsg is false and
        // pendingStockQuery is cleared, so this reply does not update the batch status.
        if (edittext == priceEdit && (buyMode || sanbanBuyMode)) {
            String s = priceEdit.getText().toString();
            if (s.length() > 0) {
                priceMode = true;
                replyMsg = false;
                pendingStockQuery = false;
                doRefresh();
            }
        }
        switch (edittext.getId()) {
            case R.id.tztedtstockcode:
                {
                    String code = stockCodeEdit.getText().toString();
                    if (code != null) {
                        code = code.trim();
                    }
                    // Comparing with lastStockCode keeps the same code from being queried twice
                    // while it is edited again.
                    if (code.length() == 6 && code.compareTo(lastStockCode) != 0) {
                        priceMode = false;
                        replyMsg = true;
                        batchEntrustStatus = "-2";
                        bankMoneyMessage = "";
                        doRefresh();
                        // The count is cleared after the query is sent, since the previous stock's
                        // quantity no longer applies.
                        countEdit.setText("");
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * onCreate binds all six image buttons through this; each gets its own listener holding this
     * activity and the button.
     */
    public void bindButtonListener(ImageButton imagebutton) {
        imagebutton.setOnClickListener(new ButtonClickListener(this, imagebutton));
    }

    /**
     * Tapping the account text does what the account button does and opens the account picker.
     */
    @Override
    protected void onTextViewReady(TextView textview) {
        if (textview == accountText) {
            onButtonClick(selectAccountButton);
        }
    }

    /**
     * Runs the same field checks as validateAndConfirm, but shows failures through showInfo and
     * skips the buy-mode bankFlag check. It returns true only when it goes on to doConfirm.
     */
    @Override
    public boolean onViewClick(View view) {
        // The length check here is on the untrimmed text, unlike the trimmed check in doRefresh.
        if (stockCodeEdit.getText().length() != 6) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请输入股票代码！");
            return false;
        }
        if (accountText.getText().toString() == null || accountText.getText().length() <= 0) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请选择账号！");
            return false;
        }
        if (AppConfig.parseDouble(priceEdit.getText().toString(), 0.0D) <= 0.0D) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请输入委托价格！");
            return false;
        }
        if (AppConfig.parseIntOrDefault(countEdit.getText().toString(), 0) <= 0) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请输入委托数量！");
            return false;
        } else {
            doConfirm();
            return true;
        }
    }

    /**
     * Reads responseBuffer after the base handler has run. A negative error number becomes a
     * toast; any other handled reply asks for a deal-result refresh. It returns true only when the
     * reply was handled and posted.
     */
    @Override
    public boolean handlePacket(byte data[], ResponsePacket responsepacket, int length) {
        super.handlePacket(data, responsepacket, length);
        // Only replies tagged with this activity's hashCode, the index every request here
        // carries, are handled. Retryable errors are re-sent at once and not shown.
        if (responseBuffer.getFieldCount() > 0 && responseBuffer.matchesIphoneKey(hashCode())) {
            dismissProgressDialog();
            // The reply's error message is kept in currentMessage, which showDealResult shows for
            // actions 110 and 178.
            currentMessage = responseBuffer.getErrorMessage();
            if (RequestSender.isRetryableError(responseBuffer.getErrorNo())) {
                sendQueryRequests(RequestSender.counter);
                return false;
            }
            refreshType = UiEvent.TRefreshNone;
            if (responseBuffer.getErrorNo() < 0) {
                refreshType = UiEvent.TRefreshToast;
            } else {
                refreshType = UiEvent.TRefreshDealResult;
            }
            postRefresh();
            return true;
        } else {
            return false;
        }
    }

    public void increasePrice() {
        System.out.println(priceEdit.getText().toString());
        // Adding 1e-05 before truncating keeps a price like 9.03 from landing on 902 when the
        // double product comes out as 902.999…; with priceScale 100 the text "9.03" becomes 903
        // ticks, then 904, shown as "9.04".
        int i = (int) ((AppConfig.parseDouble(priceEdit.getText().toString(), 0.0D) + 1e-05D) * (double) priceScale);
        i++;
        // The inner format builds the pattern, such as "%.3f" when decimals is 3, and the outer
        // one applies it to the tick count divided by priceScale.
        String s = String.format(String.format("%%.%df", new Object[]{Integer.valueOf(decimals)}), new Object[]{Float.valueOf((float) i / priceScale)});
        priceEdit.setText(s);
    }

    /**
     * Uses the same tick arithmetic as increasePrice, clamped at zero: "9.03" becomes "9.02",
     * while "0.00" or an empty field becomes "0.00".
     */
    public void decreasePrice() {
        int i = (int) ((AppConfig.parseDouble(priceEdit.getText().toString(), 0.0D) + 1e-05D) * (double) priceScale);
        i--;
        if (i < 0) {
            i = 0;
        }
        String s = String.format(String.format("%%.%df", new Object[]{Integer.valueOf(decimals)}), new Object[]{Float.valueOf((float) i / priceScale)});
        priceEdit.setText(s);
    }

    /**
     * Steps by 100; an empty or unparsable field counts as 0, so the first press gives "100".
     */
    public void increaseCount() {
        int i = AppConfig.parseIntOrDefault(countEdit.getText().toString(), 0);
        i+=100;
        String formatted = String.format("%d", new Object[]{Integer.valueOf(i)});
        countEdit.setText(formatted);
    }

    /**
     * Steps down by 100 with a floor of 100: "350" becomes "250", and "150" or an empty field
     * becomes "100".
     */
    public void decreaseCount() {
        int count = AppConfig.parseIntOrDefault(countEdit.getText().toString(), 0);
        count-=100;
        if (count < 100) {
            count = 100;
        }

        String formatted = String.format("%d", new Object[]{Integer.valueOf(count)});
        countEdit.setText(formatted);
    }

    /**
     * Called after the confirmation is accepted. It checks the account index, price and count
     * again, builds the order from the fields and the chosen account, and sends it. It returns
     * true only when the request was sent.
     */
    public boolean submitEntrust() {
        setBusy(false);
        // The index must be valid for both parallel lists. It is -1 after doClear or a list
        // query, and also when no account reply has arrived yet.
        if (selectedIndex < 0 || selectedIndex >= accountList.size() || selectedIndex >= shareholderCodes.size()) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请选择正确的股东账户！");
            return false;
        }
        if (AppConfig.parseDouble(priceEdit.getText().toString(), 0.0D) <= 0.0D) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请输入委托价格！");
            return false;
        }
        if (AppConfig.parseIntOrDefault(countEdit.getText().toString(), 0) <= 0) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请输入委托数量！");
            return false;
        }
        BuyOrderParams tradecontext = new BuyOrderParams();
        String s = stockCodeEdit.getText().toString();
        if (s != null) {
            tradecontext.stockCode = s;
            // The same index reads both parallel lists: the account text from accountList and the
            // shareholder code from shareholderCodes.
            tradecontext.wtAccountType = (String) accountList.get(selectedIndex);
            tradecontext.wtAccount = (String) shareholderCodes.get(selectedIndex);
            tradecontext.index = hashCode();
            tradecontext.price = priceEdit.getText().toString();
            tradecontext.volume = countEdit.getText().toString();
            // Only activity kinds 3803, 3804 and 3813 ask for batch handling, and only when a buy
            // reply has left a status other than "-2".
            if (activityKind == 3803 || activityKind == 3804 || activityKind == 3813) {
                if (!batchEntrustStatus.equals("-2")) {
                    tradecontext.commBatch = "1";
                } else {
                    tradecontext.commBatch = "0";
                }
            } else {
                tradecontext.commBatch = "0";
            }
            // On SANBAN screens buyMode is false, so sanbanBuyMode decides the direction here.
            if (buyMode || sanbanBuyMode) {
                requestText = RequestSender.buildBuyOrderRequest(tradecontext, "");
            } else {
                requestText = RequestSender.buildSellOrderRequest(tradecontext, "");
            }
            currentMessage = "\u6B63\u5728\u63D0\u4EA4\u59D4\u6258,\u8BF7\u7A0D\u5019..";
            submitRequest(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends a SANBAN order. Unlike submitEntrust it does not check price and count again;
     * validateAndConfirm checked them before the confirmation. shareholderCodes is only
     * bounds-checked here; the account comes from accountList.
     */
    public boolean submitSanbanEntrust() {
        setBusy(false);
        if (selectedIndex < 0 || selectedIndex >= accountList.size() || selectedIndex >= shareholderCodes.size()) {
            replyMsg = true;
            alertMsg = false;
            showInfo("请选择正确的股东账户！");
            return false;
        }
        StockOrderParams stockorderparams = new StockOrderParams();
        String s = stockCodeEdit.getText().toString();
        if (s != null) {
            stockorderparams.wtAccountType = "SBACCOUNT";
            stockorderparams.stockAccount = (String) accountList.get(selectedIndex);
            stockorderparams.stockCode = s;
            stockorderparams.index = hashCode();
            stockorderparams.volume = countEdit.getText().toString();
            stockorderparams.price = priceEdit.getText().toString();
            String priceTypeCode = "";
            // Price type 0, 1 and 2 map to the codes "a", "b" and "c"; any other value sends an
            // empty code.
            switch (priceType) {
                case 0:
                    priceTypeCode = "a";
                    break;

                case 1:
                    priceTypeCode = "b";
                    break;

                // Only type 2 carries the agreement and counterparty numbers; those edits exist
                // only on SANBAN screens, whose layout for type 2 contains them.
                case 2:
                    priceTypeCode = "c";
                    stockorderparams.confirmNo = yueDingEdit.getText().toString();
                    stockorderparams.opposeAtNo = duiShouEdit.getText().toString();
                    break;

                default:
                    break;
            }
            stockorderparams.priceType = priceTypeCode;
            stockorderparams.direction = sanbanBuyMode ? "B" : "S";
            requestText = RequestSender.buildStockOrderRequest(stockorderparams, "");
            currentMessage = "正在提交委托,请稍候..";
            submitRequest(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the stock picker from an action-117 reply. Column indices come from the StockIndex,
     * StockName, StockNumIndex and KeepPriceIndex fields, and a missing StockIndex aborts. Each
     * data row adds its code to stockCodes and a display line to displayNames, for example code
     * "600000", name "ABC", number "500" and price "9.03" give "600000 ABC  500  9.03". The stock
     * dialog opens when any line was built, and the method always returns false.
     */
    boolean loadStockList() {
        int priceIndex = -1;
        if (responseBuffer.getGridCount() < 1) {
            return false;
        }
        String s = responseBuffer.getValue("MaxCount");
        if (s != null && s.length() > 0) {
            AppConfig.parseIntOrDefault(s, 0);
        }
        s = responseBuffer.getValue("StockIndex");
        if (s == null || s.length() <= 0) {
            return false;
        }
        int codeIndex = AppConfig.parseIntOrDefault(s, -1);
        int nameIndex = -1;
        s = responseBuffer.getValue("StockName");
        if (s != null && s.length() > 0) {
            nameIndex = AppConfig.parseIntOrDefault(s, -1);
        }
        int numIndex = -1;
        s = responseBuffer.getValue("StockNumIndex");
        if (s != null && s.length() > 0) {
            numIndex = AppConfig.parseIntOrDefault(s, -1);
        }
        s = responseBuffer.getValue("KeepPriceIndex");
        if (s != null && s.length() > 0) {
            priceIndex = AppConfig.parseIntOrDefault(s, -1);
        }
        // Both lists are cleared so a new reply replaces the previous picker contents.
        stockCodes.clear();
        displayNames.clear();
        // the display text keeps its last value when a row adds no name, number or price
        String display = "";
        LinkedList linkedlist = responseBuffer.getGridRows();
        if (linkedlist == null || linkedlist.size() <= 0) {
            return false;
        }
        String row[];
        String text;
        // Row 0 is skipped; data rows start at index 1.
        for (int i = 1; i < linkedlist.size(); i++) {
            row = (String[]) linkedlist.get(i);
            if (row == null || row.length <= 0) {
                continue;
            }
            if (codeIndex >= 0 && codeIndex < row.length && (text = row[codeIndex]) != null && text.length() > 0) {
                stockCodes.add(text);
            } else {
                text = "";
            }
            if (nameIndex >= 0 && nameIndex < row.length) {
                s = row[nameIndex];
                if (s != null && s.length() > 0) {
                    display = (new StringBuilder(String.valueOf(text))).append(" ").toString();
                    display = (new StringBuilder(String.valueOf(display))).append(s).toString();
                    text = display;
                }
            }
            if (numIndex >= 0 && numIndex < row.length) {
                s = row[numIndex];
                if (s != null && s.length() > 0) {
                    display = (new StringBuilder(String.valueOf(text))).append("  ").toString();
                    display = (new StringBuilder(String.valueOf(display))).append(s).toString();
                    text = display;
                }
            }
            if (priceIndex >= 0 && priceIndex < row.length) {
                s = row[priceIndex];
                if (s != null && s.length() > 0) {
                    display = (new StringBuilder(String.valueOf(text))).append("  ").toString();
                    display = (new StringBuilder(String.valueOf(display))).append(s).toString();
                }
            }
            displayNames.add(display);
        }
        if (displayNames.size() > 0) {
            dialogType = 1;
            showSelectDialog(1001);
        }
        return false;
    }

    /**
     * Handles the stock information reply. It rejects errors, an empty code and replies whose
     * StockCode differs from the current code, so a late reply for an earlier code cannot
     * overwrite the form. It then fills the stock name, the accounts, the batch state, the price
     * scale, the quote board and the latest price, and it returns false on every path.
     */
    public boolean handleStockInfo() {
        if (responseBuffer.getErrorNo() < 0) {
            showInfo(responseBuffer.getErrorMessage());
            return false;
        }
        String s = stockCodeEdit.getText().toString();
        if (s != null) {
            s = s.trim();
        }
        if (s == null || s.length() <= 0) {
            return false;
        }
        String replyCode = responseBuffer.getValue("StockCode");
        // A reply without a StockCode field is accepted.
        if (replyCode != null && replyCode.length() > 0 && replyCode.compareTo(s) != 0) {
            return false;
        }
        // flag records whether the stock exists; a missing Title resets the form, and the quote
        // and price steps further down are skipped.
        boolean flag = false;
        String title = responseBuffer.getValue("Title");
        if (title != null && title.length() > 0) {
            stockNameText.setText(title);
            flag = true;
        } else {
            replyMsg = true;
            alertMsg = false;
            showInfo("该股票代码不存在!");
            selectedIndex = -1;
            accountText.setText("");
            stockNameText.setText("");
            clearInfoViews();
            priceEdit.setText("");
            countEdit.setText("");
        }
        // The three parallel lists are rebuilt together so selectedIndex stays valid for all of
        // them.
        accountList.clear();
        shareholderCodes.clear();
        amounts.clear();
        availableFunds = 0.0D;
        String value = responseBuffer.getValue("BankVolume");
        if (value != null && value.length() > 0) {
            availableFunds = AppConfig.parseDouble(value, 0.0D);
        }
        if (responseBuffer.grids.size() > 0) {
            String accountRows[] = responseBuffer.getGrid(0);
            if (accountRows != null && accountRows.length > 1) {
                // The account grid is '|'-separated text; the header row needs at least three
                // fields before any data row is read, and a data row with fewer than three is
                // skipped.
                String header[] = AppConfig.splitString(accountRows[0], "|");
                if (header != null && header.length >= 3) {
                    for (int i = 1; i < accountRows.length; i++) {
                        String fields[] = AppConfig.splitString(accountRows[i], "|");
                        if (fields != null && fields.length >= 3) {
                            accountList.add(fields[0]);
                            shareholderCodes.add(fields[1]);
                            amounts.add(fields[2]);
                        }
                    }

                    // The first account is selected by default.
                    selectedIndex = 0;
                    accountText.setText((String) accountList.get(selectedIndex));
                    amount = AppConfig.parseDouble((String) amounts.get(selectedIndex), 0.0D);
                    String amountText;
                    // Example: 250000000 shows as "2.5000亿"; 12345.6 shows as "12345", because the
                    // cast to long drops the fraction.
                    if (amount > 100000000D) {
                        amountText = String.format("%.4f亿", new Object[]{Float.valueOf((float) (amount / 100000000D))});
                    } else {
                        amountText = String.format("%d", new Object[]{Long.valueOf((long) amount)});
                    }
                    canCountText.setText(amountText);
                }
            }
        }
        // Only the reply to a buy-mode doRefresh for an existing stock updates the batch state;
        // setting bankFlag here is what lets validateAndConfirm go on for a buy.
        if (flag && buyMode && pendingStockQuery) {
            pendingStockQuery = false;
            bankFlag = true;
            batchEntrustStatus = responseBuffer.getValue("CommBatchEntrustInfo");
            if (batchEntrustStatus == null || batchEntrustStatus.length() <= 0) {
                batchEntrustStatus = "-2";
            }
            bankMoneyMessage = responseBuffer.getValue("BankMoney");
            if (bankMoneyMessage == null) {
                bankMoneyMessage = "";
            }
        }
        if (!flag) {
            return false;
        }
        // Volume 1 to 4 sets the decimals and the matching scale, so Volume 3 gives a scale of
        // 1000 and the up button turns "9.031" into "9.032"; any other value keeps the previous
        // scale.
        value = responseBuffer.getValue("Volume");
        if (value != null && value.length() > 0) {
            int volume = AppConfig.parseIntOrDefault(value, 0);
            if (volume == 1) {
                priceScale = 10F;
                decimals = 1;
            } else if (volume == 2) {
                priceScale = 100F;
                decimals = 2;
            } else if (volume == 3) {
                priceScale = 1000F;
                decimals = 3;
            } else if (volume == 4) {
                priceScale = 10000F;
                decimals = 4;
            }
        }
        // Field 5 of BuySell is the base price that the colours compare against; it is not shown
        // on the board itself.
        double basePrice = 0.0D;
        value = responseBuffer.getValue("BuySell");
        if (value != null && value.length() > 0) {
            String quotes[] = AppConfig.splitString(value, "|");
            if (quotes != null && quotes.length > 0) {
                if (quotes.length > 5) {
                    basePrice = AppConfig.parseDouble(quotes[5], 0.0D);
                }
                for (int i = 0; i < quotes.length; i++) {
                    value = quotes[i];
                    int color = 0;
                    // Colour rule: a price above basePrice is red, a price
                    // below it is green, and grey (204,204,204) is used when the price is zero,
                    // equals basePrice, or no basePrice arrived. Fewer than six entries means no
                    // basePrice, so every entry is grey.
                    if (basePrice != 0.0D) {
                        double quotePrice = AppConfig.parseDouble(value, 0.0D);
                        if (quotePrice == 0.0D || quotePrice == basePrice) {
                            color = (new RgbColor(204, 204, 204, 255)).toArgb();
                        } else if (quotePrice > basePrice) {
                            color = Color.RED;
                        } else {
                            color = Color.GREEN;
                        }
                    } else {
                        color = (new RgbColor(204, 204, 204, 255)).toArgb();
                    }
                    // Field layout: 0 is the latest count, 1 to 4 are the first bid and ask with
                    // their counts, 6 and 7 are the high and low, 8 to 15 are bid levels 2 to 5
                    // and 16 to 23 are ask levels 2 to 5; other fields are ignored.
                    switch (i) {
                        case 0:
                            newCountText.setText(value);
                            break;

                        case 1:
                            buyPriceViews[0].setText(value);
                            buyPriceViews[0].setTextColor(color);
                            if (lastNonZeroPrice != "" && (buyMode || AppConfig.parseDouble(value, 0.0D) == 0.0D)) {
                                break;
                            }
                            lastNonZeroPrice = value;
                            break;

                        case 2:
                            buyCountViews[0].setText(value);
                            break;

                        case 3:
                            sellPriceViews[0].setText(value);
                            sellPriceViews[0].setTextColor(color);
                            if (lastNonZeroPrice != "" && (!buyMode || AppConfig.parseDouble(value, 0.0D) == 0.0D)) {
                                break;
                            }
                            lastNonZeroPrice = value;
                            break;

                        case 4:
                            sellCountViews[0].setText(value);
                            break;

                        case 6:
                            maxPriceText.setText(value);
                            maxPriceText.setTextColor(color);
                            break;

                        case 7:
                            minPriceText.setText(value);
                            minPriceText.setTextColor(color);
                            break;

                        case 8:
                            buyPriceViews[1].setText(value);
                            buyPriceViews[1].setTextColor(color);
                            break;

                        case 9:
                            buyCountViews[1].setText(value);
                            break;

                        case 10:
                            buyPriceViews[2].setText(value);
                            buyPriceViews[2].setTextColor(color);
                            break;

                        case 11:
                            buyCountViews[2].setText(value);
                            break;

                        case 12:
                            buyPriceViews[3].setText(value);
                            buyPriceViews[3].setTextColor(color);
                            break;

                        case 13:
                            buyCountViews[3].setText(value);
                            break;

                        case 14:
                            buyPriceViews[4].setText(value);
                            buyPriceViews[4].setTextColor(color);
                            break;

                        case 15:
                            buyCountViews[4].setText(value);
                            break;

                        case 16:
                            sellPriceViews[1].setText(value);
                            sellPriceViews[1].setTextColor(color);
                            break;

                        case 17:
                            sellCountViews[1].setText(value);
                            break;

                        case 18:
                            sellPriceViews[2].setText(value);
                            sellPriceViews[2].setTextColor(color);
                            break;

                        case 19:
                            sellCountViews[2].setText(value);
                            break;

                        case 20:
                            sellPriceViews[3].setText(value);
                            sellPriceViews[3].setTextColor(color);
                            break;

                        case 21:
                            sellCountViews[3].setText(value);
                            break;

                        case 22:
                            sellPriceViews[4].setText(value);
                            sellPriceViews[4].setTextColor(color);
                            break;

                        case 23:
                            sellCountViews[4].setText(value);
                            break;

                        default:
                            break;
                    }
                }
            }
            adjustTextSizes(buyPriceViews);
            adjustTextSizes(sellPriceViews);
        } else {
            clearInfoViews();
        }
        // The latest price uses the same comparison as the quote board but falls back to white
        // instead of grey.
        value = responseBuffer.getValue("Price");
        if (value != null && value.length() > 0) {
            newPriceText.setText(value);
            double newPrice = AppConfig.parseDouble(value, 0.0D);
            int priceColor = Color.WHITE;
            if (basePrice != 0.0D && newPrice != 0.0D && newPrice != basePrice) {
                if (newPrice > basePrice) {
                    priceColor = Color.RED;
                } else {
                    priceColor = Color.GREEN;
                }
            } else {
                priceColor = Color.WHITE;
            }
            newPriceText.setTextColor(priceColor);
            // The reply's price fills priceEdit only when the field is empty or the code changed;
            // a zero price empties it. Example: with the same code and "9.10" typed, "9.10" is
            // kept.
            String currentPrice = priceEdit.getText().toString();
            if (currentPrice == null || currentPrice.length() <= 0 || codeChanged) {
                double parsedPrice = AppConfig.parseDouble(value, 0.0D);
                if (parsedPrice == 0.0D) {
                    priceEdit.setText("");
                } else {
                    priceEdit.setText(value);
                }
            }
        }
        return false;
    }

    /**
     * Handles an action-116 reply by reading the column named by UsableIndex from the first data
     * row into availableFunds. It returns true only when a non-empty value was stored.
     */
    boolean loadAvailableFunds() {
        String s;
        if (responseBuffer.getGridCount() < 1) {
            return false;
        }
        s = responseBuffer.getValue("UsableIndex");
        if (s == null || s.length() <= 0) {
            return false;
        }
        int usableIndex = AppConfig.parseIntOrDefault(s, -1);
        LinkedList linkedlist = responseBuffer.getGridRows();
        if (linkedlist == null || linkedlist.size() <= 1) {
            return false;
        }
        String row[] = (String[]) linkedlist.get(1);
        if (row.length <= usableIndex) {
            return false;
        }
        String usableText = row[usableIndex];
        if (usableText != null && usableText.length() > 0) {
            availableFunds = AppConfig.parseDouble(usableText, 0.0);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Must run after setContentView, since every id is looked up in whichever layout onCreate
     * chose. The bid and ask arrays are filled level by level, starting at index 0.
     */
    void bindViews() {
        // The agreement and counterparty edits are looked up only for SANBAN trades and stay null
        // otherwise, so doClear checks them for null.
        if (tradeType.equals("SANBAN")) {
            yueDingEdit = (EditText) findViewById(R.id.tzttextYueDing);
            duiShouEdit = (EditText) findViewById(R.id.tzttextDuiShou);
        }
        yueDingLayout = (LinearLayout) findViewById(R.id.tztLineYueDing);
        // Both SANBAN rows start hidden; onCreate and doSwitch show them only for price type 2.
        yueDingLayout.setLayoutParams(zeroParams);
        duiShouLayout = (LinearLayout) findViewById(R.id.tztLineDuiShou);
        duiShouLayout.setLayoutParams(zeroParams);
        selectAccountButton = (ImageButton) findViewById(R.id.tztbtnSelectZH);
        selectStockButton = (ImageButton) findViewById(R.id.tztbtnSelectStock);
        accountText = (TextView) findViewById(R.id.tzttxtaccount);
        stockCodeEdit = (EditText) findViewById(R.id.tztedtstockcode);
        stockNameText = (TextView) findViewById(R.id.tzttxtstockname);
        priceEdit = (EditText) findViewById(R.id.tztedtprice);
        countEdit = (EditText) findViewById(R.id.tztedtcount);
        // Taps on the three edits and the account text go to the inherited clickListener.
        stockCodeEdit.setOnClickListener(clickListener);
        priceEdit.setOnClickListener(clickListener);
        countEdit.setOnClickListener(clickListener);
        accountText.setOnClickListener(clickListener);
        priceUpButton = (ImageButton) findViewById(R.id.tztbtnpriceup);
        priceDownButton = (ImageButton) findViewById(R.id.tztbtnpricedown);
        countUpButton = (ImageButton) findViewById(R.id.tztbtncountup);
        countDownButton = (ImageButton) findViewById(R.id.tztbtncountdown);
        canCountText = (TextView) findViewById(R.id.tzttxtcancount);
        newPriceText = (TextView) findViewById(R.id.tztnewprice);
        newCountText = (TextView) findViewById(R.id.tzttxtnewcount);
        maxPriceText = (TextView) findViewById(R.id.tzttxtmaxprice);
        minPriceText = (TextView) findViewById(R.id.tzttxtminprice);
        buyPriceViews[0] = (TztBuySellTextView) findViewById(R.id.tzttxtbuy1);
        buyCountViews[0] = (TztBuySellTextView) findViewById(R.id.tztbuycount1);
        buyPriceViews[1] = (TztBuySellTextView) findViewById(R.id.tzttxtbuy2);
        buyCountViews[1] = (TztBuySellTextView) findViewById(R.id.tztbuycount2);
        buyPriceViews[2] = (TztBuySellTextView) findViewById(R.id.tzttxtbuy3);
        buyCountViews[2] = (TztBuySellTextView) findViewById(R.id.tztbuycount3);
        buyPriceViews[3] = (TztBuySellTextView) findViewById(R.id.tzttxtbuy4);
        buyCountViews[3] = (TztBuySellTextView) findViewById(R.id.tztbuycount4);
        buyPriceViews[4] = (TztBuySellTextView) findViewById(R.id.tzttxtbuy5);
        buyCountViews[4] = (TztBuySellTextView) findViewById(R.id.tztbuycount5);
        sellPriceViews[0] = (TztBuySellTextView) findViewById(R.id.tzttxtsell1);
        sellCountViews[0] = (TztBuySellTextView) findViewById(R.id.tztsellcount1);
        sellPriceViews[1] = (TztBuySellTextView) findViewById(R.id.tzttxtsell2);
        sellCountViews[1] = (TztBuySellTextView) findViewById(R.id.tztsellcount2);
        sellPriceViews[2] = (TztBuySellTextView) findViewById(R.id.tzttxtsell3);
        sellCountViews[2] = (TztBuySellTextView) findViewById(R.id.tztsellcount3);
        sellPriceViews[3] = (TztBuySellTextView) findViewById(R.id.tzttxtsell4);
        sellCountViews[3] = (TztBuySellTextView) findViewById(R.id.tztsellcount4);
        sellPriceViews[4] = (TztBuySellTextView) findViewById(R.id.tzttxtsell5);
        sellCountViews[4] = (TztBuySellTextView) findViewById(R.id.tztsellcount5);
        newCountLabel = (TextView) findViewById(R.id.tztnewCountLable);
    }

    /**
     * Dispatches the six image buttons. The stock button clears priceMode and, when buying,
     * re-queries the current code before asking for the stock list. queryStockList runs last, so
     * dialogType ends at 1 and the action-117 reply goes to loadStockList.
     */
    protected void onButtonClick(ImageButton imagebutton) {
        if (imagebutton == selectAccountButton) {
            showAccountPicker();
            return;
        }
        if (imagebutton == selectStockButton) {
            priceMode = false;
            replyMsg = true;
            if (buyMode || sanbanBuyMode) {
                doRefresh();
            } else {
                pendingSelectAccount = true;
            }
            queryStockList();
            return;
        }
        if (imagebutton == priceUpButton) {
            increasePrice();
            return;
        }
        if (imagebutton == priceDownButton) {
            decreasePrice();
            return;
        }
        if (imagebutton == countUpButton) {
            increaseCount();
            return;
        }
        if (imagebutton == countDownButton) {
            decreaseCount();
        }
    }

    /**
     * Registers the view for clearInfoViews and attaches a CopyTextClickListener that holds both
     * this activity and the view.
     */
    public void bindPriceClick(TextView textview) {
        priceViews.add(textview);
        textview.setOnClickListener(new CopyTextClickListener(this, textview));
    }

    /**
     * Id 1000 lists the accounts and id 1001 lists the display lines from loadStockList; both copy
     * the current list into an array and share accountSelectListener. Other ids show nothing.
     */
    protected void showSelectDialog(int id) {
        switch (id) {
            case 1000:
                {
                    dialogType = 0;
                    CharSequence items[] = new CharSequence[accountList.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = (CharSequence) accountList.get(i);
                    }
                    new AlertDialog.Builder(this).setIcon(R.drawable.tzticon).setTitle("选择账户")
                            .setItems(items, accountSelectListener).create().show();
                    break;
                }
            case 1001:
                {
                    dialogType = 1;
                    CharSequence items[] = new CharSequence[displayNames.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = (CharSequence) displayNames.get(i);
                    }
                    new AlertDialog.Builder(this).setIcon(R.drawable.tzticon).setTitle("选择股票")
                            .setItems(items, accountSelectListener).create().show();
                    break;
                }
            default:
                break;
        }
    }

    @Override
    protected void handleRefreshAction() {
        super.handleRefreshAction();
    }

    /**
     * Routes a handled reply by its action after the base handler runs. Action 117 answers both
     * the stock list and the usable-amount query, so dialogType, set when the request was sent,
     * decides which loader runs. Every path returns false.
     */
    @Override
    protected boolean showDealResult() {
        super.showDealResult();
        if (responseBuffer.isAction110() || responseBuffer.isAction178()) {
            showInfo(currentMessage);
            return false;
        }
        if (responseBuffer.isAction150Or151()) {
            handleStockInfo();
            return false;
        }
        if (responseBuffer.isAction117()) {
            if (1 == dialogType) {
                loadStockList();
                return false;
            }
            if (dialogType == 0) {
                fillCanCountFromList();
                return false;
            }
        } else if (responseBuffer.isAction116()) {
            loadAvailableFunds();
        }
        return false;
    }

    /**
     * The Intent extras are read first because the trade type and price type decide which layout
     * setContentView loads; bindViews can run only after that. An ordinary trade takes its
     * direction from the clicked quote: flag 2 means sell, any other flag or no quote means buy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        priceMode = false;
        tradeType = getIntent().getStringExtra("TradeType");
        if (tradeType == null) {
            tradeType = "";
        }
        if (tradeType.equals("SANBAN")) {
            priceType = getIntent().getIntExtra("PRICETYPE", priceType);
        }
        if (tradeType.equals("SANBAN") && priceType == 2) {
            setContentView(R.layout.tzt_buy_in_page_sanban);
        } else {
            setContentView(R.layout.tzt_buy_in_page);
        }
        bindToolbarViews();
        bindViews();
        // === 三板参数初始化 ===
        if (tradeType.equals("SANBAN")) {
            // The SANBAN direction comes from the SANBANTRADE extra and defaults to the current
            // sanbanBuyMode, which is false.
            sanbanBuyMode = getIntent().getBooleanExtra("SANBANTRADE", sanbanBuyMode);
            if (priceType == 2) {
                yueDingLayout.setLayoutParams(visibleLayoutParams);
                duiShouLayout.setLayoutParams(visibleLayoutParams);
            } else {
                yueDingLayout.setLayoutParams(zeroParams);
                duiShouLayout.setLayoutParams(zeroParams);
            }
            byte quoteBytes[] = getIntent().getByteArrayExtra("ClickMaiMaiPrice");
            // The clicked quote is accepted only when its byte length equals
            // PriceCell.fixedSize(); a negative parse result discards it.
            if (quoteBytes != null && quoteBytes.length == PriceCell.fixedSize()) {
                clickedQuote = new PriceCell();
                int result = PriceCell.parse(clickedQuote, quoteBytes, 0);
                if (result < 0) {
                    clickedQuote = null;
                }
            }
            // On this path the SANBAN edits get no input type and take a tag and the inherited
            // focus and click listeners, as the main edits do below.
            if (AppConfig.supportsNewApi) {
                yueDingEdit.setInputType(InputType.TYPE_NULL);
                duiShouEdit.setInputType(InputType.TYPE_NULL);
                yueDingEdit.setTag("NUM");
                duiShouEdit.setTag("NUM");
                yueDingEdit.setOnFocusChangeListener(focusListener);
                duiShouEdit.setOnFocusChangeListener(focusListener);
                yueDingEdit.setOnClickListener(clickListener);
                duiShouEdit.setOnClickListener(clickListener);
                yueDingEdit.setFocusable(false);
                duiShouEdit.setFocusable(false);
            }
            selectStockButton.setVisibility(sanbanBuyMode ? View.INVISIBLE : View.VISIBLE);
        } else {
            byte quoteBytes[] = getIntent().getByteArrayExtra("ClickMaiMaiPrice");
            if (quoteBytes != null && quoteBytes.length == PriceCell.fixedSize()) {
                clickedQuote = new PriceCell();
                int result = PriceCell.parse(clickedQuote, quoteBytes, 0);
                if (result < 0) {
                    clickedQuote = null;
                }
            }
            buyMode = clickedQuote != null ? clickedQuote.flag != 2 : true;
            setTitle(buyMode ? "买入股票" : "卖出股票");
            selectStockButton.setVisibility(!buyMode ? View.VISIBLE : View.INVISIBLE);
        }
        setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
        setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
        setToolbarButton("清空", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_CLEAR);
        setToolbarButton("切换", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_SWITCH);
        setToolbarButton("撤单", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_REVOCATION);
        keyboardView = (LinearLayout) findViewById(R.id.tztbuyselllayout);
        keyboardView.setOnClickListener(clickListener);
        watchText(stockCodeEdit);
        watchText(priceEdit);
        // The system input type is turned off for the three edits and each is tagged, so input
        // goes through the inherited focusListener rather than the system keyboard.
        if (AppConfig.supportsNewApi) {
            accountText.setFocusable(false);
            stockCodeEdit.setFocusable(true);
            stockCodeEdit.setInputType(InputType.TYPE_NULL);
            priceEdit.setInputType(InputType.TYPE_NULL);
            countEdit.setInputType(InputType.TYPE_NULL);
            stockCodeEdit.setTag("WTSTOCK");
            priceEdit.setTag("POINTNUM");
            countEdit.setTag("POINTNUM");
            stockCodeEdit.setOnFocusChangeListener(focusListener);
            priceEdit.setOnFocusChangeListener(focusListener);
            countEdit.setOnFocusChangeListener(focusListener);
        }
        // Quote row height is 33 when both AppConfig flags are set, otherwise 28.
        int rowHeight = 0;
        if (AppConfig.blackBackground && AppConfig.htcClass) {
            rowHeight = 33;
        } else {
            rowHeight = 28;
        }
        for (int i = 0; i < 4; i++) {
            buyPriceViews[i].setHeight(rowHeight);
            buyCountViews[i].setHeight(rowHeight);
            sellPriceViews[i].setHeight(rowHeight);
            sellCountViews[i].setHeight(rowHeight);
        }

        bindClickListener(accountText);
        bindButtonListener(selectAccountButton);
        bindButtonListener(selectStockButton);
        bindButtonListener(priceUpButton);
        bindButtonListener(priceDownButton);
        bindButtonListener(countUpButton);
        bindButtonListener(countDownButton);
        // priceViews starts empty here, then bindPriceClick adds 13 price views and the following
        // lines add the ten level counts and newCountText.
        priceViews.clear();
        bindPriceClick(newPriceText);
        bindPriceClick(maxPriceText);
        bindPriceClick(minPriceText);
        bindPriceClick(buyPriceViews[0]);
        bindPriceClick(buyPriceViews[1]);
        bindPriceClick(buyPriceViews[2]);
        bindPriceClick(buyPriceViews[3]);
        bindPriceClick(buyPriceViews[4]);
        bindPriceClick(sellPriceViews[0]);
        bindPriceClick(sellPriceViews[1]);
        bindPriceClick(sellPriceViews[2]);
        bindPriceClick(sellPriceViews[3]);
        bindPriceClick(sellPriceViews[4]);
        bindClearOnClick(canCountText);
        priceViews.add(buyCountViews[0]);
        priceViews.add(buyCountViews[1]);
        priceViews.add(buyCountViews[2]);
        priceViews.add(buyCountViews[3]);
        priceViews.add(buyCountViews[4]);
        priceViews.add(sellCountViews[0]);
        priceViews.add(sellCountViews[1]);
        priceViews.add(sellCountViews[2]);
        priceViews.add(sellCountViews[3]);
        priceViews.add(sellCountViews[4]);
        priceViews.add(newCountText);
        newCountLabel.setVisibility(View.INVISIBLE);
        // A clicked quote seeds the form. A positive price is written with "%f", so 9.03 becomes
        // "9.030000". Its code is used only when the header exists, isIndex is false for it and
        // the name is six characters long.
        if (clickedQuote != null) {
            if (clickedQuote.price > 0.0D) {
                String s = String.format("%f", new Object[]{Double.valueOf(clickedQuote.price)});
                priceEdit.setText(s);
            } else {
                priceEdit.setText("");
            }
            if ((clickedQuote.detail == null || clickedQuote.detail.header == null || StatusWord.isIndex(clickedQuote.detail.header.code))) {
                stockCodeEdit.setText("");
            } else {
                String code = clickedQuote.detail.getHeaderName();
                if (code.length() == 6) {
                    stockCodeEdit.setText(code);
                    codeChanged = false; // its quote fills the price only if none was clicked
                }
            }
        }
    }

    /**
     * Inflates the buy/sell menu over the base menu and returns the base result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tztsellbuy, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The refresh item resets the batch state just as doSwitch and a new code do, then queries
     * again. Items not listed here go to the base handler; the listed ones return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.tzt_wtjy_buy:
                replyMsg = true;
                doConfirm();
                break;
            case R.id.tzt_wtjy_refresh:
                priceMode = false;
                replyMsg = true;
                batchEntrustStatus = "-2";
                bankMoneyMessage = "";
                doRefresh();
                break;
            case R.id.tzt_wtjy_clear:
                doClear();
                break;
            case R.id.tzt_wtjy_switch:
                doSwitch();
                break;
            case R.id.tzt_wtjy_chedan:
                replyMsg = true;
                doRevocation();
                break;
            case R.id.tzt_wtjy_return:
                goBack();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Forwards a message whose id depends on the trade type, 4307 for SANBAN and 3805 otherwise,
     * with argument 0.
     */
    @Override
    protected void doRevocation() {
        if (tradeType.equals("SANBAN")) {
            MessageRouter.forwardMessage(
                    4307, Integer.valueOf(0), 0);
        } else {
            MessageRouter.forwardMessage(
                    3805, Integer.valueOf(0), 0);
        }
    }

}
