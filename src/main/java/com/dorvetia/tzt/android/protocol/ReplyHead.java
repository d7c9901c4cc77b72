/*
 * Plain holder for a CodeName header, a short code, an int sequence and two flag bytes.
 */
package com.dorvetia.tzt.android.protocol;

public class ReplyHead {
    public CodeName header = new CodeName();
    public short code;
    public int sequence;
    public byte flagA;
    public byte flagB;
}
