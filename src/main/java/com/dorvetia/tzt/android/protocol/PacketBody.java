/*
 * Holds one quote body whose layout is picked by the type bits of a status word kind. parse
 * records kind, creates only the matching field and fills it. getSize and getValue later branch on
 * the same kind, so they must run after a parse with that kind; fields of other layouts stay null
 * unless an earlier parse set them. getValue maps small indexes onto the fields of the parsed
 * layout.
 */
package com.dorvetia.tzt.android.protocol;

import com.dorvetia.tzt.android.net.StatusWord;

public class PacketBody
{
    public Block28 stockQuote = null;
    public Record80 indexQuote = null;
    public MarketSnapshot dataInfo = null;
    public MarketExtras futuresQuote = null;
    public Block6 extInfo = null;
    
    public Reserved linkInfo = null;
    
    public short kind = 0;
    
    /**
     * The fixed span parse gives a decrypted body, equal to the Block28 size whatever the kind.
     */
    public static int headerSize()
    {
        return Block28.size();
    }
    
    /**
     * Parses without the decrypted rule, so the result is whatever offset the chosen layout's
     * parser returns.
     */
    public static int parse(PacketBody p, byte[] buf, int offset, short kind)
    {
        return parse(p, buf, offset, kind, false);
    }
    
    /**
     * Dispatch rules: 0x1000 picks Record80 when isIndex, otherwise Block28. 0x2000 picks
     * MarketSnapshot, 0x4000 and 0x5000 both pick MarketExtras, and 0x8000 picks Block6.
     */
    public static int parse(PacketBody p, byte[] buf, int offset, short kind, boolean decrypted)
    {
        if(p == null)
            return -1;
        
        // Stays -1 when the type bits match none of the branches, so an unknown kind returns -1
        // with only p.kind changed.
        int result = -1;
        // Stored before dispatch so getSize and getValue branch on it even when the layout's parse
        // fails.
        p.kind = kind;
        
        // Each parse makes a new object for the matched layout but clears no other field, so a
        // PacketBody reused across kinds keeps the old objects.
        if(StatusWord.getTypeBits(kind) == 0x1000)
        {
            if(StatusWord.isIndex(kind))
            {
                p.indexQuote = new Record80();
                result = Record80.parse(p.indexQuote, buf, offset);
            }
            else
            {
                p.stockQuote = new Block28();
                result = Block28.parse(p.stockQuote, buf, offset);
            }
        }
        else if(StatusWord.getTypeBits(kind) == 0x2000)
        {
            p.dataInfo = new MarketSnapshot();
            result = MarketSnapshot.decode(p.dataInfo, buf, offset);
        }
        else if(StatusWord.getTypeBits(kind) == 0x4000)
        {
            p.futuresQuote = new MarketExtras();
            result = MarketExtras.decode(p.futuresQuote, buf, offset);
        }
        else if(StatusWord.getTypeBits(kind) == 0x5000)
        {
            p.futuresQuote = new MarketExtras();
            result = MarketExtras.decode(p.futuresQuote, buf, offset);
        }
        else if(StatusWord.getTypeBits(kind) == 0x8000)
        {
            p.extInfo = new Block6();
            result = Block6.parse(p.extInfo, buf, offset);
        }
        
        // the body then always spans the fixed header size from the start offset
        if(result >= 0 && decrypted)
        {
            result = headerSize() + offset;
        }
        
        return result;
    }
    
    /**
     * Byte size of the layout kind selects, following the same branches as parse; 0 when the type
     * bits match none.
     */
    public int getSize()
    {
        if(StatusWord.getTypeBits(kind) == 0x1000)
        {
            return StatusWord.isIndex(kind) ? Record80.size() : Block28.size();
        }
        else if(StatusWord.getTypeBits(kind) == 0x2000)
        {
            return MarketSnapshot.byteSize();
        }
        else if(StatusWord.getTypeBits(kind) == 0x4000)
        {
            return MarketExtras.byteSize();
        }
        else if(StatusWord.getTypeBits(kind) == 0x5000)
        {
            return MarketExtras.byteSize();
        }
        else if(StatusWord.getTypeBits(kind) == 0x8000)
        {
            return Block6.size();
        }
        
        return 0;
    }
    
