/*
 * Collects text and file form fields in insertion order and turns them into an Apache HttpEntity.
 * getEntity builds a url-encoded body when there are no files and a multipart one otherwise. Given
 * a handler, it wraps the body so each block written reports bytes sent against the total.
 * getParamString and toString render the fields as text.
 */
package com.alsavo.base.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Form parameters of a DDHttp POST: texts and files. Without files the body is url-encoded;
 * with files it is multipart/form-data, and writing it reports the bytes sent.
 */
public class RequestParams {

	private static final String UTF8 = "UTF-8";
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
	}

	public RequestParams(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		// A null key or value is dropped without error.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void add(String key, String value) {
		put(key, value);
	}

	public void put(String key, Object value) {
		if (value != null) {
			// Other values go in as their String.valueOf text, so 5 becomes "5"; null is ignored.
			put(key, String.valueOf(value));
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// The file must exist when it is added; a null file gives the message "null".
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		fileParams.put(key, file);
	}

	public void remove(String key) {
		urlParams.remove(key);
		fileParams.remove(key);
	}

	public boolean has(String key) {
		return urlParams.containsKey(key) || fileParams.containsKey(key);
	}

	/** The body to send; progress (bytes written, total) goes to the handler when one is given. */
	public HttpEntity getEntity(final ResponseHandlerInterface progressHandler) {
		HttpEntity entity;
		if (fileParams.isEmpty()) {
			entity = new StringEntity(getParamString(), ContentType.create("application/x-www-form-urlencoded", UTF8));
		} else {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName(UTF8));
			ContentType text = ContentType.create("text/plain", UTF8);
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				builder.addTextBody(e.getKey(), e.getValue(), text);
			}
			for (Map.Entry<String, File> e : fileParams.entrySet()) {
				// Each file part carries the file's own name as its filename.
				builder.addBinaryBody(e.getKey(), e.getValue(), ContentType.DEFAULT_BINARY, e.getValue().getName());
			}
			entity = builder.build();
		}
		if (progressHandler == null) {
			return entity;
		}
		// Taken before writing starts, so each report compares against the same total.
		final long total = entity.getContentLength();
		return new HttpEntityWrapper(entity) {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				super.writeTo(new FilterOutputStream(out) {
					long written;

					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						// Writing the block straight to the wrapped stream avoids
						// FilterOutputStream's default of one write call per byte.
						out.write(b, off, len);
						written += len;
						progressHandler.sendProgressMessage((int) written, (int) total);
					}

					@Override
					public void write(int b) throws IOException {
						out.write(b);
						// Single bytes are counted, so the next block's report includes them.
						written++;
					}
				});
			}
		};
	}

	/** "a=1&b=x%20y" of the text parameters. */
	public String getParamString() {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				// Keys and values are URL-encoded in UTF-8, so {a=1, b="x y"} gives "a=1&b=x+y".
				builder.append(URLEncoder.encode(e.getKey(), UTF8)).append('=').append(URLEncoder.encode(e.getValue(), UTF8));
			}
		} catch (UnsupportedEncodingException e) {
			// Java must support UTF-8, so this is not reached.
			throw new RuntimeException(e);
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(getParamString());
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			// File entries show only as key=FILE, unencoded, as in "a=1&photo=FILE".
			builder.append(builder.length() > 0 ? "&" : "").append(e.getKey()).append("=FILE");
		}
		return builder.toString();
	}
}
