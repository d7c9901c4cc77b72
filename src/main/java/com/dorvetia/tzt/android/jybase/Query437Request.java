/*
 * Preset PagedQuery whose constructor calls queryPaged with 437, 0, 0.
 */
package com.dorvetia.tzt.android.jybase;

public class Query437Request extends PagedQuery {
   public Query437Request() {
      queryPaged("437", 0, 0);
   }
}
