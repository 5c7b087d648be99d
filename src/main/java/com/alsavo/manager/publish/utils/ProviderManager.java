/*
 * Picks the input provider for a widget config. With no config or an empty key, it returns a new
 * InputValueProvider. Otherwise it reuses the provider cached under the key, or builds one by
 * reflection from the class named by getProvider, passes inputBean to its constructor and caches
 * it. Any failure falls back to a new InputValueProvider.
 */
package com.alsavo.manager.publish.utils;

import android.text.TextUtils;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.reflect.DDReflectException;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputValueProvider;

import java.util.HashMap;
import java.util.Map;

public class ProviderManager {
	private Map<String, BaseInputProvider> providers = new HashMap<>();

	public BaseInputProvider getInputProvider(InputBaseBean inputBean, InputWidgetCfg inputWidgetCfg) {
		if (inputWidgetCfg == null || TextUtils.isEmpty(inputWidgetCfg.getKey())) {
			return new InputValueProvider(inputBean);
		}

		// A cached provider keeps the inputBean it was built with; later calls with the same key
		// get it back, whatever inputBean they pass.
		if (providers.containsKey(inputWidgetCfg.getKey())) {
			return providers.get(inputWidgetCfg.getKey());
		}

		if (!TextUtils.isEmpty(inputWidgetCfg.getProvider())) {
			try {
				DDReflect reflect = DDReflect.on(inputWidgetCfg.getProvider()).create(inputBean);
				BaseInputProvider provider = reflect.get();
				if (provider != null) {
					providers.put(inputWidgetCfg.getKey(), provider);
					return provider;
				}
			} catch (DDReflectException e) {
				e.printStackTrace();
			}
		}
		return new InputValueProvider(inputBean);
	}
}
