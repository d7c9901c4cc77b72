/*
 * Static predicates that sort integer function codes into groups. Order, query and account codes
 * are fixed sets. isSpecialKey returns AppConfig.htcClass for its four codes and false otherwise.
 * isAvailableKey limits codes only when htcClass is false and hqLogin is true. Some codes sit in
 * two sets; 3403 and 3593 are both account and special codes.
 */
package com.dorvetia.tzt.android.net;

public class ActionCodes {
	public static boolean isOrderCode(int key) {
		switch (key) {
		case 4004:
		case 4005:
		case 4006:
			return true;
		default:
			return false;
		}
	}

	public static boolean isQueryCode(int key) {
		switch (key) {
		case 4016:
		case 4050:
		case 4051:
		case 4052:
		case 4053:
		case 4057:
		case 4058:
		case 4060:
		case 4061:
		case 4063:
		case 4065:
		case 4070:
			return true;
		default:
			return false;
		}
	}

	public static boolean isAccountCode(int key) {
		switch (key) {
		case 3401:
		case 3402:
		case 3403:
		case 3404:
		case 3407:
		case 3418:
		case 3419:
		case 3420:
		case 3447:
		case 3593:
			return true;
		default:
			return false;
		}
	}

	public static boolean isSpecialKey(int key) {
		switch (key) {
		case 3201:
		case 3403:
		case 3591:
		case 3593:
			return (AppConfig.htcClass);
		}
		return false;
	}

	// 只有在非 htcClass 且 hqLogin 时才限定为下列功能号
	public static boolean isAvailableKey(int key) {
		// For example, with htcClass false and hqLogin true, 1502 passes and 4004 does not; with
		// hqLogin false, every key passes.
		if (AppConfig.htcClass || !AppConfig.hqLogin) {
			return true;
		}
		switch (key) {
		case 0:
		case 1502:
		case 1506:
		case 1507:
		case 1508:
		case 1510:
		case 1511:
		case 1700:
		case 1703:
		case 1704:
		case 1705:
		case 1706:
		case 1707:
		case 1708:
		case 1709:
		case 1710:
		case 1711:
		case 1712:
		case 1713:
		case 1714:
		case 1715:
		case 1716:
		case 1717:
		case 1718:
		case 1719:
		case 1720:
		case 1721:
		case 2600:
		case 3201:
		case 3202:
		case 3399:
		case 3400:
		case 3407:
		case 3410:
		case 3411:
		case 3413:
		case 3429:
		case 3430:
		case 3431:
		case 3432:
		case 3433:
		case 3434:
		case 3435:
		case 3436:
		case 3437:
		case 3595:
		case 3596:
		case 3802:
		case 3817:
			return true;
		}
		return false;
	}
}
