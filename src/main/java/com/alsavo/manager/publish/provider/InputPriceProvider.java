/*
 * Turns a price field's stored value into editor JSON and display text, where the raw form is
 * "original,current" and the data form is a JSON object with origin and now keys. The base
 * constructor calls parseParameters, which reads the origin, now and division settings from the
 * bean's extra settings; the other methods read contentData and isDataFormat, which setContent
 * fills. When division is "1", the editor object also carries the current price as a discount in
 * tenths of the original.
 */
package com.alsavo.manager.publish.provider;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;

import org.json.JSONObject;

public class InputPriceProvider extends InputValueProvider {
    private String originPara;
    private String nowPara;
    private String divisionTag;

    public InputPriceProvider(InputBaseBean inputBean) {
        super(inputBean);
    }

    @Override
    public void parseParameters() {
        originPara = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "origin");
        nowPara = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "now");
        divisionTag = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "division");
    }

    public String getOrgPara() {
        return originPara;
    }

    public String getNowPara() {
        return nowPara;
    }

    /**
     * True only for the exact string "1"; a missing setting, an empty string or any other value
     * gives false.
     */
    public boolean isDivision() {
        return !TextUtils.isEmpty(divisionTag) && divisionTag.equals("1");
    }

    @Override
    public Object getEditorContent() {
        Object editorContent = contentData;
        if (!isDataFormat && !TextUtils.isEmpty(contentData)) {
            try {
                JSONObject editorObj = new JSONObject();
                editorContent = editorObj;

                // Example: "100,80" gives origin 100.0 and now 80.0, and with division on
                // 80/100*10 = 8.0 is stored as "8.0", formatted with one decimal in the default
                // locale; "100" alone gives no now key and a discount of "0.0".
                String[] priceArr = contentData.split(",");
                if (priceArr != null) {
                    // The defaults of 1 and 0 let the discount step run when a part is absent.
                    float orgPrice = 1;
                    if (priceArr.length > 0) {
                        orgPrice = Float.parseFloat(priceArr[0]);
                        editorObj.put("origin", orgPrice);
                    }

                    float nowPrice = 0;
                    if (priceArr.length > 1) {
                        nowPrice = Float.parseFloat(priceArr[1]);
                        editorObj.put("now", nowPrice);
                    }

                    if (isDivision()) {
                        float division = (nowPrice / orgPrice) * 10;       // 当前的折扣
                        editorObj.put("division", String.format("%.1f", division));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A non-numeric part makes Float.parseFloat throw, and any failure returns the raw
                // text even though the JSON object was already partly filled.
                editorContent = contentData;
            }
        }
        return editorContent;
    }

    /**
     * 通过 , 分割出字段：原价，当前价格
     */
    public String getOrgPrice() {
        // In data form the origin key is read from the JSON, in raw form the first comma part;
        // empty content gives null.
        if (!TextUtils.isEmpty(contentData)) {
            if (isDataFormat) {
                return DDJsonUtils.parseJsonBykey(contentData, "origin");
            } else {
                String[] priceArr = contentData.split(",");
                if (priceArr != null && priceArr.length > 0) {
                    return priceArr[0];
                }
            }
        }
        return null;
    }

    /**
     * Same rule as getOrgPrice for the second part, so raw "100" with no comma gives null.
     */
    public String getNowPrice() {
        if (!TextUtils.isEmpty(contentData)) {
            if (isDataFormat) {
                return DDJsonUtils.parseJsonBykey(contentData, "now");
            } else {
                String[] priceArr = contentData.split(",");
                if (priceArr != null && priceArr.length > 1) {
                    return priceArr[1];
                }
            }
        }
        return null;
    }

    @Override
    public String getShowContent() {
        // 详情展示
        if (TextUtils.isEmpty(contentData) || !isDataFormat) {
            return contentData;
        }
        // Data form is flattened back to "origin,now", the layout the raw form already has, so the
        // detail view gets one shape either way.
        String orgPrice = DDJsonUtils.parseJsonBykey(contentData, "origin");
        String nowPrice = DDJsonUtils.parseJsonBykey(contentData, "now");
        return orgPrice + "," + nowPrice;
    }
}
