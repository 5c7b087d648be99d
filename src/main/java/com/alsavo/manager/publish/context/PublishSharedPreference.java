/*
 * Keeps the app version code last seen by the publish module in its own preference store;
 * needPreviewGuide reports whether it has changed.
 */
package com.alsavo.manager.publish.context;

import android.text.TextUtils;

import com.alsavo.base.context.DDSharePreference;
import com.alsavo.base.utils.DDSystemUtils;

public class PublishSharedPreference extends DDSharePreference {

    private static PublishSharedPreference sp;
    private static final String VERSION_CODE = "version_code";

    {
        NAME = "ddmanager_publish";
    }

    public static PublishSharedPreference getSp() {
        if (sp == null) {
            sp = new PublishSharedPreference();
        }
        return sp;
    }

    /**
     * Compares against DDSystemUtils's version code but stores PublishContext's, saving on every
     * call, so it returns true once after a change and false on later calls while the two values
     * match.
     */
    public boolean needPreviewGuide() {
        String version_code = getString(VERSION_CODE, "");
        boolean need = !TextUtils.equals(version_code, String.valueOf(DDSystemUtils.getAppVersionCode()));
        saveVersionCode();
        return need;
    }

    public void saveVersionCode() {
        save(VERSION_CODE, PublishContext.getAppVersionCode());
    }
}
