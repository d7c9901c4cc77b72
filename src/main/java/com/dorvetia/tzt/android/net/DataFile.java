/*
 * Opens one file under the app's TztData tree, reading from its start and appending at its end. An
 * integer type picks both the subdirectory, through getDataDir, and the file name, through
 * getFileName; the name-only constructor always uses the Setting directory. readAll and readBytes
 * pull data through the input stream, writeString and writeBytes push it through the output
 * stream, and close releases both. The static helpers read or empty the log file in a single
 * open-use-close step.
 */
package com.dorvetia.tzt.android.net;

import com.dorvetia.tzt.android.app.TztActivityStack;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataFile {
    File file;
    FileInputStream input;
    FileOutputStream output;

    /**
     * Type codes accepted by the int constructor, getFileName and getDataDir.
     */
    public static final int Common = 1;
    public static final int DIMension = 2;
    public static final int DaTa = 3;
    public static final int LOG = 4;
    public static final int DYNAMIC = 5;
    public static final int USRSTOCK = 6;
    public static final int RECENT = 7;
    public static final int TZTData = 8;
    public static final int SysParam = 9;
    public static final int Keyboard = 10;
    public static final int MarketInfo = 11;
    public static final int NotNet = 12;
    public static final int NetOnly = 13;
    public static final int TZTlog = 14;
    public static final int TZTSystermSetting = 15;
    public static final int TZTNineCell = 16;
    public static final int MobileCode = 18;
    public static final int UserAccount = 19;
    public static final int RzrqUserAccount = 20;
    public static final int UserAccountRem = 21;

    public DataFile(String name, boolean clear) {
        String mPath = getDataDir(DIMension);
        open(mPath, name, clear);
    }

    public DataFile(int tp, boolean clear) {
        String mPath = getDataDir(tp);
        String mName = getFileName(tp);
        open(mPath, mName, clear);
    }

    /**
     * With clear set, an existing file is deleted and recreated empty; otherwise its content is
     * kept and a missing file is created. Failures are only printed, so input and output can be
     * left null.
     */
    void open(String path, String name, boolean clear) {
        try {
            file = new File(path, name);
            if (clear && file.exists()) { //clear为真时,文件如果存在就清空.
                file.delete();
                file.createNewFile();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            input = new FileInputStream(file);
            // The second argument makes writes go after the existing bytes instead of overwriting
            // them.
            output = new FileOutputStream(file, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types without a case here, such as Common, DaTa, LOG and DYNAMIC, fall back to tempdata.dat
     * inside their own directory.
     */
    static public String getFileName(int type) //static
    {
        String mName = "tempdata.dat";
        switch (type) {
            case USRSTOCK:
                mName = "UserStock.dat";
                break;
            case RECENT:
                mName = "Recent.dat";
                break;
            case TZTData:
                mName = "Systerm.cfg";
                break;
            case SysParam:
                mName = "SysParam.cfg";
                break;
            case Keyboard:
                mName = "Keyboard.dat";
                break;
            case MarketInfo:
                mName = "MarketInfo.dat";
                break;
            case NotNet:
                mName = "INITInfo.dat";
                break;
            case NetOnly:
                mName = "NetINITInfo.dat";
                break;
            case TZTlog:
                mName = "TZTlog.dat";
                break;
            case TZTSystermSetting:
                mName = "TZTSystermSetting.ini";
                break;
            case TZTNineCell:
                mName = "TZTNineCell.ini";
                break;
            case MobileCode:
                mName = "MobileCode.dat";
                break;
            case UserAccount:
                mName = "UserAccount.dat";
                break;
            case RzrqUserAccount:
                mName = "RzrqUserAccount.dat";
                break;
            case UserAccountRem:
                mName = "UserAccountRem.dat";
                break;
            default:
                break;
        }

        return mName;
    }

    /**
     * Builds the TztData root from the package name and appends a subdirectory for the type,
     * creating missing directories along the way; for example USRSTOCK yields .../TztData/Block.
     * Unknown types return the root itself.
     */
    static public String getDataDir(int type) //static
    {
        String mPath = "data/data/" + TztActivityStack.getPackageName() + "/TztData";
        File dirFile = new File(mPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String szSubPath = "";
        switch (type) {
            case DIMension:
                szSubPath = "/Setting";
                break;
            case Common:
                szSubPath = "/Config";
                break;
            case DaTa:
            case USRSTOCK:
            case RECENT:
                szSubPath = "/Block";
                break;
            case LOG:
            case TZTlog:
                szSubPath = "/Log";
                break;
            case TZTSystermSetting:
                szSubPath = "/Setting";
                break;
            case TZTNineCell:
                szSubPath = "/Setting";
                break;

            case DYNAMIC:
            case MarketInfo:
            case NotNet:
            case NetOnly:
            case MobileCode:
            case UserAccount:
            case RzrqUserAccount:
            case UserAccountRem:
                szSubPath = "/Data";
                break;

            case TZTData:
            case SysParam:
            case Keyboard:
                szSubPath = "/Config";
                break;
            default:
                return mPath;
        }
        mPath += szSubPath;
        dirFile = new File(mPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return mPath;
    }

    /**
     * Opening with clear set empties the log file, and the handle is then closed at once.
     */
    public static void closeLog() {
        DataFile file = new DataFile(TZTlog, true);
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读出日志数据，之后关闭日志文件
     *
     * @return 日志文本
     */
    public static String readLog() {
        String szResult = "";
        DataFile file = new DataFile(TZTlog, false);
        if (file != null) {
            try {
                // An empty file is skipped because readAll returns null for it.
                int len = file.getLength();
                if (len > 0) {
                    byte[] mData = file.readAll();
                    szResult = ByteUtils.decodeString(mData, 0, len, "UTF-8");
                }
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return szResult;
    }

    /**
     * getBytes with no argument encodes with the platform default charset.
     */
    public void writeString(String sz) throws IOException {
        byte[] buf = sz.getBytes();
        output.write(buf);
    }

    public void writeBytes(byte[] buf) throws IOException {
        output.write(buf);
    }

    /**
     * Reads the whole file through the input stream in one call. An empty file gives null, not an
     * empty array.
     */
    public byte[] readAll() {
        byte[] result = null;
        int len = getLength();
        if (len > 0) {
            result = readBytes(0, len);
        }
        return result;
    }

    /**
     * The array has start + len slots and the data lands from index start on, leaving the first
     * start bytes zero; start 4 and len 10 give 14 bytes with data in 4..13. An IOException yields
     * null.
     */
    public byte[] readBytes(int start, int len) {
        byte[] result = new byte[start + len];
        try {
            input.read(result, start, len);
        } catch (IOException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Narrows the file's long length to int.
     */
    public int getLength() {
        return (int) file.length();
    }

    public void close() throws IOException {
        input.close();
        output.close();
    }

}
