/*
 * Paged fund query started with queryPaged("136", 0, 0); the first page's header sets keyColumn to
 * the JJDMIndex column.
 */
package com.dorvetia.tzt.android.jybase;

/**
 * 基金查询页面，请求功能号136
 */
public class FundHoldingPage extends PagedQuery {
    public FundHoldingPage() {
        queryPaged("136", 0, 0);
    }

    @Override
    void onRequestHeader(ResponsePacket response) {
        if (response != null && pageOffset == 0) {
            keyColumn = response.getInt("JJDMIndex", -1);
        }
    }
}
