package com.alsavo.app.submodulesbase;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.config.DDConfigPage;
import com.alsavo.container.DDPageContainer;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of sub modules: it loads its component's navigators, shows one page per navigator (an
 * alsavo:// uri opens in place, any other link opens as a new page) and starts on the navigator
 * marked default. Subclasses draw the navigators (tabs, pager, sliding menu); it hears
 * DDSwitchPageEvent while it lives.
 */
public abstract class DDPageSubModulesBase extends DDPage {

	protected List<DDNavigatorBean> mNavigators = new ArrayList<>();
	protected DDComponentConfig mComponentConfig;

	public DDPageSubModulesBase(DDViewContext viewContext, DDViewGroup parent, DDConfigPage viewConfig) {
		super(viewContext, parent, viewConfig);
	}

	@Override
	public void initPage() {
		super.initPage();
		mComponentConfig = mViewContext.getComponentConfig(mViewConfig);
		if (mComponentConfig == null) {
			mComponentConfig = mViewContext.getComponentConfig();
		}
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Loads the navigators of this page's component, then shows them and selects the default one.
	 */
	protected void loadNavigatorsData() {
		final String slug = mComponentConfig != null ? mComponentConfig.id : null;
		if (TextUtils.isEmpty(slug)) {
			fail(null);
			return;
		}
		progress();
		DDContentsRest.getNavigators(slug, null, true, new ObjectRCB<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray array = result != null ? result.optJSONArray(slug) : null;
				List<DDNavigatorBean> navigators = array != null
						? DDJsonUtils.parseList(array.toString(), DDNavigatorBean.class)
						: new ArrayList<DDNavigatorBean>();
				notifyDataChanged(navigators);
				int defaultIndex = getFirstNavigatorIndex();
				if (defaultIndex > 0) {
					onChangeDefaultTabIndex(defaultIndex);
				}
			}

			@Override
			public void onError(NetCode code) {
				fail(code);
			}
		});
	}

	/**
	 * The navigator marked default, else the first; -1 without navigators.
	 */
	protected int getFirstNavigatorIndex() {
		if (mNavigators == null || mNavigators.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < mNavigators.size(); i++) {
			if (mNavigators.get(i).isDefault) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * A navigator whose link is not an alsavo:// page opens as a new page instead of in place.
	 */
	protected boolean isNavigatorPushNewPage(DDNavigatorBean navigator) {
		if (navigator == null || TextUtils.isEmpty(navigator.url)) {
			return false;
		}
		return !"alsavo".equals(Uri.parse(navigator.url).getScheme());
	}

	protected void openNewPage(int index) {
		DDNavigatorBean navigator = mNavigators.get(index);
		if (!TextUtils.isEmpty(navigator.url)) {
			DDUriController.openUri(mContext, navigator.url);
		}
	}

	/**
	 * The page shown for the navigator at position (an empty page when its link gives none).
	 */
	protected Fragment switchPage(int position) {
		DDNavigatorBean navigator = mNavigators.get(position);
		Fragment fragment = null;
		if (!TextUtils.isEmpty(navigator.url)) {
			fragment = DDUriController.getFragmentByUri(mContext, Uri.parse(navigator.url));
		}
		if (fragment instanceof DDPageContainer) {
			// the page sits in this one: it takes this page's margins (room for the columns), as DDPageContainer.replace does
			((DDPageContainer) fragment).setViewGroup(this);
		}
		return fragment != null ? fragment : new Fragment();
	}

	protected int generateViewId() {
		return View.generateViewId();
	}

	protected abstract void progress();

	protected abstract void notifyDataChanged(List<DDNavigatorBean> navigators);

	protected abstract void fail(NetCode code);

	protected abstract void onChangeDefaultTabIndex(int index);
}
