/*
 * Paged fund list started with queryPaged("135", 0, 0); the first page's header sets keyColumn to
 * the JJDMIndex column.
 */
package com.dorvetia.tzt.android.jybase;

/**
 * 基金列表页
 */
public class FundListPage extends PagedQuery {
    public FundListPage() {
        queryPaged("135", 0, 0);
    }

    @Override
    void onRequestHeader(ResponsePacket response) {
        if (response != null && pageOffset == 0) {
            keyColumn = response.getInt("JJDMIndex", -1);
        }
    }
}
