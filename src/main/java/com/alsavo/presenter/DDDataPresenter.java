/*
 * Caches content records in memory by id, persists them through DDDaoSessionManager, and forwards
 * accepted changes to DDDataMonitor so bound listeners refresh. bind adds a record for a page,
 * reading a stored copy first when the id is not yet in memory. update merges a partial record's
 * JSON into the cached one and saves and reports it only when resetData says the data changed.
 * mPageContentMap records which pages use each id, and clear releases a page, dropping a cached
 * record once no page holds it. init must run before any database call.
 */
package com.alsavo.presenter;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.alsavo.commons.db.DDDaoSessionManager;
import com.alsavo.commons.db.bean.DDContentEntity;
import com.alsavo.commons.v2.bean.DDContentBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDDataPresenter {
    private static DDDataPresenter mDataPresenter;

    public static DDDataPresenter get() {
        if (mDataPresenter == null) {
            mDataPresenter = new DDDataPresenter();
        }
        return mDataPresenter;
    }

    public void init(Context context) {
        DDDaoSessionManager.init(context);
    }

    private DDDataPresenter() {
    }

    /**
     * Records currently in memory, keyed by id; update changes the cached instance in place rather
     * than replacing it.
     */
    private SimpleArrayMap<String, DDContentBean> mContentBeanMap;
    /**
     * For each record id, the page keys that bound it, without duplicates; clear uses these lists
     * to decide when a record leaves memory.
     */
    private SimpleArrayMap<String, List<String>> mPageContentMap;

    {
        mContentBeanMap = new SimpleArrayMap<>();
        mPageContentMap = new SimpleArrayMap<>();
    }

    public void bindList(Context context, List<DDContentBean> contentBeanList,
            String pageKey, boolean isCache) {
        if (contentBeanList == null || TextUtils.isEmpty(pageKey) || contentBeanList.isEmpty())
            return;
        for (int i = 0; i < contentBeanList.size(); i++) {
            DDContentBean contentBean = contentBeanList.get(i);
            bind(context, contentBean, pageKey, isCache);
        }
    }

    public void bind(Context context, DDContentBean contentBean, String pageKey, boolean isCache) {
        if (contentBean == null)
            return;
        String id = contentBean.id;
        if (TextUtils.isEmpty(id))
            return;

        // A record already in memory is only merged for fresh data; a cache load of a known id
        // changes nothing but the page list.
        if (mContentBeanMap.containsKey(id)) {
            if (!isCache) {
                update(context, contentBean, isCache);
            }
        } else {
            // The id is not in memory here, so this reads the database. For cache loads a stored
            // copy, when found, is what gets cached and reported in place of the passed bean.
            DDContentBean infoBean = getContent(contentBean.id);
            if (isCache && infoBean != null) {
                contentBean = infoBean;
            }
            //如果数据库中不存在该bean 或者不是从缓存中加载数据直接更新该内容。
            if (!isCache || infoBean == null) {
                asyncContent(contentBean);
            }
            mContentBeanMap.put(id, contentBean);
            // Reports the record so listeners see it as new or changed against the monitor's last
            // copy.
            DDDataMonitor.get().update(contentBean);
        }


        // Page bookkeeping runs for every accepted bean, including ones that were already cached.
        if (mPageContentMap.containsKey(id)) {
            List<String> list = mPageContentMap.get(id);
            if (!list.contains(pageKey)) {
                list.add(pageKey);
            }
        } else {
            List<String> list = new ArrayList<>();
            list.add(pageKey);
            mPageContentMap.put(id, list);
        }
    }


    public void update(Context context, DDContentBean contentBean) {
        update(context, contentBean, false);
    }

    public void update(Context context, DDContentBean contentBean, boolean isCache) {
        if (contentBean == null)
            return;
        String id = contentBean.id;
        if (mContentBeanMap.containsKey(id)) {
            DDContentBean oldBean = mContentBeanMap.get(id);
            // Equal beans stop here; otherwise the new fields are merged into the cached bean's
            // raw JSON, so fields missing from the new data are kept.
            if (contentBean.equals(oldBean))
                return;
            if (oldBean != null) {
                JSONObject contentBeanObject = contentBean.getRawData();
                JSONObject oldBeanObject = oldBean.getRawData();
                //更新currentBean,用新数据更新老数据，取老数据为更新后的数据。
                try {
                    updateJSONObject(contentBeanObject, oldBeanObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // resetData reloads the cached bean from the merged JSON; only a true result
                // notifies and saves, and the same cached instance goes to the monitor, which
                // compares it with its stored copy.
                boolean resetData = oldBean.resetData(oldBeanObject);
                if (resetData) {
                    DDDataMonitor.get().update(oldBean);
                    asyncContent(oldBean);
                }
            }
        }
    }

    /**
     * 由于只更新其中接口返回的部分，所以需要对JSONObject做新老数据更新
     *
     * @param newObject 新数据。
     * @param oldObject 老数据。
     * @throws JSONException
     */
    private void updateJSONObject(JSONObject newObject, JSONObject oldObject) throws JSONException {
        if (newObject == null || oldObject == null) {
            return;
        }
        // Merges newObject into oldObject in place: absent keys are added, nested objects merge
        // recursively, arrays and scalars replace old values, and a scalar never overwrites an old
        // object or array. Example: old {"a":1,"b":{"c":1,"d":2}} with new {"b":{"c":3},"e":5}
        // becomes {"a":1,"b":{"c":3,"d":2},"e":5}.
        Iterator<String> keys = newObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = newObject.get(key);
            if (!oldObject.has(key)) {
                oldObject.put(key, value);
                continue;
            }
            Object oldValue = oldObject.get(key);
            // JSONObject and JSONArray don't override equals, so for them this only catches the
            // same instance; their contents are compared through toString below.
            if (value.equals(oldValue)) continue;

            if (value instanceof JSONObject) {
                if (oldValue instanceof JSONObject) {
                    if (!value.toString().equals(oldValue.toString())) {//key-value对不同，递归更新
                        updateJSONObject((JSONObject) value, (JSONObject) oldValue);
                    }
                } else {
                    oldObject.put(key, value);
                }
            } else if (value instanceof JSONArray) {
                if (oldValue instanceof JSONArray) {
                    if (!oldValue.toString().equals(value.toString())) {//不同，后台数据覆盖
                        oldObject.put(key, value);
                    }
                } else {
                    oldObject.put(key, value);
                }
            } else if (oldValue instanceof JSONObject || oldValue instanceof JSONArray) {
                //当老数据是JSONObject，而新数据是其它类型时。跳过不更新。
                continue;
            } else {
                oldObject.put(key, value);
            }
        }
    }

    public void clear(Context context, String pageId) {
        if (mPageContentMap.isEmpty())
            return;
        // Removes the page from every id's list; when a list empties the record leaves memory, but
        // the empty list stays in mPageContentMap and a later bind appends to it.
        for (int i = 0; i < mPageContentMap.size(); i++) {
            String key = mPageContentMap.keyAt(i);
            List<String> list = mPageContentMap.valueAt(i);
            if (list.contains(pageId)) {
                list.remove(pageId);
                if (list.isEmpty()) {
                    mContentBeanMap.remove(key);
                }
            }
        }
    }

    public DDContentBean getContent(String id) {
        if (mContentBeanMap == null || TextUtils.isEmpty(id)) {
            return null;
        }
        // Memory first, then the database; a database hit builds a new bean from the stored data
        // and is not added to memory here.
        if (mContentBeanMap.containsKey(id)) {
            return mContentBeanMap.get(id);
        }
        DDContentEntity ddContentEntity = DDDaoSessionManager.findContentEntityById(id);
        DDContentBean contentBean = null;
        if (ddContentEntity != null && !TextUtils.isEmpty(ddContentEntity.getData())) {
            contentBean = new DDContentBean(ddContentEntity.getData());
        }
        return contentBean;
    }

    public void asyncContent(DDContentBean contentBean) {
        if (contentBean == null || TextUtils.isEmpty(contentBean.id)) {
            return;
        }
        String id = contentBean.id;
        // An existing row is reused, so insertOrReplace overwrites it with the bean's current data
        // and timestamp instead of adding a second row.
        DDContentEntity contentEntity = DDDaoSessionManager.findContentEntityById(id);
        if (contentEntity == null) {
            contentEntity = new DDContentEntity();
        }
        contentEntity.setCid(id);
        contentEntity.setData(contentBean.__data);
        contentEntity.setTime(System.currentTimeMillis());
        DDDaoSessionManager.insertOrReplaceContentEntity(contentEntity);
    }
}
