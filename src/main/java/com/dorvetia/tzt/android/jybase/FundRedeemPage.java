/*
 * Fund holdings page registered with queryByKey("137") that offers redeem, apply and
 * dividend-setting actions on the selected row. The first page's header sets the column indexes,
 * with the fund code column as keyColumn and the DrawIndex field stored in lastIndex. onRedeem and
 * onApply show messages built from column names and row values, and onRedeemDone and onApplyDone
 * send "code|available|" through MessageRouter. onDividendChange calls onDividendDone directly,
 * which starts tztActivityJyFundFhsz with the fund code, company code, name and current dividend
 * setting.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;

/**
 * 基金赎回页面，包含赎回、申购、分红设置
 */
public class FundRedeemPage extends PagedQuery {

    /**
     * All indexes start at -1 (unknown) and are filled from the first page's header.
     */
    int stockIndex = -1; /* 名称索引号 */
    int stockNumIndex = -1; /* 证券数量索引号 */
    int availableIndex = -1; /* 可用索引号 */
    int companyCodeIndex = -1; /* 基金公司代码索引号 */
    /**
     * Column holding the fund's current dividend setting, passed on by onDividendDone.
     */
    int currentSetIndex = -1; /* 当前分红方式索引号 */
    int fundNameIndex = -1; /* 基金名称 */

    public FundRedeemPage() {
        queryByKey("137");
    }


    @Override
    protected void onRedeemDone() {
        {
            // Redeem needs the available-quantity column as well as the code column.
            if (drawRow >= 0 && drawRow < dataRows.size() && availableIndex >= 0 && keyColumn >= 0) {
                String[] data = dataRows.get(drawRow);
                if (data != null) {
                    String code = data[keyColumn];  /* 基金代码 */
                    String amount = data[availableIndex];   /* 可用量 */
                    // A code that is null or not exactly six characters long shows an error and
                    // sends nothing.
                    if (code == null || code.length() != 6) {
                        showMessage("基金代码不正确！", UiEvent.TActionNone, activity);
                    } else {
                        // redeem
                        int redeemKey = 4003;
                        // Redeem uses 4003, or 4053 when key is 4061.
                        if (key == 4061) {
                            redeemKey = 4053;
                        }
                        // The request carries the available quantity in its second field: code
                        // 000001 with 100 available gives "000001|100|".
                        StringBuffer requestBuffer = new StringBuffer();
                        requestBuffer.append(code);
                        requestBuffer.append("|");
                        requestBuffer.append(amount);
                        requestBuffer.append("|");
                        // whiteFlag 1 passes 4101 as the third handleRequest argument, and any
                        // other value passes 5.
                        if (whiteFlag == 1) {
                            MessageRouter.handleRequest(redeemKey, requestBuffer.toString(), 4101);
                        }else {
                            MessageRouter.handleRequest(redeemKey, requestBuffer.toString(), 5);
                        }
                    }
                }
            }
        }
    }

    @Override
    void onHeader(ResponsePacket response) {
        if (response != null) {
            startQuery(activity);
        }
    }

