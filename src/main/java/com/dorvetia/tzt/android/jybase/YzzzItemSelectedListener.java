package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

class YzzzItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final TztJyRzrqActivityYZZZ activity;

   YzzzItemSelectedListener(TztJyRzrqActivityYZZZ activity) {
      this.activity = activity;
   }

   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // A currency change rebuilds the bank spinner from the banks listed in tagMap for
      // that currency.
      if (parent.hashCode() == this.activity.currencySpinner.hashCode()) {
         String currency = this.activity.currencySpinner.getSelectedItem().toString();
         // An empty currency leaves the bank spinner as it is.
         if (currency == null || currency.length() < 1) {
            return;
         }

         ArrayAdapter<String> adapter = new ArrayAdapter<>(this.activity, this.activity.spinnerItemLayout, (List<String>) JyDataHelper.tagMap.get(currency));
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         this.activity.bankSpinner.setAdapter(adapter);
         this.activity.bankSpinner.setOnItemSelectedListener(this.activity.itemSelectedListener);
      } else if (parent.hashCode() == this.activity.bankSpinner.hashCode()) {
         String bankName = this.activity.bankSpinner.getSelectedItem().toString();
         // Empty bank names are passed to isAllowed as "".
         if (bankName == null || bankName.length() < 1) {
            bankName = "";
         }

         // Submit is enabled only when isAllowed accepts the bank; the layout is then refreshed to
         // match.
         this.activity.replyMsg = JyDataHelper.isAllowed(bankName);
         this.activity.updateLayoutsForType();
      }

   }

   public void onNothingSelected(AdapterView<?> parent) {
   }
}
