/*
 * Holds one decoded server reply. parse takes the bytes of a received frame and passes them
 * through Encrypt.a. It then either inflates a "ZLIB!"-tagged body or passes the bytes through
 * Encrypt.a again, decodes the result as UTF-8, and lets ServerConnection.parseBody fill two maps:
 * fields (lower-cased name to string) and grids ("gridN" to an array of rows). Accessors
 * lower-case the requested name so lookups ignore case, and every isXxx predicate goes through
 * isAction, which compares the "Action" field ignoring case. parse also hands any Token field to
 * RequestSender, and it clears previous results first, so an instance can be reused for successive
 * frames.
 */
package com.dorvetia.tzt.android.jybase;

import com.Encrypt;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ByteUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.zip.InflaterInputStream;

public class ResponsePacket {
    /**
     * Field names as lower-cased by parseBody, mapped to their string values; getValue lower-cases
     * its argument to match.
     */
    Map fields;
    /**
     * Lower-cased block tags such as "grid0", each mapped to that block's rows split on CRLF.
     */
    Map grids;
    /**
     * Starts empty; parse replaces it as soon as the text decodes non-empty, even if later checks
     * in parse fail.
     */
    String content = "";

    public ResponsePacket() {
        this.fields = new HashMap();
        this.grids = new HashMap();
    }

    public boolean isAction144() {
        return this.isAction("144");
    }

    public boolean isAction139() {
        return this.isAction("139");
    }

    public boolean isAction515() {
        return this.isAction("515");
    }

    public boolean isAction682() {
        return this.isAction("682");
    }

    public boolean isAction683() {
        return this.isAction("683");
    }

    public boolean isAction681() {
        return this.isAction("681");
    }

    public boolean isAction140() {
        return this.isAction("140");
    }

    public boolean isAction146() {
        return this.isAction("146");
    }

    public boolean isAction147() {
        return this.isAction("147");
    }

    public boolean isAction148() {
        return this.isAction("148");
    }

    public boolean isAction145() {
        return this.isAction("145");
    }

    public boolean isAction132() {
        return this.isAction("132");
    }

    public boolean isAction137() {
        return this.isAction("137");
    }

    public boolean isAction150() {
        return this.isAction("150");
    }

    public boolean isAction151() {
        return this.isAction("151");
    }

    /**
     * Accepts either the numeric action code or its named form, so a reply using either spelling
     * is recognised.
     */
    public boolean isInquireAllFund() {
        return this.isAction("194") || this.isAction("INQUIREALLFUND");
    }

    public boolean isFundExchange() {
        return this.isAction("196") || this.isAction("FUNDEXCHANGE");
    }

    public boolean isAction428() {
        return this.isAction("428");
    }

    public boolean isAction429() {
        return this.isAction("429");
    }

    public boolean isAction402() {
        return this.isAction("402");
    }

    public boolean isAction406() {
        return this.isAction("406");
    }

    public boolean isAction421() {
        return this.isAction("421");
    }

    public boolean isAction400Or422() {
        return this.isAction("400") || this.isAction("422");
    }

    public boolean isAction403Or416Or408() {
        return this.isAction("403") || this.isAction("416") || this.isAction("408");
    }

    public boolean isAction432() {
        return this.isAction("432");
    }

    public boolean isAction426Or427Or425() {
        return this.isAction("426") || this.isAction("427") || this.isAction("425");
    }

    /**
     * Returns -1 only when the map is null; getValue treats both -1 and 0 as "no fields".
     */
    public int getFieldCount() {
        if (this.fields == null) {
            return -1;
        }
        return this.fields.size();
    }

    /**
     * Falls back to pnIniValue for a null name or a missing or empty field; non-empty text goes to
     * AppConfig.parseIntOrDefault with that same default.
     */
    public int getInt(final String pName, final int pnIniValue) {
        int n = pnIniValue;
        if (pName != null) {
            final String aValue = this.getValue(pName.toLowerCase());
            if (aValue != null && aValue.length() >= 1) {
                n = AppConfig.parseIntOrDefault(aValue, pnIniValue);
            }
        }
        return n;
    }

    /**
     * Returns "" rather than null for a null name, an empty packet or an absent field, so callers
     * can test length without a null check.
     */
    public String getValue(final String pName) {
        String aValue = "";
        if (this.getFieldCount() <= 0 || pName == null) {
            return aValue;
        }
        final String name = pName.toLowerCase();
        if (this.fields.containsKey(name)) {
            aValue = (String) this.fields.get(name);
        }
        return aValue;
    }