    @Override
    protected void onApplyDone() {
        // Unlike FundTradePage, apply here also carries the available quantity as the second
        // field.
        if (drawRow >= 0 && drawRow < dataRows.size() && keyColumn >= 0 && availableIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null) {
                String code = data[keyColumn];  /* 基金代码 */
                String amount = data[availableIndex];   /* 可用量 */
                if (code == null || code.length() != 6) {
                    showMessage("基金代码不正确！", UiEvent.TActionNone, activity);
                } else {
                    // apply
                    int applyKey = 4002;
                    // Apply uses 4002, or 4052 when key is 4061.
                    if (key == 4061) {
                        applyKey = 4052;
                    }
                    StringBuffer requestBuffer = new StringBuffer();
                    requestBuffer.append(code);
                    requestBuffer.append("|");
                    requestBuffer.append(amount);
                    requestBuffer.append("|");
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
        // Indexes are read only from the first page's header; fields missing from it leave -1.
        if (response != null && pageOffset == 0) {
            stockIndex = response.getInt("StockIndex", -1);
            stockNumIndex = response.getInt("StockNumIndex", -1);
            keyColumn = response.getInt("JJDMIndex", -1);
            availableIndex = response.getInt("JJKYIndex", -1);
            stockIndex = response.getInt("StockIndex", -1);
            companyCodeIndex = response.getInt("JJGSDM", -1);
            currentSetIndex = response.getInt("CurrentSet", -1);
            fundNameIndex = response.getInt("JJMCIndex", -1);
            // The DrawIndex header field is kept in lastIndex.
            lastIndex = response.getInt("DrawIndex", -1);
        }
    }

    @Override
    protected void onRedeem() {
        if (drawRow >= 0 && drawRow < dataRows.size() && stockIndex >= 0 && availableIndex >= 0 && keyColumn >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data == null) {
                return;
            }

            // All three columns must fit the row: name 1, code 0 and available 6 need at least 7
            // columns.
            if (Math.max(stockIndex, Math.max(keyColumn, availableIndex)) < data.length) {
                String stockLabel = columnNames.get(stockIndex);
                String stockCode = columnNames.get(keyColumn);
                String mount = columnNames.get(availableIndex);

                // Three label:value lines, for name, code and available quantity, shown with
                // TActionJJREDEEMFUND.
                String message = String.format(" %s:%s\n %s:%s\n %s:%s\n", stockLabel, data[stockIndex],
                        stockCode, data[keyColumn], mount, data[availableIndex]);
                showMessage(message, UiEvent.TActionJJREDEEMFUND, activity);
            }
        }
    }

    @Override
    protected void onApply() {
        if (drawRow >= 0 && drawRow < dataRows.size() && stockIndex >= 0 && keyColumn >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data == null) {
                return;
            }

            // Apply shows only the name and code, so only those two columns must fit the row.
            if (Math.max(stockIndex, keyColumn) < data.length) {
                String stockLabel = columnNames.get(stockIndex);
                String stockCode = columnNames.get(keyColumn);
                String message = String.format(" %s:%s\n %s:%s\n", stockLabel, data[stockIndex],
                        stockCode, data[keyColumn]);
                showMessage(message, UiEvent.TActionJJAPPLYFUND, activity);
            }
        }
    }

    @Override
    protected void onDividendDone() {
        if (drawRow >= 0 && drawRow < dataRows.size() &&
                fundNameIndex >= 0 && keyColumn >= 0 && companyCodeIndex >= 0 && currentSetIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null) {
                // One check of the largest of the four indexes covers every column passed to the
                // intent.
                int index = Math.max(fundNameIndex,
                        Math.max(keyColumn, Math.max(companyCodeIndex, currentSetIndex)));
                if (data != null && index < data.length) {
                    Intent intent = new Intent();
                    String clsName = tztActivityJyFundFhsz.class.getName();

                    // The new screen receives the page's key and whiteFlag along with an empty
                    // title.
                    intent.putExtra("tztActivityKind", key);
                    intent.putExtra("mbWhite", whiteFlag);
                    intent.putExtra("tztTitle", "");

                    intent.putExtra("tztFundCode", data[keyColumn]);
                    intent.putExtra("tztFundGSDM", data[companyCodeIndex]);
                    intent.putExtra("tztFundName", data[fundNameIndex]);

                    // The current dividend setting goes to the new screen as tztFundFhtype.
                    intent.putExtra("tztFundFhtype", data[currentSetIndex]);
                    intent.setClassName(TztActivityStack.getPackageName(), clsName);
                    TztActivityStack.getInstance().getCurrentActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * 分红设置切换，直接进入分红设置
     */
    @Override
    protected void onDividendChange() {
        onDividendDone();
    }


}
