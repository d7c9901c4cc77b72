/*
 * Works like FundCancelPage but is registered with queryByKey("134"): apply and withdraw actions
 * on the selected fund order row. The first page's header fills the column indexes, the fund code
 * column becomes keyColumn, and rows go through parseRowsIndexed. onApply and onWithdraw only show
 * a message built from the row, and onApplyDone and onWithdrawDone do the work. Apply sends
 * "code||" through MessageRouter, and withdraw replaces requestString with a fund query request
 * and calls requery.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;

/**
 * 基金委托
 * 撤单，申购基金
 */
public class FundEntrustPage extends PagedQuery {
    /**
     * All indexes start at -1 (column unknown), and each action checks the ones it reads before
     * use.
     */
    int contactIndex = -1; /* 合同序号索引号 */
    int fundAccountIndex = -1; /* 基金账号索引号 */
    int amountIndex = -1; /* 委托数量索引号 */
    /**
     * Column of the second amount in the withdraw message, read from FEAmountIndex.
     */
    int feAmountIndex = -1;
    int dateIndex = -1; /* 日期索引号 */
    int isJergIndex = -1;
    int fundCodeIndex = -1; /* 基金代码索引号 */
    int fundNameIndex = -1; /* 基金名称索引号 */
    int companyCodeIndex = -1; /* 基金公司代码索引号 */

    public FundEntrustPage() {
        queryByKey("134");
    }

    @Override
    void onHeader(ResponsePacket response) {
        // A non-null header hands the page's activity to startQuery; null is ignored.
        if (response != null) {
            startQuery(activity);
        }
    }

    @Override
    protected void onApplyDone() {
        if (drawRow >= 0 && drawRow < dataRows.size() && fundCodeIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            // The code column must also lie inside this row before it is read.
            if (data != null && fundCodeIndex < data.length) {
                String code = data[fundCodeIndex];
                // A code that is null or not exactly six characters long gets an error message and
                // no request.
                if (code == null || code.length() != 6) {
                    showMessage("基金代码不正确！", UiEvent.TActionNone, activity);
                } else {
                    // to apply
                    int applyKey = 4002;
                    // Apply goes to 4002 by default and to 4052 when key is 4061.
                    if (key == 4061) {
                        applyKey = 4052;
                    }
                    // For code 519001 the request string is "519001||", with the second field left
                    // empty.
                    StringBuffer requestBuffer = new StringBuffer();
                    requestBuffer.append(code);
                    requestBuffer.append("|");
                    requestBuffer.append("");
                    requestBuffer.append("|");
                    // whiteFlag 1 selects 4101 as the last handleRequest argument; anything else
                    // selects 5.
                    if (whiteFlag == 1) {
                        MessageRouter.handleRequest(applyKey, requestBuffer.toString(), 4101);    
                    }else {
                        MessageRouter.handleRequest(applyKey, requestBuffer.toString(), 5);    
                    }
                    
                }
            }
        }
    }

    @Override
    void onRequestHeader(ResponsePacket response) {
        // Indexes are taken only when pageOffset is 0, so only the first page's header sets them;
        // absent fields give -1.
        if (response != null && pageOffset == 0) {
            contactIndex = response.getInt("ContactIndex", -1);
            fundAccountIndex = response.getInt("JJAccountIndex", -1);
            amountIndex = response.getInt("AmountIndex", -1);
            feAmountIndex = response.getInt("FEAmountIndex", -1);
            dateIndex = response.getInt("DateIndex", -1);
            isJergIndex = response.getInt("IsJERG", -1);
            fundCodeIndex = response.getInt("JJDMIndex", -1);
            fundNameIndex = response.getInt("JJMCIndex", -1);
            companyCodeIndex = response.getInt("JJGSDM", -1);
            // keyColumn is the fund code column, or -1 when the header lacks JJDMIndex.
            keyColumn = fundCodeIndex;
        }
    }

