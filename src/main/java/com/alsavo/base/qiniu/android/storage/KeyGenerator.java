/*
 * Derives a string from a given key and a file.
 */
package com.alsavo.base.qiniu.android.storage;

import java.io.File;

//上传
public interface KeyGenerator {
	public String gen(String key, File f);
}
