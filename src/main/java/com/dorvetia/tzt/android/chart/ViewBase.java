/*
 * Base chart view holding a selected item, a selection index and offset/count position fields,
 * with empty update, paint and visibility hooks; the constructor starts with selection -1 and
 * nothing held.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.protocol.ReservedMessage;

public class ViewBase {

    ReservedMessage item;
    int index;
    int offset;
    int count;
    int selected;

    public ViewBase(){
        index = 0;
        selected = -1;
        item = null;
        offset = 0;
        count = 0;
        setItems((ReservedMessage[])null);
    }

    public void onUpdate(){}

    public void onPaint(CanvasPainter c){}

    public void onStateChanged(boolean visible){}

    /**
     * Always drops the held item and resets selection to -1, even when items is null.
     */
    public void setItems(ReservedMessage[] items){
        if ( item != null )  item = null;
        selected = -1;
        if ( items == null ) return;
        if (items.length > 0) {
            for (int i = 0; i < items.length; i++) {}
        }
    }
}
