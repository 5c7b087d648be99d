package com.alsavo.baseui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.baseui.R;
import com.alsavo.commons.config.DDModule;
import com.alsavo.container.DDPageContainer;

/**
 * Hosts one module page (a DDPageContainer built from the intent's extras). The module comes as
 * "module_id", or as a DDModule in "module".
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
        Intent intent = getIntent();
        Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        DDModule module = (DDModule) intent.getSerializableExtra("module");
        if (module != null && !args.containsKey("module_id")) {
            args.putString("module_id", module.id);
        }
        DDPageContainer container = DDPageContainer.create(args.getString("module_id"));
        container.setArguments(args);
        addFragment(R.id.fragment_container, container);
    }
}
