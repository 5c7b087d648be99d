/*
 * Page container with a type, a class name and nested child containers, all private.
 */
package com.alsavo.commons.config;

import java.util.List;

/**
 * 描述:页容器, 用来管理一个页面的组件
 */
public class DDPageContainer {

    private String container_type = "";
    private String className = "";
    private List<DDPageContainer> childContainers;

}
