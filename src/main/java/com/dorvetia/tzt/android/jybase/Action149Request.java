/*
 * Paged query whose constructor calls queryByKey with "149".
 */
package com.dorvetia.tzt.android.jybase;

public class Action149Request extends PagedQuery {
    public Action149Request() {
        this.queryByKey("149");
    }
}
