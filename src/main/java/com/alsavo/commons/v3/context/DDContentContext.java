/*
 * Holds the content for one component: a local bean and an optional network bean, and reads prefer
 * the network bean when one is set. The id follows whichever bean or id was set last. getValue
 * first asks the data presenter, reached through DDReflect by class name, for content under the
 * active bean's id, and only then falls back to the bean held here. clone builds a new context
 * that shares the same bean and data references.
 */
package com.alsavo.commons.v3.context;

import android.text.TextUtils;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.v2.bean.DDContentBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据id来取值
 */
public class DDContentContext implements Serializable {
    private String id;

    private DDContentBean mContentBean;
    private DDContentBean mNetWorkContentBean;// 网络请求的值
    private Object mCurrentCmpAllData;// 保持当前组件get的所有数据
    private boolean isContentStatic = false;

    public DDContentContext() {
    }

    /**
     * Used only by clone. Fields are assigned one by one, so both contexts refer to the same beans
     * and the same mCurrentCmpAllData object.
     */
    private DDContentContext(DDContentContext context) {
        id = context.id;
        mContentBean = context.mContentBean;
        mNetWorkContentBean = context.mNetWorkContentBean;
        mCurrentCmpAllData = context.mCurrentCmpAllData;
        isContentStatic = context.isContentStatic;
    }

    /**
     * Stores the bean in the network or local slot chosen by isNetWork. A null bean clears that
     * slot but leaves id as it was; a non-null bean replaces id with its own.
     */
    public void setContentBean(DDContentBean bean, boolean isNetWork) {
        if (isNetWork) {
            mNetWorkContentBean = bean;
            if (mNetWorkContentBean == null)
                return;
            id = mNetWorkContentBean.getId();
        } else {
            mContentBean = bean;
            if (mContentBean == null)
                return;
            id = mContentBean.getId();
        }
    }

    public Object getmCurrentCmpAllData() {
        return mCurrentCmpAllData;
    }

    public void setmCurrentCmpAllData(Object mCurrentCmpAllData) {
        this.mCurrentCmpAllData = mCurrentCmpAllData;
    }

    public DDContentBean getContentBean() {
        // A local bean is returned only while no network bean is held.
        return mNetWorkContentBean != null ? mNetWorkContentBean
                : mContentBean;
    }

    /**
     * The id is stored even when empty, but an empty id stops before any bean is built. A bean
     * holding only {"id": id} replaces mContentBean when there is none or its id differs, so
     * setting the same id twice keeps the existing bean and its values.
     */
    public void setContentId(String id) {
        this.id = id;
        if (TextUtils.isEmpty(id))
            return;
        if (mContentBean == null
                || !TextUtils.equals(mContentBean.id, id)) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", id);
                mContentBean = new DDContentBean(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getContentId() {
        return id;
    }

    /**
     * An empty key returns "". If the network bean is set it decides the lookup; otherwise a null
     * local bean returns "".
     */
    public String getValue(String key) {

        if (!TextUtils.isEmpty(key)) {

            //@formatter:off
        	if (mNetWorkContentBean != null) {
        		// Content the presenter holds for the same id is preferred; only when it returns
        		// null does the held bean answer.
        		DDContentBean bean = DDReflect.on("com.alsavo.presenter.DDDataPresenter")
        				.call("get").call("getContent", mNetWorkContentBean.id).get();
        		if (bean != null) {
        			return bean.getValue(key);
        		}
        		else
        			return mNetWorkContentBean.getValue(key);
        	}	
			
			else if (mContentBean == null)
				return "";
			else {
				
				DDContentBean bean = DDReflect.on("com.alsavo.presenter.DDDataPresenter")
						.call("get").call("getContent", mContentBean.id).get();
				if (bean != null) {
					return bean.getValue(key);
				}
				else
					return mContentBean.getValue(key);
			}
        	//@formatter:on

        }
        return "";

    }

    public boolean isContentStatic() {
        return isContentStatic;
    }

    public void setContentStatic(boolean isContentStatic) {
        this.isContentStatic = isContentStatic;
    }

    @Override
    public DDContentContext clone() {
        return new DDContentContext(this);
    }

}
