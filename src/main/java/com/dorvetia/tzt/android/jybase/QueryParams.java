package com.dorvetia.tzt.android.jybase;

/**
 * Paged query request read by RequestSender.buildQueryRequest and buildDateRangeQueryRequest.
 * index is the requester's hashCode (sent as IphoneKey); volume is the page's row count; beginDate
 * and endDate are yyyymmdd. Strings start empty, never null.
 */
class QueryParams {
	public String action = "";
	public int index = 0;
	public long startPos = 0;
	public long maxCount = 0;
	public long volume = 0;
	public int direction = 0;
	public String stockCode = "";
	public long beginDate = 0;
	public long endDate = 0;
	public int actionIn = 0;
	public String wtAccountType = "";
	public String stockAccount = "";
	public String locateEntrustNo = "";
	public String queryField = "";
	public String queryValue = "";
}
