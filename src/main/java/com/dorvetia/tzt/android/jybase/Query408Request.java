/*
 * Preset PagedQuery whose constructor only calls queryByKey with 408.
 */
package com.dorvetia.tzt.android.jybase;

public class Query408Request extends PagedQuery {
   public Query408Request() {
      queryByKey("408");
   }
}
