/*
 * Chooses and shows the on-screen keyboard the way the click listener does, but driven by focus.
 * When a tagged field gains focus, the matching helper is bound to it and the matching popup is
 * shown. When it loses focus, only that popup is dismissed. Fields with any other tag dismiss both
 * popups whether they gain or lose focus. DIALOGNUM fields use their own vertical offset, derived
 * from screen width, instead of the toolbar height.
 */
package com.dorvetia.tzt.android.app;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;

class KeyboardFocusListener implements View.OnFocusChangeListener 
{
    final tztActivityKeyboardBase keyboard;
    
    KeyboardFocusListener(tztActivityKeyboardBase k)
    {
        this.keyboard = k;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) 
    {
        String tag;
        // A missing tag becomes "" so that tag.equals below is never called on null.
        Object obj = v.getTag();
        if (obj == null)
        {
            tag = "";
        }
        else
        {
            tag = (String)obj;
        }
       
        View toolbar = keyboard.findViewById(R.id.tzttoolbar);
        int offset = 0;
        if (toolbar != null)
        {
            offset = toolbar.getHeight();
        }
        if (tag.equals("DIALOGNUM"))
        {
            // Replaces the toolbar-height offset with a negative value that scales with screen
            // width. Multiplying before dividing keeps integers exact: a width of 480 gives -300,
            // and a width of 320 gives -200.
            offset = -AppConfig.screenWidth * 200 / 320;
        }
        if (tag.equals("NUM") 
                || tag.equals("DIALOGNUM") 
                || tag.equals("POINTNUM"))
        {
            if (hasFocus)
            {
                if (keyboard.numKeyboardHelper != null )
                {
                    // The cast expects every field with these tags to be an EditText.
                    keyboard.numKeyboardHelper.bind((EditText)v, 
                            keyboard.currentActivity, 
                            keyboard.getKeyboardTypeRes(tag));
                }
                keyboard.numKeyboardPopup.showAtLocation(
                        keyboard.keyboardView, 
                        Gravity.BOTTOM, 
                        0, offset);
            }
            else
            {
                // Losing focus dismisses only the numeric popup; the stock popup is left as it is.
                keyboard.numKeyboardPopup.dismiss();
            }
        }
        else if (tag.equals("STOCK")
                || tag.equals("WTSTOCK"))
        {
            if (hasFocus)
            {
                if (keyboard.keyboardHelper != null)
                {
                    keyboard.keyboardHelper.bind((EditText)v, 
                            keyboard.currentActivity, 
                            keyboard.getKeyboardTypeRes(tag));
                }
                keyboard.keyboardPopup.showAtLocation(
                        keyboard.keyboardView, 
                        Gravity.BOTTOM, 
                        0, offset);
            }
            else
            {
                // Losing focus dismisses only the stock popup; the numeric popup is left as it is.
                keyboard.keyboardPopup.dismiss();
            }
        }
        else
        {
            // Untagged or other fields clear both keyboards, so moving focus to a plain field
            // hides any keyboard left open.
            if (keyboard.keyboardPopup != null)
            {
                keyboard.keyboardPopup.dismiss();
            }
            if (keyboard.numKeyboardPopup != null)
            {
                keyboard.numKeyboardPopup.dismiss();
            }
        }
    }
}
