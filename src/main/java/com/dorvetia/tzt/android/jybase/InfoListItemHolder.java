/*
 * Holder stored in a list row's tag so getView can reach the row's icon, text and arrow without
 * looking them up again.
 */
package com.dorvetia.tzt.android.jybase;

import android.widget.ImageView;
import android.widget.TextView;

class InfoListItemHolder {
   ImageView icon;
   TextView text;
   ImageView arrow;
   final tztActivityInfoList activity;

   InfoListItemHolder(tztActivityInfoList activity) {
      this.activity = activity;
   }
}
