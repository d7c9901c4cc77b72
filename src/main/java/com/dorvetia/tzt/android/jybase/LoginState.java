/*
 * Declares four login states, from TLoginNone through TLoginLogin.
 */
package com.dorvetia.tzt.android.jybase;

enum LoginState {
	TLoginNone, TLoginAutoLogin, TLoginGetActive, TLoginLogin;
}
