/*
 * Turns a version-3 preview push message into a config load and always reports the outcome through
 * the supplied ILoadFinish, either directly or by handing it to PreviewConfigUtil. DELETE
 * re-fetches the views config for the root view id. MERGE and UPDATE merge the pushed view
 * attributes into the local page config file, downloading that file first if it is absent, except
 * for the "guide" and "welcome" targets, which are refused. ADD and RELOAD fetch the whole page
 * config for the target from the client. After a merge, any pushed image resources are loaded
 * before success is reported.
 */
package com.alsavo.manager.preview.utils;

import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.common.PreviewPushMsgV3;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewMsgV3Util {

	public static void dealMessage(String message, final ILoadFinish finish) {
		final PreviewPushMsgV3 push = new PreviewPushMsgV3(message);
		switch (push.getOperation()) {
			case DELETE:
				//删除
				List<String> list = new ArrayList<>(1);
				list.add(push.getRootViewId());
				PreviewConfigUtil.getViewsConfig(list, finish);
				break;
			case MERGE:
			case UPDATE:
				// Guide and welcome targets are not merged here; the listener is told the load did
				// not succeed, with no message.
				if (push.getTarget().equals("guide")) {
					finish.onLoadFinish(false, null);
				} else if (push.getTarget().equals("welcome")) {
					finish.onLoadFinish(false, null);
				} else {
					dealPageConfig(push, finish);
				}
				break;
			case ADD:
			case RELOAD:
				//此类操作直接调接口获取json
				List<String> mList = new ArrayList<>(1);
				mList.add(push.getTarget());
				PreviewConfigUtil.getPageConfig(push.getClientId(), mList, finish);
				break;
		}
	}

	/**
	 * 页面配置处理
	 */
	private static void dealPageConfig(final PreviewPushMsgV3 push, final ILoadFinish loadListener) {
		// The root view id doubles as the config file name, so it must pass isPlainFileName before
		// any file is touched; a rejected name ends the call with failure.
		final String fileName = push.getRootViewId();
		if (!isPlainFileName(fileName)) {
			loadListener.onLoadFinish(false, null);
			return;
		}
		//本地文件存在则merge
		File file = PreviewConfigReader.getPreviewConfigFile(false, fileName);
		if (file.exists()) {
			mergeListConfig(file, push, loadListener);
		} else {
			//不存在则下载文件，下载后再merge
			List<String> list = new ArrayList<>();
			list.add(push.getRootViewId());
			// The file is looked up again after a successful download because the download is what
			// creates it; a failed download reports the resource-failure message.
			PreviewConfigUtil.getViewsConfig(list, new ILoadFinish() {
				@Override
				public void onLoadFinish(boolean success, String msg) {
					if (success) {
						mergeListConfig(PreviewConfigReader.getPreviewConfigFile(false, fileName), push, loadListener);
					} else {
						loadListener.onLoadFinish(false, "资源获取失败，请重试");
					}
				}
			});
		}
	}

	/**
	 * True only for a non-empty name that is not "." or ".." and has no directory part:
	 * "page.json" passes, while "dir/page.json" yields getName() "page.json", which differs, so it
	 * fails.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && !name.isEmpty()
				&& !name.equals(".") && !name.equals("..")
				&& name.equals(new File(name).getName());
	}

	/**
	 * viewsAttr merge
	 */
	private static void mergeListConfig(File file, PreviewPushMsgV3 push, ILoadFinish listener) {
		// The file is read and parsed as one JSON object keyed by view id; a missing file, empty
		// content or unparsable JSON each report failure with no message.
		if (file.exists()) {
			StringBuilder sb = DDFileUtils.readFile(file.getAbsolutePath());
			if (sb != null && sb.length() > 0) {
				try {
					String oriStr = sb.toString();
					JSONObject mainJo = new JSONObject(oriStr);
					Map<String, Object> viewsMap = push.getViewsAttrMap();
					if (viewsMap != null && viewsMap.size() > 0) {
						Iterator<String> mIt = viewsMap.keySet().iterator();
						while (mIt.hasNext()) {
							String key = mIt.next();
							// An existing view's attributes are merged in place, while an unknown
							// view id is added whole; getJSONObject throws JSONException if the
							// existing value is not an object, which ends in failure without
							// saving.
							if (mainJo.has(key)) {
								JSONObject oriJo = mainJo.getJSONObject(key);
								Map<String, Object> value = push.getViewAttrById(key);
								PreviewMsgUtil.mergeViewAttrs(oriJo, value);
							} else {
								mainJo.put(key, viewsMap.get(key));
							}
						}
					}
					// The merged config is written before image resources are requested, so it is
					// kept even if that later loading fails.
					PreviewConfigReader.saveViewCfg(mainJo.toString(), file.getName());
					Map<String, Object> imgMap = push.getResourceMap();
					if (imgMap != null && imgMap.size() > 0) {
						Map<String, String> imgMapStr = new HashMap<>(imgMap.size());
						for (String s : imgMap.keySet()) {
							// Resource values are stored as their toString() form because
							// loadImageRes takes a map of strings.
							imgMapStr.put(s, imgMap.get(s).toString());
						}
						PreviewConfigUtil.loadImageRes(imgMapStr, listener);
					} else {
						listener.onLoadFinish(true, "配置更新完成");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onLoadFinish(false, null);
				}
			} else {
				listener.onLoadFinish(false, null);
			}
		} else {
			listener.onLoadFinish(false, null);
		}

	}
}
