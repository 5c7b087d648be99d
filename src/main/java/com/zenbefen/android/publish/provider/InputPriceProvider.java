/*
 * Reads a price input's origin, now and division settings from the bean's extra settings. The
 * content takes one of two forms, chosen by the isDataFormat flag that setContent sets: JSON with
 * "origin" and "now" keys, or a plain "origin,now" string. Display and the two price getters read
 * either form. The editor gets JSON built from the plain form, plus a computed "division" value
 * when the division setting is "1".
 */
package com.zenbefen.android.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.zenbefen.android.main.bean.InputBaseBean;

import org.json.JSONObject;

public class InputPriceProvider extends InputValueProvider {
	/**
	 * Filled by parseParameters while the superclass constructor runs; since they have no
	 * initializers, they keep those values once it returns.
	 */
	private String originPara, nowPara, divisionTag;

	public InputPriceProvider(InputBaseBean inputBean) {
		super(inputBean);
	}

	@Override
	public void parseParameters() {
		originPara = DDJsonUtils.parseJsonBykey(
				inputBean.getExtraSettings(), "origin");
		nowPara = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(),
				"now");
		divisionTag = DDJsonUtils.parseJsonBykey(
				inputBean.getExtraSettings(), "division");
	}

	public String getOrgPara() {
		return originPara;
	}

	public String getNowPara() {
		return nowPara;
	}

	public boolean isDivision() {
		if ("1".equals(divisionTag)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getShowContent() {
		String showContent=contentData;
		if (!TextUtils.isEmpty(contentData)) {
			if (isDataFormat) {
				// The JSON form is shown in the plain form's shape, so {"origin":"100","now":"80"}
				// becomes "100,80".
				showContent= DDJsonUtils.parseJsonBykey(contentData, "origin")
						+ "," + DDJsonUtils.parseJsonBykey(contentData, "now");
			} 
		}
		return showContent;
	}

	@Override
	public Object getEditorContent() {
		if (isDataFormat || TextUtils.isEmpty(contentData)) {
			return contentData;
		} else {
			String[] datas;
			try {
				datas = contentData.split(",");
				if(datas != null){
					JSONObject jsonObject = new JSONObject();
					// These fallbacks are used only for the division when a field is absent.
					float originValue=1;
					float nowValue=0;
					if (datas.length > 0) {
						jsonObject.put("origin", datas[0]);
						// A non-numeric field throws here, and the catch then returns the raw
						// string.
						originValue=Float.parseFloat(datas[0]);
					}
					if (datas.length > 1) {
						jsonObject.put("now", datas[1]);
						nowValue=Float.parseFloat(datas[1]);
					}
					if(isDivision()){
						float divisionValue=nowValue/originValue;
						// Stores ten times now over origin, to one decimal: "100,80" gives 0.8,
						// stored as "8.0".
						jsonObject.put("division", String.format("%.1f", divisionValue*10));
					}
				return jsonObject;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return contentData;
		}
	}
	/**
	 * 获取发布器传入的原值
	 * @return
	 */
	public String getOrgPrice() {
		String orgPrice = null;
		if (!TextUtils.isEmpty(contentData)) {
			if (isDataFormat) {
				orgPrice = DDJsonUtils.parseJsonBykey(contentData, "origin");
			} else {
				String[] datas = contentData.split(",");
				if (datas != null && datas.length > 0) {
					orgPrice = datas[0];
				}
			}
		}
		return orgPrice;
	}
	/**
	 * 获取发布器传入的现值
	 * @return
	 */
	public String getNowPrice(){
		String nowPrice = null;
		if(!TextUtils.isEmpty(contentData)) {
			if(isDataFormat) {
			    nowPrice= DDJsonUtils.parseJsonBykey(contentData, "now");
			}else {
				String[] datas = contentData.split(",");
				// Plain content needs a second field, so "100" alone yields null.
				if(datas != null && datas.length > 1) {
				    nowPrice = datas[1];	
				}
			}
		}
		return nowPrice;
	}
}
