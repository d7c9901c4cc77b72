/*
 * Preset PagedQuery whose constructor only calls queryByKey with 411.
 */
package com.dorvetia.tzt.android.jybase;

public class Query411Request extends PagedQuery {
   public Query411Request() {
      queryByKey("411");
   }
}
