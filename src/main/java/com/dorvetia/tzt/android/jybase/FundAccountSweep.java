/*
 * Runs query 194 and lets the user send the selected row's account to a cash request after a
 * confirmation. onRequestHeader records which columns hold the account and currency. onQlzjgj
 * validates the row and asks for confirmation. onQlzjgjDone repeats those checks, builds the
 * request from the two cells and requeries.
 */
package com.dorvetia.tzt.android.jybase;

public class FundAccountSweep extends PagedQuery {
	public String accountNo = "";//资金账号
	public int accountIndex = -1;//资金账号反序列化索引
	public int moneyTypeIndex = -1;//币种反序列化索引
	public FundAccountSweep() {
		queryByKey("194");
	}
	@Override
	void onRequestHeader(ResponsePacket resp) {
		//解析请求字段索引
		 if (resp==null) return;
		 // Column positions are read only on the first page, and later pages reuse them; a missing
		 // key gives 0, the first column.
		 if (this.pageOffset==0) {
			 accountIndex = resp.getInt("JJZJZH", 0);
			 moneyTypeIndex = resp.getInt("JJMoneyType", 0);
		 }
	}
	@Override
	protected void onQlzjgj() {
		//资金归集
		if (drawRow<0 || drawRow>=dataRows.size()) return;
		if (accountIndex<0 || moneyTypeIndex<0) return;
		String[] row = (String[])dataRows.get(drawRow);
		if (row==null) return;
		String accountNo = row[accountIndex];
		if (accountNo==null || accountNo.length()<1)
			showMessage("资金帐号不正确！", com.dorvetia.tzt.android.net.UiEvent.TActionNone, this.activity);
		else showMessage(String.format(" 确定归集到资金帐号:%s？\n", accountNo), com.dorvetia.tzt.android.net.UiEvent.TACtionQLZJGJ, this.activity);
	}
	@Override
	protected void onQlzjgjDone() {
		//资金归集操作
		if (drawRow<0 || drawRow>=dataRows.size() || this.dataRows.size()<1)
			return;
		if (accountIndex<0 || moneyTypeIndex<0) return;
		String[] row = (String[])dataRows.get(drawRow);
		if (row==null) return;
		String accountNo = row[accountIndex];
		if (accountNo==null || accountNo.length()<1)
			showMessage("资金帐号不正确！", com.dorvetia.tzt.android.net.UiEvent.TActionNone, this.activity);
		else {
			ResultInfo info = new ResultInfo();
        	// The request carries this object's hash code, with the account cell in title and the
        	// currency cell in message.
        	info.status = this.hashCode();
        	info.title = row[accountIndex];
        	info.message = row[moneyTypeIndex];
            this.requestString = "";
        	this.requestString = RequestSender.buildCashCheckRequest(info, "");
        	this.requery();
		}
	}
}
