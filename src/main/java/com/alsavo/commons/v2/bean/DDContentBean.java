/*
 * Wraps one content item parsed from JSON as a flat string map, and keeps the original JSON text
 * for equality and hashing. The constructors and resetData run init, which fills id, maps and
 * __data and then adds a computed share link under content_url. getValue reads the map and walks
 * dotted keys into nested JSON, and the typed getters and setters all go through getValue and
 * setValue. setValue never touches __data, so equals and hashCode keep the JSON last given to
 * init. Builder makes a partial bean with an id and changed flags or counters, and the static
 * parse methods turn a JSON array into beans.
 */
package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDOptionsBean;
import com.alsavo.commons.bean.DDProgramBean;
import com.alsavo.commons.bean.DDProgrammeBean;
import com.alsavo.commons.config.DDConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDContentBean extends DDBaseBean {

  /**
   * Values are strings, so nested objects and arrays are kept as text, which getValue and the list
   * getters parse when they are read.
   */
  public Map<String, String> maps;
  /**
   * Set by setIsLike and setIsFavor and copied by clone, but isLike() and isFavor() read the map
   * entries instead.
   */
  boolean isLike;
  boolean isFavor;
  public String id;
  public String _node;
  /**
   * JSON text given to init. equals and hashCode use it, and setValue does not update it.
   */
  public String __data;

  public DDContentBean() {
  }

  /**
   * A parse failure is only printed, and the bean is left with its fields null.
   */
  public DDContentBean(String data) {
    try {
      JSONObject obj = new JSONObject(data);
      init(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies references, not contents: afterwards both beans share the same maps instance, so a
   * setValue on either one shows in the other. The flag fields and the results cache are not
   * copied.
   */
  public void update(DDContentBean newbean) {
    this.id = newbean.id;
    this.maps = newbean.maps;
    this._node = newbean._node;
    this.__data = newbean.__data;
  }

  public DDContentBean(JSONObject data) {
    try {
      init(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * id and maps must be set before the share link is built, because the builder appends id and
   * setValue writes into maps. __data is captured before content_url is added, so it holds only
   * the incoming JSON. For example, with share api P, GUID G and id 42, the link is built from
   * P+G+"/", "share/", "42" and "/?version=v2", and DDUrlBuilder joins the pieces.
   */
  private void init(JSONObject obj) throws Exception {
    this.id = parseJsonBykey(obj, "id");
    this.maps = toMap(obj);
    this.__data = obj.toString();
    // share url
    DDUrlBuilder builder = new DDUrlBuilder(DDConfig.getShareApi() + DDConfig.getGUID() + "/");
    builder.add("share/");
    builder.add(id);
    builder.add("/?version=v2");
    setValue("content_url", builder.toString());
  }

  /**
   * An empty key gives "" and a key missing from maps gives null, and both then pass through
   * filterSpecifyParams. A dotted key such as "video.url" takes maps.get("video") and then reads
   * "url" from that JSON text. The walk stops at the first empty step and returns that empty or
   * null value.
   */
  public String getValue(String key) {
    String value = null;
    if (TextUtils.isEmpty(key)) {
      value = "";
    } else if (key.contains(".")) {
      value = __data;
      String[] keys = key.split("\\.");
      int l = keys.length;
      for (int i = 0; i < l; i++) {
        String k = keys[i];
        if (i == 0) {
          value = maps != null ? maps.get(k) : null;
        } else {
          value = DDJsonUtils.parseJsonBykey(value, k);
        }
        //获取错误,返回空
        if (TextUtils.isEmpty(value)) {
          break;
        }
      }
    } else {
      if (maps != null && maps.containsKey(key)) {
        value = maps.get(key);
      }
    }
    return filterSpecifyParams(key, value);
  }

  /**
   * Counter keys never come back empty: a missing commentNum, like, clickNum or favor reads as
   * "0".
   */
  private String filterSpecifyParams(String key, String value) {
    if ((TextUtils.equals(key, "commentNum") ||
        TextUtils.equals(key, "like") ||
        TextUtils.equals(key, "clickNum") ||
        TextUtils.equals(key, "favor"))
        && TextUtils.isEmpty(value)) {
      return "0";
    }
    return value;
  }

  /**
   * Creates the map on first use. Because __data is left alone, equals and hashCode still see the
   * old data after a change.
   */
  public void setValue(String key, String value) {
    if (maps == null) {
      maps = new HashMap<>();
    }
    maps.put(key, value);
  }

  /** 是否转为原生组件 */
  public boolean IsNeedConvert2NativeCmp() {
    // True only when is_content_native is exactly "1"; empty, "0" or any other text gives false.
    return TextUtils.isEmpty(getValue("is_content_native")) ? false : getValue("is_content_native").equals("1");//0 表示不是原生组件 1表示原生组件
  }

  public String getTitle() {
    return getValue("title");
  }

  public String getName() {
    return getValue("name");
  }

  public String getIcon() {
    return getValue("icon");
  }

  //选中的图标
  public String getSelected_icon() {
    return getValue("selected_icon");
  }

  public String getUrl() {
    return getValue("url");
  }

  public String getStyle() {
    return getValue("style");
  }

  public String getModel() {
    return getValue("model");
  }

  public List<String> getNodes() {
    String nodesStr = getValue("nodes");
    List<String> nodes = DDJsonUtils.parseList(nodesStr, String.class);
    return nodes;
  }

  //外链
  public String getOutlink() {
    return getValue("outlink");
  }

  /**
   * Returns an empty list when pics is missing; otherwise it returns whatever
   * DDJsonUtils.parseList gives for that text.
   */
  public List<DDPhotoBean> getPhotos() {
    List<DDPhotoBean> photos = new ArrayList<>();
    String pics = getValue("pics");
    if (!TextUtils.isEmpty(pics)) {
      photos = DDJsonUtils.parseList(pics, DDPhotoBean.class);
    }
    return photos;
  }

  /**
   * The component's config chooses which field holds the pictures, through getMapping("pics",
   * "pics"). A null component gives an empty list.
   */
  public List<DDPhotoBean> getPhotosByKey(DDComponentBean mComponentBean) {
    List<DDPhotoBean> photos = new ArrayList<>();
    if (mComponentBean != null) {
      String key = mComponentBean.config.getMapping("pics", "pics");
      String pics = getValue(key);
      if (!TextUtils.isEmpty(pics)) {
        photos = DDJsonUtils.parseList(pics, DDPhotoBean.class);
      }
    }
    return photos;
  }

  /**
   * Puts indexpic first in the pics JSON array text by inserting it right after the opening
   * bracket: pics "[{a}]" with indexpic "{b}" becomes "[{b},{a}]". Empty pics is rebuilt from
   * indexpic alone. Pics not starting with "[", or an empty indexpic, leaves the value unchanged.
   */
  public void combineIndex2Pics(String indexpic) {
    String pics = getValue("pics");
    if (!TextUtils.isEmpty(pics)) {
      if (pics.startsWith("[") && !TextUtils.isEmpty(indexpic)) {
        StringBuilder stringBuilder = new StringBuilder(pics);
        stringBuilder.insert(1, indexpic + ",");
        setValue("pics", stringBuilder.toString());
      }
    } else {
      setValue("pics", "[" + indexpic + "]");
    }
  }

  public List<DDOptionsBean> getOptions() {
    List<DDOptionsBean> options = new ArrayList<>();
    String optionValue = getValue("options");
    if (!TextUtils.isEmpty(optionValue)) {
      options = DDJsonUtils.parseList(optionValue, DDOptionsBean.class);
    }
    return options;
  }

  /**
   * Never returns null: a null parse result becomes an immutable empty list, so callers must not
   * add to it.
   */
  public List<DDProgrammeBean> getProgrammeList() {
    List<DDProgrammeBean> programmeBeans;
    String value = getValue("programme_list");
    programmeBeans = DDJsonUtils.parseList(value, DDProgrammeBean.class);
    if (programmeBeans == null) {
      programmeBeans = Collections.emptyList();
    }
    return programmeBeans;
  }

  /**
   * Compares month and day only, formatting both the current time and each programme_time as
   * MM-dd, so a programme with the same date in another year also matches. The first match in list
   * order wins.
   */
  public DDProgrammeBean getTodayProgramme() {
    List<DDProgrammeBean> programmeBeans = getProgrammeList();
    if (!programmeBeans.isEmpty()) {
      String todayISO = DDUtil.getISO8601Time(System.currentTimeMillis());
      String today = DDUtil.converIso8601Time("MM-dd", todayISO);
      for (DDProgrammeBean bean : programmeBeans) {
        String programme_time = DDUtil.converIso8601Time("MM-dd", bean.programme_time);
        if (TextUtils.equals(today, programme_time)) {
          return bean;
        }
      }
    }
    return null;
  }

  /**
   * Sorts today's programme's own program_list in place, so anyone holding that list sees the new
   * order. With no programme for today, the result is an immutable empty list.
   */
  public List<DDProgramBean> getProgramList() {
    List<DDProgramBean> programs;
    DDProgrammeBean todayProgramme = getTodayProgramme();
    if (todayProgramme != null && todayProgramme.program_list != null) {
      programs = todayProgramme.program_list;
      Collections.sort(programs, new Comparator<DDProgramBean>() {
        @Override
        public int compare(DDProgramBean lhs, DDProgramBean rhs) {
          // Earlier start times sort first.
          return (int) (DDUtil.coverIso8601ToLong(lhs.start_time) - DDUtil.coverIso8601ToLong(rhs.start_time));
        }
      });
    } else {
      programs = Collections.emptyList();
    }
    return programs;
  }

  /**
   * Boolean.parseBoolean accepts only "true", ignoring case, so "1" reads as false here, unlike
   * likeEnable.
   */
  public boolean isCommentOpen() {
    String commentOpen = getValue("iscomment");
    return !TextUtils.isEmpty(commentOpen) ? Boolean.parseBoolean(commentOpen) : false;
  }

  public boolean isLike() {
    String likeOpen = getValue("is_like");
    return !TextUtils.isEmpty(likeOpen) ? Boolean.parseBoolean(likeOpen) : false;
  }

  /**
   * Writes both the plain field and the is_like map entry; isLike() reads only the map entry.
   */
  public void setIsLike(boolean isLike) {
    this.isLike = isLike;
    setValue("is_like", String.valueOf(isLike));
  }

  /**
   * Enabled unless the value is empty or exactly "0", so any other text, "false" included, enables
   * it.
   */
  public boolean likeEnable() {
    String likeEnable = getValue("like_enabled");
    return !(TextUtils.isEmpty(likeEnable) || likeEnable.equals("0"));
  }

  public boolean favorEnable() {
    String favorEnable = getValue("favor_enabled");
    return !(TextUtils.isEmpty(favorEnable) || favorEnable.equals("0"));
  }

  public void setIsFavor(boolean isFavor) {
    this.isFavor = isFavor;
    setValue("is_favor", String.valueOf(isFavor));
  }

  public boolean isFavor() {
    String isFavorStr = getValue("is_favor");
    return !TextUtils.isEmpty(isFavorStr) ? Boolean.parseBoolean(isFavorStr) : false;
  }

  public String getEvent() {
    return getValue("event");
  }

  /**
   * The literal text "null" is treated like a missing value and gives 0.
   */
  public int getCommentNum() {
    String commentNum = getValue("commentNum");
    return (!TextUtils.isEmpty(commentNum) && !"null".equals(commentNum)) ? Integer.parseInt(commentNum) : 0;
  }

  public void setCommentNum(int num) {
    setValue("commentNum", String.valueOf(num));
  }

  public String getSource() {
    return getValue("source");
  }

  public String getContent() {
    return getValue("content");
  }

  public String getBrief() {
    return getValue("brief");
  }

  /**
   * A missing like already reads as "0" through filterSpecifyParams; text that is not a number
   * falls back to 0 because the exception is swallowed.
   */
  public int getLikes() {
    int i = 0;
    try {
      i = Integer.parseInt(getValue("like"));
    } catch (Exception e) {
    }
    return i;
  }

  public String getId() {
    return getValue("id");
  }

  /**
   * indexpic holds JSON text that is parsed into a DDImage; an empty value gives null.
   */
  public DDImage getCover() {
    String str = getValue("indexpic");
    return !TextUtils.isEmpty(str) ? DDJsonUtils.parseBean(str, DDImage.class) : null;
  }

  public DDImage getLogo() {
    String str = getValue("logo");
    return !TextUtils.isEmpty(str) ? DDJsonUtils.parseBean(str, DDImage.class) : null;
  }

  public String getOriUrl() {
    return getValue("ori_url");
  }

  public String getM3u8() {
    return getValue("m3u8");
  }

  public String getCreateTime() {
    return getValue("create_time");
  }


  public String getAttachments() {
    return getValue("__attachments__");
  }

  public void setNode(String _node) {
    this._node = _node;
  }

  public String getNode() {
    return _node;
  }

  /**
   * Returns an empty list, never null, for empty text or invalid JSON.
   */
  public static List<DDContentBean> parse(String data) {
    List<DDContentBean> list = new ArrayList<>();
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONArray json = new JSONArray(data);
        list = parse(json);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Beans are added in array order. A JSONException at some element stops the loop but keeps the
   * beans already added.
   */
  public static List<DDContentBean> parse(JSONArray json) {
    List<DDContentBean> list = new ArrayList<>();
    if (json != null) {
      try {
        if (json.length() > 0) {
          for (int j = 0; j < json.length(); j++) {
            list.add(new DDContentBean(json.getJSONObject(j)));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Returns null rather than an empty object when maps is null or empty. Every value is put as a
   * string, so numbers and nested objects come out as string values.
   */
  public JSONObject toJSONObject() {
    JSONObject object = null;
    if (maps != null && !maps.isEmpty()) {
      Set<String> keys = maps.keySet();
      object = new JSONObject();
      for (String key : keys) {
        try {
          object.put(key, maps.get(key));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return object;
  }

  /**
   * Reflects the current map, including content_url and later setValue changes, unlike __data.
   */
  @Override
  public String toString() {
    JSONObject obj = toJSONObject();
    return obj != null ? obj.toString() : "";
  }

  /**
   * Equality follows the JSON text in __data, not the map, so two beans built from identical JSON
   * stay equal even after setValue changes one of them.
   */
  @Override
  public boolean equals(Object o) {
    return (o instanceof DDContentBean) && (TextUtils.equals(((DDContentBean) o).__data, __data));
  }

  @Override
  public int hashCode() {
    return __data != null ? __data.hashCode() : 0;
  }


  /**
   * Values computed from this content and kept with it (e.g. a resolved cover), by key; they are
   * not part of its data.
   */
  private transient Map<String, Object> results;

  public Object getResult(String key) {
    return results != null ? results.get(key) : null;
  }

  /**
   * Creates the cache on first use. Being transient, it is left out of Java serialization, and
   * neither clone nor update carries it over.
   */
  public void setResult(String key, Object value) {
    if (results == null) {
      results = new HashMap<>();
    }
    results.put(key, value);
  }

  /**
   * The content's data as a JSON object (its values as strings); an empty object when it has none.
   */
  public JSONObject getRawData() {
    JSONObject object = toJSONObject();
    return object != null ? object : new JSONObject();
  }

  /**
   * Replaces the data by the given object; returns whether anything changed.
   */
  public boolean resetData(JSONObject data) {
    if (data == null) {
      return false;
    }
    Map<String, String> newMaps = toMap(data);
    if (newMaps == null) {
      return false;
    }
    // init adds content_url, which the incoming data does not carry. It is therefore dropped from
    // the old copy before comparing, unless the new data has it; otherwise every reset would count
    // as a change.
    Map<String, String> oldMaps = maps != null ? new HashMap<>(maps) : null;
    if (oldMaps != null && !newMaps.containsKey("content_url")) {
      oldMaps.remove("content_url");
    }
    // Map equality goes by entries, so key order in the JSON does not matter. Equal maps leave the
    // bean untouched, __data included.
    if (newMaps.equals(oldMaps)) {
      return false;
    }
    try {
      // init rebuilds id, maps and __data from data and adds content_url again; the results cache
      // is kept.
      init(data);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * The url of the content's "video" field, or "".
   */
  public String getVideoUrl() {
    String video = getValue("video");
    if (TextUtils.isEmpty(video)) {
      return "";
    }
    com.alsavo.commons.bean.DDVideo ddVideo = DDJsonUtils.parseBean(video, com.alsavo.commons.bean.DDVideo.class);
    return ddVideo != null ? ddVideo.getVideoUrl() : "";
  }

  public void setLike(int likes) {
    setValue("like", String.valueOf(likes));
  }

  public int getFavor() {
    return parseCount(getValue("favor"));
  }

  public void setFavor(int favors) {
    setValue("favor", String.valueOf(favors));
  }

  public boolean isSubscribe() {
    String value = getValue("is_subscribe");
    return !TextUtils.isEmpty(value) ? Boolean.parseBoolean(value) : false;
  }

  public void setIsSubscribe(boolean isSubscribe) {
    setValue("is_subscribe", String.valueOf(isSubscribe));
  }

  public int getSubscribes() {
    return parseCount(getValue("subscribe"));
  }

  public void setSubscribes(int subscribes) {
    setValue("subscribe", String.valueOf(subscribes));
  }

  /**
   * Missing text or text that is not a number counts as 0.
   */
  private static int parseCount(String value) {
    try {
      return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * The map is copied into a new HashMap, so a later setValue on the clone leaves the original
   * alone; the results cache is not copied.
   */
  @Override
  public DDContentBean clone() {
    DDContentBean bean = new DDContentBean();
    bean.id = id;
    bean._node = _node;
    bean.__data = __data;
    bean.isLike = isLike;
    bean.isFavor = isFavor;
    bean.maps = maps != null ? new HashMap<>(maps) : null;
    return bean;
  }

  /**
   * Builds a partial content (an id and the values that changed) to merge into the presenter's
   * copy of that content.
   */
  public static class Builder {
    private final String id;
    private final Map<String, String> values = new HashMap<>();

    public Builder(String id) {
      this.id = id;
    }

    /**
     * Every value is stored as String.valueOf, so true becomes "true" and 5 becomes "5", the same
     * form the bean's getters parse. A repeated key keeps its last value.
     */
    public Builder append(String key, Object value) {
      values.put(key, String.valueOf(value));
      return this;
    }

    public Builder isLike(boolean isLike) {
      return append("is_like", isLike);
    }

    public Builder setLike(int likes) {
      return append("like", likes);
    }

    public Builder isFavor(boolean isFavor) {
      return append("is_favor", isFavor);
    }

    public Builder setFavor(int favors) {
      return append("favor", favors);
    }

    public Builder isSubscribe(boolean isSubscribe) {
      return append("is_subscribe", isSubscribe);
    }

    public Builder setSubscribes(int subscribes) {
      return append("subscribe", subscribes);
    }

    /**
     * For example, new Builder("42").isLike(true).setLike(3).create() gives a map with is_like
     * "true", like "3" and id "42". init is not run, so the bean has no content_url, and __data is
     * built from these entries alone.
     */
    public DDContentBean create() {
      DDContentBean bean = new DDContentBean();
      bean.id = id;
      bean.maps = new HashMap<>(values);
      // The id is also stored as a map entry, so getId and toJSONObject include it.
      bean.maps.put("id", id);
      JSONObject object = bean.toJSONObject();
      bean.__data = object != null ? object.toString() : null;
      return bean;
    }
  }
}
