/*
 * Provides two custom on-screen keyboards, a general one and a numeric one. Each is a view
 * inflated once in onCreate, wrapped in a KeyboardHelper and shown in a PopupWindow as wide as the
 * screen. An input view picks its keyboard through a string tag, which getKeyboardTypeRes maps to
 * a keyboard string resource id. onViewClick uses that id to dismiss the matching popup. Both
 * popups are dismissed by dismissPopups and again before the activity is destroyed.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.KeyboardHelper;

public class tztActivityKeyboardBase extends tztActivityBase {
	
	public View keyboardView;
	protected View keyboardRootView = null;
	protected PopupWindow keyboardPopup = null;
	
	protected View numKeyboardRootView = null;
	public PopupWindow numKeyboardPopup = null;
	
	protected static int keyboardTitleRes = R.string.tztKeyboard;
	
	protected com.dorvetia.tzt.android.net.KeyboardHelper keyboardHelper = null;
	protected com.dorvetia.tzt.android.net.KeyboardHelper numKeyboardHelper = null;
	
	/**
	 * Both listeners are created with the activity and keep a reference to it.
	 */
	public View.OnFocusChangeListener focusListener = new KeyboardFocusListener(this);
	public View.OnClickListener clickListener = new KeyboardClickListener(this);
	
	@Override
	protected void dismissPopups() {
		if ( keyboardPopup != null ) keyboardPopup.dismiss();
		if ( numKeyboardPopup != null ) numKeyboardPopup.dismiss();	
	}

	@Override
	public boolean onViewClick(View view) {
		boolean ret = true;
		if (view != null ) {
			String edittext = "";
			Object objectTag = view.getTag();
			// An untagged view gets "", which maps to 0 and so closes the general keyboard. A tag
			// that is not a String throws ClassCastException on the cast below.
			if ( objectTag == null ) {
				edittext = "";
			} else {
				edittext = (String)objectTag;
			}
			int resid = getKeyboardTypeRes(edittext);
			// Only the two numeric kinds use the numeric popup. Every other result, including 0,
			// goes to the general one.
			if ( resid == R.string.tztkeyboardnum ||  resid == R.string.tztkeyboardnumdot ) {
				if ( numKeyboardPopup != null ) 
					numKeyboardPopup.dismiss();
			} else {
				if ( keyboardPopup != null )
					keyboardPopup.dismiss();
			}
		}else {
			// Only a null view is passed to the base class.
			ret = super.onViewClick(view);
		}
		return ret;
	}

	/**
	 * "DIALOGNUM" and "POINTNUM" share the dot keyboard. Matching is exact and case-sensitive, and
	 * any other tag, null or "" returns 0.
	 */
	public int getKeyboardTypeRes(String edittext){
		if ( "NUM".equals(edittext) ) 
			return R.string.tztkeyboardnum;  
		else if ( "DIALOGNUM".equals(edittext) || "POINTNUM".equals(edittext)) 
			return R.string.tztkeyboardnumdot;
		else if ( "STOCK".equals(edittext) ) 
			return R.string.tztkeyboardquery;
		else if ( "WTSTOCK".equals(edittext) ) 
			return R.string.tztkeyboardstock;  
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null checks keep each keyboard from being inflated more than once per instance.
		if ( keyboardRootView == null ) {
			keyboardRootView = getLayoutInflater().inflate(R.layout.tzt_vk_keyviewnew, null);
			keyboardHelper = new KeyboardHelper(keyboardRootView);
			// The height is scaled from a 320-px-wide design using integer math with the
			// multiplication first. For example, a 480-px screen gives 230*480/320 = 345.
			keyboardPopup = new PopupWindow(keyboardRootView,AppConfig.screenWidth,230*AppConfig.screenWidth/320);
		}
		
		if ( numKeyboardRootView == null ) {
			// Height in 320-wide units for the standard numeric layout. Only activityKind 3803,
			// 3804 and 3813 change it.
			int keyboardHeight = 225;
			if ( activityKind == 3803 || activityKind == 3804 ||  activityKind == 3813 ){
				// A 320x480 screen gets 186 and any other screen with blackBackground gets 190,
				// both using the lp layout. Otherwise the low layout is used at 230.
				if ( AppConfig.blackBackground || ( AppConfig.screenWidth == 320 && AppConfig.screenHeight == 480 )) {
					if ( AppConfig.screenWidth == 320 && AppConfig.screenHeight == 480 ){
						keyboardHeight = 186;
					} else {
						keyboardHeight = 190;
					}
					numKeyboardRootView = getLayoutInflater().inflate(R.layout.tzt_vk_keyviewnumlowlp, null);
				} else {
					keyboardHeight = 230;
					numKeyboardRootView = getLayoutInflater().inflate(R.layout.tzt_vk_keyviewnumlow, null);
				}
			} else 
				numKeyboardRootView = getLayoutInflater().inflate(R.layout.tzt_vk_keyviewnum, null);
			numKeyboardHelper = new KeyboardHelper(numKeyboardRootView);
			// Scaled the same way as the general keyboard. For example, 186 on a 320-px screen
			// stays 186 px.
			numKeyboardPopup = new PopupWindow(numKeyboardRootView,AppConfig.screenWidth,keyboardHeight*AppConfig.screenWidth/320);
		}
	}

	@Override
	protected void onDestroy() {
		if ( keyboardPopup != null ) keyboardPopup.dismiss();
		if ( numKeyboardPopup != null ) numKeyboardPopup.dismiss();	
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
