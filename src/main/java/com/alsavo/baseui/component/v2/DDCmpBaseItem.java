/*
 * Base for config-driven list components. The constructor asks the subclass for its view through
 * getComponentView, gives it an outline and clipped background (style configs) or a plain
 * background color, sets the item paddings, and wraps it with margins in a DDItemRootView that
 * becomes the content view. setData turns the incoming object into mComponentBean (and
 * mContentBean for a content item), then calls setComponentData, which by default runs the
 * setContentCmpData hook. getBindingValue resolves the configured binding against mContentBean.
 */
package com.alsavo.baseui.component.v2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.container.DDComponentLayout;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class DDCmpBaseItem extends DDComponentLayout {
	/**
	 * The list config seen as a component config; it is set before getComponentView runs, so
	 * subclasses can read it there.
	 */
	protected DDComponentCfg cmpCfg;
	
	public DDCmpBaseItem(DDViewContext ctx, DDViewGroup group, DDViewConfig viewConfig) {
        super(ctx, group, viewConfig);
        // The cast requires mListConfig to be a DDComponentCfg, or construction throws
        // ClassCastException.
        cmpCfg = (DDComponentCfg) mListConfig;
        // getComponentView runs inside this constructor, before subclass field initializers. A
        // subclass field set there must have no initializer, or the initializer overwrites it.
        // Subclasses must return a view (getComponentView or getContentCmpView); a null view fails
        // at setBackground.
        view = getComponentView();
        // A style config supplies border, corner and shadow for views that can draw an outline,
        // plus a background clipped to the shape; other configs get only the config's background
        // color.
        if(viewConfig instanceof DDComponentStyleBase){
            if(view instanceof IOutlineView){//添加边框 圆角 阴影
                ((IOutlineView)view).initOutLineHelper(((DDComponentStyleBase)viewConfig).getItemBorder(),((DDComponentStyleBase)viewConfig).getCorner(),((DDComponentStyleBase)viewConfig).getShadow(),view);
            }
            view.setBackground(((DDComponentStyleBase) viewConfig).getClipDrawableCompat(view));
        }else{
            view.setBackground(cmpCfg.getBackgroundColor(getContext()));  //不做圆角裁剪
        }
        // Item paddings go inside the component view; the config margins are applied outside it by
        // addRootView.
        view.setPadding(cmpCfg.itemPaddingLeft, cmpCfg.itemPaddingTop, cmpCfg.itemPaddingRight, cmpCfg.itemPaddingBottom);
        DDItemRootView itemRootView = addRootView(view);
        setContentView(itemRootView);

	}
	
	/**
	 * Wraps the component view in a DDItemRootView at full width and wrap-content height, with the
	 * config margins as its layout margins.
	 */
	private DDItemRootView addRootView(View componentView){
        DDItemRootView drv = new DDItemRootView(mContext);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = cmpCfg.marginTop;
        itemParams.leftMargin = cmpCfg.marginLeft;
        itemParams.rightMargin = cmpCfg.marginRight;
        itemParams.bottomMargin = cmpCfg.marginBottom;
        drv.addView(componentView, itemParams);
        return drv;
    }
	
	protected View getComponentView() {
		return getContentCmpView();
	};

	/**
	 * The view of a content component (text, rich text, extend fields...); null by default.
	 */
	protected View getContentCmpView() {
		return null;
	}
	
	@Override
	public void setData(int position, Object obj) {
		// A null obj returns without refreshing, so the previous bean stays shown.
		if (obj != null) {
			if (obj instanceof DDComponentBean) {
				// A component bean is taken as is; mContentBean is not updated here, so subclasses
				// that need the item read it with getItem afterwards.
				mComponentBean = (DDComponentBean) obj;
			} else if (obj instanceof DDContentBean) {
				mComponentBean = new DDComponentBean();
				mContentBean = (DDContentBean) obj;
				mComponentBean.item = mContentBean;
			} else if (obj instanceof List) {
				mComponentBean = new DDComponentBean();
				mComponentBean.cmpItems = (List) obj;
			}
			setComponentData();
		}
	}
	
	protected void setComponentData() {
		setContentCmpData();
	}

	/**
	 * To set the data of the content component.
     */
	protected void setContentCmpData() {
	}

	/**
	 * Refreshes the content data after the parent's handling, so the hook sees whatever the parent
	 * set.
	 */
	@Override
	public void setContentCmpViewAndData(int position, Object data) {
		super.setContentCmpViewAndData(position, data);
		setContentCmpData();
	}

	@Override
	public String getBindingValue() {
		// A non-empty binding template wins and is evaluated with the data type against
		// mContentBean; otherwise the raw value under the binding key is read and converted by the
		// data type. With no view config the result is "".
		if (mViewConfig != null) {
			String tpl = mViewConfig.getBindingTpl();
			String dataType = mViewConfig.getBindingDataType();
			if (!TextUtils.isEmpty(tpl)) {
				return mViewContext.getValueByTpl(tpl, dataType, mContentBean);
			} else {
				String key = mViewConfig.getBindingKey();
				String obj = mViewContext.getValueByKey(key, mContentBean);
				return mViewContext.getValueByDataType(dataType, obj);
			}
		}
		return "";
	}

}
