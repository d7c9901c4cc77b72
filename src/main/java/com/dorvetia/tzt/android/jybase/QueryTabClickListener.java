/*
 * Selects the query activity's row whose index is stored as the clicked view's tag.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;

class QueryTabClickListener implements View.OnClickListener {
   final TztJyRzrqActivityQuery activity;

   QueryTabClickListener(TztJyRzrqActivityQuery activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      // Any exception, such as a null or non-numeric tag, is swallowed and the click ends
      // silently.
      try {
         int index = Integer.parseInt(v.getTag().toString());
         this.activity.selectRow(index);
      } catch (Exception e) {
      }
   }
}
