/*
 * Dialog-style screen with a title taken from the "tztHostTextTitle" extra, one text input, and
 * confirm and return buttons that share a single listener. Its static fields carry an entered host
 * or port, and a pending flag, to tztActivityUser.onResume. The window is sized twice, and the
 * second setLayout call overrides the first.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.tztActivityBaseDialog;
import com.dorvetia.tzt.android.net.AppConfig;

public class tztActivityUserAddDialog extends tztActivityBaseDialog {
	/**
	 * Static, so the values outlive this dialog instance and are read from the list screen.
	 */
	public static String newHost = "";
	public static String newPort = "";
	public static boolean hasPendingAdd = false;

	private Button confirmButton;
	private Button returnButton;
	TextView titleText;
	EditText inputText;
	LinearLayout addServiceLayout;
	ServerConfig config = null;
	protected View.OnClickListener clickListener4 = new UserAddDialogClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, and the feature drawable
		// can be set only after the feature is requested.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.tzt_jyandhq_add_dialog);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.tzticon);
		getWindow().setLayout(AppConfig.screenWidth,
				AppConfig.screenWidth * 200 / 320);
		config = AppConfig.serverConfig;
		titleText = (TextView) findViewById(R.id.tztadddialogtitle);
		inputText = (EditText) findViewById(R.id.tztSerViceSZText);
		confirmButton = (Button) findViewById(R.id.tzt_adddialog_click);
		returnButton = (Button) findViewById(R.id.tzt_adddialog_return);
		addServiceLayout = (LinearLayout) findViewById(R.id.tztaddservicelayout);
		titleText.setText(getIntent().getStringExtra("tztHostTextTitle"));
		confirmButton.setOnClickListener(clickListener4);
		returnButton.setOnClickListener(clickListener4);
		// Final size is the display width minus 20 by screenWidth·230/320; e.g. screenWidth 480
		// gives height 345.
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 20;
		getWindow()
				.setLayout(width, AppConfig.screenWidth * 230 / 320);
	}
}
