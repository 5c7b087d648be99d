package com.alsavo.search.page;

import com.alsavo.commons.v3.config.DDSlugConfig;
import com.alsavo.view.DDView;

/**
 * Builds the page of each model tab of the search results (slug null: the single page of no model).
 */
public interface DDTabNodeAdapter {
    DDView getSlugView(DDViewCmpTab tab, DDSlugConfig slug, int position);
}