    /**
     * Indexes 0 to 5 return the first six values of the layout. Index 6 returns a layout-specific
     * field (value18, volumeUnit or int18), not a seventh consecutive one. The field matching kind
     * must have been set by parse.
     */
    public int getValue(short index)
    {
        // Returned as 0 when a branch leaves it unset, as index 6 does for 0x2000 and 0x8000.
        int r = 0;
        
        if(StatusWord.getTypeBits(kind) == 0x1000)
        {
            if(StatusWord.isIndex(kind))
            {
                // Matched cases return at once; any other index breaks out to the fallback after
                // the switch.
                switch(index)
                {
                case 0:
                    return indexQuote.value0;
                case 1:
                    return indexQuote.value1;
                case 2:
                    return indexQuote.value2;
                case 3:
                    return indexQuote.value3;
                case 4:
                    return indexQuote.value4;
                case 5:
                    return indexQuote.value5;
                case 6:
                    return indexQuote.value18;
                default:
                    break;
                }
            }
            else
            {
                switch(index)
                {
                case 0:
                    return stockQuote.open;
                case 1:
                    return stockQuote.high;
                case 2:
                    return stockQuote.low;
                case 3:
                    return stockQuote.last;
                case 4:
                    return stockQuote.volume;
                case 5:
                    return stockQuote.amountBits;
                case 6:
                    return stockQuote.volumeUnit;
                default:
                    break;
                }
            }
            
            // Indexes outside 0 to 6 return the first value of the layout, value0 or open.
            r = StatusWord.isIndex(kind) ? indexQuote.value0 : stockQuote.open;
        }
        else if(StatusWord.getTypeBits(kind) == 0x2000)
        {
            // A MarketSnapshot gets no field for index 6 here, so 6 gives 0 and other indexes
            // outside 0 to 5 give int01.
            switch(index)
            {
            case 0:
                r = dataInfo.int01;
                break;
            case 1:
                r = dataInfo.int02;
                break;
            case 2:
                r = dataInfo.int03;
                break;
            case 3:
                r = dataInfo.int04;
                break;
            case 4:
                r = dataInfo.int05;
                break;
            case 5:
                r = dataInfo.int06;
                break;
            case 6:
                break;
            default:
                r = dataInfo.int01;
                break;
            }
        }
        else if(StatusWord.getTypeBits(kind) == 0x4000)
        {
            // Indexes outside 0 to 6 fall back to int01, as in the other layouts.
            switch(index)
            {
            case 0:
                r = futuresQuote.int01;
                break;
            case 1:
                r = futuresQuote.int02;
                break;
            case 2:
                r = futuresQuote.int03;
                break;
            case 3:
                r = futuresQuote.int04;
                break;
            case 4:
                r = futuresQuote.int05;
                break;
            case 5:
                r = futuresQuote.int06;
                break;
            case 6:
                r = futuresQuote.int18;
                break;
            default:
                r = futuresQuote.int01;
                break;
            }
        }
        else if(StatusWord.getTypeBits(kind) == 0x5000)
        {
            // Same mapping as 0x4000, since both kinds parse into futuresQuote.
            switch(index)
            {
            case 0:
                r = futuresQuote.int01;
                break;
            case 1:
                r = futuresQuote.int02;
                break;
            case 2:
                r = futuresQuote.int03;
                break;
            case 3:
                r = futuresQuote.int04;
                break;
            case 4:
                r = futuresQuote.int05;
                break;
            case 5:
                r = futuresQuote.int06;
                break;
            case 6:
                r = futuresQuote.int18;
                break;
            default:
                r = futuresQuote.int01;
                break;
            }
        }
        else if(StatusWord.getTypeBits(kind) == 0x8000)
        {
            // Only indexes 0 to 3 map to fields: 4, 5 and anything past 6 return value0, while 6
            // returns 0.
            switch(index)
            {
            case 0:
                r = extInfo.value0;
                break;
            case 1:
                r = extInfo.value1;
                break;
            case 2:
                r = extInfo.value2;
                break;
            case 3:
                r = extInfo.value3;
                break;
            case 6:
                break;
            default:
                r = extInfo.value0;
                break;
            }
        }
        else
        {
            // Unknown type bits return 1 without reading any body field, so no null field is
            // touched.
            r = 1;
        }
        
        return r;
    }
    
    /**
     * Index 0 of the parsed layout: value0, open, int01 or extInfo.value0 depending on kind.
     */
    public int getFirstValue()
    {
        return getValue((short)0);
    }
    
}
