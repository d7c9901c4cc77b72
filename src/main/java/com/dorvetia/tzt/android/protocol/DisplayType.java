/*
 * Lists fourteen display modes, and their declared order fixes each constant's ordinal().
 */
package com.dorvetia.tzt.android.protocol;

public enum DisplayType {
	TDisNone,
	TDisTrend,
	TDisKLine,
	TDisReport,
	TDisUserStock,
	TDisUserBlock,
	TDisRecentBlk,
	TDisDetail,
	TDisNewPrice,
	TDisTrendEx,
	TDisHistoryTrend,
	TDisHorKLine,
	TDisRealInfo,
	TDisOutFund
}
