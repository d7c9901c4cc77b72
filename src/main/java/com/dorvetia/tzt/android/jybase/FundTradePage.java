/*
 * Fund trade page registered with queryByKey("191") that offers redeem and apply on the selected
 * row. The first page's header sets the column indexes, with the fund code as keyColumn, and fills
 * a missing name index from the other name index. onRedeem and onApply show a two-line name and
 * code message. onRedeemDone and onApplyDone send "code||" through MessageRouter, with the
 * function number chosen by key and the last argument chosen by whiteFlag.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;

/**
 * 基金交易页面
 * 包含（赎回，申购）功能
 */
public class FundTradePage extends PagedQuery {
    int stockIndex = -1; // 基金名字
    int stockNumIndex = -1; // 基金份数
    int availableIndex = -1; // 可用
    int companyCodeIndex = -1; // 基金公司代码
    int currentSetIndex = -1; // 当前设置
    int fundNameIndex = -1; // 基金名称
    
    public FundTradePage() {
        queryByKey("191");
    }

    @Override
    protected void onRedeemDone() {
        // Only the code column is needed, because the redeem request leaves its quantity field
        // empty.
        if (drawRow >= 0 && drawRow < dataRows.size() && keyColumn >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null && keyColumn < data.length) {
                String code = data[keyColumn]; // 基金代码
                // A code of any length other than six, or a null code, shows an error and sends
                // nothing.
                if (code == null || code.length() != 6) {
                    showMessage("基金代码不正确！", UiEvent.TActionNone, activity);
                } else {
                    // redeem
                    int redeemKey = 4003;
                    if (key == 4061) {
                        redeemKey = 4053;
                    }
                    // For code 000001 the request is "000001||".
                    StringBuffer requestBuffer = new StringBuffer();
                    requestBuffer.append(code);
                    requestBuffer.append("|");
                    requestBuffer.append("");
                    requestBuffer.append("|");
                    // whiteFlag 1 gives 4101 as the third argument, and any other value gives 5.
                    if (whiteFlag == 1) {
                        MessageRouter.handleRequest(redeemKey, requestBuffer.toString(), 4101);    
                    }else {
                        MessageRouter.handleRequest(redeemKey, requestBuffer.toString(), 5);    
                    }
                }
            }
        }
    }
    
    @Override
    void onHeader(ResponsePacket response) {
        // A non-null header hands the page's activity to startQuery.
        if (response != null) {
            startQuery(activity);
        }
    }

    @Override
    protected void onApplyDone() {
        if (drawRow >= 0 && drawRow < dataRows.size() && keyColumn >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null && keyColumn < data.length) {
                String code = data[keyColumn];
                if (code == null || code.length() != 6) {
                    showMessage("基金代码不正确！", UiEvent.TActionNone, activity);
                } else {
                    // apply
                    int redeemKey = 4002;
                    if (key == 4061) {
                        redeemKey = 4052;
                    }
                    // The request has the same "code||" shape as the redeem request.
                    StringBuffer requestBuffer = new StringBuffer();
                    requestBuffer.append(code);
                    requestBuffer.append("|");
                    requestBuffer.append("");
                    requestBuffer.append("|");
                    if (whiteFlag == 1) {
                        MessageRouter.handleRequest(redeemKey, requestBuffer.toString(), 4101);    
                    }else {
                        MessageRouter.handleRequest(redeemKey, requestBuffer.toString(), 5);    
                    }
                }
            }
        }
    }
    
    @Override
    void onRequestHeader(ResponsePacket response) {
        // Only the first page's header sets these indexes; fields absent from it give -1.
        if (response != null && pageOffset == 0) {
            stockIndex = response.getInt("StockIndex", -1);
            stockNumIndex = response.getInt("StockNumIndex", -1);
            keyColumn = response.getInt("JJDMIndex", -1);
            availableIndex = response.getInt("JJKYIndex", -1);
            stockIndex = response.getInt("StockIndex", -1);
            companyCodeIndex = response.getInt("JJGSDM", -1);
            currentSetIndex = response.getInt("CurrentSet", -1);
            fundNameIndex = response.getInt("JJMCIndex", -1);
            
            // 名称列缺失时，两个索引互相补齐
            if (stockIndex < 0 && fundNameIndex >= 0) {
                // StockIndex -1 with JJMCIndex 4 leaves both at 4; if both are missing, both stay
                // -1.
                stockIndex = fundNameIndex;
            }
            if (fundNameIndex < 0 && stockIndex >= 0) {
                fundNameIndex = stockIndex;
            }
            
            // The DrawIndex header field is kept in lastIndex.
            lastIndex = response.getInt("DrawIndex", -1);
        }
    }
    
    @Override
    protected void onRedeem() {
        if (drawRow >= 0 && drawRow < dataRows.size() && stockIndex >= 0 && keyColumn >= 0) {
            String[] data = dataRows.get(drawRow);
            // Both the name and the code column must fall inside the row before formatting.
            if (data != null && Math.max(stockIndex, keyColumn) < data.length) {
                String stockLabel = columnNames.get(stockIndex);
                String stockCode = columnNames.get(keyColumn);
                
                // Two label:value lines, name then code, shown with TActionJJREDEEMFUND.
                String message = String.format(" %s:%s\n %s:%s\n", stockLabel, data[stockIndex], stockCode, data[keyColumn]);
                showMessage(message, UiEvent.TActionJJREDEEMFUND, activity);
            }
        }
    }
    
    @Override
    protected void onApply() {
        if (drawRow >= 0 && drawRow < dataRows.size() && stockIndex >= 0 && keyColumn >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null && Math.max(stockIndex, keyColumn) < data.length) {
                String stockLabel = columnNames.get(stockIndex);
                String stockCode = columnNames.get(keyColumn);
                String message = String.format(" %s:%s\n %s:%s\n", stockLabel, data[stockIndex], 
                        stockCode, data[keyColumn]);
                // The same two lines as the redeem message, shown with TActionJJAPPLYFUND instead.
                showMessage(message, UiEvent.TActionJJAPPLYFUND, activity);
            }
        }
    }
}
