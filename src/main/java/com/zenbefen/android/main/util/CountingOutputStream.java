/*
 * Passes every write through to a wrapped stream and then reports the running byte total to a
 * progress listener, so an upload entity can show progress while it is serialised.
 */
package com.zenbefen.android.main.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
	private final UploadCEntity.ProgressListener listener;
	/**
	 * Running byte count; it grows by the block length or by one per single byte and is not reset.
	 */
	private Long transferred;

	public CountingOutputStream(final OutputStream out, final UploadCEntity.ProgressListener listener) {
		super(out);
		this.listener = listener;
		transferred = 0L;
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		// The wrapped write runs first, so the listener only sees bytes the underlying stream
		// accepted without throwing.
		out.write(buffer, offset, length);
		this.transferred += length;
		this.listener.transferred(this.transferred);
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		this.transferred++;
		this.listener.transferred(this.transferred);
	}
}