    @Override
    void parseRows(ResponsePacket response) {
        parseRowsIndexed(response);
    }

    @Override
    protected void onApply() {
        if (drawRow >= 0 && drawRow < dataRows.size() && fundCodeIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            // Name and code columns must both be known and inside the row.
            if (data != null && fundCodeIndex < data.length && fundNameIndex >= 0 && fundNameIndex < data.length) {
                String stockLabel = columnNames.get(fundNameIndex);
                String stockCode = columnNames.get(fundCodeIndex);

                String stockName = data[fundNameIndex];
                String stockValue = data[fundCodeIndex];

                // Shows name and code as two label:value lines with TActionJJAPPLYFUND.
                String message = String.format(" %s:%s\n %s:%s\n", stockLabel, stockName, stockCode, stockValue);
                showMessage(message, UiEvent.TActionJJAPPLYFUND, activity);
            }
        }
    }


    @Override
    protected void onWithdrawDone() {
        if (drawRow >= 0 && drawRow < dataRows.size() &&
                companyCodeIndex >= 0 && dateIndex >= 0 && contactIndex >= 0 && fundAccountIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null) {
                // A single check of the largest index covers all four reads: indexes 1, 4, 0 and 6
                // need at least 7 columns.
                int index = Math.max(companyCodeIndex,
                        Math.max(dateIndex, Math.max(contactIndex, fundAccountIndex)));
                if (index < data.length) {
                    FundQueryParams params = new FundQueryParams();
                    // The index (IphoneKey) is this page's hashCode.
                    params.index = hashCode();
                    params.fundAccount = data[fundAccountIndex];
                    params.contactId = data[contactIndex];
                    params.entrustDate = data[dateIndex];
                    params.jjdjgsdm = data[companyCodeIndex];

                    // requestString is cleared and then set to the new request, so earlier request
                    // text does not carry over into requery.
                    requestString = "";
                    requestString = RequestSender.buildFundQueryRequest(params, null);
                    requery();
                }

            }
        }
    }

    @Override
    protected void onWithdraw() {
        if (drawRow >= 0 && drawRow < dataRows.size()
                && fundNameIndex >= 0 && fundCodeIndex >= 0 && amountIndex >= 0 && feAmountIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null) {
                // This uses a largest-index check like onWithdrawDone, over the four columns read here.
                int index = Math.max(fundNameIndex,
                        Math.max(fundCodeIndex, Math.max(amountIndex, feAmountIndex)));
                if (index < data.length) {
                    // The withdraw flag column is consulted only when drawIndex lies inside the
                    // row.
                    if (drawIndex >= 0 && drawIndex < data.length) {
                        String drawData = data[drawIndex];
                        // A blank or single-space flag returns with no message; a flag equal to
                        // "否" shows an error first.
                        if (drawData == null || drawData.length() == 0 || drawData.compareToIgnoreCase(" ") == 0) {
                            return;
                        } else if (drawData.compareToIgnoreCase("否") == 0) {
                            showMessage("该委托不可撤！", UiEvent.TActionNone, activity);
                            return;
                        }
                    }

                    String stockLabel = columnNames.get(fundNameIndex);
                    String stockCode = columnNames.get(fundCodeIndex);
                    String stockNum = columnNames.get(amountIndex);
                    String backMount = columnNames.get(feAmountIndex);

                    String stockName = data[fundNameIndex];
                    String stockValue = data[fundCodeIndex];
                    String num = data[amountIndex];
                    String moumt = data[feAmountIndex];

                    // Lists name, code, amount and the FEAmountIndex value as four label:value
                    // lines, shown with TActionWITHDRAW.
                    String message = String.format(" %s:%s\n %s:%s\n %s:%s\n %s:%s\n", stockLabel, stockName, stockCode, stockValue,
                            stockNum, num, backMount, moumt);
                    showMessage(message, UiEvent.TActionWITHDRAW, activity);
                }
            }
        }
    }
}
