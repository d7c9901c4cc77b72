/*
 * Input stream that decompresses bytes read from a wrapped stream through a ZStream. A read
 * refills a 512-byte buffer from the source once the ZStream has consumed it, then inflates into
 * the caller's array until some output appears, inflate stops returning 0, or the source ends. The
 * ZStream keeps its input position between reads.
 */
package com.dorvetia.inflate;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InflaterStream extends FilterInputStream {
	protected ZStream zstream = new ZStream();

	protected int bufferSize = 512;
	protected int flush = 0;
	protected byte[] buffer = new byte[bufferSize];
	protected byte[] oneByte = new byte[1];
	protected boolean deflating;
	protected InputStream input = null;

	private boolean eof = false;

	public InflaterStream(InputStream in) {
		this(in, false);
	}

	public InflaterStream(InputStream in, boolean nowrap) {
		super(in);
		input = in;
		// With nowrap, ZStream passes a window size of -15 instead of 15 to Inflate.
		zstream.init(nowrap);
		deflating = false;
		zstream.input = buffer;
		zstream.nextIn = 0;
		zstream.availIn = 0;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		try {
			int err;

			if (len == 0)
				return (0);
			zstream.output = b;
			zstream.nextOut = off;
			zstream.availOut = len;

			do {
				if (zstream.availIn == 0 && !eof) {
					zstream.nextIn = 0;
					zstream.availIn = input.read(buffer, 0, bufferSize);
					if (zstream.availIn == -1) {
						zstream.availIn = 0;
						eof = true;
					}
				}
				if (deflating) {
					err = zstream.setDictionary(flush);
				} else {
					err = zstream.inflate(flush);
				}

				// Once the source has ended, a -5 result is reported as end of stream rather than
				// as an error.
				if (eof && err == -5) {
					return -1;
				}

				if (err != 0 && err != 1) {
					throw new InflaterException((deflating ? "de" : "in") + "flating: " + zstream.message);
				}

				// End is reported only if this call wrote nothing; otherwise the loop exits and
				// partial output is returned first, e.g. 300 bytes written with len=512 returns
				// 300.
				if ((eof || err == 1) && zstream.availOut == len)
					return -1;

			} while (zstream.availOut == len && err == 0);
			return len - zstream.availOut;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void close() throws IOException {
		input.close();
	}

	public int read() throws IOException {
		if (read(oneByte, 0, 1) == -1)
			return (-1);
		return oneByte[0] & 0xFF;
	}

	/**
	 * Skips at most 512 bytes per call by decoding them into a scratch array, and returns 0 at end
	 * of stream.
	 */
	public long skip(long n) throws IOException {
		int len = 512;
		if (n < len)
			len = (int) n;
		byte[] tmp = new byte[len];
		int count = read(tmp);
		return count < 0 ? 0L : (long) count;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
