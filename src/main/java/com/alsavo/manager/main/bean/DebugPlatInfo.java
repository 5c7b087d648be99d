/*
 * Holds one debug platform's login type and the host addresses for its API, rainbow and admin
 * services, as plain get/set properties with no checks, so any field may be null.
 */
package com.alsavo.manager.main.bean;

import java.io.Serializable;

public class DebugPlatInfo implements Serializable {
    private String loginType;
    /**
     * Hosts are stored exactly as given; no scheme or trailing-slash handling is done here.
     */
    private String apiHost;
    private String rainbowHost;
    private String adminHost;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getRainbowHost() {
        return rainbowHost;
    }

    public void setRainbowHost(String rainbowHost) {
        this.rainbowHost = rainbowHost;
    }

    public String getAdminHost() {
        return adminHost;
    }

    public void setAdminHost(String adminHost) {
        this.adminHost = adminHost;
    }

}
