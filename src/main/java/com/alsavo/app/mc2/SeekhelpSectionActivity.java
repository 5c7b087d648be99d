/*
 * Hosts one DDPageSeekhelp2 at a time in detail_container and swaps pages when the user picks
 * another section. DDPageSeekhelp2.switchSection starts it with "module", "pageConfig" and
 * "section_data" extras, and later calls its switchSection. Pages opened by switching are kept in
 * sectionPages by section id, so going back to one of those reuses the built page. Results of
 * started activities are passed on to whichever page is current.
 */
package com.alsavo.app.mc2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alsavo.app.mcbase.DDConfigSeekhelp;
import com.alsavo.baseui.activity.DDBaseSimpleActivity;
import com.alsavo.baseui.slide.SwipeBackLayout;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigFactory;

import java.util.HashMap;

public class SeekhelpSectionActivity extends DDBaseSimpleActivity{
	private FrameLayout viewRoot;
	private DDCoverLayer coverlayer_layout;

	private DDConfigSeekhelp pageConfig;
	private DDPageSeekhelp2 currentPage;
	private String currentId;
	/**
	 * Holds pages created by switchSection; the page built in onCreate is not put in it, so going
	 * back to the first section builds a new page.
	 */
	private HashMap<String, DDPageSeekhelp2> sectionPages;
	private DDModuleConfig moduleConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
        swipeBackLayout.attachToActivity(this);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		moduleConfig = (DDModuleConfig) getIntent().getSerializableExtra("module");
		SeekhelpSectionBean section = (SeekhelpSectionBean) getIntent().getSerializableExtra("section_data");
		pageConfig = (DDConfigSeekhelp) getIntent().getSerializableExtra("pageConfig");
		// Without both a section and a page config no layout is set and no page is built. The
		// loading cover is hidden straight after because the page is built synchronously here.
		if (section != null && pageConfig != null) {
			setContentView(R.layout.dd_detail_layout);
			viewRoot = (FrameLayout) findViewById(R.id.detail_container);
			coverlayer_layout = (DDCoverLayer) findViewById(R.id.coverlayer_layout);
			coverlayer_layout.setProgressBarColor(pageConfig.getThemeColor());
			coverlayer_layout.showLoading();
			
			currentId = section.id;
			sectionPages = new HashMap<String, DDPageSeekhelp2>();
			currentPage = getPage(section);
			if (currentPage != null) {
				viewRoot.addView(currentPage.getView());
			}
		}
		if (coverlayer_layout != null) {
			coverlayer_layout.hideAll();
		}
	}

	public void switchSection(final SeekhelpSectionBean section) {
		coverlayer_layout.showLoading();
		// Picking the current section only flashes the loading cover; nothing else changes.
		if (!TextUtils.equals(section.id, currentId)) {
			currentId = section.id;
			if (sectionPages.containsKey(currentId)) {
				currentPage = sectionPages.get(section.id);
			} else {
				currentPage = getPage(section);
				sectionPages.put(currentId, currentPage);
			}
			viewRoot.removeAllViews();
			viewRoot.addView(currentPage.getView());
		}
		coverlayer_layout.hideAll();
	}

	/**
	 * Returns null when the module config is missing. Each page gets its own view context that
	 * carries the module and "__section__", which the page's constructor reads.
	 */
	private DDPageSeekhelp2 getPage(SeekhelpSectionBean currentSection) {
		DDPageSeekhelp2 page = null;
		if (moduleConfig != null) {
			if (pageConfig == null) {
				DDConfigFactory factory = new DDConfigFactory();
				pageConfig = (DDConfigSeekhelp) factory.getViewConfig(this, moduleConfig.viewId);
			}

			DDViewContext viewContext = new DDViewContext(this);
			viewContext.setModuleConfig(moduleConfig);
			viewContext.addArgument("__section__", currentSection);

			page = new DDPageSeekhelp2(viewContext, null, pageConfig);
		}
		return page;
	}

	/** What the shown page started (发帖, a comment) answers to that page, as DDModuleActivity hands results on. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentPage != null) {
			currentPage.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passes 0 for the enter animation, so only the closing slide to the right plays.
		overridePendingTransition(0, R.anim.slide_right_out);
	}
}