    /**
     * Copies both maps into new HashMaps, so later puts and removes on one packet do not reach the
     * other; the grid String[] arrays themselves are shared. With a null source the maps end up
     * empty but content is kept.
     */
    public void copyFrom(final ResponsePacket from) {
        this.fields.clear();
        this.grids.clear();
        if (from != null) {
            this.fields = new HashMap(from.fields);
            this.grids = new HashMap(from.grids);
            this.content = from.content;
        }
    }

    // The reply text as received (after inflating), e.g. the login reply kept by JyConfig.
    public String getContent() {
        return this.content;
    }

    /**
     * False when IphoneKey is absent or empty; otherwise its value, parsed with -1 as the default,
     * must equal pKey.
     */
    public boolean matchesIphoneKey(final int pKey) {
        boolean bEqu = true;
        final String aValue = this.getValue("IphoneKey");
        if (aValue == null || aValue.length() < 1) {
            bEqu = false;
        }
        else if (AppConfig.parseIntOrDefault(aValue, -1) != pKey) {
            bEqu = false;
        }
        return bEqu;
    }

    public boolean parse(final byte[] data, final int len) {
        // Clears both maps before validating, so a rejected frame never leaves fields from an
        // earlier reply behind.
        this.fields.clear();
        this.grids.clear();
        if (data == null || len < 1) {
            return false;
        }
        final byte[] decrypted = com.Encrypt.a(data);
        // Only the first 12 processed bytes, decoded as GBK, are searched for the marker, so
        // frames of 12 bytes or fewer always take the uncompressed path.
        final String aTag = (len > 12) ? ByteUtils.decodeGbk(decrypted, 0, 12) : "";
        final int alen = len;
        final int aTagIndex = aTag.indexOf("ZLIB!");
        byte[] contentData = null;
        int contentLen = len;
        if (aTagIndex >= 0) {
            // Layout after the marker: a 4-byte uncompressed length, then compressed data up to
            // len. For example, with the marker at 0 the length is read at 5 and inflation starts
            // at 9 over len - 9 bytes.
            final int index = aTagIndex + 5;
            contentLen = ByteUtils.readInt(decrypted, index);
            contentData = this.inflate(decrypted, index + 4, alen - (index + 4), contentLen);
        }
        else {
            // Uncompressed frames run through Encrypt.a a second time, and the whole frame length
            // is used as the text length.
            contentData = com.Encrypt.a(decrypted);
        }
        // inflate returns null when the stream ends early or fails, which rejects the frame here.
        if (contentData == null || contentLen < 1) {
            return false;
        }
        String sContent = ByteUtils.decodeString(contentData, 0, contentLen, "UTF-8");
        if (sContent == null || sContent.length() <= 0) {
            return false;
        }
        final String localStr = sContent;
        this.content = sContent;
        ServerConnection.parseBody(localStr, this.grids, this.fields);
        if (this.getFieldCount() <= 0) {
            return false;
        }
        // Token handling runs before the Action check, so a reply that has a Token but no Action
        // still updates RequestSender, even though parse then returns false.
        final String action = this.getValue("Action");
        if (RequestSender.isKnownAction(action)) {
            this.deleteToken();
        }
        else {
            this.saveToken();
        }
        if (action == null || action.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Reads the inflated stream in 512-byte chunks until at least expectedLen bytes have been
     * gathered. It returns null if the stream ends first or any exception is thrown. For example,
     * expectedLen 1024 is met after two full 512-byte reads.
     */
    public byte[] inflate(final byte[] data, final int offset, final int length, final int expectedLen) {
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(data, offset, length);
        byte[] resultBytes = null;
        InflaterInputStream inflaterStream = null;
        try {
            inflaterStream = new InflaterInputStream(inputStream);
            resultBytes = new byte[expectedLen];
            int total = 0;
            while (total < expectedLen) {
                final byte[] bytes = new byte[512];
                final int readLen = inflaterStream.read(bytes, 0, 512);
                if (readLen == -1) {
                    return null;
                }
                System.arraycopy(bytes, 0, resultBytes, total, readLen);
                total += readLen;
            }
            return resultBytes;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            // Runs on every exit path, including the early null return; close errors are ignored.
            if (inflaterStream != null) {
                try {
                    inflaterStream.close();
                }
                catch (Exception ignored) {
                }
            }
        }
    }

    public boolean isAction430() {
        return this.isAction("430");
    }

    public boolean isAction440() {
        return this.isAction("440");
    }

    /**
     * Returns -1 only for a null map, 0 when the reply had no grid blocks.
     */
    public int getGridCount() {
        if (this.grids == null) {
            return -1;
        }
        return this.grids.size();
    }

    /**
     * False for a null or empty argument or a missing Action field; otherwise the match ignores
     * case, so "fundexchange" equals "FUNDEXCHANGE".
     */
    public boolean isAction(final String pAction) {
        boolean bEqu = true;
        if (pAction == null || pAction.length() < 1) {
            bEqu = false;
        }
        else {
            final String aValue = this.getValue("Action");
            if (aValue == null || aValue.length() < 1) {
                bEqu = false;
            }
            else if (aValue.compareToIgnoreCase(pAction) != 0) {
                bEqu = false;
            }
        }
        return bEqu;
    }

    /**
     * Builds the key the way parseBody stores tags: pNo 2 gives "grid2", filled from a <GRID2>
     * block. Returns null when there are no grids or no such block.
     */
    public String[] getGrid(final int pNo) {
        String[] aGrid = null;
        if (this.getGridCount() >= 1) {
            final String name = String.format("grid%d", pNo);
            if (this.grids.containsKey(name)) {
                aGrid = (String[]) this.grids.get(name);
            }
        }
        return aGrid;
    }

    /**
     * Never returns null; an absent Token gives "".
     */
    public final String getToken() {
        final String aToken = this.getValue("Token");
        if (aToken == null || aToken.length() < 1) {
            return "";
        }
        return aToken;
    }

    public final String getErrorMessage() {
        final String aMessage = this.getValue("ErrorMessage");
        if (aMessage == null || aMessage.length() < 1) {
            return "";
        }
        return aMessage;
    }

    /**
     * Returns -1 when ErrorNo is absent, and also for text that parseIntOrDefault cannot parse.
     */
    public int getErrorNo() {
        final String aErrorNo = this.getValue("ErrorNo");
        if (aErrorNo == null || aErrorNo.length() < 1) {
            return -1;
        }
        return AppConfig.parseIntOrDefault(aErrorNo, -1);
    }

    /**
     * Passes a non-empty token to RequestSender.setSessionToken with 1; parse calls this for
     * actions that RequestSender.isKnownAction rejects.
     */
    public void saveToken() {
        final String aToken = this.getToken();
        if (aToken != null && aToken.length() > 0) {
            RequestSender.setSessionToken(this.getToken(), 1);
        }
    }

    /**
     * Passes a non-empty token to RequestSender.setSessionKey with 1; parse calls this for actions
     * that RequestSender.isKnownAction accepts.
     */
    public void deleteToken() {
        final String aToken = this.getToken();
        if (aToken != null && aToken.length() > 0) {
            RequestSender.setSessionKey(this.getToken(), 1);
        }
    }

    /**
     * Picks grid0 when present; otherwise it takes whichever grid the HashMap iterates first. It
     * splits each non-empty row on "|", so "a|b|c" becomes one three-column row. Returns null when
     * there are no grids or the chosen grid has no rows.
     */
    public LinkedList getGridRows() {
        final LinkedList<String[]> gridRows = new LinkedList<String[]>();
        gridRows.clear();
        if (this.getGridCount() < 1) {
            return null;
        }
        String[] rowData = null;
        for (final String key : (Set<String>) this.grids.keySet()) {
            if (key.compareTo("grid0") == 0 || rowData == null) {
                rowData = (String[]) this.grids.get(key);
            }
        }
        if (rowData != null && rowData.length > 0) {
            for (int j = 0; j < rowData.length; ++j) {
                final String sz = rowData[j];
                if (sz != null && sz.length() > 0) {
                    gridRows.add(AppConfig.splitString(sz, "|"));
                }
            }
            return gridRows;
        }
        return null;
    }

    public boolean isAction178() {
        return this.isAction("178");
    }

    public boolean isAction110() {
        return this.isAction("110");
    }

    public boolean isAction116() {
        return this.isAction("116");
    }

    public boolean isAction117() {
        return this.isAction("117");
    }

    /**
     * True for either action code.
     */
    public boolean isAction150Or151() {
        return this.isAction("150") || this.isAction("151");
    }

    public boolean isCheckCommPw() {
        return this.isAction("204") || this.isAction("CHECKCOMMPW");
    }

    public boolean isGetCommPw() {
        return this.isAction("206") || this.isAction("sj_getcommpw");
    }

    public boolean isAction223() {
        return this.isAction("223");
    }

    public boolean isAction100() {
        return this.isAction("100");
    }

    public boolean isAction104() {
        return this.isAction("104");
    }

    public boolean isAction207() {
        return this.isAction("207");
    }

    public boolean isAction209() {
        return this.isAction("209");
    }

    public boolean isAction208() {
        return this.isAction("208");
    }

    public boolean isAction200() {
        return this.isAction("200");
    }

    public boolean isAction201() {
        return this.isAction("201");
    }

    public boolean isAction224() {
        return this.isAction("224");
    }

    public boolean isAction126() {
        return this.isAction("126");
    }

    public boolean isAction128() {
        return this.isAction("128");
    }
}
