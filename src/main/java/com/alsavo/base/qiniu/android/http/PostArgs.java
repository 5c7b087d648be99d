/*
 * Plain mutable holder of form params, file name, MIME type, and byte or file content.
 */
package com.alsavo.base.qiniu.android.http;

import java.io.File;
import java.util.Map;

public final class PostArgs {
	public Map<String, String> params;
	public String fileName;
	public String mimeType;
	public byte[] data;
	public File file;
}
