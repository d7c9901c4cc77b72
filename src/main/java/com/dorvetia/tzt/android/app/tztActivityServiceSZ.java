/*
 * Settings screen that binds twelve toggle buttons, three font-size fields and twenty-eight color
 * swatches to string keys in the shared AppConfig.settings palette. bindViews fills the view
 * arrays and the viewKeys map from the layout. loadSettings reads each key into its view.
 * saveSettings writes each view back, then calls config.initialize() and palette.save(). onCreate
 * must set the layout and call bindViews before it attaches the dropdown and color listeners,
 * because those loops dereference the array slots. onResume loads and onPause saves, so edits are
 * stored each time the screen leaves the foreground.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ColorScheme;
import com.dorvetia.tzt.android.net.RgbColor;

import java.util.HashMap;

/**
 * 服务设置
 */
public class tztActivityServiceSZ extends tztActivityTztHqBase {
	TextView titleView;

	private ListAdapter adapter;
	
	/**
	 * One swatch per color setting, filled by bindViews in the order of its key list; each tag
	 * holds the opaque ARGB int that saveSettings parses back.
	 */
	TextView[] valueViews = new TextView[28];
	TextView[] colorViews = new TextView[28];
	
	private TextView[] fontSizeViews = new TextView[3];
	
	/**
	 * Twelve slots, all filled by bindViews; index 9 (REPORTSPLIT) is disabled but is still loaded
	 * and saved.
	 */
	private ToggleButton[] switchButtons = new ToggleButton[12];
	
	/**
	 * Maps each bound view object to its palette key; save and load walk the arrays and act only
	 * on views found here, so a view absent from this map is neither read nor written.
	 */
	HashMap viewKeys = new HashMap();
	
	/**
	 * Twenty-one choices, 10 through 30, offered by every font-size dropdown.
	 */
	private String[] fontSizeOptions = { "10", "11", "12", "13", "14", "15","16", "17", "18", "19", "20", "21", "22", "23", "24", "25","26","27", "28", "29", "30" };
	
	int state = 0;

	/**
	 * Same object as AppConfig.settings, so values written here are seen by any other code holding
	 * that reference.
	 */
	private ColorScheme config = AppConfig.settings;
//---------------------------- Dropdown handling -----------------------------
	
	private View.OnClickListener colorListener = new ColorClickListener(this);
	
	/**
	 * Attached to the tztdefault button in onCreate.
	 */
	private View.OnClickListener resetListener = new ResetClickListener(this);
	
	
	/**
	 * Forces full alpha by OR-ing in 0xff000000, e.g. 0x00ff00 becomes 0xff00ff00, which as a
	 * signed int is -16711936; that Integer becomes the tag whose decimal string saveSettings
	 * later parses.
	 */
	private void applyColor(View view, int color) {
		color = color | 0xff000000;
		view.setBackgroundColor(color);
		view.setTag(Integer.valueOf(color));
	}
		
	
	/**
	 * Gives the view a click listener built from this activity, the adapter and the view itself;
	 * called once per font-size field in onCreate.
	 */
	public void bindDropdown(TextView view, ListAdapter source) {
		view.setOnClickListener(new DropdownClickListener(this, source, view));
	}
	
//---------------------------- Configuration -----------------------------
	
