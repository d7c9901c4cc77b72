/*
 * Decodes one fixed-layout 256-byte block into public fields: three single bytes, two ints, two
 * fixed-width GBK text fields, two more ints, a 4 by 9 byte grid, 55 reserved bytes and two flag
 * bytes.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class ConfigBlock
{
    public byte protocolType;
    public byte subType;
    public byte status;
    public int serialNo;
    public int dataLength;
    public String accountName;
    public String accountPassword;
    public int pageCount;
    public int recordCount;
    public byte[][] matrix = new byte[4][9];
    public byte[] reserved = new byte[55];
    public byte flagA;
    public byte flagB;
    
    /**
     * Returns the offset just past the block, offset + 256 (3+4+4+64+80+4+4+36+55+2), or -1 for a
     * null b; buf must hold those 256 bytes from offset.
     */
    public static int parse(ConfigBlock b, byte[] buf, int offset)
    {
        if(b == null)
            return -1;
        
        b.protocolType = buf[offset++];
        b.subType = buf[offset++];
        b.status = buf[offset++];
        b.serialNo = ByteUtils.readInt(buf, offset);
        offset += 4;
        b.dataLength = ByteUtils.readInt(buf, offset);
        offset += 4;
        b.accountName = ByteUtils.decodeGbk(buf, offset, 64);
        offset += 64;
        b.accountPassword = ByteUtils.decodeGbk(buf, offset, 80);
        offset += 80;
        b.pageCount = ByteUtils.readInt(buf, offset);
        offset += 4;
        b.recordCount = ByteUtils.readInt(buf, offset);
        offset += 4;
        
        // Row-major, so matrix[1][0] is byte 9 of the grid.
        for(int i = 0; i < 4; i++)
        {
            for(int j = 0; j < 9; j++)
            {
                b.matrix[i][j] = buf[offset++];
            }
        }
        for(int i = 0; i < 55; i++)
        {
            b.reserved[i] = buf[offset++];
        }
        b.flagA = buf[offset++];
        b.flagB = buf[offset++];
        
        return offset;
    }
}
