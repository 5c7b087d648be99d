/*
 * Wraps the member account and social endpoints: sign-up, login, verification codes, password
 * changes, phone and email binding, follows, blocks and per-member content queries. Each static
 * method builds a DDParamter, except modify, which forwards the caller's object. It then calls
 * DDRest's static GET, POST, PUT or DELETE with a relative path, and results return only through
 * the supplied callback. Several paths take the current member id from DDMemberManager when the
 * call is made, while others take an explicit id. The nested enums supply the string codes that
 * methods send as type or filter fields.
 */
package com.alsavo.baseui.rest;

import android.text.TextUtils;

import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;

public class DDMemberRest {
    /**
     * sendVerifyCode sends the chosen code as the "type" field.
     */
    public enum SEND_TYPE {
        REGISTER("register"), // 注册
        RESET_PASSWORD("resetpassword"), // 重置密码
        BIND("bind"); // 绑定
        private String type;

        private SEND_TYPE() {
        }

        private SEND_TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * register sends the chosen code as "register_type".
     */
    public enum REGISTER_TYPE {
        MOBILE("mobile"), // 手机号注册
        EMAIL("email"); // 邮箱注册

        private String type;

        private REGISTER_TYPE() {
        }

        private REGISTER_TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum BIND_TYPE {
        MOBILE("mobile"), // 绑定类型  手机号
        EMAIL("email"); // 绑定类型 邮箱

        private String type;

        private BIND_TYPE() {
        }

        private BIND_TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum TIMELINE_TYPE {
        SEEKHELP("seekhelp"), // 求助
        COMMENT("comment"), // 评论
        JOINT("joint"); // 接龙
        private String type;

        private TIMELINE_TYPE() {
        }

        private TIMELINE_TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * getContetnsCount sends the code as "fileds". ALL maps to an empty string, which is still
     * passed to add.
     */
    public enum FILEDS {
        ALL(""), // 全部
        RELATEME("relateme"), // 相关我的
        MESSAGE("message"), // 私信
        POSTS("posts"), // 帖子
        COMMENT("comment"), // 评论
        PRAISE("praise"), // 赞
        FAVORITE("favorite"); // 收藏

        private String fileds;

        private FILEDS() {
        }

        private FILEDS(String type) {
            this.fileds = type;
        }

        public String getFileds() {
            return fileds;
        }
    }

    /**
     * 获取验证码
     */
    public static <T> void sendVerifyCode(SEND_TYPE type, String mobile, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        // Only the purpose code and the mobile number are sent.
        paramter.add("type", type.getType());
        paramter.add("mobile", mobile);
        DDRest.POST("send_verify_code/", paramter, rcb);
    }

    /**
     * 注册
     */
    public static <T> void register(REGISTER_TYPE type, String username, String password, String nick_name, String verify_code, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("register_type", type.getType());
        // Username and nick name pass through utf8Encode, while password goes as given.
        // verify_code is added only when non-empty.
        paramter.add("username", DDStringUtils.utf8Encode(username));
        paramter.add("password", password);
        paramter.add("nick_name", DDStringUtils.utf8Encode(nick_name));
        if (!TextUtils.isEmpty(verify_code)) {
            paramter.add("verify_code", verify_code);
        }
        DDRest.POST("member/register/", paramter, rcb);
    }

    public static <T> void login(String username, String password, String platform_uid, String avatar, String platform,
                                 String platform_unionid, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        // Each optional field is skipped when null or empty, so the request carries only what the
        // chosen login mode needs.
        if (!TextUtils.isEmpty(password)) {
            paramter.add("password", password);
        }
        if (!TextUtils.isEmpty(platform)) {
            paramter.add("platform", platform);
        }
        // An empty platform_uid selects account login, and the username is UTF-8 encoded under
        // "username". Otherwise the same value is sent raw as "nick_name" beside platform_uid. For
        // example, login("alice", "pw", null, ...) sends password and username, while
        // login("Alice", null, "123", ...) sends nick_name and platform_uid.
        if (TextUtils.isEmpty(platform_uid)) {
            // 帐号登录
            paramter.add("username", DDStringUtils.utf8Encode(username));
        } else {
            // 第三方帐号登陆
            paramter.add("nick_name", username);
            paramter.add("platform_uid", platform_uid);
        }
        if (!TextUtils.isEmpty(avatar)) {
            paramter.add("avatar", avatar);
        }
        if (!TextUtils.isEmpty(platform_unionid)) {
            paramter.add("platform_unionid", platform_unionid);
        }
        DDRest.POST("member/login/", paramter, rcb);
    }

    public static void logout() {
        DDParamter paramter = new DDParamter();
        // The callback is null, so nothing observes the logout result.
        DDRest.POST("member/logout/", paramter, null);
    }

    public static <T> void getInfo(String memberId, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        // memberId is concatenated into the path as is, so a null id yields "members/null/".
        DDRest.GET("members/" + memberId + "/", paramter, rcb);
    }

    public static void modify(String memberId, Object params, ObjectRCB<DDMemberBean> rcb) {
        // The caller's params object goes straight to PUT with no DDParamter wrapping.
        DDRest.PUT("members/" + memberId + "/", params, rcb);
    }

    /**
     * 绑定手机号
     */
    public static <T> void bindMobile(String verifyCode, String mobile, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("verify_code", verifyCode);
        paramter.add("mobile", mobile);
        // The path uses the current member id at call time, not an id passed in.
        DDRest.POST("members/" + DDMemberManager.getMemberId() + "/binding/mobile/", paramter, rcb);
    }

    /**
     * Posts to the same binding endpoint as bindMobile, with a password field added.
     */
    private static <T> void _bindMobilePassword(String verifyCode, String mobile, String password, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("verify_code", verifyCode);
        paramter.add("mobile", mobile);
        paramter.add("password", password);
        DDRest.POST("members/" + DDMemberManager.getMemberId() + "/binding/mobile/", paramter, rcb);
    }

    /**
     * 绑定手机号和密码
     */
    public static <T> void bindMobilePassword(String verifyCode, String mobile, String password, ObjectRCB<T> rcb) {
        // A null or empty password routes to bindMobile, which sends only the code and mobile. Any
        // other value also sends the password.
        if (TextUtils.isEmpty(password)) {
            bindMobile(verifyCode, mobile, rcb);
        } else {
            _bindMobilePassword(verifyCode, mobile, password, rcb);
        }
    }

    /**
     * 绑定邮箱
     */
    public static <T> void bindEmail(String email, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("email", email);
        DDRest.POST("members/" + DDMemberManager.getMemberId() + "/binding/email/", paramter, rcb);
    }

    /**
     * 修改密码
     */
    public static <T> void passwordModify(String oldPsw, String newPsw, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("old_password", oldPsw);
        paramter.add("password", newPsw);
        // Both old and new passwords go in one PUT under the current member's path.
        DDRest.PUT("members/" + DDMemberManager.getMemberId() + "/set_password/", paramter, rcb);
    }

    /**
     * 通过邮箱重置密码
     */
    public static <T> void passwordResetByEmail(String email, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("email", email);
        // Only the email is sent, and the path has no member id, so this works without a current
        // member.
        DDRest.POST("members/send_email/reset_password/", paramter, rcb);
    }

    /**
     * 通过手机重置密码
     */
    public static <T> void passwordResetByMobile(String mobile, String password, String verifyCode, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("password", password);
        paramter.add("verify_code", verifyCode);
        paramter.add("mobile", mobile);
        // Uses PUT, and the mobile field rather than the path identifies the account.
        DDRest.PUT("members/mobile/reset_password/", paramter, rcb);
    }

    /**
     * 关注
     */
    public static <T> void friendshipsCreate(String memberId, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("id", memberId);
        // Following posts the target id in the body, while unfollowing below puts it in a DELETE
        // path.
        DDRest.POST("member/friendships/", paramter, rcb);
    }

    /**
     * 取消关注
     */
    public static <T> void friendshipsDestroy(String memberId, ObjectRCB<T> rcb) {
        DDRest.DELETE("member/friendships/" + memberId + "/", rcb);
    }

    /**
     * 设置备注
     */
    public static <T> void setRemark(String mid, String remark, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("remark", remark);
        // mid selects the friend in the path, and the remark is the only body field.
        DDRest.PUT("member/friends/" + mid + "/set_remark/", paramter, rcb);
    }

    /**
     * 好友关系列表
     */
    public static <T> void getFriendshipsFriends(String page, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        // Requests api.size 200, not the 20 used by the other list calls here.
        // DDIMRest.getAddressBook asks for page "1" only.
        paramter.add("api.size", "200");
        paramter.add("api.page", page);
        DDRest.GET("member/friendships/friends/", paramter, rcb);
    }

    /**
     * 粉丝列表
     */
    public static <T> void getFriendshipsFollowers(String page, ArrayRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        // Results for this list arrive through an ArrayRCB, not an ObjectRCB.
        paramter.add("api.size", "20");
        paramter.add("api.page", page);
        DDRest.GET("member/friendships/followers/", paramter, rcb);
    }

    /**
     * 拉黑
     */
    public static <T> void blocksCreate(String id, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("id", id);
        DDRest.POST("member/blocks/", paramter, rcb);
    }

    /**
     * 解除黑名单
     */
    public static <T> void blocksDestory(String id, ObjectRCB<T> rcb) {
        // The id goes in the DELETE path with no body parameters.
        DDRest.DELETE("member/blocks/" + id + "/", rcb);
    }

    /**
     * 黑名单列表
     */
    public static <T> void getBlocks(String page, ArrayRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("api.size", "20");
        paramter.add("api.page", page);
        DDRest.GET("member/blocks/", paramter, rcb);
    }

    /**
     * 获取我的内容数量
     */
    public static <T> void getContetnsCount(FILEDS filed, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        // Sends the chosen FILEDS code as the only filter.
        paramter.add("fileds", filed.getFileds());
        DDRest.GET("member/mycontents/count/", paramter, rcb);
    }

    /**
     * 邀请记录
     */
    public static <T> void getInvitationList(String mid, String page, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        paramter.add("api.size", "20");
        paramter.add("api.page", page);
        // The path uses the given mid, not the current member id.
        DDRest.GET("members/" + mid + "/invited_members/", paramter, rcb);
    }

    /**
     * 获取分享图片
     */
    public static <T> void getShareImg(final String memberId, ObjectRCB<T> rcb) {
        DDParamter paramter = new DDParamter();
        // The request is an empty DDParamter, and memberId alone selects the share image.
        DDRest.GET("members/" + memberId + "/invite_share/", paramter, rcb);
    }

}
