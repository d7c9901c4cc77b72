/*
 * Handles selections in three spinners of the DBTrafser activity, telling them apart by comparing
 * the parent's hash code with each spinner's. The direction spinner stores a direction and may
 * refresh. The credit account spinner starts a type-1 query. The normal account spinner either
 * shows a stored value or queries stock info, depending on direction.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

class DBTrafserItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final TztJyRzrqActivityDBTrafser activity;

   DBTrafserItemSelectedListener(TztJyRzrqActivityDBTrafser activity) {
      this.activity = activity;
   }

   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (parent.hashCode() == this.activity.directSpinner.hashCode()) {
         // Directions are 1-based: position 0 gives direction 1 and position 1 gives 2.
         this.activity.direction = position + 1;
         String stockCode = this.activity.stockCodeEdit.getText().toString();
         if (stockCode != null) {
            stockCode = stockCode.trim();
         }

         // lastSelectedIndex holds the direction of the last refresh. Reselecting that same
         // direction with a six-character code does not refresh again.
         if (stockCode.length() == 6 && this.activity.lastSelectedIndex != this.activity.direction) {
            this.activity.doRefresh();
            this.activity.lastSelectedIndex = this.activity.direction;
            this.activity.lastStockCode = stockCode;
         }
      } else if (parent.hashCode() == this.activity.creditAccountSpinner.hashCode()) {
         this.activity.creditAccountIndex = position;
         // Only positions inside creditAccountCodes start the query.
         if (this.activity.creditAccountIndex >= 0 && this.activity.creditAccountCodes != null && this.activity.creditAccountIndex < this.activity.creditAccountCodes.size()) {
            this.activity.queryByType(1);
         }
      } else if (parent.hashCode() == this.activity.normalAccountSpinner.hashCode()) {
         this.activity.normalAccountIndex = position;
         if (this.activity.direction == 1) {
            if (this.activity.normalAccountTypes != null && this.activity.normalAccountIndex >= 0 && this.activity.normalAccountIndex < this.activity.normalAccountTypes.size()) {
               // For direction 1, the normalAccountTypes entry at the selected position is shown
               // in availableText. Direction 2 queries stock info instead, and any other direction
               // does nothing.
               this.activity.availableText.setText("0");
               String value = (String) this.activity.normalAccountTypes.get(this.activity.normalAccountIndex);
               this.activity.availableText.setText(value);
            }
         } else if (this.activity.direction == 2) {
            this.activity.queryStockInfo();
         }
      }

   }

   public void onNothingSelected(AdapterView<?> parent) {
   }
}
