/*
 * Builds query 125 either without dates or limited to seven days ago through yesterday, depending
 * on AppConfig.htcClass.
 */
package com.dorvetia.tzt.android.jybase;

import java.util.Calendar;

public class QueryHistory125 extends PagedQuery {
	public QueryHistory125() {		
		//不按日期查询时直接请求，否则查询最近7天到昨天的记录
		if (com.dorvetia.tzt.android.net.AppConfig.htcClass) queryByKey("125");
		else {
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c2.add(Calendar.DAY_OF_MONTH, - 7);
			c1.add(Calendar.DAY_OF_MONTH, - 1);
			// Dates are packed as yyyymmdd numbers; Calendar months start at zero, hence the +1.
			long d1 = c2.get(Calendar.YEAR)*10000 + (c2.get(Calendar.MONTH)+1)*100 + c2.get(Calendar.DAY_OF_MONTH);
			long d2 = c1.get(Calendar.YEAR)*10000 + (c1.get(Calendar.MONTH)+1)*100 + c1.get(Calendar.DAY_OF_MONTH);
			queryPaged("125", d1, d2);
		}
	}
}
