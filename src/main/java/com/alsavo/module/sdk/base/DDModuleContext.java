/*
 * Base class for pluggable modules. The controller finds a subclass by class name, creates it with
 * its no-argument constructor, calls init, and then sends app, page, user and push events to it.
 * Only init is abstract; every other hook does nothing unless a subclass overrides it.
 * getModuleConfig reads this module's settings from a raw resource found through the name the
 * controller registered it under. The process helpers let a subclass limit work to the app's main
 * process.
 */
package com.alsavo.module.sdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.module.sdk.context.DDContext;
import com.alsavo.module.sdk.module.DDPushMessage;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.view.DDPage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 模块初始化
 */
public abstract class DDModuleContext {
	/**
	 * Called by the controller once when the module is first loaded. It is called again, with the
	 * same shared context, each time the controller's init runs after the first time.
	 */
	public abstract void init(DDContext context);

	/**
	 * 模块配置
	 */
	public Map<String, String> getModuleConfig(Context context) {
		// The name comes from a reverse lookup in the controller's registry. The controller calls
		// init before it registers the instance, so a call made from the first init gets null and
		// the method returns null.
		String mModuleName = DDModuleController.getModuleName(this);

		if (!TextUtils.isEmpty(mModuleName)) {
			// For example, a module registered as "pay" reads the raw resource "pay_config".
			String moduleConfigName = mModuleName + "_config";
			int id = context.getResources().getIdentifier(moduleConfigName, "raw", context.getPackageName());
			// getIdentifier returns 0 when no such resource exists, and the method then falls
			// through to return null.
			if (id > 0) {
				InputStream raw = context.getResources().openRawResource(id);
				String dataJson = DDStreamUtil.readStream(raw);
				// The raw text passes through DDSafeUtil.dd as bytes. Both the conversion to bytes
				// and the conversion back use the platform default charset.
				dataJson = new String(DDSafeUtil.dd(context, dataJson.getBytes()));
				if (!TextUtils.isEmpty(dataJson)) {
					try {
						JSONObject jsonObject = new JSONObject(dataJson);
						Map<String, String> map = new HashMap<String, String>();
						// Only top-level keys are copied. getString turns every value into text,
						// so numbers, booleans and nested objects become strings.
						for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
							String key = iterator.next().toString();
							String value = jsonObject.getString(key);
							map.put(key, value);
						}
						return map;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Null means there is no registered name, no resource, empty text or JSON that fails to
		// parse.
		return null;
	}

	public void onAppCreate(DDContext context) {
	}

	public void onAppTerminate(DDContext context) {
	}

	/**
	 * Each page lifecycle hook gets the controller's single shared DDContext and the page that
	 * raised the event.
	 */
	public void onPageCreate(DDContext context, DDPage page) {
	}

	public void onPageStart(DDContext context, DDPage page) {
	}

	public void onPageResume(DDContext context, DDPage page) {
	}

	public void onPageRestart(DDContext context, DDPage page) {
	}

	public void onPagePause(DDContext context, DDPage page) {
	}

	public void onPageStop(DDContext context, DDPage page) {
	}

	public void onPageDestroy(DDContext context, DDPage page) {
	}

	public void userLogin(DDContext context, DDUser user) {
	}

	public void userLogout(DDContext context, DDUser user) {
	}

	/**
	 * Only the module whose registered name matches the message's module name receives the
	 * message.
	 */
	public void onReceivePushMessage(DDContext context, DDPushMessage message) {
	}

	/**
	 * Finds the current process name by matching this process id in the running-process list.
	 * Returns null if no entry matches.
	 */
	public String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) return appProcess.processName;
		}
		return null;
	}

	public boolean isCurPackageProcess(Context context) {
		String packageName = context.getApplicationInfo().packageName;
		String curProcessName = getCurProcessName(context);
		// The main process has the same name as the package, so for example "com.x:push" gives
		// false. A null process name also gives false.
		return packageName.equals(curProcessName);
	}

}
