/*
 * Login request page registered with queryByKey("10"); each onRowsChanged builds an account login
 * request from TradeParams fields, keeps it in signedToken and appends it to requestString.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.TradeParams;

/**
 * 登录请求页面，请求功能号10
 */
public class FundRequestPage extends PagedQuery {
    public String signedToken = "";

    public FundRequestPage() {
        queryByKey("10");
    }

    @Override
    void onRowsChanged() {
        /* 拼接登录请求报文 */
        AccountLoginParams params = new AccountLoginParams();
        params.index = hashCode();
        params.account = TradeParams.zjAccount;
        params.password = TradeParams.zjAccountPw;

        signedToken = RequestSender.buildAccountLoginRequest(params, "");
        requestString += signedToken;
    }
}
