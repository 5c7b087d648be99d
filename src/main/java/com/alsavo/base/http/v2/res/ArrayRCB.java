/*
 * Abstract callback for list results: subclasses must implement onSuccess and onError, may
 * override the no-op onCache and onCancel, and can hold the last list and its cache key through
 * the accessors.
 */
package com.alsavo.base.http.v2.res;

import java.util.ArrayList;

public abstract class ArrayRCB <T>{

    /**
     * 保存当前请求的数据
     */
    private ArrayList<T> cache = null;
    private String cacheKey;
    /**
     * 请求成功回调
     */
    public abstract void onSuccess(ArrayList<T> data);
    /**
     * 请求失败回调
     */
    public abstract void onError(NetCode code);
    /**
     * 使用缓存回调
     *
     * @param data
     */
    public void onCache(ArrayList<T> data){

    }
    /**
     * 取消了请求 <br>
     */
    public void onCancel() {

    }

    public void setCache(ArrayList<T> cache) {
        // Stores the given list itself, not a copy.
        this.cache = cache;
    }
    public ArrayList<T> getCache() {
        return cache;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
