/* Stand-in for ShareSDK's PlatformDb (cn.sharesdk, not served): the signed-in account's fields. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    /**
     * Kept in memory only, unlike ShareSDK's PlatformDb, which stores the account in shared
     * preferences.
     */
    final HashMap<String, Object> values = new HashMap<>();

    public String get(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getUserId() { return get("userID"); }
    public String getUserName() { return get("nickname"); }
    public String getUserIcon() { return get("icon"); }
}
