/*
 * Provides the multi-select variant of the reference input: the same activity flow with multiple
 * choice enabled, data read as a JSON array of ids, and the value returned as a JSONArray of the
 * selected ids. Restoring joins the stored ids with commas for one DDContentsRest request and
 * marks the returned beans as selected.
 */
package com.alsavo.component.widget.input;

import android.text.TextUtils;

import com.alsavo.anno.DDInputMode;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.component.widget.input.bean.DDInputReferenceBean;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputReference;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@DDComponentValidator(name = "widget_input_reference_multi")
@DDInputMode(newPage = true)
public class DDComponentWidgetInputReferenceMulti extends DDComponentWidgetInputReference {


    public DDComponentWidgetInputReferenceMulti(DDViewContext viewContext, DDViewGroup parent, DDComponentStyleConfigWidgetInputReference styleConfig) {
        super(viewContext, parent, styleConfig);
    }

    @Override
    protected void handleReturnValue() {
        // Nothing loaded yet (or the ids request failed): keep the stored value as it is.
        if (mReferenceBeanList.isEmpty()) {
            return;
        }
        // Beans id1 (selected), id2 and id3 (selected) give ["id1","id3"]; if none is selected the
        // value becomes null rather than an empty array.
        JSONArray jsonArray = new JSONArray();
        for (DDInputReferenceBean bean : mReferenceBeanList) {
            if (bean.isSelect()) {
                jsonArray.put(bean.getId());
            }
        }
        super.value = jsonArray.length() <= 0 ? null : jsonArray;
    }

    /**
     * Overrides the single version fully, so a single-id string that is not a JSON array resets
     * the display instead of being fetched.
     */
    @Override
    protected void setData(final String data) {
        super.value = data;
        if (!TextUtils.isEmpty(mReferenceConfig.defaultId)) {
            DDInputReferenceBean bean = new DDInputReferenceBean();
            bean.setId(mViewContext.getValueByHolder(mReferenceConfig.defaultId));
            bean.setTitle(mViewContext.getValueByHolder(mReferenceConfig.defaultTitle));
            bean.setIsSelect(true);
            mReferenceBeanList.add(bean);
            tv_input_reference_label.setText(getContentText(getSelectText()));
        } else if (!TextUtils.isEmpty(data) && DDUtil.isJSONArrayStr(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() > 0) {
                    // Skips empty entries and joins the rest with commas, so ["a","","b"] becomes
                    // "a,b"; the trailing comma is then dropped.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (TextUtils.isEmpty(jsonArray.getString(i)))
                            continue;
                        builder.append(jsonArray.get(i));
                        builder.append(",");
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);// 删除最后一个逗号
                    }
                    final String ids = builder.toString();
                    if (!TextUtils.isEmpty(ids)) {
                        DDContentsRest.getContentByIds(ids, new ArrayRCB<DDInputReferenceBean>() {
                            @Override
                            public void onSuccess(ArrayList<DDInputReferenceBean> data) {
                                mReferenceBeanList.clear();
                                if (data != null && !data.isEmpty()) {
                                    for (DDInputReferenceBean bean : data) {
                                        // Keeps returned beans whose id occurs in the joined id
                                        // string, each marked as selected.
                                        if (ids.contains(bean.getId())) {
                                            bean.setIsSelect(true);
                                            mReferenceBeanList.add(bean);
                                        }
                                    }
                                }
                                // Runs even when the response is empty, so the label then shows
                                // the empty-content text.
                                tv_input_reference_label.setText(getContentText(getSelectText()));
                            }

                            @Override
                            public void onError(NetCode code) {
                                DDLog.e("err : " + code.msg);
                            }
                        });
                    } else {
                        resetData();
                    }
                } else {
                    resetData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            resetData();
        }
    }

    /**
     * Sent to the activity as "isMultipleChoice" by openEditPage.
     */
    @Override
    protected boolean isMultipleChoice() {
        return true;
    }
}
