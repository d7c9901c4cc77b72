/*
 * Preset PagedQuery whose constructor calls queryPaged with 402, 0, 0.
 */
package com.dorvetia.tzt.android.jybase;

public class Query402Request extends PagedQuery {
   public Query402Request() {
      queryPaged("402", 0, 0);
   }
}
