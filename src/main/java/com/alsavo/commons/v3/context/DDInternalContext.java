/*
 * Resolves prefixed keys such as "system.device_id", and templates holding "{{...}}" placeholders,
 * into strings. getValue picks the user, app, system, location or global context class by the
 * key's prefix, strips the prefix and reaches a getter by reflection through getContextValue or
 * getUserInfo. Keys starting with "node." resolve to their own suffix. getValueByPattern fills
 * every placeholder in one synchronous pass. When a context getter later reports data through the
 * listener, it rebuilds the whole template from a placeholder-to-value map that both paths share.
 */
package com.alsavo.commons.v3.context;

import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.reflect.DDReflectException;
import com.alsavo.commons.v3.listener.DDSyncObtainDataListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDInternalContext {

    private static final String PREFIX_NODE = "node.";
    private static final String PREFIX_LOCATION = "location.";
    private static final String PREFIX_USER = "user.";
    private static final String PREFIX_APP = "app.";
    private static final String PREFIX_SYSTEM = "system.";
    private static final String DATA_GLOBAL = "global";
    private static final String DATA_USER = "user";
    private static final String PREFIX_GLOBAL = "global.";

    /**
     * The key must be non-null. An empty key matches no prefix and gives false. The prefixes do
     * not overlap, so at most one can match.
     */
    public static boolean isInternalParam(String key) {
        return (key.startsWith(PREFIX_USER) || key.startsWith(PREFIX_APP)
                || key.startsWith(PREFIX_SYSTEM) || key.startsWith(PREFIX_NODE)
                || key.startsWith(PREFIX_LOCATION) || key.startsWith(PREFIX_GLOBAL));
    }

    /**
     * An empty key, or one with no known prefix, yields "". Only the app., system. and location.
     * branches pass the listener on; user. and global. values are read synchronously. node.
     * returns the suffix unchanged, so "node.abc" gives "abc". For the reflective branches,
     * "system.current_time" becomes the name "currentTime" before the getter lookup.
     */
    public static String getValue(String key, DDSyncObtainDataListener l) {
        String value = "";
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        if (key.startsWith(PREFIX_USER)) {
            // The user key is passed without camel conversion because getUserInfo needs the raw
            // key for its getMemberInfo fallback and converts it only for the getter attempt.
            return getUserInfo(DDUserContext.class, key.substring(PREFIX_USER.length()));
        } else if (key.startsWith(PREFIX_APP)) {
            return getContextValue(DDAppContext.class, underline2Camel(key.substring(PREFIX_APP.length())), l);
        } else if (key.startsWith(PREFIX_SYSTEM)) {
            return getContextValue(DDSystemContext.class, underline2Camel(key.substring(PREFIX_SYSTEM.length())), l);
        } else if (key.startsWith(PREFIX_NODE)) {
            return key.substring(PREFIX_NODE.length());
        } else if (key.startsWith(PREFIX_LOCATION)) {
            return getContextValue(DDLocationContext.class, underline2Camel(key.substring(PREFIX_LOCATION.length())), l);
        } else if (key.startsWith(PREFIX_GLOBAL)) {
            return DDGlobalContext.get(key.substring(PREFIX_GLOBAL.length()));
        }

        return value;
    }

    /**
     * Checks prefixes in the same order as getValue. A key with no internal prefix gives "" rather
     * than passing through unchanged.
     */
    public static String getRealKey(String key) {
        if (key.startsWith(PREFIX_USER)) {
            return key.substring(PREFIX_USER.length());
        } else if (key.startsWith(PREFIX_APP)) {
            return key.substring(PREFIX_APP.length());
        } else if (key.startsWith(PREFIX_SYSTEM)) {
            return key.substring(PREFIX_SYSTEM.length());
        } else if (key.startsWith(PREFIX_NODE)) {
            return key.substring(PREFIX_NODE.length());
        } else if (key.startsWith(PREFIX_LOCATION)) {
            return key.substring(PREFIX_LOCATION.length());
        } else if (key.startsWith(PREFIX_GLOBAL)) {
            return key.substring(PREFIX_GLOBAL.length());
        }
        return "";
    }

    /**
     * Only user and global data count as observable. getBindingKeyMap in DDPageContext drops keys
     * with the other internal prefixes.
     */
    public static boolean isMonitorData(String key) {
        return key.startsWith(PREFIX_USER) || key.startsWith(PREFIX_GLOBAL);
    }

    /**
     * These are the group names used for observable keys; DDUserContext announces member changes
     * under the same name "user".
     */
    public static String getMonitorAlias(String key) {
        if (key.startsWith(PREFIX_USER)) {
            return DATA_USER;
        } else if (key.startsWith(PREFIX_GLOBAL)) {
            return DATA_GLOBAL;
        }
        return "";
    }

    public static String getValueByKey(String key) {
        return getValueByKey(key, null);
    }

    /**
     * Splits the input into runs of letters and digits, each optionally followed by one
     * underscore; every other character is dropped. The first run keeps its first character as it
     * is, and each later run gets its first character upper-cased. A run ending in "_" keeps the
     * case of its other letters, while a run without one has them lower-cased. So "device_id"
     * gives "device" + "Id" = "deviceId", and "DEVICE_ID" gives "DEVICE" + "Id" = "DEVICEId".
     */
    private static String underline2Camel(String line) {
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("([A-Za-z\\d]+)(_)?");
        Matcher matcher = pattern.matcher(line);
        while (matcher.find()) {
            String word = matcher.group();
            sb.append(matcher.start() == 0 ? word.charAt(0) : Character.toUpperCase(word.charAt(0)));
            int index = word.lastIndexOf('_');
            if (index > 0) {
                sb.append(word.substring(1, index));
            } else {
                sb.append(word.substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }

    public static String getValueByKey(String key, DDSyncObtainDataListener l) {
        return getValue(key, l);
    }

    public static String getValueByTpl(String tpl) {
        return getValueByTpl(tpl, null);
    }

    public static String getValueByTpl(String tpl, DDSyncObtainDataListener l) {
        if (!TextUtils.isEmpty(tpl)) {
            return getValueByPattern(tpl, l);
        }
        return "";
    }

    /**
     * For "Hi {{user.nickname}} {{user.nickname}}" the holder "{{user.nickname}}" is resolved
     * once. String.replace then substitutes every occurrence, so a repeated placeholder costs a
     * single lookup. Keys that resolve to nothing become "".
     */
    private static String getValueByPattern(String tpl, final DDSyncObtainDataListener l) {
        if ((!TextUtils.isEmpty(tpl))) {
            // The non-greedy match makes each "{{...}}" pair a separate placeholder even when
            // several share a line. At least one character must sit between the braces.
            Pattern p = Pattern.compile("\\{\\{(.+?)\\}\\}");
            Matcher m = p.matcher(tpl);
            final String oriTemplate = tpl;
            final Map<String, String> tmpMap = new HashMap<String, String>();
            while (m.find()) {
                final String holder = m.group(0).trim();
                if (TextUtils.isEmpty(holder)) {
                    continue;
                }
                String holderKey = parseHolderKey(holder);
                String value = "";
                if (!TextUtils.isEmpty(holderKey)) {
                    // The callback writes into the same tmpMap and re-renders from the original
                    // template. An asynchronous update therefore carries every value known so far,
                    // not just its own.
                    value = getValueByKey(holderKey, new DDSyncObtainDataListener() {
                        @Override
                        public void onObtainData(String oldvalue) {
                            tmpMap.put(holder, oldvalue);
                            handleSyncObtainData(oriTemplate, tmpMap, l);
                        }

                        @Override
                        public void onObtainFail(String msg) {
                        }
                    });
                    if (value == null) {
                        value = "";
                    }
                }
                // This is stored after the call returns, so the synchronous value replaces any
                // entry the callback put under the same holder during the call.
                tmpMap.put(holder, value);
            }
            if (tmpMap != null && !tmpMap.isEmpty()) {
                for (String key : tmpMap.keySet()) {
                    tpl = tpl.replace(key, tmpMap.get(key));
                }
            }
        }
        return tpl;
    }

    /**
     * Does nothing without a listener. Otherwise it substitutes every collected value into the
     * unmodified template and delivers the complete string. Placeholders not yet entered in the
     * map stay as literal "{{...}}" text.
     */
    private static void handleSyncObtainData(String oriTemplate, Map<String, String> tmpMap, DDSyncObtainDataListener l) {
        if (l != null && !TextUtils.isEmpty(oriTemplate) && tmpMap != null && !tmpMap.isEmpty()) {
            for (String key : tmpMap.keySet()) {
                oriTemplate = oriTemplate.replace(key, tmpMap.get(key));
            }
            l.onObtainData(oriTemplate);
        }
    }

    /**
     * Strips double braces first, then single ones. When nothing remains it returns "", and the
     * caller then stores "" for that holder.
     */
    private static String parseHolderKey(String holder) {
        if (!TextUtils.isEmpty(holder)) {
            if (holder.startsWith("{{") && holder.endsWith("}}")) {
                String holderKey = holder.substring(2, holder.length() - 2);
                if (!TextUtils.isEmpty(holderKey)) {
                    return holderKey;
                }
            }

            if (holder.startsWith("{") && holder.endsWith("}")) {
                String holderKey = holder.substring(1, holder.length() - 1);
                if (!TextUtils.isEmpty(holderKey)) {
                    return holderKey;
                }
            }
        }

        return "";
    }

    @SuppressWarnings("unchecked")
    public static String getContextValue(Class clazz, String name, DDSyncObtainDataListener l) {
        if (!TextUtils.isEmpty(name)) {
            String m = DDReflect.getMethodGetterName(name);
            if (!TextUtils.isEmpty(m)) {
                try {
                    Object ret = DDReflect.on(clazz).call(m, l).get();
                    if (ret != null) {
                        return ret.toString();
                    }
                } catch (Exception e) {
                    try {
                        Object ret = DDReflect.on(clazz).call(m).get();
                        if (ret != null) {
                            return ret.toString();
                        }
                    } catch (Exception e1) {
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取用户信息
     */
    @SuppressWarnings({"unchecked"})
    private static String getUserInfo(Class clazz, String key) {
        // Tries a camelCase getter on the given class first. An empty or failed result falls back
        // to getMemberInfo with the unconverted key. The result is never null.
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            // value is still null here, so a getter that cannot be called yields null and leads to
            // the fallback.
            value = getUserValueByGetMethod(clazz, underline2Camel(key), value);
            if (TextUtils.isEmpty(value)) {
                //反射获取 getMemberInfo 方法
                value = getUserValueByGetMemberInfo(clazz, key);
            }
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    @SuppressWarnings({"unchecked"})
    private static String getUserValueByGetMethod(Class clazz, String key, String defaultValue) {
        //反射获取 getXxx 方法
        String m = DDReflect.getMethodGetterName(key);
        try {
            // Any failure, including a missing method, is logged and answered with defaultValue
            // rather than thrown.
            Object ret = DDReflect.on(clazz).call(m).get();
            return object2String(ret);
        } catch (Exception e) {
            DDLog.e("DDInternalContext", "getUserValueByGetMethod(), 获取user value, 没有方法名, " + m);
        }
        return defaultValue;
    }

    @SuppressWarnings({"unchecked"})
    private static String getUserValueByGetMemberInfo(Class clazz, String key) {
        // 反射获取 getMemberInfo 方法
        Object ret = null;
        try {
            // Only DDReflectException is caught here. ret then stays null, and the method returns
            // null.
            ret = DDReflect.on(clazz).call("getMemberInfo", key).get();
        } catch (DDReflectException e) {
            e.printStackTrace();
        }
        return object2String(ret);
    }

    /**
     * Keeps null as null so getUserInfo can still detect "no value" before turning it into "".
     */
    private static String object2String(Object ret) {
        if (ret instanceof String) {
            return (String) ret;
        }
        if (ret != null) {
            return ret.toString();
        }
        return null;
    }
}
