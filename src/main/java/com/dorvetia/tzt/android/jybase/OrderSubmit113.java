/*
 * Runs query 113 and lets the user withdraw the selected row. The first page's header supplies the
 * stock, account and contract column positions. onWithdraw checks the selection and asks for
 * confirmation. onWithdrawDone then sends a one-record batch withdraw request built from the
 * account and contract cells and requeries.
 */
package com.dorvetia.tzt.android.jybase;

public class OrderSubmit113 extends PagedQuery {
	public int contactIndex = -1;//合同序号索引序号
	public int accountIndex = -1;//证券账号索引序号
	public int stockIndex = -1;//代码索引序号
	//查询条件
	public String remark = "";//备注
	public OrderSubmit113() {
		queryByKey("113");
	}
	@Override
	void onHeader(ResponsePacket resp) {
		 if (resp==null) return;
		 // As soon as the header arrives, the query starts on the bound activity.
		 startQuery(activity);
	}
	@Override
	void onRequestHeader(ResponsePacket resp) {
		 if (resp==null) return;
		 if (pageOffset==0) {
			 stockIndex = resp.getInt("StockIndex", -1);
			 accountIndex = resp.getInt("AccountIndex", -1);
			 contactIndex = resp.getInt("ContactIndex", -1);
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
		// Both cells must exist in this row; a shorter row sends nothing.
		if (accountIndex<row.length && contactIndex<row.length) {
			trs[0].name = row[accountIndex];
			trs[0].code = row[contactIndex];
			this.requestString = RequestSender.buildBatchWithdrawRequest(trs, 1, null);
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
}
