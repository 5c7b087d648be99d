/*
 * Form input component for a location. It shows the address text and keeps a DDLocationInfo, which
 * getValue turns into a JSON object with address, lng and lat. setData accepts either such a JSON
 * string, which fills both the text and the location, or plain text, which clears the stored
 * location and value. openEditPage registers a callback under a tag that is reused across calls
 * and then starts DDInputLocatorActivity; the chosen location comes back through onResultValue.
 */
package com.alsavo.widget.locator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.anno.DDInputMode;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.locator.R;
import com.alsavo.widget.locator.manager.LocatorSelectorCallbackManager;
import com.alsavo.widget.locator.style.DDComponentStyleConfigWidgetInputLocator;
import com.alsavo.widget.locator.ui.activity.DDInputLocatorActivity;
import com.alsavo.widget.v3.DDTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v3 录入定位地点控件
 */
@DDInputMode(newPage = true)
@DDComponentValidator(name = "widget_input_location")
public class DDComponentWidgetInputLocator extends DDComponentWidgetInput {

	@InjectByName
	private DDTextView tv_input_locator_widget;

	private DDComponentStyleConfigWidgetInputLocator mStyleLocator;
	private DDLocationInfo mValueLocationInfo;//传入后台的参数
	private String mTag;

	public DDComponentWidgetInputLocator(DDViewContext viewContext, DDViewGroup mParent, DDComponentStyleConfigWidgetInputLocator config) {
		super(viewContext, mParent, config);
		setViewStyle(config);
	}

	@Override
	protected View getViewHolder(DDComponentStyleConfigWidget config) {
		View inflate = DDUIApplication.getView(mContext, R.layout.dd_component_widget_input_locator);
		Injection.init(this, inflate);
		return inflate;
	}

	@Override
	protected void setViewStyle(DDComponentStyleConfigWidget config) {
		// The config must be a DDComponentStyleConfigWidgetInputLocator, otherwise this cast
		// throws ClassCastException.
		mStyleLocator = (DDComponentStyleConfigWidgetInputLocator) config;
		tv_input_locator_widget.setTextColor(mStyleLocator.textColor);
		tv_input_locator_widget.setTextSizeSp(mStyleLocator.textSize);
		tv_input_locator_widget.setBold(mStyleLocator.inputTextIsBold);
		super.setViewStyle(config);
	}

	@Override
	protected void setData(String data) {
		if (DDUtil.isJSONObjectStr(data)) {//接口的返回值为JsonObject
			initLocatorJSONObject(data);
		} else {
			tv_input_locator_widget.setText(data);
			mValueLocationInfo = null;
			value = null;
		}
	}

	//初始化设置
	private void initLocatorJSONObject(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A missing key or a non-numeric coordinate is only logged. If address is missing, the
			// old text and location stay. If lat or lng is missing, the new location keeps only
			// the fields set before the failure.
			tv_input_locator_widget.setText(jsonObject.getString(KEY_SUBMIT_ADDRESS));
			mValueLocationInfo = new DDLocationInfo();
			mValueLocationInfo.setAddStr(jsonObject.getString(KEY_SUBMIT_ADDRESS));
			mValueLocationInfo.setLatitude(jsonObject.getDouble(KEY_SUBMIT_LAT));
			mValueLocationInfo.setLongitude(jsonObject.getDouble(KEY_SUBMIT_LNG));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getValue() {
		// The value is rebuilt on every call so it reflects the latest location, and it is null
		// when none is stored.
		value = getLocatorValue();
		return super.getValue();
	}

	//封装的json格式
	private static final String KEY_SUBMIT_ADDRESS = "address";
	private static final String KEY_SUBMIT_LNG = "lng";
	private static final String KEY_SUBMIT_LAT = "lat";

	private JSONObject getLocatorValue() {
		JSONObject json = null;
		try {
			// With no stored location the method returns null instead of an empty object.
			if (mValueLocationInfo != null) {
				json = new JSONObject();
				json.put(KEY_SUBMIT_ADDRESS, mValueLocationInfo.getAddStr());
				json.put(KEY_SUBMIT_LNG, mValueLocationInfo.getLongitude());
				json.put(KEY_SUBMIT_LAT, mValueLocationInfo.getLatitude());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void openEditPage(String title) {
		super.openEditPage(title);
		// The tag is this component's toString(), created on the first open and reused afterwards,
		// so every open registers under the same key.
		LocatorSelectorCallbackManager.get().addCallback(TextUtils.isEmpty(mTag) ? (mTag = DDComponentWidgetInputLocator.this.toString()) : mTag,
				new LocatorSelectorCallbackManager.SelectorCallback() {

					@Override
					public void onSuccess(DDLocationInfo result) {
						onResultValue(result);
					}
				});
		Intent intent = new Intent(mContext, DDInputLocatorActivity.class);
		Bundle bundle = new Bundle();
		// The tag is passed along with the page config and title so the selected result can be
		// routed back to the callback registered above.
		bundle.putSerializable("page_config", mViewContext.mViewConfigContext);
		bundle.putString("title", title);
		bundle.putString("tag", mTag);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	private void onResultValue(DDLocationInfo result) {
		// setData is given plain address text, which clears mValueLocationInfo, so the result must
		// be stored after it; swapping the two lines would lose the location. A null result gives
		// empty text and no location.
		setData(result != null ? result.getAddStr() : "");
		mValueLocationInfo = result;
	}
}
