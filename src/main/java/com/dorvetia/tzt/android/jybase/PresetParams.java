package com.dorvetia.tzt.android.jybase;

/**
 * Defaults are type 0 with an empty name and value, never null.
 */
class PresetParams {
	public int type;
	public String name;
	public String value;

	public PresetParams() {
		this.type = 0;
		this.name = "";
		this.value = "";
	}
}
