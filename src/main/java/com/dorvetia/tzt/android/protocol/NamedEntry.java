/*
 * Parses a 16-byte text name, a CodeName key and two ints, then exposes them as a BlockInfo or as
 * parts of the name and key.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.ByteUtils;

public class NamedEntry extends Packet
{
    public String name = "";
    public CodeName key = new CodeName();
    public int count = 0;
    public int total = 0;
        
    public static int parse(final NamedEntry e, byte[] buf, int offset)
    {
        if(e == null)
            return -1;
        
        e.name = ByteUtils.decodeGbk(buf, offset, 16);
        offset += 16;
        // A negative offset from CodeName.parse skips count and total and is returned as is.
        offset = CodeName.parse(e.key, buf, offset);
        if(offset >= 0)
        {
            e.count = ByteUtils.readInt(buf, offset);
            offset += 4;
            e.total = ByteUtils.readInt(buf, offset);
            offset += 4;
        }
        
        return offset;
    }

    public BlockInfo toInfo()
    {
        BlockInfo info = new BlockInfo();
        
        // A NUL after the first character splits name into code and title; otherwise the trimmed
        // whole name is the code and the title is empty.
        int index = name.indexOf(0);
        info.code = index > 0 ? name.substring(0, index) : name.trim();
        info.title = index > 0 ? name.substring(index).trim() : "";
        info.header = key;
        info.total = total;
        info.prevClose = count;
        
        return info;
    }
    
    public String getCode()
    {
        return key != null ? key.getName() : "";
    }
    
    public String getSuffix()
    {
        // Characters 12 to 15, only if the decoded name is 16 characters or longer.
        return name.length() >= 16 ? name.substring(12, 16) : "";
    }
}
