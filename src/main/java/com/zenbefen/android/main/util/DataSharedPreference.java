/*
 * Stores hot keywords and recent search terms in the preference file common_data, each list kept
 * as one comma-joined string. Writers join entries with commas and getListData splits them back,
 * so a term containing a comma comes back as two entries. getSp returns one lazily created
 * instance.
 */
package com.zenbefen.android.main.util;

import android.text.TextUtils;

import com.alsavo.base.context.DDSharePreference;

import java.util.ArrayList;
import java.util.List;

public class DataSharedPreference extends DDSharePreference {
	/**
	 * Shared instance, created on the first getSp call.
	 */
	private static DataSharedPreference manager = null;

	//搜索历史的最大条数
	private final static int SEARCH_HISTORY_SIZE = 10;
	private	final static String KEY_KEYWORD = "keywords";
	private	final static String KEY_SEARCH = "search";
	
	public DataSharedPreference() {
		this.NAME = "common_data";
	}

	public static DataSharedPreference getSp(){
		if(manager == null){
			manager = new DataSharedPreference();
		}
		return manager;
	}


	/**
	 * 缓存热词
	 * @param keyArray
     */
	public void saveKeywords(String keyArray){
		save(KEY_KEYWORD, keyArray);
	}

	/**
	 * 读取热词
	 * @return
     */
	public List<String> getKeywords(){
		String keyArray = getString(KEY_KEYWORD);
		return getListData(keyArray);
	}

	/**
	 * 缓存搜索历史
	 * @param keyWord
     */
	public void addSearchKey(String keyWord){
		// keyWord is appended only if no equal entry exists; a repeated term keeps its old
		// position rather than moving to the end.
		boolean needSave = true;
		String searchKeys = getString(KEY_SEARCH);
		List<String> oldArray = getListData(searchKeys);
		if(oldArray != null && oldArray.size() > 0){
			for (int i = 0; i < oldArray.size(); i++) {
				if(oldArray.get(i).equals(keyWord)){
					needSave = false;
					break;
				}
			}
		}
		if(needSave){
			oldArray.add(keyWord);
		}
		// Keeps only the newest ten entries: with 11 stored, subList(1, 11) drops the oldest one
		// at index 0.
		if(oldArray.size() > SEARCH_HISTORY_SIZE){
			oldArray = oldArray.subList(oldArray.size() - SEARCH_HISTORY_SIZE, oldArray.size());
		}
		// Rebuilds the stored value with commas between entries and none trailing, so [a, b]
		// becomes "a,b".
		StringBuilder newKeys = new StringBuilder();
		for(int i = 0; i < oldArray.size(); i ++){
			newKeys.append(oldArray.get(i));
			if(i < oldArray.size() - 1){
				newKeys.append(",");
			}
		}
		save(KEY_SEARCH, newKeys.toString());
	}

	public List<String> getSearchKeys(){
		String keyArray = getString(KEY_SEARCH);
		return getListData(keyArray);
	}

	public void clearSearchHistory(){
		this.remove(KEY_SEARCH);
	}

	/**
	 * Returns an empty list rather than null for null or empty input; split drops trailing empty
	 * strings, so "a,b," yields two entries.
	 */
	private List<String> getListData(String data){
		List<String> list = new ArrayList<>();
		if(!TextUtils.isEmpty(data)){
			String[] keys = data.split(",");
			if(keys != null && keys.length > 0){
				for (int i = 0; i < keys.length; i++) {
					list.add(keys[i]);
				}
			}
		}
		return list;
	}

}
