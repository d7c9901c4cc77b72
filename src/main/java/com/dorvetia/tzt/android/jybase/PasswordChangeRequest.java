/*
 * Mutable password-change request that doConfirm fills and
 * RequestSender.buildPasswordChangeRequest turns into request text.
 */
package com.dorvetia.tzt.android.jybase;

class PasswordChangeRequest {

	public int callerId = 0;
	public String oldPassword = "";
	public String newPassword = "";
	public int pwdType = 1;

	public PasswordChangeRequest() {

	}
}
