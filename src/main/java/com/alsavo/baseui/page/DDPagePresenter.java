/*
 * Drives data loading for a page built from a single configured component. A refresh first asks
 * the permission URI handler which components to exclude, then filters the list and shows progress
 * when nothing is displayed. It then sends the remaining component either to the platform
 * component API or to a configured third-party API. Both paths hand the filled parser to the
 * subclass through success or error, and a shared page counter advances only after an effective
 * parse. initPage must run before loading, since it reads the component list and creates the
 * parser.
 */
package com.alsavo.baseui.page;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.parse.base.IPageCmpsParser;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面数据加载的控制Presenter
 */
public abstract class DDPagePresenter extends DDPage implements IPageCmpsParser {
	/**
	 * Next page to request: a refresh resets it to 1 and each effective result moves it on, e.g. a
	 * refresh requests 1 then sets 2, and the next load-more requests 2 then sets 3.
	 */
	private int page;
	protected DDPageCmpsParser mPageCmpsParser;
	private DDViewConfigList components;

	public DDPagePresenter(DDViewContext viewContext, DDViewGroup container, DDConfigPage viewConfig) {
		super(viewContext, container, viewConfig);
	}

	@Override
	public void initPage() {
		super.initPage();
		components = ((DDConfigPage) mViewConfig).components;
		mPageCmpsParser = new DDPageCmpsParser(mViewContext, components);
	}

	@Override
	public DDPageCmpsParser getPageCmpsParser() {
		return mPageCmpsParser;
	}

	private boolean checkPermission(DDUriCallback cb) {
		boolean b = false;
		if (components != null && !components.isEmpty()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < components.size(); i++) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("res_id", components.get(i).id);
					String recordId = mViewContext.getContentId();
					if (mViewConfig.isDetail() && !TextUtils.isEmpty(recordId)) {
						jo.put("record_id", recordId);
					}
					array.put(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (array.length() > 0) {
				Uri uri = new Uri.Builder().scheme("alsavo").authority("permission").path("checkPermissions").build();
				Object o = DDUriController.openUri(mContext, uri, cb, array);
				if (o != null && o instanceof Boolean) {
					b = (boolean) o;
				}
			}
		}
		return b;
	}

	private void loadViewData(boolean isRefresh) {
		loadViewData(isRefresh, null);
	}

	private void loadViewData(boolean isRefresh, List<String> ids) {
		if (isRefresh) page = 1;
		// Progress is shown only while the parser has no items, so refreshing a filled page keeps
		// the current content visible.
		if (mPageCmpsParser.getItemCount() == 0) progress();
		classifyRequest(isRefresh, ids);
	}

	private void classifyRequest(final boolean isRefresh, List<String> ids) {
		if (components != null && !components.isEmpty()) {
			final DDViewConfigList cmps = filterCmpsByExclude(components, ids);
			// The parser's config list is replaced even when filtering leaves it empty; then no
			// request is sent and neither success nor error is called.
			mPageCmpsParser.updateConfigList(cmps);
			if (cmps != null && !cmps.isEmpty()) {//regard components as array,but include one element
				// With more than one remaining component nothing is requested and neither callback
				// fires.
				if (cmps.size() > 1) {
					DDLog.e("======单卡片组件超过了一个组件,还叫单片卡么？======");
					return;
				}
				DDViewConfig config = cmps.get(0);
				// Third-party sources go through requestThird. Everything else uses the Alsavo
				// component API.
				if (mViewContext.isOutAPIConfig(config)) {//三方请求
					List<DDDataSource> outs = new ArrayList<DDDataSource>();
					// Wraps the component's single out_data_source in a list and resolves its API
					// definition by out_api_id before both go to requestThird.
					DDDataSource out_data_source = mViewContext.getComponentConfig(config).out_data_source;
					outs.add(out_data_source);
					requestThird(isRefresh, outs, DDConfig.getDDOutAPIByID(out_data_source.out_api_id), cmps);
				} else {//D8API
					requestAlsavo(isRefresh, cmps);
				}
			}
		}
	}

