/*
 * Holds a member profile and keeps a flat string map beside its typed fields that mirrors each
 * value set. Each setter writes both the field and the map under a key. parse fills the fields
 * through DDJsonUtils, then copies every top-level JSON key into the map and flattens extension
 * and score entries to name-value pairs. The extension and score lists back the gender, birthday
 * and other extended getters and setters. Callers read the map back through getMemberInfo or
 * dataToJsonObject, while toUpdateJson serialises only the editable subset, taken from the fields.
 */
package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDMemberBean extends DDBaseBean {

    public static final int AVATAR_DEFAULT_SIZE = 80;
    String id;
    String username;
    String email;
    String mobile;
    String nick_name;
    String remark;
    String avatar;
    String cover;
    String signature;
    String create_time;
    String secret;
    String salt;
    int seekhelp_admin;
    String im_token;
    boolean is_follow;
    boolean is_block;
    boolean is_customer;
    /**
     * Read from either the camel-case or the underscore JSON key; setFriendsApply mirrors it into
     * the map under the underscore key.
     */
    @SerializedName(value = "isFriendsApply", alternate = {"is_friends_apply"})
    boolean isFriendsApply;
    boolean is_fans;
    private String platform;
    String application;
    String followers;
    String following;
    private float coin; //用户的硬币数量
    /**
     * Key-to-string copy of the profile, written by the setters, setExtension, setScores, the
     * update methods, parse and putData, and read by getMemberInfo and dataToJsonObject. Top-level
     * names, extension fields and score slugs share this one key space, so an equal name from two
     * sources overwrites. Values may be null, for example when a setter receives null or parse
     * meets a JSON null.
     */
    private Map<String, String> __data_map__ = new HashMap<String, String>();
    int _id;
    /**
     * Extended profile entries looked up by field name; the list stays null until setExtension,
     * updateExtension or parsing fills it.
     */
    ArrayList<DDMemberExtensionBean> extension;
    ArrayList<DDMemberScoresBean> scores;

    /**
     * Display strings for gender; the UNKNOW text is what getGender returns while no extension
     * list exists.
     */
    public enum GENDER {
        FEMALE("女"),
        MALE("男"),
        UNKNOW("未知");

        private String gender;

        private GENDER(String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return gender;
        }
    }

    /**
     * Field names under which the named extended getters and setters store their values, both in
     * the extension list and in the map.
     */
    public enum EXTEND_FIELD {
        GENDER("gender"),
        BIRTHDAY("birthday"),
        ADDRESS("address"),
        QQ_NUM("qq"),
        WECHAT("wechat"),
        INTEREST("interest");

        private String key;

        private EXTEND_FIELD(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * String values compared against platform; isThirdPlatform checks three of them.
     */
    public enum PLATFORM {
        MOBILE("mobile"),
        EMAIL("email"),
        QQ("qq"),
        WECHAT("wechat"),
        WEIBO("weibo"),
        GOOGLE("google"),
        FACEBOOK("facebook");

        private String platform;

        private PLATFORM(String platform) {
            this.platform = platform;
        }

        public String getPlatform() {
            return platform;
        }
    }

    public enum USER_RIGHT {
        SEEKHELP_ADMIN(6),
        REGISTER(1);

        private int value;

        USER_RIGHT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        // Mirroring into the map keeps getMemberInfo and dataToJsonObject in step with the field;
        // the setters below repeat this pattern.
        __data_map__.put("id", id);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        __data_map__.put("username", username);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        __data_map__.put("email", email);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        __data_map__.put("mobile", mobile);
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
        __data_map__.put("nick_name", nick_name);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
        __data_map__.put("remark", remark);
    }

    public String getAvatar() {
        // Unlike the sized variants, this returns the stored URL unchanged and only maps null to
        // an empty string.
        if (avatar == null) {
            return "";
        }

        return avatar;
    }

    public String getAvatar(int w) {
        return getAvatar(w, 0);
    }

    /**
     * Adds resize parameters only to URLs containing the known image host and leaves other URLs as
     * they are. With w=80, h=0 the result is avatar + "?imageView2/2/w/80"; with w=80, h=60 it is
     * avatar + "?imageView2/1/w/80/h/60"; with w=0, h=60 it is avatar + "?imageView2/2/h/60"; with
     * both zero only "?imageView2" is appended.
     */
    public String getAvatar(int w, int h) {
        if (TextUtils.isEmpty(avatar)) {
            return "";
        }

        // A GIF is returned as is even when it is on the image host, so this check has to come
        // before the parameter step.
        if (avatar.endsWith(".gif")) {
            return avatar;
        }

        if (avatar.contains("qnimg.v2.alsavo.com")) {
            StringBuilder builder = new StringBuilder(avatar);
            builder.append("?imageView2");

            if (w > 0) {
                // The mode segment depends on whether the other side is given: /2/ when only one
                // side is set, /1/ when both are, and then h follows w without a mode of its own.
                builder.append(h == 0 ? "/2/w/" : "/1/w/");
                builder.append(w);
            }

            if (h > 0) {
                builder.append(w == 0 ? "/2/h/" : "/h/");
                builder.append(h);
            }

            return builder.toString();
        }

        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        __data_map__.put("avatar", avatar);
    }

    public void setCover(String cover) {
        this.cover = cover;
        __data_map__.put("cover", cover);
    }

    public String getCover() {
        if (cover == null) {
            return "";
        }
        return cover;
    }

    public String getCover(int w) {
        return getCover(w, 0);
    }

    /**
     * Same rules as getAvatar(int, int), applied to cover: getCover(200, 100) on a host URL gives
     * cover + "?imageView2/1/w/200/h/100".
     */
    public String getCover(int w, int h) {
        if (TextUtils.isEmpty(cover)) {
            return "";
        }

        if (cover.endsWith(".gif")) {
            return cover;
        }

        if (cover.contains("qnimg.v2.alsavo.com")) {
            StringBuilder builder = new StringBuilder(cover);
            builder.append("?imageView2");

            if (w > 0) {
                builder.append(h == 0 ? "/2/w/" : "/1/w/");
                builder.append(w);
            }

            if (h > 0) {
                builder.append(w == 0 ? "/2/h/" : "/h/");
                builder.append(h);
            }

            return builder.toString();
        }

        return cover;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
        __data_map__.put("signature", signature);
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
        __data_map__.put("create_time", create_time);
    }

    public void setSecret(String secret) {
        this.secret = secret;
        __data_map__.put("secret", secret);
    }

    public String getSecret() {
        return secret;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
        __data_map__.put("salt", salt);
    }

    /**
     * Picks the first non-empty value of remark, nick_name and username, and falls back to id,
     * which may itself be null or empty.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(nick_name)) {
            return nick_name;
        }
        if (!TextUtils.isEmpty(username)) {
            return username;
        }
        return id;
    }

    public int getSeekhelp_admin() {
        return seekhelp_admin;
    }

    public void setSeekhelp_admin(int seekhelp_admin) {
        this.seekhelp_admin = seekhelp_admin;
        __data_map__.put("seekhelp_admin", String.valueOf(seekhelp_admin));
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
        __data_map__.put("im_token", im_token);
    }

    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
        __data_map__.put("is_follow", String.valueOf(is_follow));
    }

    public boolean is_block() {
        return is_block;
    }

    public void setIs_block(boolean is_block) {
        this.is_block = is_block;
        __data_map__.put("is_block", String.valueOf(is_block));
    }

    public boolean is_fans() {
        return is_fans;
    }

    public void setIs_fans(boolean is_fans) {
        this.is_fans = is_fans;
        __data_map__.put("is_fans", String.valueOf(is_fans));
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
        __data_map__.put("_id", String.valueOf(_id));
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
        __data_map__.put("platform", platform);
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
        __data_map__.put("application", application);
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
        __data_map__.put("followers", followers);
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
        __data_map__.put("following", following);
    }

    public ArrayList<DDMemberExtensionBean> getExtension() {
        return extension;
    }

    /**
     * Copies each entry into the map by field name. With duplicate fields the later entry's value
     * wins in the map while the list keeps both. Replacing the list does not remove map keys left
     * by earlier entries.
     */
    public void setExtension(ArrayList<DDMemberExtensionBean> extension) {
        this.extension = extension;
        if (this.extension != null && this.extension.size() > 0) {
            for (int i = 0; i < this.extension.size(); i++) {
                __data_map__.put(this.extension.get(i).getField(), this.extension.get(i).getValue());
            }
        }
    }

    /**
     * An existing field is changed in place; a field not yet in the list is appended. The map is
     * updated either way.
     */
    public void updateExtension(String field, String value) {
        // The list is created on first use so the extended setters also work on a member parsed
        // without extensions.
        if (extension == null) {
            extension = new ArrayList<DDMemberExtensionBean>();
        }

        // An empty list has nothing to match, so the entry is added directly, with the same result
        // as the append at the end.
        if (extension.size() == 0) { //当数组中并不存在，以便后续更新操作
            DDMemberExtensionBean eb = new DDMemberExtensionBean(field, value);
            extension.add(eb);
            __data_map__.put(field, value);
            return;
        }

        // Only the first entry that isSameField accepts is changed; later duplicates keep their
        // old values.
        for (DDMemberExtensionBean eb : extension) {
            if (eb.isSameField(field)) {
                eb.setValue(value);
                __data_map__.put(field, value);
                return;
            }
        }

        extension.add(new DDMemberExtensionBean(field, value));
        __data_map__.put(field, value);
    }

    /**
     * Returns the value of the first entry whose field equals key. The GENDER.UNKNOW default
     * applies only while the list is null; a list that lacks a gender entry gives an empty string,
     * as it does for any missing key.
     */
    public String getExtentValueByKey(String key) {
        if (extension == null) {
            if (TextUtils.equals(EXTEND_FIELD.GENDER.getKey(), key)) {
                return GENDER.UNKNOW.getGender(); //性别默认需要为未知
            }

            return "";
        }

        // Any exception during the scan is reported as an empty value, for example a
        // NullPointerException from an entry whose getField returns null.
        try {
            for (DDMemberExtensionBean eb : extension) {
                if (eb.getField().equals(key)) {
                    return eb.getValue();
                }
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    public ArrayList<DDMemberScoresBean> getSocres() {
        return scores;
    }

    /**
     * Mirrors scores into the map by slug, with the same rule as setExtension: the later duplicate
     * wins, and keys from a previous list are not cleared.
     */
    public void setScores(ArrayList<DDMemberScoresBean> scores) {
        this.scores = scores;
        if (this.scores != null && this.scores.size() > 0) {
            for (int i = 0; i < this.scores.size(); i++) {
                __data_map__.put(this.scores.get(i).getSlug(), this.scores.get(i).getValue());
            }
        }
    }

    /**
     * Same rule as updateExtension: a slug not yet in the list is added.
     */
    public void updateScores(String filed, String value) {
        if (scores == null) {
            scores = new ArrayList<DDMemberScoresBean>();
        }

        if (scores.size() == 0) {
            DDMemberScoresBean eb = new DDMemberScoresBean(filed, value);
            scores.add(eb);
            __data_map__.put(filed, value);
            return;
        }

        for (DDMemberScoresBean eb : scores) {
            if (eb.isSameField(filed)) {
                eb.setValue(value);
                __data_map__.put(filed, value);
                return;
            }
        }

        scores.add(new DDMemberScoresBean(filed, value));
        __data_map__.put(filed, value);
    }

    /**
     * Matches on slug. A null list, a missing slug or an exception during the scan all give an
     * empty string, and no slug has a default.
     */
    public String getScoresValueByKey(String key) {
        if (scores == null) {
            return "";
        }
        try {
            for (DDMemberScoresBean s : scores) {
                if (s.getSlug().equals(key)) {
                    return s.getValue();
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public float getCoin() {
        return coin;
    }

    public void setGender(String gender) {
        updateExtension(EXTEND_FIELD.GENDER.getKey(), gender);
    }

    public String getGender() {
        return getExtentValueByKey(EXTEND_FIELD.GENDER.getKey());
    }

    public void setBirthday(String birthday) {
        updateExtension(EXTEND_FIELD.BIRTHDAY.getKey(), birthday);
    }

    public String getBirthday() {
        return getExtentValueByKey(EXTEND_FIELD.BIRTHDAY.getKey());
    }

    public void setAddress(String address) {
        updateExtension(EXTEND_FIELD.ADDRESS.getKey(), address);
    }

    public String getAddress() {
        return getExtentValueByKey(EXTEND_FIELD.ADDRESS.getKey());
    }

    public void setQQ(String qq) {
        updateExtension(EXTEND_FIELD.QQ_NUM.getKey(), qq);
    }

    public String getQQ() {
        return getExtentValueByKey(EXTEND_FIELD.QQ_NUM.getKey());
    }

    public void setWechat(String wechat) {
        updateExtension(EXTEND_FIELD.WECHAT.getKey(), wechat);
    }

    public String getWechat() {
        return getExtentValueByKey(EXTEND_FIELD.WECHAT.getKey());
    }

    public void setInterest(String interest) {
        updateExtension(EXTEND_FIELD.INTEREST.getKey(), interest);
    }

    public String getInterest() {
        return getExtentValueByKey(EXTEND_FIELD.INTEREST.getKey());
    }

    /**
     * True only when both flags are set, so a one-way follow does not count as a friend.
     */
    public boolean isFriend() {
        return is_fans && is_follow;
    }

    public boolean isFriendsApply() {
        return isFriendsApply;
    }

    public void setFriendsApply(boolean isFriendsApply) {
        this.isFriendsApply = isFriendsApply;
        __data_map__.put("is_friends_apply", String.valueOf(isFriendsApply));
    }

    public void setCoin(float coin) {
        this.coin = coin;
        __data_map__.put("coin", String.valueOf(coin));
    }

    public void setIs_customer(boolean is_customer) {
        this.is_customer = is_customer;
        __data_map__.put("is_customer", String.valueOf(is_customer));
    }

    public boolean is_customer() {
        return is_customer;
    }

    /**
     * Builds the profile update body from the fields, not from the map, so values added through
     * putData are left out. org.json removes a key that is put with null, so null strings do not
     * appear. The extension and scores arrays are written only when their lists exist. If building
     * fails, the exception is printed and the object built so far is returned as text.
     */
    public String toUpdateJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("nick_name", nick_name);
            jo.put("signature", signature);
            jo.put("avatar", avatar);
            jo.put("cover", cover);

            if (scores != null) {
                JSONArray scoresJA = new JSONArray();
                for (DDMemberScoresBean s : scores) {
                    JSONObject scoreJo = new JSONObject();
                    scoreJo.put("slug", s.getSlug());
                    scoreJo.put("value", s.getValue());
                    scoresJA.put(scoreJo);
                }
                jo.put("scores", scoresJA);
            }

            if (extension != null) {
                JSONArray extensionJA = new JSONArray();
                for (DDMemberExtensionBean e : extension) {
                    JSONObject extensionJo = new JSONObject();
                    extensionJo.put("field", e.getField());
                    extensionJo.put("value", e.getValue());
                    extensionJA.put(extensionJo);
                }
                jo.put("extension", extensionJA);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * Returns null for null input or when DDJsonUtils yields no bean. After the typed parse, every
     * top-level key is copied into the map as text: nested objects and arrays become their JSON
     * string, and JSON null becomes a null value.
     */
    public static DDMemberBean parse(JSONObject jo) {
        DDMemberBean mb = null;
        if (jo != null) {
            mb = DDJsonUtils.parseBean(jo.toString(), DDMemberBean.class);
            if (mb != null) {
                Iterator<String> in = jo.keys();
                //登录set，缓存jo分别记录
                mb.__data_map__.put("is_logged_in", "1");
                while (in.hasNext()) {
                    String key = in.next();
                    // extension and scores are not stored as raw JSON text. Each entry the typed
                    // parse placed in the lists is flattened into the map instead.
                    if (TextUtils.equals(key, "extension")) {
                        if (mb.extension != null && mb.extension.size() > 0) {
                            for (int i = 0; i < mb.extension.size(); i++) {
                                mb.__data_map__.put(mb.extension.get(i).getField(), mb.extension.get(i).getValue());
                            }
                        }
                        continue;
                    } else if (TextUtils.equals(key, "scores")) {
                        if (mb.scores != null && mb.scores.size() > 0) {
                            for (int i = 0; i < mb.scores.size(); i++) {
                                mb.__data_map__.put(mb.scores.get(i).getSlug(), mb.scores.get(i).getValue());
                            }
                        }
                        continue;
                    }
                    try {
                        if (jo.isNull(key)) {
                            mb.__data_map__.put(key, null);
                        } else {
                            // getString turns numbers and booleans into text, for example 3 into
                            // "3" and true into "true".
                            mb.__data_map__.put(key, jo.getString(key));
                        }

                    } catch (JSONException e) {
                        // A key that fails is skipped, and the loop continues with the next one.
                        e.printStackTrace();
                    }
                }
            }
        }
        return mb;
    }

    /**
     * Copies the map into a new JSON object. Keys mapped to null are missing from the result
     * because org.json drops a null put.
     */
    public JSONObject dataToJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            if (__data_map__ != null) {
                Iterator<String> keys = __data_map__.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    jo.put(key, __data_map__.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public String toString() {
        return "id:" + id + ", username:" + username + ", nick_name:" + nick_name;
    }

    /**
     * Adds a map entry without touching any typed field. The value shows in getMemberInfo and
     * dataToJsonObject but not in the getters or in toUpdateJson.
     */
    public void putData(String key, String value) {
        if (__data_map__ != null) {
            __data_map__.put(key, value);
        }
    }

    /**
     * Returns "" only when the key is missing; a key that is present with a null value returns
     * null.
     */
    public Object getMemberInfo(String key) {
        return __data_map__ != null && __data_map__.containsKey(key) ? __data_map__.get(key) : "";
    }

    /**
     * True only when platform matches one of the three values checked. Mobile, email, the
     * remaining PLATFORM values and a null platform give false.
     */
    public boolean isThirdPlatform() {
        return TextUtils.equals(PLATFORM.QQ.getPlatform(), platform) ||
                TextUtils.equals(PLATFORM.WECHAT.getPlatform(), platform) ||
                TextUtils.equals(PLATFORM.WEIBO.getPlatform(), platform);
    }

}
