package com.dorvetia.tzt.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorvetia.R;

public class TztPassEdit extends EditText{
	//密码掩码
	private String mask = getResources().getString(R.string.tztpasssign);
	
	/**
	 * Real typed text, while the field itself only shows mask characters.
	 */
	private String password = "";
	
	public void clearPassword() {
		password = "";
	}
	
    public TztPassEdit(Context context) {
		super(context);
	}

	public TztPassEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TztPassEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With key tztpasstag returns the real text, falling back to the shown text when none was
	 * captured yet.
	 */
	@Override
    public Object getTag(int key) {
    	if (key != R.string.tztpasstag) {
    		return super.getTag(key);
    	} else {
    		if (password.length() <= 0 && super.getText().toString().length() > 0) {
				return super.getText().toString();
    		}
			return password;
    	}
    }
    /**
     * Shows one mask per character. Text from the first non-mask character on is appended to
     * password; an all-mask text counts as one deleted character, or keeps as many characters as
     * it has masks when shorter (an empty text clears the password).
     */
    @Override
	public void setText(CharSequence text, BufferType type) {
		if (mask == null) {
			mask = getResources().getString(R.string.tztpasssign);
		}
		if (text == null) {
			text = "";
		}
		String maskText = "";
		int dIndex = -1;
		for (int i = 0; i < text.length(); i ++) {
			maskText += mask;
			if (dIndex == -1 && text.charAt(i) != mask.charAt(0)) {
				dIndex = i;
			}
		}
		super.setText(maskText, type);
		
		if (dIndex != -1) {
			password += text.subSequence(dIndex, text.length()).toString();
		} else {
			if (password == null || password.length() == 0) {
				password = text.toString();
				return;
			}
			if (password != null && password.length() > 0) {
				password = password.substring(0, Math.min(text.length(), password.length()-1));
			}
		}
	}
}
