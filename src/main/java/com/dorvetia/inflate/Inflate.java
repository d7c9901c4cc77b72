package com.dorvetia.inflate;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The decoder behind ZStream. java.util.zip.Inflater does the zlib work (header, blocks, window,
 * adler32); this class moves the ZStream cursors and gives back zlib's return codes.
 */
final class Inflate {
	private Inflater inflater;

	/**
	 * Negative window bits select raw deflate data without the zlib header and adler32 trailer.
	 */
	int init(ZStream z, int w) {
		inflater = new Inflater(w < 0);
		z.totalIn = z.totalOut = 0;
		z.message = null;
		z.adler = 1;
		return 0;
	}

	/**
	 * Returns 1 at the end of the stream, -5 when no progress is possible, -3 on bad data, else 0.
	 */
	int inflate(ZStream z, int f) {
		if (inflater == null || z.output == null)
			return -2;
		int avail = z.availIn;
		inflater.setInput(z.input == null ? new byte[0] : z.input, z.nextIn, avail);
		int n;
		try {
			n = inflater.inflate(z.output, z.nextOut, z.availOut);
		} catch (DataFormatException e) {
			z.message = e.getMessage();
			return -3;
		}
		int used = avail - inflater.getRemaining();
		z.nextIn += used;
		z.availIn -= used;
		z.totalIn += used;
		z.nextOut += n;
		z.availOut -= n;
		z.totalOut += n;
		z.adler = inflater.getAdler();
		if (inflater.finished())
			return 1;
		if (inflater.needsDictionary()) {
			z.message = "need dictionary";
			return 2;
		}
		if (n == 0 && used == 0)
			return -5;
		return 0;
	}
}
