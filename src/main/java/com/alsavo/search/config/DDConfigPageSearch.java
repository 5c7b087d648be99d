package com.alsavo.search.config;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDSlugConfig;
import com.alsavo.config.DDConfigPage;

import java.util.List;

/**
 * The search page's config: its bars (each a view config of its own style class) and the models searched, one tab
 * each.
 */
public class DDConfigPageSearch extends DDConfigPage {
    public DDViewConfig search_bar;
    public DDViewConfig search_record;
    public DDViewConfig search_place_holder;
    public DDViewConfig search_hot;
    public DDViewConfig column;
    public List<DDSlugConfig> models;

    public List<DDSlugConfig> getModelList() {
        return models;
    }
}
