/*
 * Runs query 117 and, for the selected row, hands its stock code to MessageRouter as request 3804.
 * The buy and sell actions share one path with no confirmation step. The code column comes from
 * the first page's StockIndex header.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.protocol.BlockInfo;

public class Query117 extends PagedQuery {
	public int stockIndex = -1;
	public Query117() {
		queryByKey("117");
		stockIndex = -1;
	}
	@Override
	void onHeader(ResponsePacket resp) {
		if (resp==null) return;
	}
	@Override
	void onRequestHeader(ResponsePacket resp) {
		 if (resp==null) return;
		 if (pageOffset==0)
			 stockIndex = resp.getInt("StockIndex", -1);
	}
	@Override
	protected void onBuySale() {
		this.onBuySaleDone();
	}
	@Override
	protected void onBuySaleDone() {
		//按所选记录的代码发送请求
		int index = drawRow;
		if (index<0 || index>=dataRows.size()) return;
		if (index<0) return;
		String[] row = (String[])dataRows.get(index);
		if (row==null || stockIndex<0 || row.length<=stockIndex) return;
		String code = row[stockIndex];
    	BlockInfo request = new BlockInfo();
    	request.header.name = code;
    	request.header.code = 0;
    	// whiteFlag 1 passes 4097 as the last argument; any other value passes 1.
    	if(whiteFlag==1)
    		MessageRouter.handleRequest(3804, request, 4097);
    	else
    		MessageRouter.handleRequest(3804, request, 1);
	}

}
