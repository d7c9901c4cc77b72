/*
 * Pairs a RecordBlock header and a page index and size with that page's NamedEntry items.
 */
package com.dorvetia.tzt.android.protocol;

public class IndexBlock extends Packet
{
    public RecordBlock header = new RecordBlock();
    public short pageIndex = 0;
    public short pageSize = 0;
    public NamedEntry items[] = null;
}
