package com.dorvetia.tzt.android.jybase;

/**
 * Phone-login session: the values every request header carries (mobilecode, CheckKEY, ActiveCode,
 * MobileType, Token) and the client version sent by the login actions. savePwd is the comm login's
 * "save password" toggle.
 */
public class SessionInfo {
	public String info = "";
	public String version = "";
	public int status = 0;
	public String mobileCode = "";
	public String checkKey = "";
	public String activeCode = "";
	public String mobileType = "";
	public String token = "";
	public boolean savePwd = false;
}
