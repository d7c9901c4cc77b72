/*
 * Paged 414 query, set up with request direction 0, that supports withdrawing a selected row. It
 * tracks six column positions: draw flag, contact, price, account, stock and date. onWithdraw
 * validates the selected row and asks for confirmation unless the draw column blocks it.
 * onWithdrawDone builds a follow-up request from the account, contact and price cells and
 * requeries.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.UiEvent;

/**
 * Query 414; the column indices are read from the response of the first page.
 */
public class Query414Request extends PagedQuery {

   private int contactIndex = -1;
   private int priceIndex = -1;
   private int accountIndex = -1;
   private int stockIndex = -1;
   private int dateIndex = -1;

   public Query414Request() {
      queryByKey("414");
      request.direction = 0;
   }

   void onHeader(ResponsePacket response) {
      if (response != null) {
         startQuery(activity);
      }
   }

   void onRequestHeader(ResponsePacket response) {
      if (response != null && pageOffset == 0) {
         // Defaults apply when a key is missing. Price and account both default to column 6, so
         // both read the same cell unless the header says otherwise.
         drawIndex = response.getInt("DrawIndex", 19);
         contactIndex = response.getInt("ContactIndex", 0);
         priceIndex = response.getInt("PriceIndex", 6);
         accountIndex = response.getInt("AccountIndex", 6);
         stockIndex = response.getInt("StockIndex", 12);
         dateIndex = response.getInt("DateIndex", 2);
      }
   }

   void parseRows(ResponsePacket response) {
      parseRowsIndexed(response);
   }

   protected void onWithdrawDone() {
      if (dataRows == null || drawRow < 0 || drawRow >= dataRows.size()
         || accountIndex < 0 || contactIndex < 0 || priceIndex < 0
         || drawIndex < 0 || dateIndex < 0 || stockIndex < 0) return;
      String[] row = (String[]) dataRows.get(drawRow);
      // All six indices must fall within the row. With the defaults drawIndex 19 is largest, so
      // the row needs at least 20 cells.
      if (row != null
         && Math.max(accountIndex, Math.max(contactIndex, Math.max(priceIndex,
            Math.max(drawIndex, Math.max(dateIndex, stockIndex))))) < row.length) {
         IndexedItem params = new IndexedItem();
         params.name = row[accountIndex];
         params.value = row[contactIndex];
         // Unlike the 404 queries, the price cell also goes into the request as extra.
         params.extra = row[priceIndex];
         // This query object's hash code is used as the request index.
         params.index = hashCode();
         requestString = RequestSender.buildContactQueryRequest(params, "");
         requery();
      }
   }

   protected void onWithdraw() {
      if (dataRows == null || drawRow < 0 || drawRow >= dataRows.size()
         || accountIndex < 0 || contactIndex < 0 || priceIndex < 0
         || drawIndex < 0 || dateIndex < 0 || stockIndex < 0) return;
      String[] row = (String[]) dataRows.get(drawRow);
      if (row == null
         || Math.max(accountIndex, Math.max(contactIndex, Math.max(priceIndex,
            Math.max(drawIndex, Math.max(dateIndex, stockIndex))))) >= row.length) return;
      if (drawIndex >= 0 && drawIndex < row.length) {
         String text = row[drawIndex];
         // An empty or single-space draw cell stops silently. A cell equal to 否 shows a message
         // with TActionNone instead of the confirmation.
         if (text == null || text.length() == 0 || text.compareToIgnoreCase(" ") == 0) return;
         if (text.compareToIgnoreCase("否") == 0) {
            showMessage("该委托不可撤！", UiEvent.TActionNone, activity);
            return;
         }
      }
      // Any other draw value gets the confirmation prompt with the TActionWITHDRAW action.
      showMessage("您确定对所选委托进行撤单处理吗？", UiEvent.TActionWITHDRAW, activity);
   }
}
