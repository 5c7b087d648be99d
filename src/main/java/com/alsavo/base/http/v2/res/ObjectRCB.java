/*
 * Abstract callback for single-object results, like the list form but with an extra no-op
 * onProgress(count, current) hook; the cache accessors keep one value of T and a string key.
 */
package com.alsavo.base.http.v2.res;

public abstract class ObjectRCB<T> {
    /**
     * 保存当前请求的数据
     */
    private T cache = null;
    /**
     * 请求成功回调
     */
    public abstract void onSuccess(T data);
    /**
     * 请求失败回调
     */
    public abstract void onError(NetCode code);
    /**
     * 使用缓存回调
     *
     * @param data
     */
    public void onCache(T data){

    }
    /**
     * 取消了请求 <br>
     */
    public void onCancel() {

    }
    /**
     * 进度回调 <br>
     */
    public void onProgress(int count, int current) {

    }

    public void setCache(T cache) {
        // Holds the reference as given; passing null clears it.
        this.cache = cache;
    }
    public T getCache() {
        return cache;
    }
    private String cacheKey;
    public String getCacheKey() {
        return cacheKey;
    }
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

}
