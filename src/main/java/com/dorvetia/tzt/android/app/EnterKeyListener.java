/*
 * Forwards a release of the Enter key or the D-pad centre key to the stock activity's onViewClick
 * and returns its result as the consumed flag. Any other key, or any key press, returns false so
 * the event passes on.
 */
package com.dorvetia.tzt.android.app;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
	final tztActivityQueryStock stock;

	EnterKeyListener (tztActivityQueryStock stockval) { 
		stock = stockval;
	}
	
    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
    	
        // Only the release is handled, so one key press triggers one onViewClick call and not two.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
               		return stock.onViewClick( v );
                default:
                    break;
            }
        }
        return false;
    }
}
