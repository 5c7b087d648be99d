/*
 * Persistable record keyed by a URL that carries two long time values and an apilist string; its
 * public fields are mirrored by plain getters and setters.
 */
package com.alsavo.commons.dbbean;

import com.alsavo.base.db.annotation.Id;

import java.io.Serializable;

/**
 * 配置数据dbbean
 *
 */
public class DDValidUrl implements Serializable {
    @Id
    public String url;// key
    public long   validtime;// 数据有效期
    public long   expireIn;//过期时间
    public String apilist;// components

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getValidtime() {
        return validtime;
    }

    public void setValidtime(long validtime) {
        this.validtime = validtime;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public String getApilist() {
        return apilist;
    }

    public void setApilist(String apilist) {
        this.apilist = apilist;
    }
}
