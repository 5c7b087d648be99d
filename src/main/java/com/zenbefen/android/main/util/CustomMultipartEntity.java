/*
 * Multipart request entity that reports upload progress. Its constructors mirror three
 * MultipartEntity constructors while keeping a listener, and writeTo wraps the outgoing stream in
 * a CountingOutputStream so the listener receives cumulative byte counts as parts are written.
 */
package com.zenbefen.android.main.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultipartEntity extends MultipartEntity {
	private final UploadCEntity.ProgressListener listener;

	public CustomMultipartEntity(final UploadCEntity.ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public CustomMultipartEntity(final UploadCEntity.ProgressListener listener, final HttpMultipartMode mode,
			final String boundary, final Charset charset) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	public CustomMultipartEntity(final UploadCEntity.ProgressListener listener, final HttpMultipartMode mode) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A fresh counting wrapper is made on each writeTo call, so writing the entity again
		// restarts the count from zero.
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}
}
