/*
 * Declares the contract between the pieces of a list component in a model-view-presenter split. A
 * Model holds the component and content beans and answers lookups such as title, cover, links and
 * video addresses. A Presenter holds a Model and handles clicks. An item View builds and fills its
 * layout, and a ViewGroup builds a component that holds items. Only interfaces are declared, so
 * the order of calls between them is set by the implementing classes.
 */
package com.alsavo.baseui.cmp.event.contract;

import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;

import java.util.HashMap;
import java.util.List;

/**
 * The parts of a list component: its data (Model), what its clicks do (Presenter), and the views
 * that show them (View for an item, ViewGroup for a component holding items).
 */
public interface DDComponentContract {

	interface View {
		void inflateView();

		void initFrameItemRoot();

		void initTitle();

		void initImage();

		void initExtendLayout();

		void initTileExtend();

		void initPicFloatExtend();

		void initItemFloatExtend();

		void modifyHeightParams(com.alsavo.view.DDViewCmp tileCmp);

		boolean isTileWidgetFrameLayout();

		boolean isTileWidgetSupportHeightFill();

		void setTitle(String title);

		void setImage(Object cover);

		void setExtendData(int position, Object itemModel);

		String getUniqueId();
	}

	interface ViewGroup {
		void inflateView();

		void initViewGroup();
	}

	/**
	 * Besides the model's own beans, several getters take a DDContentBean, so a lookup can be run
	 * against another content item.
	 */
	interface Model {
		void clearData();

		void setData(Object object);

		void setDDContentBean(DDContentBean contentBean);

		DDComponentBean getDDComponentBean();

		DDContentBean getDDContentBean();

		Object getCurrentCmpAllData();

		HashMap<String, Object> getOption(boolean isAttachCmpDatas);

		DDViewContext getDDViewContext();

		List<DDComponentBean> getDataList();

		String getTitleKey();

		String getTitle();

		String getAuthor();

		String getCoverKey();

		Object getCover();

		List<DDImage> getImages();

		String getOutlink();

		String getOriginVideoUrl();

		String getM3U8();

		String getM3U8(DDContentBean contentBean);

		DDImage getIndexPic();

		String getEvent();

		String getUrl();

		String getContentValue(DDContentBean contentBean, String key);

		String getContentValueBySolidifyKey(DDContentBean contentBean, String key);

		String getContentKey(String key);

		String getIsNewValue();
	}

	interface Presenter {
		void setItemModel(Model model);

		Model getItemModel();

		void itemOnClick();

		void titleOnClick();

		void indexPicOnClick();

		void viewOnClick();

		boolean getIsNew();
	}
}
