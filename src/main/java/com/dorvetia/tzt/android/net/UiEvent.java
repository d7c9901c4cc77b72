/*
 * Enumerates connection states, user actions, screen refresh kinds and startup steps that the
 * network and UI code pass around. The constants carry no fields, so they differ only by name and
 * declaration order. Adding or reordering constants changes their ordinal values.
 */
package com.dorvetia.tzt.android.net;

public enum UiEvent {

    /**
     * TConnect constants describe the state of a connection, from none through open, failed,
     * cancelled and reconnecting to exit.
     */
    TConnectNone,
    TConnectOpen,
    TConnectConn,
    TConnectFail,  //连接失败
    TConnectCancel,
    TConnectReconn,
    TConnectExit,
    TActionDlgOk,
    TActionDlgCancel,
    TActionDlgNo,
    TActionDlgInfo,
    TActionNone,
    TActionDo,
    TActionUserStockAdd,
    TActionUserStockDel,
    TActionDelAccount,
    TActionUserStockClear,
    TActionRecentClear,
    TActionStockBuySell,
    TActionConnOutTime, ///< 服务器连接超时
    TActionConnNoConn,///< 服务器还没有连接
    TACtionNoConnect, ///< 没有网络
    TActionTrade,
    TActionLogOut,
    TActionUpdateURL,

    TActionLoginOk,//登录成功
    TActionBUYSALE,//买入 卖出
    TActionWITHDRAW,//撤单交易

    TActionJJRGFUND,               //基金认购
    TActionJJREDEEMFUND,        //基金赎回
    TActionJJAPPLYFUND,          //基金申购
    TActionJJFHTypeChange, //基金分红类别更改
    TActionJJINZHUCEACCOUNTEx,  //基金账户注册
    TACtionQLZJGJ,
    TActionJJINQUIRETrans,              //基金查询
    TActionJJSANBANBuy,              //三板买入
    TActionJJSANBANSell,              //三板卖出

    /**
     * TRefresh constants pick how a screen updates after a result arrives.
     */
    TRefreshNone,             // 不刷新
    TRefreshToast,            // 提示
    TRefreshDealResult,       // 刷新交易结果
    TRefreshMsg,              // 消息框
    TRefreshProgress,         // 带进度控件的页面
    TRefreshDateDialog,       // 日期查询
    TRefreshTopbutton,
    TRequestAction,          //普通请求

    TInitAllInfo,
    TSystemLogin
}
