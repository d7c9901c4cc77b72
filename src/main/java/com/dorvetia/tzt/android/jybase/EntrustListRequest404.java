/*
 * Paged 404 query set up with request direction 0 that supports withdrawing a selected row.
 * onWithdraw validates the selected row and asks for confirmation unless the draw column blocks
 * it. onWithdrawDone turns the row's account and contact cells into a follow-up request and
 * requeries. Unlike the direction-1 variant, the header step only starts the query.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.UiEvent;

/**
 * Entrust list query (404); the column indices are read from the response of the first page.
 */
public class EntrustListRequest404 extends PagedQuery {

   int amountIndex = -1;
   int contactIndex = -1;
   int priceIndex = -1;
   int accountIndex = -1;

   public EntrustListRequest404() {
      queryByKey("404");
      request.direction = 0;
   }

   void onHeader(ResponsePacket response) {
      if (response != null) {
         startQuery(activity);
      }
   }

   /**
    * Reads the column positions when the first page arrives.
    */
   void onRequestHeader(ResponsePacket response) {
      if (response != null && pageOffset == 0) {
         // Defaults apply when the header lacks a key: draw 12, contact 1, price 6, account 2,
         // amount 7.
         drawIndex = response.getInt("DrawIndex", 12);
         contactIndex = response.getInt("ContactIndex", 1);
         priceIndex = response.getInt("PriceIndex", 6);
         accountIndex = response.getInt("AccountIndex", 2);
         amountIndex = response.getInt("AmountIndex", 7);
      }
   }

   void parseRows(ResponsePacket response) {
      parseRowsIndexed(response);
   }

   protected void onWithdrawDone() {
      if (dataRows == null || drawRow < 0 || drawRow >= dataRows.size()
            || accountIndex < 0 || contactIndex < 0 || priceIndex < 0
            || drawIndex < 0 || amountIndex < 0) {
         return;
      }
      String[] row = (String[]) dataRows.get(drawRow);
      // With the defaults the largest index is 12, so a row shorter than 13 cells sends nothing.
      if (row != null
            && Math.max(accountIndex, Math.max(contactIndex, Math.max(priceIndex, Math.max(drawIndex, amountIndex)))) < row.length) {
         IndexedItem params = new IndexedItem();
         params.name = row[accountIndex];
         params.value = row[contactIndex];
         // The hash code of this query object serves as the request index.
         params.index = hashCode();
         requestString = RequestSender.buildContactQueryRequest(params, "");
         requery();
      }
   }

   protected void onWithdraw() {
      if (dataRows == null || drawRow < 0 || drawRow >= dataRows.size()
            || accountIndex < 0 || contactIndex < 0 || priceIndex < 0
            || drawIndex < 0 || amountIndex < 0) {
         return;
      }
      String[] row = (String[]) dataRows.get(drawRow);
      if (row == null
            || Math.max(accountIndex, Math.max(contactIndex, Math.max(priceIndex, Math.max(drawIndex, amountIndex)))) >= row.length) {
         return;
      }
      if (drawIndex >= 0 && drawIndex < row.length) {
         String text = row[drawIndex];
         // An empty or single-space draw cell ends the withdraw with no message.
         if (text == null || text.length() == 0 || text.compareToIgnoreCase(" ") == 0) {
            return;
         }
         // A draw cell equal to 否 shows a message with TActionNone and skips the confirmation.
         if (text.compareToIgnoreCase("否") == 0) {
            showMessage("该委托不可撤！", UiEvent.TActionNone, activity);
            return;
         }
      }
      // Any other draw value reaches the prompt carrying TActionWITHDRAW.
      showMessage("您确定对所选委托进行撤单处理吗？", UiEvent.TActionWITHDRAW, activity);
   }
}
