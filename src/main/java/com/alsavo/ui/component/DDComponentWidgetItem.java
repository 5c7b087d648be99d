/*
 * Abstract base for widgets that show a single field. setViewStyle reads the binding key from the
 * style config. setData(DDComponentBean) then uses that key to pull a string from the bean's item
 * and hands it to the subclass's setData(String). setViewStyle must run before setData, otherwise
 * key stays null and nothing is shown.
 */
package com.alsavo.ui.component;

import android.text.TextUtils;

import com.alsavo.base.log.MLog;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.alsavo.view.DDViewGroup;

/**
 * 纯字段显示 abstract，文字等
 */
public abstract class DDComponentWidgetItem extends DDComponentWidget {

	protected DDComponentStyleConfigWidgetItem mStyleConfig;
	protected DDContentBean mDDContentBean;
	protected String key;
	protected Object value;

	public DDComponentWidgetItem(DDViewContext vContext, DDViewGroup parent,
			DDViewConfig apiItemViewCmp) {
		super(vContext, parent, apiItemViewCmp);
	}

	protected void setViewStyle(DDComponentStyleConfigWidget styleConfig) {
		// The cast requires the config to be a DDComponentStyleConfigWidgetItem; any other subtype
		// throws ClassCastException here.
		mStyleConfig = (DDComponentStyleConfigWidgetItem) styleConfig;
		key = mStyleConfig.getBindingKey();
	}

	@Override
	public void setData(DDComponentBean componentBean) {
		// A null or empty key skips everything without logging.
		if (!TextUtils.isEmpty(key)) {
			if (componentBean != null) {
				mDDContentBean = componentBean.item;
				if (mDDContentBean != null) {
					String dataValue = mDDContentBean.getValue(key);
					// An empty value leaves the widget showing whatever it had before, since the
					// subclass is not called.
					if (!TextUtils.isEmpty(dataValue)) {
						setData(dataValue);
					}
					return;
				}
			}
			// Reached only when the key is set but the bean or its item is null.
			MLog.logE("DDComponentWidgetItem setData ——> mComponentBean is null");
		}
	}

	protected abstract void setData(String value);

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

}
