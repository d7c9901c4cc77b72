/*
 * Splits a 16-bit status word into nibble fields by masking and classifies it from them: the top
 * nibble is the type, the next is the code, and the lowest is a sub-kind.
 */
package com.dorvetia.tzt.android.net;

public class StatusWord {
    /**
     * The result is cast back to short, so a type nibble of 8 or more comes out negative; 0xF000
     * gives -4096.
     */
    public static int getTypeBits(short wordStatus) {
        return (short) (wordStatus & 0xf000);
    }

    public static boolean sameType(short wordStatus1, short wordStatus2) {
        return getTypeBits(wordStatus1) == getTypeBits(wordStatus2);
    }


    public static int getHighBits(short wordStatus) {
        return (short) (wordStatus & 0xfff0);
    }

    public static int getCodeBits(short wordStatus) {
        return (short) (wordStatus & 0x0f00);
    }

    public static int getLowNibble(short wordStatus) {
        return (short) (wordStatus & 0x000f); //取一个字的低字节的低半字节
    }

    public static int getLowDigit(short wordStatus) {
        return (short) (wordStatus & 0x000f);
    }

    /**
     * The low nibble is below 16, so the division gives 0 and the result equals the nibble; 0x1234
     * gives 4.
     */
    public static int toDecimal(short wordStatus) {
        return getLowDigit(wordStatus) / 16 * 10 + getLowDigit(wordStatus) % 16;
    }

    /**
     * Normal means type 1, a non-zero code and not an index, or the whole word is 0.
     */
    public static boolean isNormal(short wordStatus) {
        return (getTypeBits(wordStatus) == 0x1000 && getCodeBits(wordStatus) != 0
                && !isIndex(wordStatus)) ||
                wordStatus == 0;
    }

    /**
     * For example, 0x1100 and 0x110E are indexes, while 0x1101 is not, and isNormal accepts it.
     */
    public static boolean isIndex(short wordStatus) {
        // An index is type 1 with a non-zero code and a low nibble of 0 or 14.
        return (getTypeBits(wordStatus) == 0x1000) && (getCodeBits(wordStatus) != 0) && (getLowNibble(wordStatus) == 0 || getLowNibble(wordStatus) == 14);
    }

    public static boolean isStatusOne(short wordStatus) {
        return getHighBits(wordStatus) == 0x4500 && getLowNibble(wordStatus) == 1;
    }

    public static boolean isNineCode(short wordStatus) {
        return (getTypeBits(wordStatus) == 0x1000) && (getLowNibble(wordStatus) == 9);
    }

    /**
     * True for 0x4600 through 0x460F.
     */
    public static boolean isSpecialBlock(short wordStatus) {
        return getHighBits(wordStatus) == 0x4600;
    }
}
