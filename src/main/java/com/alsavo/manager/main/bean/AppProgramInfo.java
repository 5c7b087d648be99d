package com.alsavo.manager.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The current project (app GUID) with its name, icon and app clients, as answered by
 * helper/app/android/info.
 */
public class AppProgramInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String icon;
    private List<AppInfoBean> apps;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<AppInfoBean> getApps() {
        return apps != null ? apps : new ArrayList<AppInfoBean>();
    }

    /**
     * The client whose id is appId, or null; AppInfoBean equals a String holding its id.
     */
    public AppInfoBean getAppClient(String appId) {
        for (AppInfoBean app : getApps()) {
            if (app.equals(appId)) {
                return app;
            }
        }
        return null;
    }
}
