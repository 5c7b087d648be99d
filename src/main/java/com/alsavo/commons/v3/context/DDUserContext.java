/*
 * Reads and updates the member through reflective calls on a member-manager class named by string,
 * and reports member changes to a data monitor under the name "user". The member getters first ask
 * isLogin and return "" unless the answer is Boolean true. save and clearAll take a snapshot of
 * the member before changing it, so the monitor receives both the old and the new state.
 */
package com.alsavo.commons.v3.context;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDMemberBean;

import java.io.Serializable;

import org.json.JSONObject;

public class DDUserContext implements Serializable {
    private static String CLASS_MEMBER_MANAGER = "com.alsavo.baseui.user.DDMemberManager";
    private static String CLASS_DATA_MONITOR = "com.alsavo.presenter.DDDataMonitor";

    /**
     * The instanceof test also rejects null, so any result that is not a Boolean counts as logged
     * out.
     */
    public static boolean isLogin() {
        Object ret = DDReflect.on(CLASS_MEMBER_MANAGER).call("isLogin").get();
        if (ret != null && ret instanceof Boolean && (Boolean) ret) {
            return true;
        }
        return false;
    }

    /**
     * getUserInfo in DDInternalContext falls back to this for user keys that no getter answers,
     * passing the raw key unchanged.
     */
    public static String getMemberInfo(String key) {
        Object ret = DDReflect.on(CLASS_MEMBER_MANAGER).call("isLogin").get();
        if (ret != null && ret instanceof Boolean && (Boolean) ret) {
            Object m = DDReflect.on(CLASS_MEMBER_MANAGER).call("getMemberInfo", key).get();
            if (m != null) {
                return m.toString();
            }
        }
        return "";
    }

    public static String getId() {
        Object ret = DDReflect.on(CLASS_MEMBER_MANAGER).call("isLogin").get();
        if (ret != null && ret instanceof Boolean && (Boolean) ret) {
            Object m = DDReflect.on(CLASS_MEMBER_MANAGER).call("getMemberId").get();
            if (m != null) {
                return m.toString();
            }
        }
        return "";
    }

    public static String getNickname() {
        Object ret = DDReflect.on(CLASS_MEMBER_MANAGER).call("isLogin").get();
        if (ret != null && ret instanceof Boolean && (Boolean) ret) {
            Object m = DDReflect.on(CLASS_MEMBER_MANAGER).call("getNickName").get();
            if (m != null) {
                return m.toString();
            }
        }
        return "";
    }

    public static String getAvatar() {
        Object ret = DDReflect.on(CLASS_MEMBER_MANAGER).call("isLogin").get();
        if (ret != null && ret instanceof Boolean && (Boolean) ret) {
            Object m = DDReflect.on(CLASS_MEMBER_MANAGER).call("getAvatar").get();
            if (m != null) {
                return m.toString();
            }
        }
        return "";
    }

    public static String getCover() {
        Object ret = DDReflect.on(CLASS_MEMBER_MANAGER).call("isLogin").get();
        if (ret != null && ret instanceof Boolean && (Boolean) ret) {
            Object m = DDReflect.on(CLASS_MEMBER_MANAGER).call("getCover").get();
            if (m != null) {
                return m.toString();
            }
        }
        return "";
    }

    /**
     * Encodes login state as "1" or "0", so the result is never empty.
     */
    public static String getIsLoggedIn() {
        Object ret = DDReflect.on(CLASS_MEMBER_MANAGER).call("isLogin").get();
        if (ret != null && ret instanceof Boolean && (Boolean) ret) {
            return "1";
        }
        return "0";
    }

    public static String getSignature() {
        Object ret = DDReflect.on(CLASS_MEMBER_MANAGER).call("isLogin").get();
        if (ret != null && ret instanceof Boolean && (Boolean) ret) {
            Object m = DDReflect.on(CLASS_MEMBER_MANAGER).call("getSignature").get();
            if (m != null) {
                return m.toString();
            }
        }
        return "";
    }

    public static void save(DDMemberBean memberBean) {
        // The snapshot must be taken before saveMemberNative, or old and new would both reflect
        // the saved member. The old state is read through getRealMember, while the new state below
        // is read through getMember.
        Object obj = DDReflect.on(CLASS_MEMBER_MANAGER).call("getRealMember").get();

        DDMemberBean oldMember = null;
        if (obj != null && obj instanceof DDMemberBean) {
            oldMember = (DDMemberBean) obj;
        }
        DDContentBean oldBean = oldMember != null ? new DDContentBean(oldMember.dataToJsonObject()) : null;

        DDReflect.on(CLASS_MEMBER_MANAGER).call("saveMemberNative", memberBean);

        Object member = DDReflect.on(CLASS_MEMBER_MANAGER).call("getMember").get();

        DDMemberBean currentMember = null;
        if (member != null && member instanceof DDMemberBean) {
            currentMember = (DDMemberBean) member;
        }
        DDContentBean newBean = currentMember != null ? new DDContentBean(currentMember.dataToJsonObject()) : null;
        // && binds tighter than ||, so the monitor is notified in two cases. Either both beans
        // exist and differ by DDContentBean.equals, or exactly one of them is null. When both are
        // null, nothing is sent.
        if (newBean != null && oldBean != null && !newBean.equals(oldBean) || newBean == null && oldBean != null || newBean != null && oldBean == null) {
            // "user" is the same name getMonitorAlias returns for "user." keys, under which
            // getBindingKeyMap groups them.
            DDReflect.on(CLASS_DATA_MONITOR).call("get").call("update", "user", oldBean, newBean);
        }
    }

    public static void clearAll() {

        // The member is captured before clearAllNative so that its removal can be announced. If no
        // member existed, nothing is sent.
        Object obj = DDReflect.on(CLASS_MEMBER_MANAGER).call("getMember").get();

        DDMemberBean oldMember = null;
        if (obj != null && obj instanceof DDMemberBean) {
            oldMember = (DDMemberBean) obj;
        }
        DDContentBean oldBean = oldMember != null ? new DDContentBean(oldMember.dataToJsonObject()) : null;

        DDReflect.on(CLASS_MEMBER_MANAGER).call("clearAllNative");
        if (oldBean != null) {
            DDReflect.on(CLASS_DATA_MONITOR).call("get").call("update", "user", oldBean, null);
        }
    }
}
