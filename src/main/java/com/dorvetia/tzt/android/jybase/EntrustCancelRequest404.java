/*
 * Paged 404 query, set up with request direction 1, that supports withdrawing a selected row. The
 * first page's header gives column positions, with defaults, for the draw flag, contact, price,
 * account and amount. onWithdraw checks the selected row and asks for confirmation. onWithdrawDone
 * builds a follow-up request from the account and contact cells and requeries.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.UiEvent;

/**
 * Entrust query (404 with flag 1).
 */
public class EntrustCancelRequest404 extends PagedQuery {

   int amountIndex = -1;
   int contactIndex = -1;
   int priceIndex = -1;
   int accountIndex = -1;

   public EntrustCancelRequest404() {
      queryByKey("404");
      request.direction = 1;
   }

   void onHeader(ResponsePacket response) {
      if (response != null) {
         // A 401 response with a non-negative error number shows its message. The query then
         // starts either way.
         if (response.getErrorNo() >= 0 && response.isAction("401")) {
            TztActivityStack.showMessage(response.getErrorMessage());
         }
         startQuery(activity);
      }
   }

   void onRequestHeader(ResponsePacket response) {
      // Indices are read only when pageOffset is 0, so later pages reuse the first page's column
      // layout.
      if (response != null && pageOffset == 0) {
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
         || drawIndex < 0 || amountIndex < 0) return;
      String[] row = (String[]) dataRows.get(drawRow);
      // Every index must fall inside the row. With the defaults the largest is drawIndex 12, so
      // the row needs at least 13 cells, or nothing is sent.
      if (row != null
         && Math.max(accountIndex, Math.max(contactIndex, Math.max(priceIndex,
            Math.max(drawIndex, amountIndex)))) < row.length) {
         IndexedItem params = new IndexedItem();
         params.name = row[accountIndex];
         params.value = row[contactIndex];
         // This query object's hash code is used as the request index.
         params.index = hashCode();
         requestString = RequestSender.buildContactQueryRequest(params, "");
         requery();
      }
   }

   protected void onWithdraw() {
      if (dataRows == null || drawRow < 0 || drawRow >= dataRows.size()
         || accountIndex < 0 || contactIndex < 0 || priceIndex < 0
         || drawIndex < 0 || amountIndex < 0) return;
      String[] row = (String[]) dataRows.get(drawRow);
      if (row == null
         || Math.max(accountIndex, Math.max(contactIndex, Math.max(priceIndex,
            Math.max(drawIndex, amountIndex)))) >= row.length) return;
      if (drawIndex >= 0 && drawIndex < row.length) {
         String text = row[drawIndex];
         // A blank or single-space draw cell stops silently. A cell equal to 否 shows a message
         // with TActionNone instead of the confirmation.
         if (text == null || text.length() == 0 || text.compareToIgnoreCase(" ") == 0) return;
         if (text.compareToIgnoreCase("否") == 0) {
            showMessage("该委托不可撤！", UiEvent.TActionNone, activity);
            return;
         }
      }
      // In all other cases the confirmation prompt is shown with the TActionWITHDRAW action.
      showMessage("您确定对所选委托进行撤单处理吗？", UiEvent.TActionWITHDRAW, activity);
   }
}
