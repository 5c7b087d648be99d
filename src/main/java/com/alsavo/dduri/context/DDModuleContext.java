/*
 * Routes a module uri by its type parameter. With no type it opens a configured module by
 * module_id; h5 opens a web page; aboutus and weather open fixed named modules; any other type
 * returns null. When __is_fragment__ is 1, each route returns a fragment for embedding. Otherwise
 * it starts an activity and returns an empty Fragment.
 */
package com.alsavo.dduri.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开小程序页面（小程序内部模块、网页、关于我们、天气）
 * 未指定type时按module_id打开模块
 */
public class DDModuleContext implements DDUriContext {

    private static final String TAG = DDModuleContext.class.getSimpleName();

    private static final String KEY_TYPE = "type";

    public DDModuleContext() {

    }

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object data) {
        Object object = null;
        String type = uri.getQueryParameter(KEY_TYPE);
        Context c = context.mContext;
        // All query parameters as a map; the map-based handlers read url, new_window and
        // __is_fragment__ from it rather than from the uri.
        Map<String, Object> map = DDUriParser.getParamsMap(uri);

        // A missing or empty type falls back to opening by module_id; the params map is built a
        // second time for that call.
        if (TextUtils.isEmpty(type)) {
            return moduleAction(c, DDUriParser.getParamsMap(uri), callback, data);
        }
        if (TextUtils.equals(type, "h5")) {//h5
            object = h5(context, map, callback, data);
        } else if (TextUtils.equals(type, "aboutus")) {
            object = aboutus(context, map, callback, data);
        } else if (TextUtils.equals(type, "weather")) {
            object = weather(context, map, callback, data);
        }
        return object;
    }


    /* action：gotomodule , type:url */
    public Object h5(DDContext context, Map<String, Object> map, DDUriCallback callback, Object obj) {
        // Only http or https URLs are used. With __is_fragment__ 1 the URL is wrapped in an h5
        // module fragment; otherwise new_window chooses between the module activity and the
        // browser. A bad URL is only logged, and every outcome without a fragment returns an empty
        // Fragment.
        Object fragment = null;
        String new_window = null;
        String url = (String) map.get("url");
        String is_fragment = "";
        if (DDUriParser.isHttpUrl(url)) {
            // A missing key leaves the empty string, which is handled like any value other than 1.
            if (map.containsKey("__is_fragment__")) {
                is_fragment = (String) map.get("__is_fragment__");
            }
            if (TextUtils.equals(is_fragment, "1")) {
                // force
                fragment = getH5Module(context.mContext, url);
            } else {
                new_window = (String) map.get("new_window");
                openH5Module(url, new_window, context.mContext);
            }
        } else {
            Log.e(TAG, "url is error!!!");
        }
        if (fragment == null) {
            return new Fragment();
        }
        return fragment;
    }

    /* action：gotomodule , type:aboutus */
    public Object aboutus(DDContext context, Map<String, Object> map, DDUriCallback callback, Object obj) {
        return doFragmentActionByName(context.mContext, map, "aboutus");
    }


    /* action：gotomodule , type:weather */
    public Object weather(DDContext context, Map<String, Object> map, DDUriCallback callback, Object obj) {
        return doFragmentActionByName(context.mContext, map, "weather");
    }

    /**
     * action：gotomodule , 对于关于我们、天气等支持通过类型名称打开
     */
    private Object doFragmentActionByName(Context context, Map<String, Object> map, String moduleName) {
        //是否打开fragment, 否则行为为默认启动activity
        Object fragment = null;
        //是否为fragment
        String is_fragment = "";
        //是为force，需要返回的值为fragment
        if (map.containsKey("__is_fragment__")) {
            is_fragment = (String) map.get("__is_fragment__");
        }
        // In embed mode this returns the named module's fragment, or an empty one if there is
        // none. Otherwise it starts DDModuleActivity and returns an empty Fragment. It never
        // returns null.
        if (TextUtils.equals(is_fragment, "1")) {
            fragment = DDController.getModuleByName(moduleName);
            if (fragment == null) {
                fragment = new Fragment();
            }
        } else {
            goToModuleFragmentByModuleName(context, map, moduleName);
            fragment = new Fragment();
        }
        return fragment;
    }

    /**
     * 按module_id打开指定模块
     */
    private Object moduleAction(Context c, Map<String, Object> map, DDUriCallback callback, Object obj) {
        // A missing key and an empty module_id both return an empty Fragment, the second with an
        // error log. An unknown id shows a toast and also ends with an empty Fragment.
        if (!map.containsKey("module_id")) {
            return new Fragment();
        }
        String module_id = (String) map.get("module_id");
        if (TextUtils.isEmpty(module_id)) {
            Log.e(TAG, "----module_id is null");
            return new Fragment();
        }
        DDModule module = DDConfig.getModule(module_id);
        if (module != null) {
            String is_fragment = "";
            if (map.containsKey("__is_fragment__")) {
                is_fragment = (String) map.get("__is_fragment__");
            }
            if (TextUtils.equals(is_fragment, "1")) {
                // isNotHaveActionbar comes from the caller's option map when that map is
                // non-empty, and otherwise from the uri parameters. There, any text other than
                // true, ignoring case, gives false: isNotHaveActionbar=TRUE gives true, and a
                // missing key gives the string null and so false. Because of the casts, obj must
                // be null or a HashMap whose entry is a Boolean.
                boolean isNotHaveActionbar = false;
                HashMap<String, Object> option = (HashMap<String, Object>) obj;
                if (option != null && !option.isEmpty()) {
                    isNotHaveActionbar = (Boolean) option.get("isNotHaveActionbar");
                } else if (map != null && !map.isEmpty()) {
                    isNotHaveActionbar = Boolean.parseBoolean(String.valueOf(map.get("isNotHaveActionbar")));
                }
                // The component config is looked up by the module's id and passed with the flag to
                // build the embedded page.
                return DDController.getModuleFragment(c, module,
                        DDConfigController.getComponentConfig(module.id), isNotHaveActionbar);
            } else {
                openModule(c, module_id, module);
                return new Fragment();
            }
        } else {
            Toast.makeText(c, "未找到该模块", Toast.LENGTH_SHORT).show();
        }
        return new Fragment();
    }

    /**
     * Builds an embedded fragment for a module made on the spot, such as the h5 one, from its
     * component config; a null result is replaced by an empty Fragment.
     */
    private static Object getModuleFragment(Context context, DDModule module) {
        DDComponentConfig config = DDConfigController.getComponentConfig(module.id);
        Fragment fragment = DDController.getModuleFragment(context, module, config, false, true);
        if (fragment == null) {
            fragment = new Fragment();
        }
        return fragment;
    }

    /**
     * Starts DDModuleActivity by class name with the whole DDModule as the module extra. The extra
     * is skipped for an empty module_id, which moduleAction has already ruled out.
     */
    private static void openModule(Context c, String module_id, DDModule module) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(module_id)) {
            intent.putExtra("module", module);
        }
        intent.setClassName(c, "com.alsavo.baseui.activity.DDModuleActivity");
        c.startActivity(intent);
    }

    /**
     * 打开H5
     */
    private void openH5Module(String url, String new_window, Context c) {
        // new_window 1 opens the private module activity with an h5 DDModule whose ui and id are
        // the URL, which needs c to be an Activity; any other value opens the URL through
        // DDController.goToBrowser.
        if ("1".equals(new_window)) {
            Intent intent = new Intent();
            final DDModule module = new DDModule();
            module.uiType = "h5";
            module.ui = url;
            module.id = url;
            intent.putExtra("module", module);
            DDController.goToPrivateActivity((Activity) c, intent, "module");
        } else {
            DDController.goToBrowser(c, url);
        }
    }

    /**
     * 打开H5（当作fragment方式）
     */
    private Object getH5Module(Context context, String url) {
        final DDModule module = new DDModule();
        module.uiType = "h5";
        module.ui = url;
        module.id = url;
        return getModuleFragment(context, module);
    }

    /**
     * 打开固定模块,type如aboutus
     */
    private void goToModuleFragmentByModuleName(Context c, Map<String, Object> map, String moduleName) {
        Intent intent = new Intent();
        // An empty name only logs an error and starts nothing; otherwise the name and params go to
        // DDModuleActivity. The params map is cast to Serializable, so it must be a serializable
        // Map such as HashMap.
        if (!TextUtils.isEmpty(moduleName)) {
            intent.putExtra("module_name", moduleName);
            intent.putExtra("params", (Serializable) map);
            intent.setClassName(c, "com.alsavo.baseui.activity.DDModuleActivity");
            c.startActivity(intent);
        } else {
            Log.e(TAG, "Fragment path is null ");
        }
    }

}
