/*
 * Reads a cached product detail from JSON with Gson and keeps the fields that the purchase pages
 * read. The constructor parses the JSON into a second instance and copies its fields over, which
 * lets it fold the nested unit_price.now into unitPriceNow when the flat price is missing.
 * SkusBean holds the property types, each with its values, and the maps that price each
 * combination of values.
 */
package com.alsavo.app.purchase.model;

import com.alsavo.commons.bean.DDImage;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The product detail as the detail page cached it (JSON): title, price, picture, buyer message and SKUs.
 */
public class DetailCacheModel {
    private String title;
    @SerializedName("unit_price_now")
    private float unitPriceNow;
    /** The detail content's price, {now, origin}: its now stands in for a missing unit_price_now. */
    @SerializedName("unit_price")
    private Price unitPrice;
    @SerializedName("customer_msg")
    private String customerMsg;
    private DDImage indexpic;
    @SerializedName("is_virtual")
    private boolean isVirtual;
    private SkusBean skus;

    /** Reads the cached JSON; empty or broken JSON leaves the fields empty. */
    public DetailCacheModel(String json) {
        DetailCacheModel model = null;
        // Any parse failure is caught and logged, so bad JSON never makes the constructor throw
        // and the fields keep their defaults of null, 0 and false.
        try {
            model = new Gson().fromJson(json, DetailCacheModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for empty input, which also leaves the defaults.
        if (model != null) {
            title = model.title;
            // A flat price of exactly 0 counts as missing. With unit_price_now 0 and unit_price
            // {now: 19.9} the result is 19.9, and with no unit_price it stays 0. A non-zero flat
            // price such as 12.5 wins whatever unit_price holds.
            unitPriceNow = model.unitPriceNow == 0 && model.unitPrice != null ? model.unitPrice.now : model.unitPriceNow;
            customerMsg = model.customerMsg;
            indexpic = model.indexpic;
            isVirtual = model.isVirtual;
            skus = model.skus;
        }
    }

    public String getTitle() {
        return title;
    }

    public float getUnitPriceNow() {
        return unitPriceNow;
    }

    public String getCustomerMsg() {
        return customerMsg;
    }

    public DDImage getIndexpic() {
        return indexpic;
    }

    public boolean getIsVirtual() {
        return isVirtual;
    }

    public SkusBean getSkus() {
        return skus;
    }

    static class Price {
        float now;
    }

    public static class SkusBean {
        private List<MapsBean> maps;
        private List<TypesBean> types;

        public List<MapsBean> getMaps() {
            return maps;
        }

        public List<TypesBean> getTypes() {
            return types;
        }

        /** One SKU: key "kid_vid_kid_vid..." and its price. */
        public static class MapsBean {
            private String key;
            private float price;
            private String quantity;
            @SerializedName("sku_id")
            private String skuId;

            public String getKey() {
                return key;
            }

            public String getSkuId() {
                return skuId;
            }

            public float getPrice() {
                return price;
            }
        }

        /**
         * A map key joins the kid and vid pairs with underscores, so types with kid 1 (value vid
         * 10) and kid 2 (value vid 20) match the key 1_10_2_20.
         */
        public static class TypesBean {
            private String k;
            private String kid;
            private List<ValuesBean> values;

            public String getK() {
                return k;
            }

            public String getKid() {
                return kid;
            }

            public List<ValuesBean> getValues() {
                return values;
            }

            public static class ValuesBean {
                private String v;
                private String vid;

                public String getV() {
                    return v;
                }

                public String getVid() {
                    return vid;
                }
            }
        }
    }
}
