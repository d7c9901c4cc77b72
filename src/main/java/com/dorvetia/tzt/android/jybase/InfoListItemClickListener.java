/*
 * Passes every item click unchanged to the info list activity's openItem, with the same parent,
 * view, position and id.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

class InfoListItemClickListener implements AdapterView.OnItemClickListener {
   final tztActivityInfoList activity;

   InfoListItemClickListener(tztActivityInfoList activity) {
      this.activity = activity;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.activity.openItem(parent, view, position, id);
   }
}