	public void saveSettings() {
		int value;
		RgbColor rgb;
		
		// switches
		for(int i=0; i<switchButtons.length; i++) {
			
			if(viewKeys.containsKey(switchButtons[i])) {
				
				String key = (String) viewKeys.get(switchButtons[i]);
				
				value = (switchButtons[i].isChecked()) ? 1 : 0;
				config.palette.putInt(key, value);
			}
		}
		
		// font sizes
		for(int i=0; i<fontSizeViews.length; i++) {
			if(viewKeys.containsKey(fontSizeViews[i])) {
				String key = (String) viewKeys.get(fontSizeViews[i]);
				// The displayed text is stored as-is, so whatever the view shows at save time
				// becomes the saved size.
				String size = fontSizeViews[i].getText().toString();
				config.palette.putString(key, size);
			}
		}
		
		// colors
		for(int i=0; i<valueViews.length; i++) {
			if(viewKeys.containsKey(valueViews[i])) {
				String key = (String) viewKeys.get(valueViews[i]);
				// The tag is the Integer set by applyColor, so its decimal string parses back to
				// the same opaque ARGB value.
				String rgbStr = valueViews[i].getTag().toString();
				RgbColor color = new RgbColor(AppConfig.parseIntOrDefault(rgbStr, 0));
						
				rgb = color;
				config.palette.putString(key, rgb.toCsv());
			}
		}
				
		// All three groups are written before initialize and save run.
		config.initialize();
		config.palette.save();
	}
	
	
	/**
	 * Inverse of saveSettings: looks each registered key up in the palette and pushes the value
	 * into its view.
	 */
	public void loadSettings() {
		String value;
		int intVal;

		// switches
		for(int i=0; i<switchButtons.length; i++) {
			if(viewKeys.containsKey(switchButtons[i])) {
				String key = (String) viewKeys.get(switchButtons[i]);
				
				// The lookup upper-cases the registered key, e.g. "Keyboard" is read as "KEYBOARD"
				// and "CommFontSize" as "COMMFONTSIZE".
				value = config.palette.getString(key.toUpperCase());
				intVal = AppConfig.parseIntOrDefault(value, 0);
				// Any nonzero parsed value checks the button; a value that parses to 0 clears it.
				switchButtons[i].setChecked((intVal != 0));
			}
		}
		
		// font sizes
		for(int i=0; i<fontSizeViews.length; i++) {
			if(viewKeys.containsKey(fontSizeViews[i])) {
				String key = (String) viewKeys.get(fontSizeViews[i]);
				value = config.palette.getString(key.toUpperCase());
				fontSizeViews[i].setText(value);
			}
		}
		
		// colors
		for(int i=0; i<valueViews.length; i++) {
			if(viewKeys.containsKey(valueViews[i])) {
				String key = (String) viewKeys.get(valueViews[i]);
				value = config.palette.getString(key.toUpperCase());
				RgbColor color = RgbColor.parseRgb(value);
				// Goes through applyColor, so the swatch becomes opaque and its tag is refreshed
				// for the next save.
				intVal = color.toRgbInt();
				applyColor(valueViews[i], intVal);
			}
		}
	}
	
	
	/**
	 * Empties the palette, runs config.initialize(), then reloads every view from the palette as
	 * it stands afterwards.
	 */
	public void resetSettings() {
		config.palette.clear();

		config.initialize();
		
		loadSettings();
	}
	
	
	/**
	 * Must run after bindViews: each slot is dereferenced without a null check, so an unfilled
	 * slot throws NullPointerException.
	 */
	public void bindColorListeners() {
		for(int i=0; i<valueViews.length; i++) {
			valueViews[i].setOnClickListener(colorListener);
		}
	}
	
	
	/**
	 * Fills the three view arrays and registers each switch, font field and swatch with its
	 * palette key; setContentView must have run first so findViewById can resolve the ids.
	 */
	public void bindViews() {
		int viewNo = 0;
		int colorNo = 0;
		
		// switches
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztkeymodeltext);
		viewKeys.put(switchButtons[viewNo],"Keyboard");
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztleftpricetext);
		viewKeys.put(switchButtons[viewNo],"PRICE");
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztclocktext);
		viewKeys.put(switchButtons[viewNo],"CLOCK");
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztjishutext);
		viewKeys.put(switchButtons[viewNo],"WANTANA");		
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztcommitcoutext);
		viewKeys.put(switchButtons[viewNo],"VOLUME");
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztleftscaletext);
		viewKeys.put(switchButtons[viewNo],"DrawVerScale");
		viewNo++;				
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztpostlimitext);
		viewKeys.put(switchButtons[viewNo],"ChuQuan");
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztjoumallogtext);
		viewKeys.put(switchButtons[viewNo],"DebugInfo");
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztindierocktext);
		viewKeys.put(switchButtons[viewNo],"AutoPush");
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztfenpingtext);
		viewKeys.put(switchButtons[viewNo],"REPORTSPLIT");
		// Disabled so the user cannot toggle it, yet it stays in viewKeys and is still loaded and
		// saved.
		switchButtons[viewNo].setEnabled(false);
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztupdowntext);
		viewKeys.put(switchButtons[viewNo],"REPORTPOSITON");
		viewNo++;
		switchButtons[viewNo] = (ToggleButton) findViewById(R.id.tztshengxutext); 
		viewKeys.put(switchButtons[viewNo],"ASCENDING");
		
		// font sizes
		viewNo = 0;
		fontSizeViews[viewNo] = (TextView) findViewById(R.id.tzttitlefonttext);
		viewKeys.put(fontSizeViews[viewNo],"FONTSIZE");
		viewNo++;
		fontSizeViews[viewNo] = (TextView) findViewById(R.id.tztcurrfonttext);
		viewKeys.put(fontSizeViews[viewNo],"CommFontSize");
		viewNo++;
		fontSizeViews[viewNo] = (TextView) findViewById(R.id.tztdrawfonttext);
		viewKeys.put(fontSizeViews[viewNo],"ReportFontSize");

		
		
		// values
		viewNo = 0;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztDayXYText);
		viewKeys.put(valueViews[viewNo],"COORDINATECOLOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztDayTextText);
		viewKeys.put(valueViews[viewNo],"TECHTEXT");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztGDTextText);
		viewKeys.put(valueViews[viewNo],"FIXTEXTCOLOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztShZhText);
		viewKeys.put(valueViews[viewNo],"UPCOLOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztXiaDieText);
		viewKeys.put(valueViews[viewNo],"DOWNCOLOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztBiaoTiText);
		viewKeys.put(valueViews[viewNo],"TITLECOLOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztTabXianText);
		viewKeys.put(valueViews[viewNo],"GRIDCOLOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztBGText);
		viewKeys.put(valueViews[viewNo],"BACKCOLOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tzttraceBGText);
		viewKeys.put(valueViews[viewNo],"TRACEBACKCOLOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztPPText);
		viewKeys.put(valueViews[viewNo],"WHITE");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztBuyInText);
		viewKeys.put(valueViews[viewNo],"BUY");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztBuyOutText);
		viewKeys.put(valueViews[viewNo],"SELL");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztFSPriceText);
		viewKeys.put(valueViews[viewNo],"FENSHIPRICE");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztZSTText);
		viewKeys.put(valueViews[viewNo],"AVGPRICE");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztFSCenterText);
		viewKeys.put(valueViews[viewNo],"FENSHIMID");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztFSBotText);
		viewKeys.put(valueViews[viewNo],"FENSHIBOTTOMHOR");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztComXYText);
		viewKeys.put(valueViews[viewNo],"VOLUMEAXIS");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztZBJX1Text);
		viewKeys.put(valueViews[viewNo],"AVG1");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztZBJX2Text);
		viewKeys.put(valueViews[viewNo],"AVG2");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztZBJX3Text);
		viewKeys.put(valueViews[viewNo],"AVG3");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztZBJX4Text);
		viewKeys.put(valueViews[viewNo],"AVG4");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztZBJX5Text);
		viewKeys.put(valueViews[viewNo],"AVG5");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztInBGText);
		viewKeys.put(valueViews[viewNo],"INSIDEBACK");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztInBKText);
		viewKeys.put(valueViews[viewNo],"INSIDEGRID");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztKXTCText);
		viewKeys.put(valueViews[viewNo],"SOLIDPKLINE");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztMONText);
		viewKeys.put(valueViews[viewNo],"JINE");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztXSText);
		viewKeys.put(valueViews[viewNo],"XIANSHOU");
		viewNo++;
		valueViews[viewNo] = (TextView) findViewById(R.id.tztZSText);
		viewKeys.put(valueViews[viewNo],"TotalHand");
		
		// colors
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorDayXY);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorDayText);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorGDText);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorShZh);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorXiaDie);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorBiaoTi);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorTabXian);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorBG);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorTraceBG);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorPP);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorBuyIn);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorBuyOut);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorFSPrice);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorZST);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorFSCenter);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorFSBot);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorComXY);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorZBJX1);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorZBJX2);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorZBJX3);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorZBJX4);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorZBJX5);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorInBG);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorInBK);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorKXTC);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorMON);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorXS);
		colorViews[colorNo++] = (TextView) findViewById(R.id.tztcolorZS);			
	}
	
	
	@Override
	protected void initLayout() {
		super.initLayout();
	}
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// The layout must be in place before the button lookup and bindViews search it.
		setContentView(R.layout.tzt_servicesz);
		
		initLayout();

		Button button = (Button) findViewById(R.id.tztdefault);
		button.setOnClickListener(resetListener);
		
		bindViews();
		
		// One adapter over the twenty-one size strings is shared by all three dropdowns.
		adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, fontSizeOptions);
		
		for(int i=0; i<fontSizeViews.length; i++) {
			bindDropdown(fontSizeViews[i], adapter);
		}
		
		bindColorListeners();
	}		
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Saving on every pause stores the current view values however the screen is left.
		saveSettings();
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume replaces the view state with what the palette holds.
		loadSettings();
	}
	
}
