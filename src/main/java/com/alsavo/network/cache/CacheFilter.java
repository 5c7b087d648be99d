package com.alsavo.network.cache;

/**
 * A single-method hook, so it can be supplied as an anonymous class or lambda.
 */
public interface CacheFilter {
    /**
     * 是否跳过该缓存
     * @return TRUE:跳过缓存
     */
    boolean skipCache();
}
