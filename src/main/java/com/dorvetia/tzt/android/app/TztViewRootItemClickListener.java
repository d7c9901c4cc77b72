/*
 * Opens the screen for a tapped grid item. TztActivityStack.createIntentByUrl turns the item's
 * "Item" string into an intent, which is started from the root view's activity. "tztwtmore" is
 * swapped for "tztwtmoreif" under the conditions below.
 */
package com.dorvetia.tzt.android.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dorvetia.tzt.TradeParams;

import java.util.HashMap;

class TztViewRootItemClickListener implements OnItemClickListener {
	final tztViewRoot viewRoot;

	TztViewRootItemClickListener(tztViewRoot outerTztViewRoot) {
		viewRoot = outerTztViewRoot;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Adapter items must be HashMaps with a String under "Item"; a missing value makes the
		// equals call below throw.
		HashMap  item = (HashMap) parent.getItemAtPosition(position);
		String itemValue = (String) item.get("Item"); 
		
		// The swap needs viewRoot.state to be 0 and TradeParams.fundAccountState to equal "0".
		if (itemValue.equals("tztwtmore")
				&& viewRoot.state == 0
				&& TradeParams.fundAccountState.equals("0")) {
			// 满足条件时改用 tztwtmoreif 项
			itemValue = "tztwtmoreif";
		}

		Intent intent = TztActivityStack.createIntentByUrl(itemValue);
		// When createIntentByUrl returns null, nothing is started.
		if (null != intent) {
			viewRoot.activity.startActivity(intent);
		}
	}
}
