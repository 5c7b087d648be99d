/*
 * Re-parses a fold component's sub-component data on each call to parse. For each configured
 * sub-component that has a parser, it reads the string stored under that component's id. That
 * string becomes a JSON array, or a JSON object once markRetrieveJsonObj has been called. The
 * parser's organized result is then appended, after the data from the previous call has been
 * cleared.
 */
package com.alsavo.cmp.fold;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class  InternalPageParser extends DDPageCmpsParser {

	/**
	 * Selects JSON-object parsing over JSON-array parsing; the shown code only ever sets it to
	 * true.
	 */
	private boolean retrieveJsonObj = false;
	
	InternalPageParser(DDViewContext context, DDViewConfigList jsonList) {
		super(context, jsonList);
	}

	/**
	 * Synchronized so that two parse calls on this parser do not interleave their clearing and
	 * appending. Blank or malformed data falls back to an empty array or object, so the
	 * sub-component renders empty instead of failing.
	 */
	public synchronized void parse(JSONObject jsonObject, boolean isChild) {
		dataList.clear();
		dataIndexStart.clear();
		dataCount.clear();
		if (null == configList || configList.isEmpty()) {return;}
		
		for (int i = 0; i < configList.size(); i++) {
			DDViewConfig config = configList.get(i);
			DDBaseParser tmpParse = getViewParse(config);
			if (null == tmpParse) {continue;}
			
			// a null object is passed to clear the sub components' data
			String subdata = jsonObject == null ? "" : jsonObject.optString(config.id);
			Object dataObj = null;
			
			if(retrieveJsonObj) {
				JSONObject object = DDJsonUtils.EMPTY_JSONOBJECT;
				if(!TextUtils.isEmpty(subdata)) {
					try {
						object = new JSONObject(subdata);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				tmpParse.parseData(object, isChild, false);
				dataObj = tmpParse.organizeDataStructure();
			} else {
				JSONArray array = DDJsonUtils.EMPTY_JSONARRAY;
				if (!TextUtils.isEmpty(subdata)) {
					try {
						array = new JSONArray(subdata);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				tmpParse.parseData(array, isChild);
				dataObj = tmpParse.organizeDataStructure();
			}
			
			appendData(dataObj, config);
		}
	}
	
	void markRetrieveJsonObj() {
		retrieveJsonObj = true;
	}

}
