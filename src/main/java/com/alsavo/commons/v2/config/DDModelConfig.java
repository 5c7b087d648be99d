/*
 * Holds the model settings the detail helper reads: container UI name, template name and type;
 * createDefault supplies fallback values when no configuration matches.
 */
package com.alsavo.commons.v2.config;

import java.io.Serializable;

/**
 * 模型配置
 */
public class DDModelConfig implements Serializable {

    public static final String YOUZAN_PRODUCT = "youzan_product";
    public String component_ui;//模型组件
    public String ori_module_id;
    public String expanding;//模板类型
    public String content_tpl;//模板名称


    public static DDModelConfig createDefault(){
        DDModelConfig modelConfig = new DDModelConfig();
        modelConfig.component_ui = "newsUI1";
        modelConfig.content_tpl = "news.h5";
        return modelConfig;
    }



}
