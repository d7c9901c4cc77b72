/*
 * Query page registered with queryByKey("145") that checks the selected row before an
 * open-account, apply or subscribe action. Each of these actions calls its Done method directly,
 * and each Done method only shows an error when the needed value is empty or the wrong length;
 * none of them sends a request. The first page's header sets the company and fund column indexes,
 * with the fund code column as keyColumn. onRowsChanged appends a FUNDCODE line built from the
 * public fundCode field.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.UiEvent;

/**
 * 基金代码校验查询页面类
 * 请求功能号145
 */
public class FundCodeCheckPage extends PagedQuery {
    /**
     * Value written into the FUNDCODE line; null or empty gives an empty value.
     */
    public String fundCode = "";
    public int companyCodeIndex = -1;   /* 基金公司代码索引号 */
    public int companyNameIndex = -1;   /* 基金公司名字索引号 */
    public int fundCodeIndex = -1;      /* 基金代码索引号 */
    public int fundNameIndex = -1;      /* 基金名字索引号 */
    
    public FundCodeCheckPage() {
        queryByKey("145");
    }
    
    @Override
    protected void onOpenAccount() {
        onOpenAccountDone();
    }
    
    @Override 
    protected void onOpenAccountDone() {
        // Returns silently when no row is selected or either company column is unknown.
        if (drawRow >= 0 && drawRow < dataRows.size() && companyNameIndex >= 0 && companyCodeIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null) {
                String companyCode = data[companyCodeIndex];
                // A company code needs at least one character, while the fund code checks below
                // need exactly six.
                if (companyCode == null || companyCode.length() < 1) {
                    showMessage("公司代码不正确！", UiEvent.TActionNone, activity);
                }
            }
        }
    }

    @Override
    protected void onApply() {
        onApplyDone();
    }
    
    @Override 
    protected void onApplyDone() {
        if (drawRow >= 0 && drawRow < dataRows.size() && fundCodeIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null) {
                String code = data[fundCodeIndex];
                if (code == null || code.length() != 6) {
                    showMessage("基金代码不正确！", UiEvent.TActionNone, activity);
                }
            }
        }
    }
    
    @Override
    protected void onSubscribe() {
        onSubscribeDone();
    }
    
    @Override 
    protected void onSubscribeDone() {
        if (drawRow >= 0 && drawRow < dataRows.size() && fundCodeIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null) {
                String code = data[fundCodeIndex];
                if (code == null || code.length() != 6) {
                    showMessage("基金代码不正确！", UiEvent.TActionNone, activity);
                }
            }
        }
    }
    
    @Override
    void onRequestHeader(ResponsePacket response) {
        // Only the first page's header sets these indexes, and keyColumn follows the fund code
        // column.
        if (response != null && pageOffset == 0) {
            companyCodeIndex = response.getInt("JJGSDM", -1);
            companyNameIndex = response.getInt("JJGSMC", -1);
            fundCodeIndex = response.getInt("JJDMIndex", -1);
            fundNameIndex = response.getInt("JJMCIndex", -1);
            keyColumn = fundCodeIndex;
        }
    }

    @Override
    void onRowsChanged() {
        // With fundCode 000001 this appends "FUNDCODE=000001\r\n"; null or empty appends
        // "FUNDCODE=\r\n".
        if (fundCode != null && fundCode.length() > 0) {
            requestString += "FUNDCODE=";
            requestString += fundCode;
            requestString += "\r\n";
        } else {
            requestString += "FUNDCODE=\r\n";
        }
    }
}
