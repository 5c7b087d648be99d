/*
 * Holds a product's SKU combinations in maps and, in types, the selectable option types with their
 * values.
 */
package com.alsavo.commons.v2.bean;

import com.alsavo.commons.bean.DDImage;

import java.util.List;

public class DDSkuBean extends DDBaseBean {
    public List<DDSkuMapsBean> maps;
    public List<DDSkuTypesBean> types;

    /**
     * True when either list is null or empty, so a bean that has types but no maps counts as
     * empty.
     */
    public boolean isEmpty() {
        return maps == null || types == null || maps.isEmpty() || types.isEmpty();
    }

    /**
     * These are non-static inner classes, so creating one directly needs an enclosing instance.
     */
    public class DDSkuMapsBean extends DDBaseBean implements Cloneable {
        public String key;
        public int with_hold_quantity;
        public String price;
        public String quantity;
        public String properties_name;
        public DDImage image;
        public String sku_name;
        public long sku_id;
        public String show_price;
        public boolean score_enable;
        public List<DDSkuTypesBean.DDSkuValuesBean> properties_name_list;

        /**
         * Narrows the return type to DDSkuMapsBean by casting the result of super.clone.
         */
        @Override
        public DDSkuMapsBean clone() throws CloneNotSupportedException {
            return ((DDSkuMapsBean) super.clone());
        }
    }

    public class DDSkuTypesBean extends DDBaseBean {
        public String kid;
        public String k;
        public List<DDSkuValuesBean> values;

        public class DDSkuValuesBean extends DDBaseBean {
            public String vid;
            public String k;
            public String kid;
            public String v;
            /**
             * Every value starts out unchecked.
             */
            public boolean isChecked = false;
        }
    }
}
