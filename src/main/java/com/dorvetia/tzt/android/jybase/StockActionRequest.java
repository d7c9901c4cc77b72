/*
 * Runs a paged query under a key and action code given by the caller, and offers withdrawal and
 * two routed actions on the selected row. The first page's header gives the column positions.
 * Withdrawal confirms first and then sends a one-record batch request. onSanbanSell and
 * onSanbanBuy route the stock code straight to MessageRouter as 4302 or 4305 and store the
 * xwhIndex cell in the static selectedStockCode.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.protocol.BlockInfo;

public class StockActionRequest extends PagedQuery {
	/**
	 * Static, so all instances and any other reader share the last code stored by the sell or buy
	 * handler.
	 */
	public static String selectedStockCode = "";
	public int contactIndex = -1;//合同序号索引序号
	public int accountIndex = -1;//证券账号索引序号
	public int stockIndex = -1;//代码索引序号
	public int ydhIndex = -1;
	public int xwhIndex = -1;
	public String text = "";//备注
	public StockActionRequest(String key,int requestAction) {
		queryPaged(key, 0, 0);
		// Sent as Action_in (179) after queryPaged has set up the request.
		request.actionIn = requestAction;
	}
	@Override
	void onHeader(ResponsePacket resp) {
		 if (resp==null) return;
		 // The query starts as soon as the header arrives.
		 startQuery(activity);
	}
	@Override
	void onRequestHeader(ResponsePacket resp) {
		 if (resp==null) return;
		 if (pageOffset==0) {
			 stockIndex = resp.getInt("StockIndex", -1);
			 accountIndex = resp.getInt("AccountIndex", -1);
			 contactIndex = resp.getInt("ContactIndex", -1);
			 ydhIndex = resp.getInt("ydhindex", -1);
			 xwhIndex = resp.getInt("xwhindex", -1);
		 }
	}
	@Override
	void parseRows(ResponsePacket resp) {
		 parseRowsIndexed(resp);
	}
	@Override
	protected void onWithdrawDone() {
		//发送所选委托的撤单请求
		if (dataRows==null || drawRow<0 || drawRow>=dataRows.size()) return;
		if (accountIndex<0 || contactIndex<0) return;
		TradeRecord[] trs = new TradeRecord[1];
		for (int i=0;i<trs.length;i++)
			trs[i] = new TradeRecord();
		trs[0].type = this.hashCode();
		String[] row = (String[])dataRows.get(drawRow);
		if (row==null) return;
		if (accountIndex<row.length && contactIndex<row.length) {
			trs[0].name = row[accountIndex];
			trs[0].code = row[contactIndex];
			// Unlike queries 113 and 152, this withdrawal goes through buildContactBatchRequest.
			this.requestString = RequestSender.buildContactBatchRequest(trs, 1, null);
			this.requery();
		}
	}
	@Override
	protected void onWithdraw() {
		//撤单确认
		if (drawRow<0 || drawRow>=dataRows.size()) return;
		if (accountIndex<0 || contactIndex<0) return;
		showMessage("您确定对所选委托进行撤单处理吗？", com.dorvetia.tzt.android.net.UiEvent.TActionWITHDRAW, this.activity);
	}
	@Override
	protected void onSanbanSell() {
		//三板卖出
		int index = drawRow; 
		if (dataRows==null || drawRow<0 || drawRow>=dataRows.size()) return;
        if (xwhIndex<0) return;
		String[] row = (String[])dataRows.get(index);
		if (row==null) return;
		// xwhIndex needs only the upper-bound check here because a negative value already returned
		// above.
		if (stockIndex>=0 && stockIndex<row.length && xwhIndex<row.length) {
        	String code = row[stockIndex];
        	BlockInfo request = new BlockInfo();
        	this.selectedStockCode = row[xwhIndex];
  			request.header.name = code;
        	request.header.code = 0;
        	// whiteFlag 1 passes 4097 as the final argument, otherwise 1; the buy handler makes
        	// the same choice.
        	if(whiteFlag==1){
        		MessageRouter.handleRequest(4302, request, 4097);
        	}else{
        		MessageRouter.handleRequest(4302, request, 1);
        	}				
        }
	}
	@Override
	protected void onSanbanBuy() {
		//三板买入
		int index = drawRow; 
		if (dataRows==null || drawRow<0 || drawRow>=dataRows.size()) return;
		if (xwhIndex<0) return;
		String[] row = (String[])dataRows.get(index);
		if (row==null) return;
		if (stockIndex>=0 && stockIndex<row.length && xwhIndex<row.length) {
        	String code = row[stockIndex];
        	BlockInfo request = new BlockInfo();
  			request.header.name = code;
        	request.header.code = 0;
        	this.selectedStockCode = row[xwhIndex];
        	if(whiteFlag==1){
        		MessageRouter.handleRequest(4305, request, 4097);
        	}else{
        		MessageRouter.handleRequest(4305, request, 1);
        	}				
		}
	}
}
