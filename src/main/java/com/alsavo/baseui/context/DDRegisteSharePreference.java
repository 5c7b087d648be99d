/*
 * A shared preference store that overrides object saving and loading to keep Java-serialized
 * objects as Base64 text. saveObject serializes, encodes and commits under the key; getObject
 * reverses those steps. It returns null when the key is absent or reading fails.
 */
package com.alsavo.baseui.context;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alsavo.base.context.DDSharePreference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class DDRegisteSharePreference extends DDSharePreference {
	public static DDRegisteSharePreference sharePreference;

	public DDRegisteSharePreference() {
		NAME = "dd-share";
	}

	public static DDRegisteSharePreference getSp() {
		if (sharePreference == null)
			sharePreference = new DDRegisteSharePreference();
		return sharePreference;
	}

	@SuppressLint("NewApi")
	@Override
	public void saveObject(String key, Object object) {
		SharedPreferences sp = getSharedPreferences();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			// 创建对象输出流，并封装字节流
			oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(object);
			// 将字节流编码成base64的字符窜
			String beanBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			// commit writes synchronously, so the value is saved when this returns.
			sp.edit().putString(key, beanBase64).commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}

				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getObject(String key, Class<T> clazz) {
		SharedPreferences sp = getSharedPreferences();
		// Without the key, null is returned without decoding anything.
		if (sp.contains(key)) {
			Object object = null;
			String beanBase64 = sp.getString(key, null);
			// 将base64格式字符串还原成byte数组
			byte[] objBytes = Base64.decode(beanBase64, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				// A corrupt stream or a class that can no longer be found leaves object null, so
				// the caller gets null.
				object = ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bais != null) {
						bais.close();
					}

					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The cast is unchecked, so a stored object of another type surfaces as a
			// ClassCastException where the caller assigns it.
			return (T) object;
		} else {
			return null;
		}
	}
}
