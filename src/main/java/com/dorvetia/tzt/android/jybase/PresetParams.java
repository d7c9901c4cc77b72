package com.dorvetia.tzt.android.jybase;

/**
 * Defaults are index 0 with an empty name and value, never null.
 */
class PresetParams {
	public int index;
	public String name;
	public String value;

	public PresetParams() {
		this.index = 0;
		this.name = "";
		this.value = "";
	}
}
