/*
 * Lists fund companies registered with queryByKey("154") and opens the account opening screen for
 * the selected company. The first page's header gives the company code and name columns, with the
 * code column as keyColumn. onOpenAccount calls onOpenAccountDone directly, and that method checks
 * the row, falls back to columns 0 and 1 for two-column rows, and starts tztActivityJyFundOpen
 * carrying the company name and code, key and whiteFlag.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.UiEvent;

/**
 * 开户编辑页面类
 * 用于查询基金公司请求功能编号154
 */
public class FundOpenAccountPage extends PagedQuery {
    int companyCodeIndex = -1; /* 基金公司代码索引号 */
    int companyNameIndex = -1; /* 基金公司名字索引号 */

    public FundOpenAccountPage() {
        queryByKey("154");
    }

    @Override
    void onHeader(ResponsePacket response) {
        if (response != null) {
            // A non-null header passes the page's activity to startQuery.
            startQuery(activity);
        }
    }

    @Override
    boolean isNotZjFundCode(String code) {
        // Returns true exactly when isFundCompany returns false for the code.
        return !isFundCompany(code);
    }

    @Override
    void onRequestHeader(ResponsePacket response) {
        if (response != null && pageOffset == 0) {
            companyCodeIndex = response.getInt("JJGSDM", -1);
            companyNameIndex = response.getInt("JJGSMC", -1);
            keyColumn = companyCodeIndex;
        }
    }

    @Override
    protected void onOpenAccount() {
        onOpenAccountDone();
    }

    @Override
    protected void onOpenAccountDone() {
        if (drawRow >= 0 && drawRow < dataRows.size() && companyNameIndex >= 0 && companyCodeIndex >= 0) {
            String[] data = dataRows.get(drawRow);
            if (data != null) {
                // When the code column lies past a two-column row, the indexes become 0 for code
                // and 1 for name; a code index of 3 on a 2-column row becomes 0. The change stays
                // in the fields for later calls.
                if (companyCodeIndex >= data.length) {
                    if (data.length == 2) {
                        companyCodeIndex = 0;
                        companyNameIndex = 1;
                    }
                }

                // Rows of any other short length still fail here with the company code error.
                if (companyCodeIndex >= data.length || companyNameIndex >= data.length) {
                    showMessage("公司代码不正确！", UiEvent.TActionNone, activity);
                    return;
                }
                String companyCode = data[companyCodeIndex];
                if (companyCode == null || companyCode.length() < 1) {
                    showMessage("公司代码不正确！", UiEvent.TActionNone, activity);
                } else {
                    String companyName = data[companyNameIndex];

                    Intent intent = new Intent();
                    String clsName = tztActivityJyFundOpen.class.getName();

                    intent.putExtra("tztActivityKind", key);
                    // key 4063 picks one title and every other key picks the other.
                    if (key == 4063) {
                        intent.putExtra("tztTitle", "紫金开户");
                    } else {
                        intent.putExtra("tztTitle", "基金开户");
                    }
                    intent.putExtra("tztFundGSMC", companyName);
                    intent.putExtra("tztFundGSDM", companyCode);
                    intent.putExtra("mbWhite", whiteFlag);
                    intent.setClassName(TztActivityStack.getPackageName(), clsName);
                    // The intent is started from the current activity held by TztActivityStack.
                    TztActivityStack.getInstance().getCurrentActivity().startActivity(intent);
                }
            }
        }
    }
}
