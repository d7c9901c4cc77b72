/*
 * Preset PagedQuery whose constructor only calls queryByKey with 403.
 */
package com.dorvetia.tzt.android.jybase;

public class Query403Request extends PagedQuery {
   public Query403Request() {
      queryByKey("403");
   }
}