	private void requestAlsavo(final boolean isRefresh, DDViewConfigList cmps) {
		DDComponentLoader.loadComponentData(getRequestTag(), getParams(cmps), page, mPageCmpsParser, new ObjectRCB<DDPageCmpsParser>() {
			@Override
			public void onSuccess(DDPageCmpsParser result) {
				// The page advances only on an effective parse, but success is called either way.
				if (result.isParseEffective()) updatePage(isRefresh);
				success(isRefresh, result);
			}

			@Override
			public void onError(NetCode code) {
				DDToast.showToast(mContext, code.msg);
				error(code);
			}
		}, cmps);
	}

	private void requestThird(final boolean isRefresh, List<DDDataSource> outs, DDOutAPI ddoutapi, DDViewConfigList cmps) {
		// Without a usable config, success is reported with the current parser and no request is made.
		if (ddoutapi == null || TextUtils.isEmpty(ddoutapi.url)) {
			success(isRefresh, mPageCmpsParser);
			return;
		}
		if (cmps == null) return;
		DDParamter parmeter = null;
		JSONArray array = null;
		// The method must be exactly "post" or "get": post sends the component params as a JSON
		// array, get builds parameters from the data sources, and any other value sends neither.
		if (TextUtils.equals(ddoutapi.method, "post")) {
			array = getParams(cmps);
		} else if (TextUtils.equals(ddoutapi.method, "get")) {
			parmeter = mViewContext.getParameter(outs, cmps.toArray());
		}
		// isResponseStandard is read from the data sources before parseOutApi replaces the API
		// definition that is sent.
		boolean isResponseStandard = mViewContext.isResponseStandard(outs);
		ddoutapi = mViewContext.parseOutApi(ddoutapi);
		DDComponentLoader.requestThirdComponentData(getRequestTag(), ddoutapi, array, parmeter, isResponseStandard, page, cmps, mPageCmpsParser, new ObjectRCB<DDPageCmpsParser>() {
			@Override
			public void onSuccess(DDPageCmpsParser result) {
				if (result.isParseEffective()) updatePage(isRefresh);
				success(isRefresh, result);
			}

			@Override
			public void onError(NetCode code) {
				DDToast.showToast(mContext, code.msg);
				error(code);
			}

			@Override
			public void onCache(DDPageCmpsParser result) {
			}
		});
	}

	/**
	 * 过滤ids提供的组件
	 */
	private DDViewConfigList filterCmpsByExclude(DDViewConfigList cmps, List<String> ids) {
		// Keeps components whose id is not in ids, in their original order; a null ids keeps them
		// all.
		DDViewConfigList temp = new DDViewConfigList();
		for (int i = 0; i < cmps.size(); i++) {
			DDViewConfig cmpConfig = cmps.get(i);
			if (ids == null || !ids.contains(cmpConfig.id)) {
				temp.add(cmps.get(i));
			}
		}
		return temp;
	}

	private void updatePage(boolean isRefresh) {
		page = isRefresh ? 2 : page + 1;
	}

	protected void loadData(final boolean isRefresh) {
		// Only a refresh runs the permission check; load-more requests the current page directly.
		if (isRefresh) {
			if (!checkPermission(new DDUriCallback() {
				@Override
				public void success(Object data) {
					// The handler's data is taken as the list of component ids to exclude.
					loadViewData(isRefresh, (List<String>) data);
				}

				@Override
				public void error(DDException exception) {
					DDToast.showToast(mContext, exception.getMessage());
					DDPagePresenter.this.error(new NetCode(exception));
				}
			})) {
				loadViewData(isRefresh);
			}
		} else {
			loadViewData(isRefresh);
		}
	}

	@Override
	public void onUpdatePage() {
		super.onUpdatePage();
		loadData(true);
	}

	private JSONArray getParams(DDViewConfigList cmps) {
		JSONArray data = null;
		// Copies cmps into a fresh list before asking the view context for params; a null or empty
		// input returns null.
		DDViewConfigList config = new DDViewConfigList();
		if (cmps != null && !cmps.isEmpty()) {
			for (int i = 0; i < cmps.size(); i++) {
				config.add(cmps.get(i));
			}
			data = mViewContext.getComponentParams(config);
		}
		return data;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests tagged with the string form of this instance's hash code.
		DDComponentLoader.cancelRequest(String.valueOf(hashCode()));
	}

	/**
	 * Called before a request only when the parser holds no items.
	 */
	protected abstract void progress();

	protected abstract void success(boolean isRefresh, DDPageCmpsParser result);

	protected abstract void error(NetCode exception);

}
