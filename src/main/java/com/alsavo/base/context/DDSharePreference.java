/*
 * Wraps one Android SharedPreferences file, named by NAME, behind typed save and get methods and
 * object storage. Each call fetches the preferences again from the application, and each write
 * commits synchronously. Objects are Java-serialized, Base64-encoded and kept as strings.
 * getObject reverses this, returning null when the key is absent or the object cannot be read.
 */
package com.alsavo.base.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alsavo.base.utils.DDIOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DDSharePreference {

	/**
	 * Read on every access, so a subclass that changes it switches files from the next call
	 * onward.
	 */
	protected String NAME = "";

	protected SharedPreferences getSharedPreferences() {
		return DDApplication.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void save(String key, String v) {
		// commit() writes on the calling thread, and its boolean result is ignored.
		getSharedPreferences().edit().putString(key, v).commit();
	}

	public void save(String key, Boolean v) {
		getSharedPreferences().edit().putBoolean(key, v).commit();
	}

	public void save(String key, Float v) {
		getSharedPreferences().edit().putFloat(key, v).commit();
	}

	public void save(String key, Long v) {
		getSharedPreferences().edit().putLong(key, v).commit();
	}

	public void save(String key, Integer v) {
		getSharedPreferences().edit().putInt(key, v).commit();
	}

	/**
	 * 清空
	 */
	public void clear() {
		getSharedPreferences().edit().clear().commit();
	}

	public void clear(String key) {
		// Unlike remove, this keeps the key with an empty value, so contains(key) stays true.
		getSharedPreferences().edit().putString(key, "").commit();
	}

	public void remove(String key) {
		getSharedPreferences().edit().remove(key).commit();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultV) {
		return getSharedPreferences().getInt(key, defaultV);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defaultV) {
		return getSharedPreferences().getString(key, defaultV);
	}

	public float getFloat(String key) {
		return getFloat(key, 0F);
	}

	public float getFloat(String key, float defaultV) {
		return getSharedPreferences().getFloat(key, defaultV);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultV) {
		return getSharedPreferences().getBoolean(key, defaultV);
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public long getLong(String key, long defaultV) {
		return getSharedPreferences().getLong(key, defaultV);
	}

	/**
	 * 保存实体
	 * 
	 * @param key
	 *            键
	 * @param obj
	 *            实现了 Serializable 接口的实体
	 */
	@SuppressLint("NewApi")
	public void saveObject(String key, Object obj) {
		SharedPreferences sp = getSharedPreferences();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// Encoding the serialized bytes turns them into text that fits a string preference;
			// getObject decodes with the same flag.
			String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			sp.edit().putString(key, productBase64).commit();
		} catch (Exception e) {
			// If writeObject fails, for example on a non-serializable object, nothing is stored.
			e.printStackTrace();
		} finally {
			// oos may still be null here if its constructor threw.
			DDIOUtils.closeQuietly(baos, oos);
		}
	}

	/**
	 * 获取实体
	 * 
	 * @param key
	 *            键
	 * @return 实体，若无则为null
	 */
	@SuppressLint("NewApi")
	public <T> T getObject(String key, Class<T> clazz) {
		SharedPreferences sp = getSharedPreferences();
		// A missing key returns null without any decoding.
		if (sp.contains(key)) {
			T obj = null;
			String productBase64 = sp.getString(key, null);

			byte[] base64 = Base64.decode(productBase64, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				// The cast is unchecked and clazz is not consulted, so a type mismatch shows up at
				// the caller's assignment.
				obj = (T) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DDIOUtils.closeQuietly(bais, ois);
			}
			// Still null if reading the object failed.
			return obj;
		} else {
			return null;
		}
	}

}
