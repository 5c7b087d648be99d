/*
 * Loads a downloaded template from preview storage into static maps that the preview screens then
 * query. readCfgFile has to run first: it creates the maps, records the file id, reads info.json
 * and app.json, and then walks the modules directory. In that directory each "module…" folder's
 * init.json becomes a page entry, and its components folder yields component beans. Image URLs
 * found in page and component styles are mapped to local resource paths. The getters return
 * whatever the last readCfgFile left, and pages, components and resources are cleared only when a
 * modules directory is found.
 */
package com.alsavo.manager.preview.template;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateConfigUtil {
  public static final String TEMPLATE_VIEW_APP = "app";
  private static final String TEMPLATE_COMPONENTS_PATH = "components";
  private static final String TEMPLATE_MODULE_PATH = "modules";
  public static final String TEMPLATE_VIEW_PAGE = "page";
  public static final String TEMPLATE_VIEW_DETAIL = "detail";
  public static final String TEMPLATE_DETAIL_ID = "template_detail_id";
  public static final String TEMPLATE_DETAIL_COMPONENT = "template_detail_component";
  public static final String TEMPLATE_APP_PATH = "app_template";
  public static final String TEMPLATE_ROOT_PATH = "tpl_preview";
  public static final String TEMPLATE_DOWNLOAD_PATH = "tpl_download";

  /**
   * Page beans keyed by module id (the folder name after "module"); filled by readModule and
   * cleared at the start of readModules.
   */
  private static Map<String, TplPageInitBean> pagesMap;
  /**
   * Component beans per module id; each inner map is keyed by the component id cut from the
   * component's file name.
   */
  private static Map<String, HashMap<String, TplComponentBean>> componentsMap;
  /**
   * Maps each image URL found in a style string to a local path under PREVIEW_DIR/resource; filled
   * by matchAddResource.
   */
  private static Map<String, String> resources;// 资源符的转换
  /**
   * Container type to page URI, read from the asset container_uri_mapping.json; if that read fails
   * it stays null and init tries again on the next call.
   */
  private static Map<String, String> pagesUriMap;
  /**
   * Built from app.json; setFirstPage writes the start page into it, which is why modules are read
   * after app.json.
   */
  private static TplAppInfo tplAppInfo;
  /**
   * Holds level and uniqueid from info.json; its page-level flag decides whether readModule skips
   * child and modal pages.
   */
  private static TplateInfo tplInfo;

  public static TplAppInfo getTplAppInfo() {
    return tplAppInfo;
  }

  /**
   * Returns the first entry in HashMap iteration order, which is not load order, so with several
   * pages the choice depends on the hash layout; null when there are no pages. Needs init to have
   * run, since pagesMap is used without a null check.
   */
  public static TplPageInitBean getInitPage() {
    TplPageInitBean init = null;
    int size = pagesMap.size();
    if (size > 0) {
      for (String key : pagesMap.keySet()) {
        init = pagesMap.get(key);
        break;
      }
    }
    return init;
  }

  /**
   * Same precondition as getInitPage: pagesMap must have been created by init.
   */
  public static TplPageInitBean getPageCfg(String pageId) {
    return pagesMap.get(pageId);
  }

  // 根据APPVIEW id获取 模块的页面配置数据
  public static String getViewConfigById(String id) {
    // Linear scan returning the first page whose appViewId equals id, in HashMap order, or null;
    // the returned style already includes the merged component styles from readModule.
    String style = null;
    if (pagesMap != null) {
      Iterator<String> data = pagesMap.keySet().iterator();
      while (data.hasNext()) {
        String key = data.next();
        TplPageInitBean bean = pagesMap.get(key);
        if (TextUtils.equals(id, bean.getAppViewId())) {
          style = bean.getStyle();
          break;
        }
      }
    }
    return style;
  }

  public static HashMap<String, TplComponentBean> getPageComponents(String moduleId) {
    if (componentsMap != null) {
      return componentsMap.get(moduleId);
    }
    return null;
  }

  // 根据组件的orderid获取对应的组件数据
  public static TplComponentBean getPageComponentById(String cmpId) {
    if (TextUtils.isEmpty(cmpId)) {
      return null;
    }
    TplComponentBean cmp = null;
    if (componentsMap != null) {
      // Searches every module's components and returns the first whose orderId, printed in
      // decimal, equals cmpId; for example "12" matches orderId 12 but "012" does not.
      Iterator<String> data = componentsMap.keySet().iterator();
      while (data.hasNext()) {
        String key = data.next();
        HashMap<String, TplComponentBean> cmps = componentsMap.get(key);
        if (cmps != null && cmps.size() > 0) {
          Iterator<String> cs = cmps.keySet().iterator();
          while (cs.hasNext()) {
            key = cs.next();
            TplComponentBean cmpbean = cmps.get(key);
            if (TextUtils.equals(cmpId, String.valueOf(cmpbean.getOrderId()))) {
              return cmpbean;
            }
          }

        }
      }
    }
    return cmp;

  }

  public static Map<String, String> getResourcesMap() {
    return resources;
  }

  /**
   * Creates the shared maps lazily; only readCfgFile and getPageUriByType call it, so the other
   * getters see null maps until one of those has run.
   */
  private static void init() {
    if (pagesMap == null) {
      pagesMap = new HashMap<String, TplPageInitBean>();
    }
    if (componentsMap == null) {
      componentsMap = new HashMap<String, HashMap<String, TplComponentBean>>();
    }
    if (resources == null) {
      resources = new HashMap<String, String>();
    }
    if (pagesUriMap == null) {
      pagesUriMap = initPagesUriMap();
    }
  }

  /**
   * Parses the asset as a JSON object of string to string; an IOException while opening or reading
   * it is printed and yields null.
   */
  private static HashMap<String, String> initPagesUriMap() {
    HashMap<String, String> pageUris = null;
    try {
      pageUris =
          DDJsonUtils.parseBean(DDStreamUtil.readStream(DDApplication.getApp().getResources().getAssets().open("container_uri_mapping.json")),
              new TypeToken<HashMap<String, String>>() {}.getType());
    } catch (IOException e) {
      e.printStackTrace();
    }
    return pageUris;
  }

  public static String getPageUriByType(String containerType) {
    // Ensures the mapping has been loaded, then looks up the type; null when the mapping is
    // missing or has no entry.
    init();
    if (pagesUriMap != null) {
      return pagesUriMap.get(containerType);
    }
    return null;
  }

  public static void readCfgFile(String fileId) {
    init();
    // fileId names the template folder, for example "42" gives PREVIEW_DIR/tpl_preview/42; nothing
    // is read unless its app_template entry exists.
    String path = getTplAppPath(fileId);

    File root = DDStorageUtils.getFile(false, path, TEMPLATE_APP_PATH);
    if (!root.exists()) {
      return;
    }
    // 将当前模板文件id保存起来
    TemplateDataUtil.setCurrentFileId(fileId);
    // info.json is read before the directory loop so tplInfo's level is known when readModules
    // decides which pages to skip.
    File appJson = DDStorageUtils.getFile(false, path + File.separator + TEMPLATE_APP_PATH, "info.json");
    if (appJson.exists()) {
      readTplInfo(appJson);
    }
    File[] files = root.listFiles();
    File modulesDir = null;
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        String fn = files[i].getName();
        if (files[i].isDirectory()) {
          // The data, models and resource directories are matched but ignored; only the modules
          // directory is kept.
          if (TextUtils.equals(fn, "data")) {
          } else if (TextUtils.equals(fn, "models")) {
          } else if (TextUtils.equals(fn, "resource")) {
          } else if (TextUtils.equals(fn, TEMPLATE_MODULE_PATH)) {
            modulesDir = files[i];
          }
        }
        if (TextUtils.equals(fn, "app.json")) {
          readAppInfo(files[i]);
        }
      }
      // Modules are read after app.json so the start page is set on the current app info.
      if (modulesDir != null) {
        readModules(modulesDir);
      }
    }
  }

  /**
   * tplAppInfo is replaced before the checks, so an app.json without appViewId or style leaves a
   * fresh empty TplAppInfo rather than the previous one.
   */
  private static void readAppInfo(File appfile) {
    if (!appfile.exists()) {
      return;
    }
    try {
      StringBuilder sb = DDFileUtils.readFile(appfile.getAbsolutePath());
      if (sb != null) {
        JSONObject json = new JSONObject(sb.toString());
        tplAppInfo = new TplAppInfo();
        String appviewId = DDJsonUtils.parseJsonBykey(json, "appViewId");
        if (TextUtils.isEmpty(appviewId)) {
          return;
        }
        if (!json.has("style")) {
          return;
        }
        tplAppInfo.setAppViewId(appviewId);
        tplAppInfo.setStyle(DDJsonUtils.parseJsonBykey(json, "style"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces tplInfo only when info.json exists; otherwise the value from an earlier template
   * stays in place.
   */
  private static void readTplInfo(File file) {
    if (!file.exists()) {
      return;
    }
    try {
      StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
      if (sb != null) {
        JSONObject json = new JSONObject(sb.toString());
        tplInfo = new TplateInfo();
        tplInfo.setLevel(DDJsonUtils.parseJsonBykey(json, "level"));
        tplInfo.setUniqueid(DDJsonUtils.parseJsonBykey(json, "uniqueid"));

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  private static void readModules(File file) {
    // 清除本地引用的数据
    componentsMap.clear();
    pagesMap.clear();
    resources.clear();
    // With no page-level tplInfo (null or not page level), every module is kept.
    boolean isPageLevel = tplInfo != null && tplInfo.isPageLevel();
    File[] files = file.listFiles();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        String mfileName = files[i].getName();
        if (files[i].isDirectory()) {
          // Any directory whose name contains "module" counts, and its id is everything after the
          // first six characters, so "module12" gives "12".
          if (mfileName.contains("module")) {
            int start = "module".length();
            String mID = mfileName.substring(start);
            readModule(mID, files[i], isPageLevel);
          }
        }
      }
    }
  }

  private static void readModule(String moduleId, File moduleFile, boolean isPageLevel) {
    // Builds one page bean from init.json, then reads the module's components and merges their
    // styles into the page style.
    String fileName = moduleFile.getAbsolutePath() + File.separator + "init.json";
    TplPageInitBean initBean = new TplPageInitBean();
    try {
      StringBuilder sb = DDFileUtils.readFile(fileName);
      if (sb != null) {
        JSONObject json = new JSONObject(sb.toString());
        initBean.setPageId(moduleId);
        initBean.setFid(DDJsonUtils.parseJsonBykey(json, "fid"));
        initBean.setContainerType(DDJsonUtils.parseJsonBykey(json, "containerType"));
        // Both checks depend only on fid and containerType, which are set just above; skipped
        // pages are not stored, and their components are not read.
        if (isPageLevel) {
          if (initBean.isChildPage()) {
            return;
          }
          if (initBean.isModalPage()) {
            return;
          }
        }
        initBean.setModelId(DDJsonUtils.parseJsonBykey(json, "modelId"));
        initBean.setCnName(DDJsonUtils.parseJsonBykey(json, "cnName"));
        initBean.setAppViewId(DDJsonUtils.parseJsonBykey(json, "appViewId"));
        initBean.setNavigatorId(DDJsonUtils.parseJsonBykey(json, "navigatorId"));
        initBean.setStyle(DDJsonUtils.parseJsonBykey(json, "style"));
        String startPage = DDJsonUtils.parseJsonBykey(json, "isStartPage");
        // Only the exact value "1" marks a start page; if several modules carry the flag, the one
        // read last in directory order wins.
        if (!TextUtils.isEmpty(startPage) && startPage.equals("1")) {
          setFirstPage(moduleId);
        }
      }
      String componentFolder = moduleFile.getAbsolutePath() + File.separator + TEMPLATE_COMPONENTS_PATH;
      File cmFile = new File(componentFolder);
      if (cmFile.exists()) {
        if (cmFile.isDirectory()) {
          HashMap<String, TplComponentBean> cmps = readModuleComponents(cmFile);
          if (cmps != null) {
            // Components are stored before the style merge, so a JSONException during the merge
            // leaves them in componentsMap while the page is missing from pagesMap.
            componentsMap.put(moduleId, cmps);
            // 对页面class样式的匹配
            String style = initBean.getStyle();
            matchAddResource(style);
            // Component style keys are copied into the page style object, and on duplicate keys
            // the later component wins; page {"a":1} with component {"a":2,"b":3} becomes
            // {"a":2,"b":3}.
            JSONObject pageStyle = new JSONObject(style);
            Iterator<String> cmpIds = cmps.keySet().iterator();
            while (cmpIds.hasNext()) {
              String id = cmpIds.next();
              TplComponentBean cmp = cmps.get(id);
              String cmpStyle = cmp.getStyle();
              matchAddResource(cmpStyle);
              JSONObject cstyle = new JSONObject(cmpStyle);
              Iterator<String> keys = cstyle.keys();
              while (keys.hasNext()) {
                String key = keys.next();
                pageStyle.put(key, cstyle.get(key));
              }
            }
            initBean.setStyle(pageStyle.toString());
          }
        }
      }
      pagesMap.put(moduleId, initBean);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null only when the folder cannot be listed; otherwise it returns a map that may be
   * empty. Subdirectories are skipped, and a file whose JSON fails to parse is skipped while the
   * others continue.
   */
  private static HashMap<String, TplComponentBean> readModuleComponents(File cFile) {
    HashMap<String, TplComponentBean> cmps = null;
    File[] coms = cFile.listFiles();
    if (coms != null) {
      cmps = new HashMap<String, TplComponentBean>();
      for (int j = 0; j < coms.length; j++) {
        String cName = coms[j].getName();
        if (coms[j].isDirectory()) {
        } else if (cName.contains("component")) {
          try {
            StringBuilder sb = DDFileUtils.readFile(coms[j].getAbsolutePath());
            if (sb != null) {
              TplComponentBean cp_bean = new TplComponentBean();
              JSONObject json = new JSONObject(sb.toString());
              cp_bean.setName(DDJsonUtils.parseJsonBykey(json, "name"));
              cp_bean.setType(DDJsonUtils.parseJsonBykey(json, "type"));
              String mId = DDJsonUtils.parseJsonBykey(json, "moduleId");
              if (!TextUtils.isEmpty(mId)) {
                cp_bean.setModuleId(Integer.parseInt(mId));
              }
              // The id lies between the "component" prefix and the last dot, so "component7.json"
              // gives "7".
              String cpId = cName.substring("component".length(), cName.lastIndexOf("."));
              cp_bean.setComponentId(cpId);
              String cpOrderId = DDJsonUtils.parseJsonBykey(json, "orderId");
              if (!TextUtils.isEmpty(cpOrderId)) {
                cp_bean.setOrderId(Integer.parseInt(cpOrderId));
              }
              cp_bean.setAppViewId(DDJsonUtils.parseJsonBykey(json, "appViewId"));
              cp_bean.setStyle(DDJsonUtils.parseJsonBykey(json, "style"));
              cp_bean.setNavigatorId(DDJsonUtils.parseJsonBykey(json, "navigatorId"));
              String filter = DDJsonUtils.parseJsonBykey(json, "filter");
              readFilterNodes(filter, cp_bean);
              String dataSource = DDJsonUtils.parseJsonBykey(json, "dataSource");
              if (!TextUtils.isEmpty(dataSource)) {
                TplDataSourceBean sb_source = parseDataSource(dataSource);
                cp_bean.setDataSource(sb_source);
              }
              cmps.put(cpId, cp_bean);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return cmps;
  }

  /**
   * The filter is JSON text whose condition array becomes the bean's condition list; if the array
   * is malformed, the condition is left unset.
   */
  private static void readFilterNodes(String json, TplComponentBean cp_bean) {
    if (!TextUtils.isEmpty(json)) {
      String condition = DDJsonUtils.parseJsonBykey(json, "condition");
      if (!TextUtils.isEmpty(condition)) {
        try {
          JSONArray array = new JSONArray(condition);
          List<TplFilterCondition> conds = new ArrayList<TplFilterCondition>(array.length());
          for (int i = 0; i < array.length(); i++) {
            JSONObject cjson = array.getJSONObject(i);
            TplFilterCondition tfc = new TplFilterCondition();
            tfc.setTitle(DDJsonUtils.parseJsonBykey(cjson, "title"));
            String isall = DDJsonUtils.parseJsonBykey(cjson, "display_all");
            if (!TextUtils.isEmpty(isall)) {
              // Boolean.parseBoolean yields true only for "true" in any case, so any other text is
              // false, as is a missing display_all.
              tfc.setDisplay_all(Boolean.parseBoolean(isall));
            } else {
              tfc.setDisplay_all(false);
            }
            tfc.setOptions(DDJsonUtils.parseJsonBykey(cjson, "options"));
            conds.add(tfc);
          }
          cp_bean.setCondition(conds);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Each field is copied only when present; a value of "{}" is treated like a missing one for
   * nodes, keyMapping and conditions, leaving that field unset.
   */
  private static TplDataSourceBean parseDataSource(String source) {

    TplDataSourceBean sb = new TplDataSourceBean();
    String nums = DDJsonUtils.parseJsonBykey(source, "nums");
    if (!TextUtils.isEmpty(nums)) {
      sb.setNums(Integer.parseInt(nums));
    }
    sb.setModel(DDJsonUtils.parseJsonBykey(source, "model"));
    String itemNodes = DDJsonUtils.parseJsonBykey(source, "nodes");
    if (!TextUtils.isEmpty(itemNodes) && !TextUtils.equals(itemNodes, "{}")) {
      sb.setNodes(DDJsonUtils.parseList(itemNodes, String.class));
    }
    String keyMappings = DDJsonUtils.parseJsonBykey(source, "keyMapping");
    if (!TextUtils.isEmpty(keyMappings) && !TextUtils.equals(keyMappings, "{}")) {
      sb.setKeyMapping(DDJsonUtils.parseList(keyMappings, String.class));
    }
    sb.setConditionMode(DDJsonUtils.parseJsonBykey(source, "conditionMode"));
    String coditions = DDJsonUtils.parseJsonBykey(source, "conditions");
    if (!TextUtils.isEmpty(coditions) && !TextUtils.equals(coditions, "{}")) {
      sb.setConditions(DDJsonUtils.parseList(coditions, TplDataCondition.class));
    }
    return sb;
  }

  private static void setFirstPage(String moduleId) {
    if (tplAppInfo != null) {
      tplAppInfo.setStartPageUri("alsavo://module?module_id=" + moduleId);
    }
  }

  /**
   * The lazy pattern matches from "http" to the nearest png, jpg or gif. The whole match is the
   * key, and the value is built from the text after its last slash, so a match ending in
   * /img/b.png maps to PREVIEW_DIR/resource/b.png.
   */
  private static void matchAddResource(String content) {
    Pattern p = Pattern.compile("http.*?(png|jpg|gif)");
    Matcher m = p.matcher(content);
    while (m.find()) {
      String group = m.group();
      int last = group.lastIndexOf("/");
      String resPath = group.substring(last + 1);
      String locatPath = getTplResPath(resPath);
      resources.put(group, locatPath);
    }
  }

  public static String getTplDownloadPath() {
    StringBuilder path = new StringBuilder(DDStorageUtils.PREVIEW_DIR).append(File.separator).append(TEMPLATE_DOWNLOAD_PATH);
    return path.toString();
  }

  public static String getTplRootPath() {
    StringBuilder path = new StringBuilder(DDStorageUtils.PREVIEW_DIR).append(File.separator).append(TEMPLATE_ROOT_PATH);
    return path.toString();
  }

  private static String getTplAppPath(String fileId) {
    StringBuilder path = new StringBuilder(DDStorageUtils.PREVIEW_DIR).append(File.separator).append(TEMPLATE_ROOT_PATH).append(File.separator).append(fileId);
    return path.toString();
  }

  /**
   * Resources share one folder under PREVIEW_DIR rather than a folder per template, so equal file
   * names from different templates map to the same path.
   */
  private static String getTplResPath(String resPath) {
    StringBuilder path = new StringBuilder(DDStorageUtils.PREVIEW_DIR).append(File.separator).append("resource").append(File.separator).append(resPath);
    return path.toString();
  }
}
