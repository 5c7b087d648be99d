/*
 * Serializable navigator read from init.json. It is keyed by slug in TemplateDataUtil, and its
 * items are kept sorted by order.
 */
package com.alsavo.manager.preview.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TplNavigatorBean implements Serializable {

    private String name;
    private String slug;
    private List<TplNavigatorItem> items;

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

    public List<TplNavigatorItem> getItems() {
        return items;
    }

    //对导航栏进行重新排序
    public void setItems(List<TplNavigatorItem> items) {
        // Copies the input, sorts the copy by ascending order and refills this list, so later
        // changes to the argument do not reach it. Example: orders 3, 1, 2 are stored as 1, 2, 3,
        // and because the sort is stable, equal orders keep their input order. Null or empty input
        // leaves the current items unchanged.
        TplNavigatorItem item;
        if (items != null && items.size() > 0) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            List<TplNavigatorItem> sorted = new ArrayList<>(items);
            Collections.sort(sorted, new Comparator<TplNavigatorItem>() {
                @Override
                public int compare(TplNavigatorItem a, TplNavigatorItem b) {
                    return a.getOrder() - b.getOrder();
                }
            });
            for (int i = 0; i < sorted.size(); i++) {
                item = sorted.get(i);
                this.items.add(item);
            }
        }
    }
}
