/*
 * Shows an on-screen keyboard when a tagged text field is tapped. The view's tag picks the
 * keyboard: NUM, DIALOGNUM and POINTNUM use the numeric helper and popup, and STOCK and WTSTOCK
 * use the stock-code ones. Any other tag, or no tag, dismisses both popups. Before a popup is
 * shown, its helper is bound to the tapped EditText with the keyboard type the owning activity
 * returns for that tag.
 */
package com.dorvetia.tzt.android.app;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.dorvetia.R;

class KeyboardClickListener implements View.OnClickListener 
{
    final tztActivityKeyboardBase keyboard;
    
    KeyboardClickListener(tztActivityKeyboardBase k)
    {
        this.keyboard = k;
    }
    
    @Override
    public void onClick(View v) 
    {
        String tag;
        // A missing tag becomes "" so the tag checks below need no null handling; a non-null tag
        // is cast to String.
        Object obj = v.getTag();
        if (obj == null)
        {
            tag = "";
        }
        else
        {
            tag = (String)obj;
        }
       
        // The popup sits above the toolbar by the toolbar's height; with no toolbar the offset
        // stays 0.
        View toolbar = keyboard.findViewById(R.id.tzttoolbar);
        int offset = 0;
        if (toolbar != null)
        {
            offset = toolbar.getHeight();
        }
        
        if ("NUM".equals(tag) 
                || "DIALOGNUM".equals(tag)
                || "POINTNUM".equals(tag))
        {
            if (keyboard.numKeyboardHelper != null )
            {
                // Binding comes before showing so that keys go into field v; the cast expects
                // every field with these tags to be an EditText.
                keyboard.numKeyboardHelper.bind(
                        (EditText)v, keyboard.currentActivity, keyboard.getKeyboardTypeRes(tag));
            }
            keyboard.numKeyboardPopup.showAtLocation(
                    keyboard.keyboardView, 
                    Gravity.BOTTOM, 
                    0, offset);
        }
        else if ("STOCK".equals(tag)
                || "WTSTOCK".equals(tag))
        {
            if (keyboard.keyboardHelper != null)
            {
                keyboard.keyboardHelper.bind(
                        (EditText)v, keyboard.currentActivity, keyboard.getKeyboardTypeRes(tag));
            }
            keyboard.keyboardPopup.showAtLocation(
                    keyboard.keyboardView, 
                    Gravity.BOTTOM, 
                    0, offset);
        }
        else
        {
            // Either popup may be absent, so each one is null-checked before it is dismissed.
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
