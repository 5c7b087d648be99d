/*
 * Static helpers that turn address-book JSON into DDContactBean lists, sort users by a first
 * letter, copy contacts to and from the member cache, and open chat screens through reflection.
 * parseContactList builds the combined list: an optional header entry and chat groups, then
 * followed users after sortData. parseFansList and parseGroupList each handle a single array.
 * dataType marks each bean's kind: 0 for chat groups in the contact list, 1 for users, 2 for
 * groups from parseGroupList and 3 for the header. A JSONException is printed rather than thrown.
 */
package com.alsavo.member.contact;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.member.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactHelper {

    /**
     * Chat code is reached by class name at run time; if the class cannot be found, the enter
     * methods show a toast.
     */
    private static final String CHAT_CLASS_NAME = "com.alsavo.app.chat.DDChatContext";
    private static CharacterParser characterParser;
    /**
     * Both are created on the first sortData call and shared afterwards.
     */
    private static PinyinComparator pinyinComparator;

    /**
     * The key is the address-book endpoint URL built on API_HOST.
     */
    public static String getContactCacheKey() {
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("member/getAddressBook");
        return builder.toString();
    }

    /**
     * Tags each contact with an uppercase letter from the first character of its name's spelling,
     * then sorts a new list with PinyinComparator; the beans themselves change in place. For
     * example, a spelling starting with "z" gets "Z", while an empty name or a spelling that
     * starts with a digit gets "#".
     */
    public static List<DDContactBean> sortData(List<DDContactBean> list) {
        if (pinyinComparator == null) {
            pinyinComparator = new PinyinComparator();
            characterParser = CharacterParser.getInstance();
        }
        List<DDContactBean> nameList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            DDContactBean friendBean = list.get(i);
            String showName = friendBean.getShowName();
            String sortString;
            if (TextUtils.isEmpty(showName)) {
                sortString = "#";
            } else {
                // 先汉字转拼音
                String pinyin = characterParser.getSpelling(showName);
                String sortString2 = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                if (sortString2.matches("[A-Z]")) {
                    sortString = sortString2.toUpperCase(Locale.ENGLISH);
                } else {
                    sortString = "#";
                }
            }
            friendBean.setSortLetters(sortString);
            nameList.add(friendBean);
        }
        Collections.sort(nameList, pinyinComparator);
        return nameList;
    }

    public static List<DDContactBean> parseContactList(String json, boolean censorChatGroup) {
        List<DDContactBean> newData = new ArrayList<>();
        // When censorChatGroup is true, the list opens with one type 3 header bean named from a
        // string resource. Chat groups from sysChattingGroup follow it, each of type 0 and sharing
        // one sort-letter string.
        if (censorChatGroup) {
            DDContactBean group = new DDContactBean();
            group.setDataType(3);
            group.name = DDApplication.getApp().getString(R.string.alsavo_string_628);
            newData.add(group);

            String chatJson = DDJsonUtils.parseJsonBykey(json, "sysChattingGroup");
            if (!TextUtils.isEmpty(chatJson)) {
                List<DDContactBean> chatList = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(chatJson);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);

                        DDContactBean g = parseGroup(object);
                        // parseGroup returns null for an entry it cannot read, and such entries
                        // are skipped.
                        if (g != null) {
                            g.setDataType(0);
                            g.setSortLetters(DDApplication.getApp().getString(R.string.alsavo_string_629));
                            chatList.add(g);
                        }
                    }
                    // Groups are added only after the whole array parses, so invalid array text
                    // drops every group but keeps the header.
                    newData.addAll(chatList);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        String followedJson = DDJsonUtils.parseJsonBykey(json, "followed");
        if (!TextUtils.isEmpty(followedJson)) {
            try {
                List<DDContactBean> list = new ArrayList<>();
                JSONArray array = new JSONArray(followedJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    DDContactBean bean = parseUser(object);
                    if (bean != null)
                        list.add(bean);
                }
                // Users are sorted only among themselves, so they always come after the header and
                // the groups.
                List<DDContactBean> sortData = sortData(list);
                newData.addAll(sortData);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return newData;
    }

    /**
     * Works like the followed part of parseContactList but reads friendList and adds no header or
     * groups.
     */
    public static List<DDContactBean> parseFansList(String json) {
        List<DDContactBean> newData = new ArrayList<>();
        String friendList = DDJsonUtils.parseJsonBykey(json, "friendList");
        if (!TextUtils.isEmpty(friendList)) {
            try {
                List<DDContactBean> list = new ArrayList<>();
                JSONArray array = new JSONArray(friendList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    DDContactBean bean = parseUser(object);
                    if (bean != null)
                        list.add(bean);
                }
                List<DDContactBean> sortData = sortData(list);
                newData.addAll(sortData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newData;
    }

    /**
     * Expects a bare JSON array, not an object. getString throws on a missing memberId, memberName
     * or nickName and ends the loop, leaving only the entries read before it. These beans get no
     * data type or sort letter.
     */
    public static List<DDContactBean> parseBlackList(String json) {
        List<DDContactBean> newData = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    DDContactBean bean = new DDContactBean();
                    bean.id = object.getString("memberId");
                    bean.name = object.getString("memberName");
                    bean.nickName = object.getString("nickName");
                    newData.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newData;
    }

    /**
     * Groups keep the server's order and get type 2; if the array text fails to parse, the result
     * is empty.
     */
    public static List<DDContactBean> parseGroupList(String string) {
        List<DDContactBean> groupList = new ArrayList<>();
        if (!TextUtils.isEmpty(string)) {
            List<DDContactBean> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(string);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    DDContactBean bean = parseGroup(object);
                    if (bean != null) {
                        bean.setDataType(2);
                        list.add(bean);
                    }
                }
                groupList.addAll(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groupList;
    }

    /**
     * Reads id, groupName and isJoin by key. An avatar, when present, is parsed as a DDImage and
     * reduced to the single URL string given by getImageUrl. Returns null on a JSONException.
     */
    private static DDContactBean parseGroup(JSONObject object) {
        DDContactBean bean = null;
        try {
            bean = new DDContactBean();
            bean.id = DDJsonUtils.parseJsonBykey(object, "id");
            bean.name = DDJsonUtils.parseJsonBykey(object, "groupName");
            if (object.has("avatar")) {
                DDImage image = DDJsonUtils.parseBean(object.getString("avatar"), DDImage.class);
                bean.avatar = image.getImageUrl(100);
            }
            bean.isJoin = DDJsonUtils.parseJsonBykey(object, "isJoin");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * is_fans is optional: a missing or non-boolean value is swallowed and the field keeps its
     * default, while any other exception makes the method return null. Users get type 1.
     */
    private static DDContactBean parseUser(JSONObject object) {
        try {
            DDContactBean bean = new DDContactBean();
            bean.id = DDJsonUtils.parseJsonBykey(object, "id");
            bean.name = DDJsonUtils.parseJsonBykey(object, "username");
            bean.nickName = DDJsonUtils.parseJsonBykey(object, "nick_name");
            bean.remark = DDJsonUtils.parseJsonBykey(object, "remark");
            bean.avatar = DDJsonUtils.parseJsonBykey(object, "avatar");
            try {
                bean.is_fans = object.getBoolean("is_fans");
            } catch (Exception e) {
            }
            bean.setDataType(1);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the five shared fields into a new DDMemberBean and passes it to the member cache; a
     * null bean is ignored.
     */
    public static void updateUserInfo(DDContactBean bean) {
        if (bean == null) {
            return;
        }
        DDMemberBean info = new DDMemberBean();
        info.setId(bean.id);
        info.setUsername(bean.name);
        info.setNick_name(bean.nickName);
        info.setRemark(bean.remark);
        info.setAvatar(bean.avatar);
        DDMemberManager.updateUserCache(info);
    }

    /**
     * The reverse of updateUserInfo: builds a contact from the cached member, or returns null when
     * none is cached. dataType and sort letters are not set here.
     */
    public static DDContactBean getUserById(String uid) {
        DDMemberBean userById = DDMemberManager.getUserById(uid, false);
        if (userById != null) {
            DDContactBean bean = new DDContactBean();
            bean.id = userById.getId();
            bean.name = userById.getUsername();
            bean.nickName = userById.getNick_name();
            bean.remark = userById.getRemark();
            bean.avatar = userById.getAvatar();
            return bean;
        }
        return null;
    }

    /** 聊天模块 **/
    public static void enterGroup(Context context, String gid, String groupName) {
        // Looks up a static method taking (Context, String, String) by name; invoke ignores its
        // first argument for static methods. Any failure, whether the class, the method or an
        // exception thrown inside it, ends in the same toast.
        try {
            Class<?> clz = Class.forName(CHAT_CLASS_NAME);
            Method method = clz.getMethod("enterGroup", Context.class, String.class, String.class);
            method.invoke(clz, context, gid, groupName);
        } catch (Exception e) {
            DDToast.showToast(context, context.getString(R.string.alsavo_string_630));
            e.printStackTrace();
        }
    }

    public static void enterPrivate(Context context, String diagId, String title) {
        try {
            Class<?> clz = Class.forName(CHAT_CLASS_NAME);
            // The same reflective path as enterGroup, calling enterPrivate with the dialog id and
            // the title.
            Method method = clz.getMethod("enterPrivate", Context.class, String.class, String.class);
            method.invoke(clz, context, diagId, title);
        } catch (Exception e) {
            DDToast.showToast(context, context.getString(R.string.alsavo_string_630));
            e.printStackTrace();
        }
    }

    public static void enterMyGroupList(Context context) {
        Intent intent = new Intent();
        // Passes an empty Intent with the name "mygroup" to the controller, which starts the
        // target screen.
        DDController.goToPrivateActivity(context, intent, "mygroup");
    }
}
