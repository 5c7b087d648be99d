/*
 * Plain serializable holder for a data model's id, name, slug and guid, with no logic beyond
 * getters and setters.
 */
package com.alsavo.manager.publish.bean;

import java.io.Serializable;

/**
 * 数据模型：id、名称和标识(slug)，按 GUID 存入本地数据库
 */
public class ModelParam implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String slug;
    private String guid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
