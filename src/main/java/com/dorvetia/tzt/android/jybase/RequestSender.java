/*
 * Builds the text requests a trading client sends, each made of key=value lines that end in CRLF.
 * Most builders write the caller's extra lines, then their own Action line and fields, and pass
 * that body to buildCommonRequest, usually through buildRequest. buildCommonRequest reads the
 * Action value back out of the body and appends a header of session fields, the IphoneKey, an
 * incrementing Reqno and a from line. The Action value decides, through isKnownAction, whether the
 * header values come from JyDataHelper.sessionInfo or from JyConfig.sessionInfo. The static reqNo
 * and opType are shared by every header built, and buildQueryRequest and
 * buildDateRangeQueryRequest can also send their result over AppConfig.tradeConnection.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.AppConfig;

class RequestSender
{
    public static int counter = 0;
    /**
     * Starts at -1, so the first nextReqnoLine call produces Reqno=0. Every request built through
     * buildCommonRequest with flag bit 8 clear advances this one shared value.
     */
    public static int reqNo = -1;
    /**
     * Copied into the op_type line of every header that buildCommonRequest builds. The value it
     * holds at build time is the one sent, so it must be set before the request is built.
     */
    public static String opType = "";
    public static String nextReqnoLine() {
        // The counter is incremented before it is formatted, so each call returns one more than
        // the last: from the start value -1 the calls give Reqno=0, then Reqno=1, and so on. A
        // request that is built but never sent still uses up a number.
        reqNo++;
        String res = "Reqno=";
        res += String.format("%d\r\n", reqNo);
        return res;
    }
    public static String buildIphoneKeyLine(int iphoneKey) {
        String res = "";
        // For iphoneKey 5 this gives "IphoneKey=5\r\n".
        res += String.format("%s=%d\r\n", "IphoneKey", iphoneKey);
        return res;
    }
    // flags: bit 1 omits mobilecode, 2 omits CheckKEY, 4 omits Token, 8 omits Reqno
    public static String buildCommonRequest(int iphoneKey, long flags, String extra) {
        // The caller's body goes first, unchanged, and every header line is appended after it, so
        // the result is the body followed by the header.
        StringBuffer sb = new StringBuffer();
        
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        
        String reqAction = "";
        // Finds the Action value in the body. The key before the first '=' is lowercased, so
        // Action, ACTION and action all match, while Action_in or ACTION_IN do not, because the
        // whole key must equal "action". The first matching line wins. If none matches, reqAction
        // stays "", which isKnownAction rejects, so the header falls back to JyConfig.sessionInfo.
        if (extra != null && extra.length() > 0) {
            String[] lines = AppConfig.splitString(extra, "\r\n");
            for (int k = 0; k < lines.length; k++) {
                String line = lines[k];
                int pos2 = lines[k].indexOf("=");
                // pos2 > 0 skips lines with no '=' and lines that begin with '='. The value is
                // everything after the first '='.
                if (pos2 > 0 && pos2 < line.length()) {
                    String key = line.substring(0, pos2).toLowerCase();
                    String value = line.substring(pos2 + 1);
                    if (key.equals("action")) {
                        reqAction = value;
                        break;
                    }
                }
            }
        }
        
        // Each flag is a bit mask, and a clear bit keeps its line. buildRequest passes 16, which
        // has none of bits 1, 2, 4 or 8 set, so all four optional lines are written.
        // buildMobileCodeRequest passes 7 = 1+2+4, which keeps only Reqno. 18 = 2+16 drops
        // CheckKEY alone, and 20 = 4+16 drops Token alone.
        if ((flags & 1L) == 0L) {
            sb.append("mobilecode=");
            // Every header field picks its source with the same isKnownAction test. For example, a
            // body with Action=430 takes every value from JyDataHelper.sessionInfo, while one with
            // Action=110 takes them from JyConfig.sessionInfo.
            if (isKnownAction(reqAction)) {
                sb.append(JyDataHelper.sessionInfo.mobileCode);
            }
            else {
                sb.append(JyConfig.sessionInfo.mobileCode);
            }
            sb.append("\r\n");
        }
        
        if ((flags & 2L) == 0L) {
            sb.append("CheckKEY=");
            if (isKnownAction(reqAction)) {
                sb.append(JyDataHelper.sessionInfo.checkKey);
            }
            else {
                sb.append(JyConfig.sessionInfo.checkKey);
            }
            sb.append("\r\n");
        }
        
        String op_type = opType;
        // No flag controls op_type, so this line is written for every request.
        sb.append("op_type=" + op_type + "\r\n");
        
        // ActiveCode and MobileType are also written for every request, whatever the flags.
        sb.append("ActiveCode=");
        if (isKnownAction(reqAction)) {
            sb.append(JyDataHelper.sessionInfo.activeCode);
        }
        else {
            sb.append(JyConfig.sessionInfo.activeCode);
        }
        sb.append("\r\n");
        
        sb.append("MobileType=");
        if (isKnownAction(reqAction)) {
            sb.append(JyDataHelper.sessionInfo.mobileType);
        }
        else {
            sb.append(JyConfig.sessionInfo.mobileType);
        }
        sb.append("\r\n");
        
        // ZLib is always written with the fixed value 3.
        sb.append("ZLib=3\r\n");
        
        if ((flags & 4L) == 0L) {
            sb.append("Token=");
            if (isKnownAction(reqAction)) {
                sb.append(JyDataHelper.sessionInfo.token);
            }
            else {
                sb.append(JyConfig.sessionInfo.token);
            }
            sb.append("\r\n");
        }
        
        // The append order fixes the header order: after Token comes IphoneKey, then Reqno, then
        // from.
        sb.append(buildIphoneKeyLine(iphoneKey));
        
        // With bit 8 clear the shared reqNo advances and a Reqno line is written. With bit 8 set
        // the counter is left alone and no Reqno line appears.
        if ((flags & 8L) == 0L) {
            sb.append(nextReqnoLine());
        }
        
        // The from line always ends the request.
        sb.append(buildFromField());
        
        return sb.toString();
    }
    public static String buildRequest(int iphoneKey, String extra) {
        // 16 sets none of the bits that buildCommonRequest tests, so this gives the full header
        // with all optional lines. The header source still depends on the Action found in extra.
        return buildCommonRequest(iphoneKey, 16L, extra);
    }
    public static String buildStockOrderRequest(StockOrderParams params, String extra) {
        // A null params returns an empty string, without building a header or advancing reqNo.
        // Most builders below open with the same guard.
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 178 is not on isKnownAction's list, so the header values come from
        // JyConfig.sessionInfo.
        sb.append("Action=178\r\n");
        sb.append("WTACCOUNTTYPE=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("STOCKACCOUNT=");
        sb.append(params.stockAccount);
        sb.append("\r\n");
        sb.append("STOCKCODE=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("VOLUME=");
        sb.append(params.volume);
        sb.append("\r\n");
        sb.append("PRICE=");
        sb.append(params.price);
        sb.append("\r\n");
        sb.append("PRICETYPE=");
        sb.append(params.priceType);
        sb.append("\r\n");
        sb.append("DIRECTION=");
        sb.append(params.direction);
        sb.append("\r\n");
        // params.priceType must not be null. Only the price type "c" or "C" adds the OPPOSEATNO
        // and CONFERNO lines; any other value leaves both out.
        if ((params.priceType).equals("c")|| (params.priceType).equals("C")) {
            sb.append("OPPOSEATNO=");
            sb.append(params.opposeAtNo);
            sb.append("\r\n");
            sb.append("CONFERNO=");
            sb.append(params.confirmNo);
            sb.append("\r\n");
        }
        // needCheck is formatted with %d, so it must be an integer type.
        sb.append(String.format("NeedCheck=%d\r\n", params.needCheck));
        return buildRequest(params.index, sb.toString());
    }
    public static String buildEntrustRequest(EntrustParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 422 is on isKnownAction's list, so the header values come from
        // JyDataHelper.sessionInfo.
        sb.append("Action=422\r\n");
        sb.append("account=");
        sb.append(params.account);
        sb.append("\r\n");
        sb.append("StockCode=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("WTACCOUNTTYPE=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTACCOUNT=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("Volume=");
        sb.append(params.volume);
        sb.append("\r\n");
        sb.append("PRICETYPE=");
        sb.append(params.priceType);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildPasswordChangeRequest(PasswordChangeRequest params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 432 is on isKnownAction's list. The old and the new password both go into the
        // body as plain key=value lines.
        sb.append("Action=432\r\n");
        sb.append("Password=");
        sb.append(params.oldPassword);
        sb.append("\r\n");
        sb.append("NewPassword=");
        sb.append(params.newPassword);
        sb.append("\r\n");
        sb.append("PasswordType=");
        sb.append(params.pwdType);
        sb.append("\r\n");
        // callerId, not an index field, is passed on as the IphoneKey.
        return buildRequest(params.callerId, sb.toString());
    }
    public static String buildPreOrderRequest(PreOrderParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=440\r\n");
        // The session header is inserted after the Action line. Action 440 is in isKnownAction's
        // list, so the common header also comes from JyDataHelper.sessionInfo.
        String session = buildJySessionHeader();
        if (session != null && session.length() > 0) {
            sb.append(session);
        }
        sb.append("STOCKCODE=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("WTACCOUNTTYPE=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTACCOUNT=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("PRICE=");
        sb.append(params.price);
        sb.append("\r\n");
        sb.append("Volume=");
        sb.append(params.volume);
        sb.append("\r\n");
        // The body holds Action=440 ahead of the session lines, and none of those lines has the
        // key action, so the scan in buildCommonRequest takes 440.
        return buildRequest(params.index, sb.toString());
    }
    
    public static String buildContactQueryRequest(IndexedItem params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 401 is on isKnownAction's list. The item's name is sent as account, its value as
        // ContactID, and its index becomes the IphoneKey.
        sb.append("Action=401\r\n");
        sb.append("account=");
        sb.append(params.name);
        sb.append("\r\n");
        sb.append("ContactID=");
        sb.append(params.value);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    
    public static String buildFundTransferRequest(FundTransferParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 196 is not on isKnownAction's list, so the header values come from
        // JyConfig.sessionInfo.
        sb.append("Action=196\r\n");
        sb.append("OUTFUNDACCOUNT=");
        sb.append(params.outFundAccount);
        sb.append("\r\n");
        sb.append("INFUNDACCOUNT=");
        sb.append(params.inFundAccount);
        sb.append("\r\n");
        sb.append("MONEYTYPE=");
        // MONEYTYPE is always written as 0; it is not taken from params.
        sb.append("0");
        sb.append("\r\n");
        sb.append("BANKVOLUME=");
        sb.append(params.bankVolume);
        sb.append("\r\n");
        sb.append("CASHCHECK=");
        sb.append(params.cashCheck);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildCashCheckRequest(ResultInfo params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 195 maps the fields as follows: title is sent as OUTFUNDACCOUNT, code as
        // CASHCHECK, and status becomes the IphoneKey.
        sb.append("Action=195\r\n");
        sb.append("OUTFUNDACCOUNT=");
        sb.append(params.title);
        sb.append("\r\n");
        sb.append("MONEYTYPE=");
        sb.append("0");
        sb.append("\r\n");
        sb.append("CASHCHECK=");
        sb.append(params.code);
        sb.append("\r\n");
        return buildRequest(params.status, sb.toString());
    }
    public static String buildMobileCodeRequest(SpinnerEntry params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=224\r\n");
        // The mobilecode line in the body comes from params.name.
        sb.append(String.format("mobilecode=%s\r\n", params.name));
        // Flags 7 drop the header's mobilecode, CheckKEY and Token lines, so the request carries
        // only the mobilecode line written above. Bit 8 is clear, so a Reqno is still added.
        return buildCommonRequest(params.id, 7L, sb.toString());
    }
    public static String buildTokenLoginRequest(AccountQueryParams params, String extra) {
        // There is no null guard here, so params must not be null.
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 681 is not on isKnownAction's list, so the header comes from
        // JyConfig.sessionInfo.
        sb.append("Action=681\r\n");
        sb.append("YybCode=");
        sb.append(params.yybCode);
        sb.append("\r\n");
        sb.append("account=");
        sb.append(params.account);
        sb.append("\r\n");
        sb.append("accounttype=");
        sb.append(params.accountType);
        sb.append("\r\n");
        sb.append("password=");
        sb.append(params.password);
        sb.append("\r\n");
        sb.append("ComPassword=");
        sb.append(params.comPassword);
        sb.append("\r\n");
        sb.append("Direction=");
        sb.append(params.direction);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildDynPwdRequest(SpinnerEntry params, String extra) {
        // There is no null guard, so params must not be null. Only name, position and id are read
        // from params. The account, password and direction lines reflect whatever
        // JyConfig.loginState holds when the request is built.
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=683\r\n");
        sb.append("dynpwd=");
        sb.append(params.name);
        sb.append("\r\n");
        sb.append("tokenstatus=");
        sb.append(params.position);
        sb.append("\r\n");
        sb.append("account=");
        sb.append(JyConfig.loginState.account);
        sb.append("\r\n");
        sb.append("accounttype=");
        sb.append(JyConfig.loginState.accountType);
        sb.append("\r\n");
        sb.append("YybCode=");
        sb.append(JyConfig.loginState.yybCode);
        sb.append("\r\n");
        sb.append("password=");
        sb.append(JyConfig.loginState.password);
        sb.append("\r\n");
        sb.append("ComPassword=");
        sb.append(JyConfig.loginState.comPassword);
        sb.append("\r\n");
        sb.append("Direction=");
        sb.append(JyConfig.loginState.direction);
        sb.append("\r\n");
        return buildRequest(params.id, sb.toString());
    }
    public static String buildDynPwdVerifyRequest(DynPwdVerifyParams params, String extra) {
    	// There is no null guard, so params must not be null. As in buildDynPwdRequest, the
    	// account fields come from JyConfig.loginState; params supplies only the two dynamic
    	// passwords and the index.
    	StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=682\r\n");
        sb.append("dynpwd1=");
        sb.append(params.dynPwd1);
        sb.append("\r\n");
        sb.append("dynpwd2=");
        sb.append(params.dynPwd2);
        sb.append("\r\n");
        sb.append("account=");
        sb.append(JyConfig.loginState.account);
        sb.append("\r\n");
        sb.append("accounttype=");
        sb.append(JyConfig.loginState.accountType);
        sb.append("\r\n");
        sb.append("YybCode=");
        sb.append(JyConfig.loginState.yybCode);
        sb.append("\r\n");
        sb.append("password=");
        sb.append(JyConfig.loginState.password);
        sb.append("\r\n");
        sb.append("ComPassword=");
        sb.append(JyConfig.loginState.comPassword);
        sb.append("\r\n");
        sb.append("Direction=");
        sb.append(JyConfig.loginState.direction);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildLoginRequest(AccountQueryParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 208 carries the account, the account type, YybCode and the two passwords. Unlike
        // buildTokenLoginRequest, it sends no Direction line.
        sb.append("Action=208\r\n");
        sb.append(String.format("account=%s\r\n", params.account));
        sb.append(String.format("accounttype=%s\r\n", params.accountType));
        sb.append(String.format("YybCode=%s\r\n", params.yybCode));
        sb.append(String.format("password=%s\r\n", params.password));
        sb.append(String.format("ComPassword=%s\r\n", params.comPassword));
        return buildRequest(params.index, sb.toString());
    }
    public static String buildBatchWithdrawRequest(TradeRecord[] params, int nval, String extra) {
        // params must have at least one entry and at least nval entries. params[0] supplies the
        // IphoneKey even when nval is 0, and then CommBatchEntrustInfo is written with nothing
        // after the '='.
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=BATCHWITHDRAW\r\n");
        sb.append("StartPos=0\r\n");
        sb.append(String.format("MaxCount=%d\r\n", nval));
        sb.append("CommBatchEntrustInfo=");
        // Each record appends ",name,code;". For example, two records A/1 and B/2 give
        // ",A,1;,B,2;".
        for (int i = 0; i < nval; i++) {
            sb.append(String.format(",%s,%s;", params[i].name, params[i].code));
        }
        sb.append("\r\n");
        // BATCHWITHDRAW is not on isKnownAction's list, so the header uses JyConfig.sessionInfo.
        return buildRequest(params[0].type, sb.toString());
    }
    public static String buildModifyPasswordRequest(AccountRecord params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // The mode bits choose the action, and bit 4 is tested first, so it wins over the others.
        // For example, mode 260 = 4+256 gives Action 186 with only password and NewPassword in the
        // body.
        if ((params.mode & 4) == 4) {
            sb.append("Action=186\r\n");
            sb.append(String.format("password=%s\r\n", params.name));
        }
        else if ((params.mode & 65280) == 65280) {
            sb.append("Action=205\r\n");
            sb.append(String.format("CheckKEY=%s\r\n", params.name));
            sb.append(String.format("ComPassword=%s\r\n", params.name));
        }
        else {
            // 256 is checked before 512, so mode 768 gives Action 112. If neither bit is set, this
            // branch writes no Action line, buildCommonRequest finds no action, and the header
            // falls back to JyConfig.sessionInfo.
            if ((params.mode & 256) == 256) {
                sb.append("Action=112\r\n");
            }
            else if ((params.mode & 512) == 512) {
                sb.append("Action=173\r\n");
            }
            else if ((params.mode & 4) == 4) {
                sb.append("Action=112\r\n");
            }
            sb.append(String.format("CheckKEY=%s\r\n", JyConfig.sessionInfo.checkKey));
            // Bit 1 selects PASSWORDTYPE 1, and anything else gives 2. For example, mode 257 gives
            // Action 112 with PASSWORDTYPE=1, and mode 512 gives Action 173 with PASSWORDTYPE=2.
            if ((params.mode & 1) == 1) {
                sb.append("PASSWORDTYPE=1\r\n");
            }
            else {
                sb.append("PASSWORDTYPE=2\r\n");
            }
            sb.append(String.format("password=%s\r\n", params.name));
        }
        sb.append(String.format("NewPassword=%s\r\n", params.code));
        // Flags 18 = 2+16 drop only the header's CheckKEY. The 205 branch and the else branch each
        // write their own CheckKEY line; the bit-4 branch sends none.
        return buildCommonRequest(params.kind, 2L + 16L, sb.toString());
    }
    public static String buildAccountCheckRequest(AccountCheckParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 209 sends only the account, the account type and YybCode, with no password lines.
        sb.append("Action=209\r\n");
        sb.append(String.format("account=%s\r\n", params.account));
        sb.append(String.format("accounttype=%s\r\n", params.accountType));
        sb.append(String.format("YybCode=%s\r\n", params.yybCode));
        return buildRequest(params.index, sb.toString());
    }
    public static String buildPresetInfoRequest(PresetParams params, String extra) {
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // There is no null guard, so params must not be null. Action 515 sends name as presetinfo
        // and value as remark.
        sb.append("Action=515\r\n");
        sb.append("presetinfo=");
        sb.append(params.name);
        sb.append("\r\n");
        sb.append("remark=");
        sb.append(params.value);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildQueryRequest(QueryParams params, String extra, int needSend) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append(String.format("Action=%s\r\n", params.action));
        sb.append(String.format("StartPos=%d\r\n", params.startPos));
        sb.append(String.format("MaxCount=%d\r\n", params.maxCount));
        sb.append(String.format("Volume=%s\r\n", params.volume));
        // params.action must not be null. Actions 404 and 413 add Direction; 403, 408, 448 and 414
        // add StockCode; any other action adds neither. Most of these actions are in
        // isKnownAction's list, so their header comes from JyDataHelper.sessionInfo.
        if (params.action.equals("404") || params.action.equals("413")) {
            sb.append(String.format("Direction=%s\r\n", params.direction));
        }
        else if (params.action.equals("403") || params.action.equals("408") || params.action.equals("448")) {
            sb.append(String.format("StockCode=%s\r\n", params.stockCode));
        }
        else if (params.action.equals("414")) {
            sb.append(String.format("StockCode=%s\r\n", params.stockCode));
        }
        // The request is always built. When needSend is above 0 it is also passed to
        // AppConfig.tradeConnection.send, and the same string is returned in both cases.
        String request = buildRequest(params.index, sb.toString());
        if (needSend > 0) {
            AppConfig.tradeConnection.send(request);
        }
        return request;
    }
    public static String buildYybQueryRequest(YybQueryParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=201\r\n");
        // Action 201 sends only the YybCode taken from params.code.
        sb.append(String.format("YybCode=%s\r\n", params.code));
        return buildRequest(params.index, sb.toString());
    }
    public static String buildFundInfoRequest(FundInfoParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 145 is not on isKnownAction's list, so the header values come from
        // JyConfig.sessionInfo.
        sb.append("Action=145\r\n");
        sb.append("FUNDCODE=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("JJDJGSDM=");
        sb.append(params.jjdjgsdm);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildAccountLoginRequest(AccountLoginParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // This builder writes no Action line and does not call buildCommonRequest. The result is
        // the caller's extra plus two lines, with no header, and reqNo does not move.
        sb.append("Account=");
        sb.append(params.account);
        sb.append("\r\n");
        sb.append("password=");
        sb.append(params.password);
        sb.append("\r\n");
        return sb.toString();
    }
    public static String buildFundDividendRequest(FundDividendParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=142\r\n");
        sb.append("JJDJGSDM=");
        sb.append(params.jjdjgsdm);
        sb.append("\r\n");
        sb.append("FUNDCODE=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("FHTYPE=");
        // The cast makes fhType go out as a decimal integer.
        sb.append((int) params.fhType);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildDividendModeRequest(DividendModeParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=153\r\n");
        sb.append("JJDJGSDM=");
        sb.append(params.jjdjgsdm);
        sb.append("\r\n");
        sb.append("ACTION_IN=");
        // ACTION_IN follows the Action line, and its lowercased key is "action_in", which is not
        // "action", so the scan in buildCommonRequest still takes 153 as the action.
        sb.append((int) params.actionIn);
        sb.append("\r\n");
        sb.append("JJTADM=");
        sb.append(params.jjtadm);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildLoginWithPasswordRequest(RegisterParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=13\r\n");
        // Action 13 with Direction 0. buildRegisterRequest uses the same action with Direction 1
        // and adds contact and address fields.
        sb.append("Direction=0\r\n");
        sb.append("Account=");
        sb.append(params.account);
        sb.append("\r\n");
        sb.append("password=");
        sb.append(params.password);
        sb.append("\r\n");
        sb.append("PASSWORDTYPE=");
        sb.append(params.passwordType);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildFundSubscribeRequest(FundSubscribeParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=144\r\n");
        sb.append("FUNDCODE=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("JJDJGSDM=");
        sb.append(params.jjdjgsdm);
        sb.append("\r\n");
        // The amount field is sent under the key MONEY.
        sb.append("MONEY=");
        sb.append(params.amount);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildFundRedeemRequest(FundRedeemParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 146 sends PRICE as well as VOLUME. buildFundSellRequest (Action 147) and
        // buildFundRedeemCancelRequest (Action 148) send the same fields without PRICE.
        sb.append("Action=146\r\n");
        sb.append("FUNDCODE=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("WTAccountType=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTAccount=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("PRICE=");
        sb.append(params.price);
        sb.append("\r\n");
        sb.append("VOLUME=");
        sb.append(params.volume);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildFundQueryRequest(FundQueryParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 141 is not on isKnownAction's list, so the header uses JyConfig.sessionInfo.
        sb.append("Action=141\r\n");
        sb.append("ContactID=");
        sb.append(params.contactId);
        sb.append("\r\n");
        sb.append("FundAccount=");
        sb.append(params.fundAccount);
        sb.append("\r\n");
        sb.append("ENTRUSTDATE=");
        sb.append(params.entrustDate);
        sb.append("\r\n");
        sb.append("JJDJGSDM=");
        sb.append(params.jjdjgsdm);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    
    public static String buildBuyOrderRequest(BuyOrderParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 110 with Direction B. buildSellOrderRequest sends the same fields with Direction
        // S.
        sb.append("Action=110\r\n");
        sb.append("Direction=B\r\n");
        sb.append("StockCode=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("WTAccountType=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTAccount=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("Price=");
        sb.append(params.price);
        sb.append("\r\n");
        sb.append("Volume=");
        sb.append(params.volume);
        sb.append("\r\n");
        sb.append(String.format("NeedCheck=%d\r\n", params.needCheck));
        // params.commBatch must not be null. When the line is written its value is always 1, since
        // it is written only when commBatch equals "1".
        if (params.commBatch.equals("1")) {
            sb.append("CommBatchEntrustInfo=");
            sb.append(params.commBatch);
            sb.append("\r\n");
        }
        return buildRequest(params.index, sb.toString());
    }
    
    public static String buildBuyListRequest(BuyListParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Here the session lines come before the Action line. The scan still finds Action=150,
        // because none of the session keys is action. Action 150 is not on isKnownAction's list,
        // so the header, like these session lines, is built from JyConfig.
        String session = buildSessionHeader();
        if (session != null && session.length() > 0) {
            sb.append(session);
        }
        sb.append("Action=150\r\n");
        sb.append("Direction=B\r\n");
        sb.append("StockCode=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append(String.format("StartPos=%d\r\n", params.startPos));
        sb.append(String.format("MaxCount=%d\r\n", params.maxCount));
        sb.append(String.format("NeedCheck=%d\r\n", params.needCheck));
        // Price is included only while TztJyActivityBuySell.priceMode is true. commBatch must not
        // be null; the CommBatchEntrustInfo line is added only when it equals "1".
        if (TztJyActivityBuySell.priceMode) {
            sb.append("Price=");
            sb.append(params.price);
            sb.append("\r\n");
        }
        if (params.commBatch.equals("1")) {
            sb.append("CommBatchEntrustInfo=");
            sb.append(params.commBatch);
            sb.append("\r\n");
        }
        return buildRequest(params.index, sb.toString());
    }
    
    public static String buildAccountQueryRequest(AccountQueryParams params, String extra, int flag) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // A flag other than 0 or 1 writes no Action line; buildCommonRequest then finds no action
        // and uses JyConfig.sessionInfo.
        if (flag == 0) {
            sb.append("Action=100\r\n");
        }
        else if (flag == 1) {
            sb.append("Action=104\r\n");
        }
        sb.append("account=");
        sb.append(params.account);
        sb.append("\r\n");
        sb.append("accounttype=");
        sb.append(params.accountType);
        sb.append("\r\n");
        sb.append("YybCode=");
        sb.append(params.yybCode);
        sb.append("\r\n");
        // MaxCount is fixed at 10 for both actions.
        sb.append("MaxCount=" + 10 + "\r\n");
        sb.append("password=");
        sb.append(params.password);
        sb.append("\r\n");
        sb.append("ComPassword=");
        sb.append(params.comPassword);
        sb.append("\r\n");
        sb.append("Direction=");
        sb.append(params.direction);
        sb.append("\r\n");
        // Device details from AppConfig follow the credentials, and mobilekind is fixed to
        // android.
        sb.append("mobilekind=" + "android" + "\r\n");
        sb.append("imei=");
        sb.append(AppConfig.deviceId);
        sb.append("\r\n");
        sb.append("phonekind=");
        sb.append(AppConfig.deviceModel);
        sb.append("\r\n");
        sb.append("phonever=");
        sb.append(AppConfig.osVersion);
        sb.append("\r\n");
        sb.append("ipadd=");
        sb.append(AppConfig.localIp);
        sb.append("\r\n");
        sb.append("phonemac=");
        sb.append(AppConfig.macAddress);
        sb.append("\r\n");
        // 4 + 16 = 20 leaves out only the Token line. Action 104 is in isKnownAction's list, so
        // its header comes from JyDataHelper.sessionInfo. Action 100 is not, so its header comes from
        // JyConfig.sessionInfo.
        return buildCommonRequest(params.index, 4L + 16L, sb.toString());
    }
    public static String buildVolumeQueryRequest(String token, String extra, int iphoneKey) {
        // A null token returns an empty string. The token is sent as the VOLUME value under Action
        // 421, which is on isKnownAction's list.
        if (token == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=421\r\n");
        sb.append("VOLUME=");
        sb.append(token);
        sb.append("\r\n");
        return buildRequest(iphoneKey, sb.toString());
    }
    public static void setSessionToken(String token, int flag) {
        // A nonzero flag clears the token first, and a non-null token then replaces it. So flag 1
        // with a null token leaves it cleared, while flag 0 with a null token keeps the old one.
        if (flag != 0) {
            JyConfig.sessionInfo.token = "";
        }
        if (token != null) {
            JyConfig.sessionInfo.token = String.format("%s", token);
        }
    }
    public static boolean isMobileNumber(String str) {
        // Strings shorter than 11 characters are rejected. Longer strings are not, since after
        // this check only the first three characters and the all-digit test are looked at.
        if (str == null || str.length() < 11) return false;
        String prefixes = "130x131x132x133x134x135x136x137x138x139x150x151x152x153x154x155x156x157x158x159x180x183x184x185x186x187x188x189x145x";
        // The list holds three-digit groups separated by 'x'. Any three digits found in it form a
        // whole group, and a window that contains 'x' is later rejected by isAllDigits. For
        // example, "13812345678" matches "138" and is all digits, so it returns true;
        // "12012345678" fails the lookup.
        if (prefixes.indexOf(str.substring(0, 3)) >= 0) {
            return isAllDigits(str);
        }
        return false;
    }
    
    public static String buildFromField() {
        // JyInfo.appFrom is read at each call, so a change to it shows up in the next request
        // built.
        return String.format("from=%s\r\n", JyInfo.appFrom);
    }
    
    public static String buildVersionRequest(int iphoneKey) {
        String request = new String();
        // Action 204 carries JyConfig.sessionInfo.version. It is not on isKnownAction's list, and
        // flags 20 drop only the Token line.
        request += "Action=204\r\n";
        request += "Version=";
        request += JyConfig.sessionInfo.version;
        request += "\r\n";
        return buildCommonRequest(iphoneKey, 4L + 16L, request);
    }
    
    public static String buildCommonHeader(int iphoneKey, String extra) {
        // Builds a header without going through buildCommonRequest. Values always come from
        // JyConfig.sessionInfo, there are no Token, op_type, ActiveCode or Reqno lines, and reqNo
        // does not move.
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("DeviceType=0\r\n");
        sb.append("mobilecode=");
        sb.append(JyConfig.sessionInfo.mobileCode);
        sb.append("\r\n");
        sb.append("CheckKEY=");
        sb.append(JyConfig.sessionInfo.checkKey);
        sb.append("\r\n");
        sb.append("MobileType=");
        sb.append(JyConfig.sessionInfo.mobileType);
        sb.append("\r\n");
        sb.append(buildFromField());
        sb.append(buildIphoneKeyLine(iphoneKey));
        return sb.toString();
    }
    public static String buildCreditEntrustRequest(EntrustParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 400 is on isKnownAction's list, so the header comes from
        // JyDataHelper.sessionInfo.
        sb.append("Action=400\r\n");
        sb.append("account=");
        sb.append(params.account);
        sb.append("\r\n");
        sb.append("StockCode=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("WTACCOUNTTYPE=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTACCOUNT=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("Direction=");
        sb.append(params.direction);
        sb.append("\r\n");
        sb.append("Price=");
        sb.append(params.price);
        sb.append("\r\n");
        sb.append("CREDITTYPE=");
        sb.append(params.creditType);
        sb.append("\r\n");
        sb.append("Volume=");
        sb.append(params.volume);
        sb.append("\r\n");
        sb.append("PRICETYPE=");
        sb.append(params.priceType);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildDateRangeQueryRequest(QueryParams params, String extra, int needSend) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append(String.format("Action=%s\r\n", params.action));
        // beginDate and endDate are formatted with %d, so they must be integer types.
        sb.append(String.format("BeginDate=%d\r\n", params.beginDate));
        sb.append(String.format("EndDate=%d\r\n", params.endDate));
        sb.append(String.format("StartPos=%d\r\n", params.startPos));
        sb.append(String.format("MaxCount=%d\r\n", params.maxCount));
        sb.append(String.format("Volume=%s\r\n", params.volume));
        // A null stockCode is replaced on params itself, so the caller's object changes as well.
        if (params.stockCode == null || params.stockCode.length() <= 0) {
            params.stockCode = "";
        }
        // compareTo returning 0 matches only the exact string, and params.action must not be null.
        // Action 179 adds Action_in and locate fields; Action 199 sends queryField as YXMMLB and
        // queryValue as STOCKCODE. Any other action adds neither.
        if (params.action.compareTo("179") == 0) {
            sb.append("Action_in=");
            sb.append(params.actionIn);
            sb.append("\r\n");
            sb.append("WTACCOUNTTYPE=");
            sb.append(params.wtAccountType);
            sb.append("\r\n");
            sb.append("STOCKACCOUNT=");
            sb.append(params.stockAccount);
            sb.append("\r\n");
            sb.append("STOCKCODE=");
            sb.append(params.stockCode);
            sb.append("\r\n");
            sb.append("LOCATEENTRUSTNO=");
            sb.append(params.locateEntrustNo);
            sb.append("\r\n");
        }
        else if (params.action.compareTo("199") == 0) {
            sb.append("WTACCOUNTTYPE=");
            sb.append(params.wtAccountType);
            sb.append("\r\n");
            sb.append("YXMMLB=");
            sb.append(params.queryField);
            sb.append("\r\n");
            sb.append("STOCKCODE=");
            sb.append(params.queryValue);
            sb.append("\r\n");
        }
        // As in buildQueryRequest, a needSend above 0 sends the built request, and the request is
        // returned either way.
        String request = buildRequest(params.index, sb.toString());
        if (needSend > 0) {
            AppConfig.tradeConnection.send(request);
        }
        return request;
    }
    public static String buildStockQueryRequest(FundInfoParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // fundCode is sent as StockCode, and StartPos and MaxCount are fixed at 0 and 200.
        sb.append("Action=150\r\n");
        sb.append("StockCode=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("StartPos=0\r\n");
        sb.append("MaxCount=200\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildRegisterRequest(RegisterParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=13\r\n");
        // Direction is 1 here, against 0 in buildLoginWithPasswordRequest, and the profile fields
        // follow the password type.
        sb.append("Direction=1\r\n");
        sb.append("Account=");
        sb.append(params.account);
        sb.append("\r\n");
        sb.append("password=");
        sb.append(params.password);
        sb.append("\r\n");
        sb.append("PASSWORDTYPE=");
        sb.append(params.passwordType);
        sb.append("\r\n");
        sb.append("MobileCode=");
        sb.append(params.mobileCode);
        sb.append("\r\n");
        sb.append("email=");
        sb.append(params.email);
        sb.append("\r\n");
        sb.append("state=");
        sb.append(params.state);
        sb.append("\r\n");
        sb.append("city=");
        sb.append(params.city);
        sb.append("\r\n");
        sb.append("street=");
        sb.append(params.street);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildFundPurchaseRequest(FundSubscribeParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 139 sends the same three fields as buildFundSubscribeRequest (Action 144).
        sb.append("Action=139\r\n");
        sb.append("FUNDCODE=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("JJDJGSDM=");
        sb.append(params.jjdjgsdm);
        sb.append("\r\n");
        sb.append("MONEY=");
        sb.append(params.amount);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildFundSellRequest(FundRedeemParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 147 is not on isKnownAction's list, so the header uses JyConfig.sessionInfo.
        sb.append("Action=147\r\n");
        sb.append("FUNDCODE=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("WTAccountType=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTAccount=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("VOLUME=");
        sb.append(params.volume);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildSellOrderRequest(BuyOrderParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=110\r\n");
        sb.append("Direction=S\r\n");
        sb.append("StockCode=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("WTAccountType=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTAccount=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("Price=");
        sb.append(params.price);
        sb.append("\r\n");
        sb.append("Volume=");
        sb.append(params.volume);
        sb.append("\r\n");
        sb.append(String.format("NeedCheck=%d\r\n", params.needCheck));
        if (params.commBatch.equals("1")) {
            sb.append("CommBatchEntrustInfo=");
            sb.append(params.commBatch);
            sb.append("\r\n");
        }
        return buildRequest(params.index, sb.toString());
    }
    public static String buildSellListRequest(BuyListParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 151 with Direction S. Unlike buildBuyListRequest, there are no session lines and
        // no CommBatchEntrustInfo line.
        sb.append("Action=151\r\n");
        sb.append("Direction=S\r\n");
        sb.append("StockCode=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append(String.format("StartPos=%d\r\n", params.startPos));
        sb.append(String.format("MaxCount=%d\r\n", params.maxCount));
        sb.append(String.format("NeedCheck=%d\r\n", params.needCheck));
        if (TztJyActivityBuySell.priceMode) {
            sb.append("Price=");
            sb.append(params.price);
            sb.append("\r\n");
        }
        return buildRequest(params.index, sb.toString());
    }
    public static String buildContactBatchRequest(TradeRecord[] params, int nval, String extra) {
        // nval is never read. Only params[0] is used, for CONTACTID and the IphoneKey, so the
        // array must not be empty.
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=198\r\n");
        sb.append("BATCHFLAG=");
        sb.append("0");
        sb.append("\r\n");
        sb.append("CONTACTID=");
        sb.append(params[0].code);
        sb.append("\r\n");
        return buildRequest(params[0].type, sb.toString());
    }
    public static void setSessionKey(String token, int flag) {
        // Same clear-then-set rule as setSessionToken, but applied to JyDataHelper.sessionInfo.
        // buildCommonRequest reads that token for actions on isKnownAction's list.
        if (flag != 0) {
            JyDataHelper.sessionInfo.token = "";
        }
        if (token != null) {
            JyDataHelper.sessionInfo.token = String.format("%s", token);
        }
    }
    public static boolean isAllDigits(String str) {
        // Null and empty strings return false, and any character outside '0' to '9', including a
        // sign or a space, returns false.
        if (str == null || str.length() < 1) return false;
        for (int i = 0, length = str.length(); i < length; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') return false;
        }
        return true;
    }
    /**
     * Reads JyDataHelper.loginState. buildSessionHeader writes the same layout from
     * JyConfig.loginState. YybCode is always written as the fixed value 16384, and the account's own
     * yybCode goes out under CellIndex. hsstring joins the device id and the subscriber id with
     * '&'.
     */
    public static String buildJySessionHeader() {
        StringBuffer sb = new StringBuffer();
        sb.append("YybCode=16384");
        sb.append("\r\n");
        sb.append("account=");
        sb.append(JyDataHelper.loginState.account);
        sb.append("\r\n");
        sb.append("accounttype=");
        sb.append(JyDataHelper.loginState.accountType);
        sb.append("\r\n");
        sb.append("password=");
        sb.append(JyDataHelper.loginState.password);
        sb.append("\r\n");
        sb.append("CellIndex=");
        sb.append(JyDataHelper.loginState.yybCode);
        sb.append("\r\n");
        // The key is hsstring, and its value starts with ip=, followed by the device id, '&' and
        // the subscriber id.
        sb.append("hsstring=ip=");
        sb.append(AppConfig.deviceId);
        sb.append("&");
        sb.append(AppConfig.subscriberId);
        sb.append("\r\n");
        return sb.toString();
    }
    public static String buildTrialRequest(int iphoneKey) {
        String request = new String();
        // Action 206 has the same layout and flags as buildVersionRequest, with a different action
        // number.
        request += "Action=206\r\n";
        request += "Version=";
        request += JyConfig.sessionInfo.version;
        request += "\r\n";
        return buildCommonRequest(iphoneKey, 4L + 16L, request);
    }
    public static String buildPresetListRequest(int iphoneKey, String extra) {
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 514 adds no fields beyond the caller's extra.
        sb.append("Action=514\r\n");
        return buildRequest(iphoneKey, sb.toString());
    }
    public static String buildCreditRepayRequest(EntrustParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 430 is on isKnownAction's list, so the header comes from
        // JyDataHelper.sessionInfo.
        sb.append("Action=430\r\n");
        sb.append("WTACCOUNTTYPE=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTACCOUNT=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("PFUNDACCOUNT=");
        sb.append(params.pFundAccount);
        sb.append("\r\n");
        sb.append("PWTACCOUNT=");
        sb.append(params.pWtAccount);
        sb.append("\r\n");
        sb.append("Direction=");
        sb.append(params.direction);
        sb.append("\r\n");
        sb.append("STOCKCODE=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("Volume=");
        sb.append(params.volume);
        sb.append("\r\n");
        sb.append("Lead=");
        sb.append(params.lead);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    
    public static String buildStockDetailQueryRequest(FundInfoParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Same as buildStockQueryRequest, but with Action 151.
        sb.append("Action=151\r\n");
        sb.append("StockCode=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("StartPos=0\r\n");
        sb.append("MaxCount=200\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildFundPriceQueryRequest(FundSubscribeParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=140\r\n");
        sb.append("FUNDCODE=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("JJDJGSDM=");
        sb.append(params.jjdjgsdm);
        sb.append("\r\n");
        // amount is sent under Price here, not under MONEY as in the subscribe and purchase
        // builders.
        sb.append("Price=");
        sb.append(params.amount);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildFundRedeemCancelRequest(FundRedeemParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 148 sends the same fields as buildFundSellRequest.
        sb.append("Action=148\r\n");
        sb.append("FUNDCODE=");
        sb.append(params.fundCode);
        sb.append("\r\n");
        sb.append("WTAccountType=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTAccount=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("VOLUME=");
        sb.append(params.volume);
        sb.append("\r\n");
        return buildRequest(params.index, sb.toString());
    }
    public static String buildCreditBuyRequest(BuyListParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        sb.append("Action=428\r\n");
        sb.append("CREDITTYPE=");
        sb.append(params.creditType);
        sb.append("\r\n");
        // The session header is placed between CREDITTYPE and Direction. Action 428 is in
        // isKnownAction's list, so the common header is built from JyDataHelper.sessionInfo.
        String session = buildJySessionHeader();
        if (session != null && session.length() > 0) {
            sb.append(session);
        }
        sb.append("Direction=B\r\n");
        sb.append("creditfund=1\r\n");
        sb.append("STOCKCODE=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("WTACCOUNTTYPE=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTACCOUNT=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("PRICE=");
        sb.append(params.price);
        sb.append("\r\n");
        sb.append("pricetype=");
        sb.append(params.priceType);
        sb.append("\r\n");
        sb.append(String.format("StartPos=%d\r\n", params.startPos));
        sb.append(String.format("MaxCount=%d\r\n", params.maxCount));
        sb.append(String.format("NeedCheck=%d\r\n", params.needCheck));
        return buildRequest(params.index, sb.toString());
    }
    /**
     * Same layout as buildJySessionHeader, but taken from JyConfig.loginState. Here it is placed
     * before the Action line, so it precedes Action in the body.
     */
    public static String buildSessionHeader() {
        StringBuffer sb = new StringBuffer();
        sb.append("YybCode=16384");
        sb.append("\r\n");
        sb.append("account=");
        sb.append(JyConfig.loginState.account);
        sb.append("\r\n");
        sb.append("accounttype=");
        sb.append(JyConfig.loginState.accountType);
        sb.append("\r\n");
        sb.append("password=");
        sb.append(JyConfig.loginState.password);
        sb.append("\r\n");
        sb.append("CellIndex=");
        sb.append(JyConfig.loginState.yybCode);
        sb.append("\r\n");
        sb.append("hsstring=ip=");
        sb.append(AppConfig.deviceId);
        sb.append("&");
        sb.append(AppConfig.subscriberId);
        sb.append("\r\n");
        return sb.toString();
    }
    public static String buildSpecialVersionRequest(int iphoneKey) {
    	String request = new String();
    	// Action 223 uses the same version line and flags 20 as buildVersionRequest.
    	request += "Action=223\r\n";
    	request += "Version=";
    	request += JyConfig.sessionInfo.version;
    	request += "\r\n";
        return buildCommonRequest(iphoneKey, 4L + 16L, request);
    }
    // Actions whose header fields are taken from JyDataHelper's session instead of JyConfig's
    public static boolean isKnownAction(String action) {
        // action must not be null, and matching is by exact string, so "0430" or " 430" fail. For
        // example, 430 and 104 return true, while 423 and 100 return false.
        return action.equals("400") || action.equals("401") || action.equals("402") || action.equals("403") || action.equals("404") || action.equals("405") || action.equals("406") || action.equals("407") || action.equals("408") || action.equals("409") || action.equals("410") || action.equals("411") || action.equals("412") || action.equals("413") || action.equals("414") || action.equals("415") || action.equals("416") || action.equals("417") || action.equals("418") || action.equals("419") || action.equals("420") || action.equals("421") || action.equals("422") || action.equals("425") || action.equals("426") || action.equals("427") || action.equals("428") || action.equals("429") || action.equals("430") || action.equals("431") || action.equals("432") || action.equals("433") || action.equals("434") || action.equals("435") || action.equals("436") || action.equals("437") || action.equals("438") || action.equals("439") || action.equals("440") || action.equals("441") || action.equals("442") || action.equals("443") || action.equals("445") || action.equals("446") || action.equals("447") || action.equals("448") || action.equals("449") || action.equals("454") || action.equals("104") || action.equals("455") || action.equals("456");
    }
    public static String buildAccountStatusRequest(int iphoneKey, String account) {
        StringBuffer sb = new StringBuffer();
        // Action 406 is on isKnownAction's list. This builder takes no extra lines, only the
        // account.
        sb.append("Action=406\r\n");
        sb.append("account=");
        sb.append(account);
        sb.append("\r\n");
        return buildRequest(iphoneKey, sb.toString());
    }
    public static String buildCreditSellRequest(BuyListParams params, String extra) {
        if (params == null) return "";
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 429 has the same layout as buildCreditBuyRequest, with the session lines between
        // CREDITTYPE and Direction, but with Direction S and no creditfund line.
        sb.append("Action=429\r\n");
        sb.append("CREDITTYPE=");
        sb.append(params.creditType);
        sb.append("\r\n");
        String session = buildJySessionHeader();
        if (session != null && session.length() > 0) {
            sb.append(session);
        }
        sb.append("Direction=S\r\n");
        sb.append("STOCKCODE=");
        sb.append(params.stockCode);
        sb.append("\r\n");
        sb.append("WTACCOUNTTYPE=");
        sb.append(params.wtAccountType);
        sb.append("\r\n");
        sb.append("WTACCOUNT=");
        sb.append(params.wtAccount);
        sb.append("\r\n");
        sb.append("PRICE=");
        sb.append(params.price);
        sb.append("\r\n");
        sb.append("pricetype=");
        sb.append(params.priceType);
        sb.append("\r\n");
        sb.append(String.format("StartPos=%d\r\n", params.startPos));
        sb.append(String.format("MaxCount=%d\r\n", params.maxCount));
        sb.append(String.format("NeedCheck=%d\r\n", params.needCheck));
        return buildRequest(params.index, sb.toString());
    }
    public static String buildStockListRequest(String extra, int iphoneKey) {
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 132 asks for rows from position 0, at most 200.
        sb.append("Action=132\r\n");
        sb.append("StartPos=0\r\n");
        sb.append("MaxCount=200\r\n");
        return buildRequest(iphoneKey, sb.toString());
    }
    public static String buildStockSearchRequest(String extra, int iphoneKey) {
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 137 uses the same fixed paging as Action 132.
        sb.append("Action=137\r\n");
        sb.append("StartPos=0\r\n");
        sb.append("MaxCount=200\r\n");
        return buildRequest(iphoneKey, sb.toString());
    }
    public static String buildStartRequest(int iphoneKey) {
        StringBuffer sb = new StringBuffer();
        // Action 200 is sent with no fields besides the common header.
        sb.append("Action=200\r\n");
        return buildRequest(iphoneKey, sb.toString());
    }
    public static String buildCapitalQueryRequest(String extra, int iphoneKey) {
        StringBuffer sb = new StringBuffer();
        if (extra != null && extra.length() > 0) {
            sb.append(extra);
        }
        // Action 194 adds no fields beyond the caller's extra.
        sb.append("Action=194\r\n");
        return buildRequest(iphoneKey, sb.toString());
    }
    public static boolean isRetryableError(int errorCode) {
        // The int is widened to long for each comparison, and only these three codes return true.
        return errorCode == -204007L || errorCode == -204009L || errorCode == -207001L;
    }
}
