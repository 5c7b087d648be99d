/*
 * Shows one piece of content inside a swipe-to-close web view screen whose bar is themed by the
 * module passed in the intent. When a content bean arrives in the "detail" extra, the "content"
 * extra is put into it and the mix-text helper renders it. Without a bean, the "content" extra is
 * loaded as raw HTML.
 */
package com.alsavo.baseui.plugins;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.baseui.R;
import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.helper.v2.DDMixTextHelper;
import com.alsavo.baseui.slide.SwipeBackLayout;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v2.bean.DDContentBean;

public class DDContentDetailActivity extends DDBaseActivity {

	protected DDContentBean contentBean;
	protected String content;
	protected String title;

	@Override
	protected void initActionBar() {
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		DDThemeColorUtils.setNavbarBg(mContext, mModule, actionBar);
	}

	@InjectByName
	private DDCoverLayer coverlayer_layout;
	@InjectByName
	private DDWebView webview;
	protected DDModule mModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The module is read before super.onCreate because initActionBar themes the bar from
		// mModule.
		mModule = (DDModule) getIntent().getSerializableExtra("module");
		super.onCreate(savedInstanceState);
		SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this, null);
		mSwipeBackLayout.attachToActivity(this);
		setContentView(R.layout.dd_webview_layout, false);
		// A zero color is fully transparent, which keeps the window background clear for the
		// swipe-back effect.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		Injection.init(this);
		contentBean = (DDContentBean) getIntent().getSerializableExtra("detail");
		content = getIntent().getStringExtra("content");
		title = getIntent().getStringExtra("title");
		coverlayer_layout.showLoading();
		mMixTextHelper = new DDMixTextHelper(this, mModule, webview, coverlayer_layout, "local");
		// The bar height is turned from pixels to density-independent units, so a 144 px bar at
		// density 3 gives a top margin of 48.
		mMixTextHelper.setMargins((int) (actionBar.getBarHeight() / DDScreenUtils.DENSITY), 0);

		mMixTextHelper.setMainColor(DDThemeColorUtils.getThemeColor(mModule));
		loadData();
	}

	/**
	 * If there is no bean and the content is empty, nothing is loaded and the loading cover set
	 * here stays up.
	 */
	public void loadData() {
		coverlayer_layout.showLoading();
		if (contentBean != null) {
			contentBean.setValue("content", content);
			mMixTextHelper.adapterData(contentBean, false);
		} else {
			if (!TextUtils.isEmpty(content)) {
				// The empty base URL and null history URL load the HTML string directly as UTF-8.
				webview.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
			}
		}

	}

	/**
	 * Created in onCreate with the injected web view and cover layer, so loadData depends on
	 * onCreate having run.
	 */
	DDMixTextHelper mMixTextHelper;

}
