/*
 * Decodes a fixed 28-field record of 4-byte ints, read with ByteUtils.readInt, into the fields in
 * their declared order: open, high, low and last, then volume and amountBits, then five bid
 * price/volume pairs, then five ask price/volume pairs, then volumeUnit and reserved. size() gives
 * the byte length that parse consumes. parse fills an instance the caller creates and returns the
 * offset after the record, so further data can be read from there.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class Block28 {
    public int open;
    public int high;
    public int low;
    public int last;
    public int volume;
    public int amountBits;
    public int bid1Price;
    public int bid1Volume;
    public int bid2Price;
    public int bid2Volume;
    public int bid3Price;
    public int bid3Volume;
    public int bid4Price;
    public int bid4Volume;
    public int bid5Price;
    public int bid5Volume;
    public int ask1Price;
    public int ask1Volume;
    public int ask2Price;
    public int ask2Volume;
    public int ask3Price;
    public int ask3Volume;
    public int ask4Price;
    public int ask4Volume;
    public int ask5Price;
    public int ask5Volume;
    public int volumeUnit;
    public int reserved;

    public Block28(){
        open = 0;
        high = 0;
        low = 0;
        last = 0;
        volume = 0;
        amountBits = 0;
        bid1Price = 0;
        bid1Volume = 0;
        bid2Price = 0;
        bid2Volume = 0;
        bid3Price = 0;
        bid3Volume = 0;
        bid4Price = 0;
        bid4Volume = 0;
        bid5Price = 0;
        bid5Volume = 0;
        ask1Price = 0;
        ask1Volume = 0;
        ask2Price = 0;
        ask2Volume = 0;
        ask3Price = 0;
        ask3Volume = 0;
        ask4Price = 0;
        ask4Volume = 0;
        ask5Price = 0;
        ask5Volume = 0;
        volumeUnit = 0;
        reserved = 0;
    }

    /**
     * 28 fields times 4 bytes; keep this in step with parse when a field is added or removed.
     */
    public static int size() { return 112; }

    /**
     * Returns pos + 112, e.g. pos 8 gives 120, or -1 for a null x without touching buf. Fields are
     * read strictly in declaration order, so reordering these statements changes which bytes land
     * in which field.
     */
    public static int parse(Block28 x, byte[] buf, int pos){
        if(x == null)
            return -1;

        int pos2 = pos;
        x.open = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.high = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.low = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.last = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.amountBits = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        // Bid pairs start 24 bytes in, after the six leading fields; each pair is price then
        // volume.
        x.bid1Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid1Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid2Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid2Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid3Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid3Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid4Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid4Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid5Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.bid5Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        // Ask pairs start 64 bytes in, right after the fifth bid pair.
        x.ask1Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask1Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask2Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask2Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask3Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask3Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask4Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask4Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask5Price = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.ask5Volume = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        // The last two fields sit at offsets 104 and 108, ending the block at 112.
        x.volumeUnit = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        x.reserved = ByteUtils.readInt(buf, pos2);
        pos2 += 4;
        return pos2;
    }
}
