/*
 * Preset PagedQuery whose constructor only calls queryByKey with 406.
 */
package com.dorvetia.tzt.android.jybase;

public class Query406Request extends PagedQuery {
   public Query406Request() {
      queryByKey("406");
   }
}
