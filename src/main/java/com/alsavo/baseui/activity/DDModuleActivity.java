package com.alsavo.baseui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.R;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDUriController;

import java.io.Serializable;
import java.util.Map;

/**
 * Hosts one module page, from the intent's extras:
 * - "__uri__" (a page context's window, DDPageUriContext.openWindow): the fragment of that uri, "__option__" passed on;
 * - "module_fragment_path" (DDUriController.goToFragment) or "module_name" (a fixed module of DDController's map, such
 *   as aboutus or weather, DDModuleContext): that fragment, with the "params" map as its arguments;
 * - "module" (a DDModule, DDModuleContext.openModule): the module's fragment, as DDController builds it.
 * - else the intent's private path (DDController.goToPrivateActivity), a module of that name, the extras its arguments.
 * With none of them the screen closes.
 */
public class DDModuleActivity extends DDBackDispatcherActivity {

    /**
     * The activity class for a module: a generated DDModuleActivity_&lt;moduleId&gt; when the app
     * has one, else this class.
     */
    public static Class<?> getSpecificClass(String moduleId) {
        if (!TextUtils.isEmpty(moduleId)) {
            try {
                Class<?> c = Class.forName("com.alsavo.app.code.activity.DDModuleActivity_" + moduleId);
                if (DDModuleActivity.class.isAssignableFrom(c)) return c;
            } catch (ClassNotFoundException e) {
                // no generated class: the plain one serves
            }
        }
        return DDModuleActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        if (savedInstanceState != null) return;
        Fragment page = getPage(getIntent());
        if (page == null) {
            finish();
            return;
        }
        addFragment(R.id.fragment_container, page);
    }

    private Fragment getPage(Intent intent) {
        String uri = intent.getStringExtra("__uri__");
        if (!TextUtils.isEmpty(uri)) {
            // this screen is the single page: asked again for a fragment, the context must not open another one
            Uri page = Uri.parse(uri);
            Uri.Builder fragmentUri = page.buildUpon().clearQuery();
            for (String key : page.getQueryParameterNames()) {
                if (!"singlepage".equals(key)) for (String value : page.getQueryParameters(key)) {
                    fragmentUri.appendQueryParameter(key, value);
                }
            }
            return DDUriController.getFragmentByUri(this, fragmentUri.build(), intent.getSerializableExtra("__option__"));
        }
        DDModule module = (DDModule) intent.getSerializableExtra("module");
        if (module != null) {
            return DDController.getModuleFragment(this, module, DDConfigController.getComponentConfig(module.id), false, true);
        }
        Fragment fragment = null;
        String path = intent.getStringExtra("module_fragment_path");
        if (!TextUtils.isEmpty(path)) {
            try {
                fragment = (Fragment) Class.forName(path).newInstance();
            } catch (Exception e) {
                DDLog.e("DDModuleActivity", "no fragment ", path);
            }
        } else if (!TextUtils.isEmpty(intent.getStringExtra("module_name"))) {
            fragment = DDController.getModuleByName(intent.getStringExtra("module_name"));
        } else if (intent.getData() != null) {
            // a private path of DDController (alsavo://<package>/mymessage): the module of that name, the extras its arguments
            fragment = DDController.getModuleByName(intent.getData().getLastPathSegment());
        }
        if (fragment != null) {
            Bundle args = new Bundle();
            Map<String, Object> params = (Map<String, Object>) intent.getSerializableExtra("params");
            if (params == null && intent.getExtras() != null) {
                args.putAll(intent.getExtras());
            } else if (params != null) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    args.putSerializable(param.getKey(), (Serializable) param.getValue());
                }
            }
            fragment.setArguments(args);
        }
        return fragment;
    }
}
