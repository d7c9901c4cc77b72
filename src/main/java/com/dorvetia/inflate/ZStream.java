package com.dorvetia.inflate;

/**
 * Cursors shared with Inflate: the caller sets input and output positions and counts, and Inflate
 * advances them.
 */
public final class ZStream {

	public byte[] input; // next input byte
	public int nextIn; // next input byte index
	public int availIn; // number of bytes available at next_in
	public long totalIn; // total nb of input bytes read so far

	public byte[] output; // next output byte should be put there
	public int nextOut; // next output byte should be put there index
	public int availOut; // remaining free space at next_out
	public long totalOut; // total nb of bytes output so far

	public String message; // last error message

	public long adler;

	Inflate state;

	/**
	 * Returns -2 until init has run.
	 */
	public int inflate(int f) {
		if (state == null)
			return (-2);
		return state.inflate(this, f);
	}
	public int setDictionary(int i) {
		return 0;
	}

	public int initWindowBits(int w, boolean nowrap) {
		state = new Inflate();
		// Negative window bits select nowrap mode; 15 with nowrap passes -15.
		return state.init(this, nowrap ? -w : w);
	}
	public int init(boolean nowrap) {
		return initWindowBits(15, nowrap);
	}
}
