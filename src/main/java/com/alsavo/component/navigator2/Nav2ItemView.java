/*
 * Draws one cell of the navigator grid. It inflates a layout chosen by the list style, sizes the
 * cell to one column's share of the width after the vertical dividers, and binds the title,
 * description, "new" badge and corner-rounded icon. initViewStyle runs from the constructor and
 * sets the layout and size. setData then calls setNavData to fill in the content for each item.
 */
package com.alsavo.component.navigator2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.container.DDComponentBase;
import com.alsavo.baseui.context.DDNavigatorSharePreference;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

class Nav2ItemView extends DDComponentBase {
	private static final String TAG = "Nav2Item";
	/**
	 * The list style is used as an index into this array, so styles 0 to 11 pick a layout and any
	 * other value falls back to the first.
	 */
	private static final int[] LAYOUT_IDS = new int[]{R.layout.item_4_1,R.layout.item_4_2,R.layout.item_4_3,R.layout.item_4_4,R.layout.item_4_5,R.layout.item_4_6,R.layout.item_4_7,R.layout.item_4_8,R.layout.item_4_9,R.layout.item_4_10,R.layout.item_4_11,R.layout.item_4_12};
	private int picWidth;
	private int picHeight;
	private int cWidth;
	private int cHeight;
	
	@InjectByName
	private ImageView ic_play;
	@InjectByName
	private DDTextView tv_title;
	@InjectByName
	private DDTextView tv_summary;
	@InjectByName
	private DDImageView iv_indexpic;
	@InjectByName
	private ViewStub iv_new;
	
	/**
	 * useSelfDivider returns this value, and the three-argument constructor passes true.
	 */
	private boolean isNeedDivider;
	
	public Nav2ItemView(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
		this(context,parent,config,true);
	}

	public Nav2ItemView(DDViewContext context, DDViewGroup parent, DDViewConfig config, boolean isNeedDivider) {
		super(context, parent, config);
		this.isNeedDivider = isNeedDivider;
		// isNeedDivider is assigned before initViewStyle runs, so anything in the style setup that
		// asks useSelfDivider sees the right value.
		initViewStyle();
	}

	@Override
	protected boolean useSelfDivider() {
		return isNeedDivider;
	}
	
	@Override
	protected void initViewStyle() {

		final DDStyleConfigNavigator2 styleConfig = DDStyleConfigNavigator2.class.cast(mViewConfig);

		// The layout is inflated and the views injected by name only when no view exists yet, so
		// repeated calls restyle the same views.
		if (getView() == null) {

			int layoutID = LAYOUT_IDS[0];
			if(mListConfig.getStyle()>=0&&mListConfig.getStyle()<LAYOUT_IDS.length){
				layoutID = LAYOUT_IDS[mListConfig.getStyle()];
			}
			DDLog.d(TAG,"layout id= ",mListConfig.getStyle());
			setContentView(layoutID);
			Injection.init2(this, getView());
		}
		initView();

		DDListConfig cfg = mListConfig;

		tv_summary.init(cfg.brief);
		if (cfg.brief.isVisiable) {
			tv_summary.setVisibility(View.VISIBLE);
		} else {
			tv_summary.setVisibility(View.GONE);
		}
		
		// 标题
		tv_title.init(cfg.title);
		tv_title.setLines(cfg.title.lineNum);
		int w = getWidth() - cfg.marginLeft - cfg.marginRight;
		int offset = styleConfig.getVerticalDividerWidth()
				+ styleConfig.getVerticalDividerMargin().getLeft()
				+ styleConfig.getVerticalDividerMargin().getRight();
		// eachLineCount must be positive. Worked example: w 1080, divider width 2 and side margins
		// 4 and 4 give an offset of 10, and with 4 columns the result is (1080 - 30) / 4 = 262.
		cWidth = (w - (offset) * (cfg.eachLineCount - 1))/ cfg.eachLineCount;
		DDLog.d(TAG,"mListConfig.getStyle() : " +mListConfig.getStyle());
		if (cfg.indexPic != null) {
			// With cWidth 262, item padding 10 and 10, and fatherScale 0.5, picWidth is 121. A
			// whScale of 1.0 then gives picHeight 121.
			picWidth = (int) ((cWidth - cfg.itemPaddingLeft - cfg.itemPaddingRight) * mListConfig.indexPic.fatherScale);
			picHeight = (int) (picWidth * 1.0 * cfg.indexPic.whScale);

			LinearLayout.LayoutParams piclp = new LinearLayout.LayoutParams(picWidth, picHeight);
			piclp.gravity = Gravity.CENTER;
			indexpic_layout.setLayoutParams(piclp);
		}
		
		//设置每个item的宽度
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item_root.getLayoutParams();
		// When the root already has params, only their width is changed in place, and the method
		// returns before making new ones.
		if(lp != null){
			lp.width = cWidth;
			return ;
		}
		lp = new FrameLayout.LayoutParams(cWidth,FrameLayout.LayoutParams.WRAP_CONTENT);
		item_root.setLayoutParams(lp);
	}
		
	@Override
	public void setData(int index, Object content) {
		super.setData(index, content);
		setNavData();
	}

	@Override
	protected int[] initMargins() {
		return new int[] {0,0,0,0};
	}

	@Override
	public void setNavData() {
		// With an empty description the configured background is skipped, so no coloured strip
		// shows.
		if (TextUtils.isEmpty(getDescription())) {
			tv_summary.setBackgroundColor(Color.TRANSPARENT);
		}else {
			tv_summary.setBackgroundColor(mListConfig.brief.textBgColor.getColor());
		}
		tv_summary.setText(getDescription());
		tv_title.setValue(getNavTitle());
		// The stored flag defaults to true when nothing is saved for this item's URL. The badge
		// shows only when is_new is exactly "true" and that flag is true.
		boolean isFirst = DDNavigatorSharePreference.getSp().getBoolean(getUrl(), true);
		if("true".equals(getIs_new()) && (isFirst)){
			if(iv_new != null){
				iv_new.setVisibility(View.VISIBLE);
			}
		}else {
			if(iv_new != null){
				iv_new.setVisibility(View.GONE);
			}
		}
		int radius = 0;
		if (mListConfig.indexPic != null) {
			// Only the top-left radius from the config sets the corner rounding, cut to an int,
			// and with no index picture the radius is 0.
			radius = (int) mListConfig.indexPic.leftTopRadius;
		}
		Transformation<Bitmap> trans = DDImageLoader.getCornerTransform(mContext,radius);
		// 设置图片
		DDImageLoader.loadImage(mContext, getIcon(), getSelected_icon(), iv_indexpic, trans);
	}

	/**
	 * 点击跳转，不传递当前数据项。
	 */
	@Override
	public void openWithUri(Uri onClickUri, DDContentBean currentItem) {
		super.openWithUri(onClickUri, null);
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
