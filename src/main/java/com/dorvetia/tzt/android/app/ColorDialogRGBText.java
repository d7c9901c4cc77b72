/*
 * Dialog activity that lets the user edit a color with red, green and blue seek bars. onCreate
 * reads the start color from the "color" extra as a decimal integer string and the title from
 * "title". It moves the bars to that color's components and wires both buttons to
 * ColorDialogClickListener. Each bar change updates its value label, the matching component field
 * and rgbColor, then repaints the preview. The listener reads rgbColor when confirm is pressed.
 */
package com.dorvetia.tzt.android.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;

/**
 * 弹出式对话框--滑动条
 */
public class ColorDialogRGBText extends tztActivityBaseDialog implements SeekBar.OnSeekBarChangeListener {
	private TextView titleText;

	// 三个滑动条
	private SeekBar redSeekBar;
	private SeekBar greenSeekBar;
	private SeekBar blueSeekBar;

	// 三个滑动条对应的显示值
	private TextView redValueText;
	private TextView greenValueText;
	private TextView blueValueText;

	// 当前颜色值
	int rgbColor;
	// 当前颜色的R,G,B分量
	int redValue;
	int greenValue;
	int blueValue;
	// 选中的颜色预览
	private TextView colorPreview;

	private Button confirmButton;
	private Button cancelButton;
	private View.OnClickListener clickListener2 = new ColorDialogClickListener(this);
	/**
	 * Packed color int as used by android.graphics.Color, parsed from the intent.
	 */
	int initialColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tztcolordialogrgb);
		Intent intent = getIntent();
		// Integer.parseInt throws NumberFormatException if the extra is missing or is not a
		// decimal integer.
		initialColor = Integer.parseInt(intent.getStringExtra("color"));

		titleText = (TextView) this.findViewById(R.id.tzttextcolorid);
		titleText.setText(intent.getStringExtra("title"));

		redSeekBar = (SeekBar) this.findViewById(R.id.tztseekbar_r);
		greenSeekBar = (SeekBar) this.findViewById(R.id.tztseekbar_g);
		blueSeekBar = (SeekBar) this.findViewById(R.id.tztseekbar_b);

		redValueText = (TextView) this.findViewById(R.id.tztseekbartext_r);
		greenValueText = (TextView) this.findViewById(R.id.tztseekbartext_g);
		blueValueText = (TextView) this.findViewById(R.id.tztseekbartext_b);

		confirmButton = (Button) this.findViewById(R.id.tzt_seekbarclick);
		cancelButton = (Button) this.findViewById(R.id.tzt_seekbarreturn);

		colorPreview = (TextView) this.findViewById(R.id.tzttextcolorvalue);

		// 添加滑动条监听器
		redSeekBar.setOnSeekBarChangeListener(this);
		greenSeekBar.setOnSeekBarChangeListener(this);
		blueSeekBar.setOnSeekBarChangeListener(this);
		// These labels first show the layout's default progress. A setProgress call below that
		// changes a bar's value overwrites its label through onProgressChanged.
		redValueText.setText(String.valueOf(redSeekBar.getProgress()));
		greenValueText.setText(String.valueOf(greenSeekBar.getProgress()));
		blueValueText.setText(String.valueOf(blueSeekBar.getProgress()));

		// The component fields are set before setProgress because each setProgress that changes a
		// value fires onProgressChanged, which rebuilds rgbColor from all three fields.
		redValue = Color.red(initialColor);
		greenValue = Color.green(initialColor);
		blueValue = Color.blue(initialColor);
		redSeekBar.setProgress(redValue);
		greenSeekBar.setProgress(greenValue);
		blueSeekBar.setProgress(blueValue);
		// Color.rgb always yields an opaque color, so any alpha in initialColor is dropped; for
		// example 0x80112233 becomes 0xFF112233.
		rgbColor = Color.rgb(redValue, greenValue, blueValue);
		colorPreview.setBackgroundColor(rgbColor);

		confirmButton.setOnClickListener(clickListener2);
		cancelButton.setOnClickListener(clickListener2);

		getWindow().setGravity(Gravity.BOTTOM);
		// The height is the width scaled by 400/320 in integer math; for example a width of 480
		// gives 480 * 400 / 320 = 600.
		getWindow().setLayout(AppConfig.screenWidth, AppConfig.screenWidth * 400 / 320);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Bars are matched by identity. A bar that is none of the three leaves the fields
		// unchanged but still repaints the preview.
		if (seekBar == redSeekBar) {
			redValueText.setText(String.valueOf(progress));
			redValue = progress;
		} else if (seekBar == greenSeekBar) {
			greenValueText.setText(String.valueOf(progress));
			greenValue = progress;
		} else if (seekBar == blueSeekBar) {
			blueValueText.setText(String.valueOf(progress));
			blueValue = progress;
		}
		rgbColor = Color.rgb(redValue, greenValue, blueValue);
		colorPreview.setBackgroundColor(rgbColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
