/*
 * Product record decoded from a content item's raw __data JSON. parse is the entry point and
 * returns null when there is nothing to decode. Besides image, price, stock, shipping and purchase
 * fields, it offers a shipping-fee fallback and a check for one specific external model marker.
 */
package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDImage;

import java.util.List;

public class DDCommodityBean extends DDBaseBean {

    private static final String MODEL_YOUZAN = "youzan_product";
    public String  id;
    /**
     * 是否收藏 true:已经收藏 false:未收藏
     */
    public boolean is_favor;

    /**
     * 商品主图
     */
    public DDImage indexpic;

    /**
     * 商品图片集合
     */
    public List<DDImage> item_imgs;

    /**
     * 商品描述
     */
    public String                desc;
    public String                alias; //商品属性名称用别名替换
    /**
     * 商品是否已下架
     */
    public boolean               is_lock;
    public String                model; //其他平台商品标识
    public DDSkuBean             skus;
    public List<DDMessageBean>   messages;
    /**
     * Typed as Object, so its JSON shape is left to whatever reads it.
     */
    public Object                ump_tags;
    /**
     * 单品促销标签
     */
    public Object                ump_level;
    public String                title;
    public String                share_url;
    public String                outer_buy_url; //开通购买外链如:兑换码,红包 (type = 1的外链)
    public String                store;
    public int                   sold_num;
    public int                   buy_quota;
    public int                   commentNum;
    public int                   num;
    public DDPrice               unit_price;
    public String                post_fee;
    public String                delivery_template_fee; //运费模板
    public int                   post_type; //邮费类型 0 统一运费 1 运费模板
    public String                auto_listing_time;
    public int                   order;
    public int                   purchase_right; //购买权限 1 全局权限 2付费才可购买 3会员等级才可购买
    public int                   item_type;
    public String                detail_url; //商品详情外链
    public boolean               join_level_discount;	//参加会员折扣
    public boolean               is_virtual;			//是否是虚拟商品
    public boolean               is_listing;		
    public String				 content;
    
    /**
     * Returns null when item is null or its __data is null or empty; otherwise the whole decode is
     * handed to DDJsonUtils.parseBean on __data.
     */
    public static DDCommodityBean parse(DDContentBean item) {
        if (item != null && !TextUtils.isEmpty(item.__data)) {
            return DDJsonUtils.parseBean(item.__data, DDCommodityBean.class);
        }
        return null;
    }

    /**
     * Falls back to the string 0.00 when post_fee is null or empty, so callers always get text to
     * show.
     */
    public String getPostFee() {
        return !TextUtils.isEmpty(post_fee) ? post_fee : "0.00";
    }

    /**
     * Exact, case-sensitive match of model against MODEL_YOUZAN; a null model gives false.
     */
    public boolean isYouZanModel() {
        return TextUtils.equals(model, MODEL_YOUZAN);
    }
}
