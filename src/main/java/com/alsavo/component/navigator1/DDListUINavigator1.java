/*
 * Renders one navigator list item from a DDStyleConfigNavigator1. The item can show a title, a
 * summary, an indexed picture, a "new" marker and an optional right-side image. The constructor
 * stores the config and calls initView, which styles the summary and positions the right image
 * once per view. The item's text and picture are then filled by setTitle, setBriefText and
 * setImage, which read the bound content bean under the keys "name", "summary", "icon" and
 * "selected_icon". initRightImage switches between the new marker and the right image each time
 * data is bound or the item is clicked.
 */
package com.alsavo.component.navigator1;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDImageView;
import com.alsavo.widget.v3.DDTextView;

public class DDListUINavigator1 extends DDBaseItemView {
	private DDStyleConfigNavigator1 mStyleConfigNavigator1;
	@InjectByName
	private ViewStub iv_new;
	@InjectByName
	private DDTextView tv_title;// 标题控件
	@InjectByName
	private DDTextView tv_summary;// 摘要控件
	@InjectByName
	private DDImageView right_image;

	private boolean indexPicVisiable;

	private boolean defaultIsVisiable;

	private int picWidth;

	private int picHeight;

	public DDListUINavigator1(DDViewContext dContext, DDViewGroup parent, final DDStyleConfigNavigator1 cmpConfig) {
		super(dContext, parent, cmpConfig);
		mStyleConfigNavigator1 = cmpConfig;
		initView();
	}

	@Override
	protected int[] addLayoutsArray() {
		// Four layout variants; the parser sets the shared style to a value from 0 to 3 while it
		// builds each item view.
		return new int[] { R.layout.navigator_1_1, R.layout.navigator_1_2, R.layout.navigator_1_3, R.layout.navigator_1_4 };
	}

	@Override
	public void initTitle() {
		if (tv_title == null)
			return;
		// A missing item style or a disabled title hides the view and skips all of the styling
		// below.
		if (componentItemStyle == null || !componentItemStyle.isTitleVisiable) {
			tv_title.setVisibility(View.GONE);
			return;
		}
		tv_title.setTextSizeSp(componentItemStyle.titleTextSize);
		tv_title.setTextColor(componentItemStyle.titleTextColor);
		tv_title.setTextLine(componentItemStyle.titleLineNum);
		tv_title.setEllipsizeEnd();
		tv_title.setIncludeFontPadding();
		tv_title.setLineSpacing(componentItemStyle.getTitleLineSpace());
		tv_title.setPadding(componentItemStyle.getTitlePadding());
		tv_title.setMargin(componentItemStyle.getTitleMargin());
		tv_title.setTextAlign(componentItemStyle.titleTextAlignment);
		tv_title.setBold(componentItemStyle.titleTextIsBold);
		if (componentItemStyle.titleShadowEffect) {
			tv_title.setShadow(componentItemStyle.titleShadowColor, componentItemStyle.getTitleShadowRadius(), componentItemStyle.getTitleHOffset(), componentItemStyle.getTitleVOffset(), componentItemStyle.titleShadowDirection);
		}
		StateListDrawable srl = new StateListDrawable();
		GradientDrawable normalDrawable = new GradientDrawable();
		if (componentItemStyle.titleTextBg != null) {
			normalDrawable.setColor(componentItemStyle.titleTextBg.getColor());
		}
		// The pressed state must be registered before the empty default state: StateListDrawable
		// takes the first match, and an empty state set matches every state.
		if (componentItemStyle.titleTextPreBg != null) {
			GradientDrawable pre = new GradientDrawable();
			pre.setColor(componentItemStyle.titleTextPreBg.getColor());
			srl.addState(new int[] { android.R.attr.state_pressed }, pre);
		}

		srl.addState(new int[] {}, normalDrawable);

		tv_title.setBackgroundDrawable(srl);

		setTitleEvent(tv_title);
	}

	public void initView() {

		// Summary styling is applied once here rather than per bind; a null config or a disabled
		// summary hides the view.
		if (mStyleConfigNavigator1 != null && mStyleConfigNavigator1.briefIsVisiable) {
			tv_summary.setVisibility(View.VISIBLE);
			tv_summary.setTextSizeSp(mStyleConfigNavigator1.briefTextSize);
			tv_summary.setTextColor(mStyleConfigNavigator1.briefTextColor);
			tv_summary.setTextLine(mStyleConfigNavigator1.briefLineNum);
			tv_summary.setEllipsizeEnd();
			tv_summary.setIncludeFontPadding();
			tv_summary.setLineSpacing(mStyleConfigNavigator1.getBriefLineSpace());
			tv_summary.setPadding(mStyleConfigNavigator1.getBriefPadding());
			tv_summary.setMargin(mStyleConfigNavigator1.getBriefMargin());
			tv_summary.setTextAlign(mStyleConfigNavigator1.briefTextAlignment);
			tv_summary.setBold(mStyleConfigNavigator1.briefTextIsBold);
			if (mStyleConfigNavigator1.briefTextBg != null) {
				tv_summary.setBackgroundColor(mStyleConfigNavigator1.briefTextBg.getColor());
			}
		} else {
			tv_summary.setVisibility(View.GONE);
		}

		// The "center" default is written back into the config object itself, so every later item
		// built from that config sees it too.
		if (TextUtils.isEmpty(mStyleConfigNavigator1.getRightImageLocation())){
			mStyleConfigNavigator1.setRightImageLocation("center");
		}

	    if (right_image != null && mStyleConfigNavigator1.rightImage != null) {
			if(mStyleConfigNavigator1.rightImageVisible) {
				right_image.setVisibility(View.VISIBLE);
				// Gives the item root a right margin equal to the image width, so the item content
				// stays clear of the image aligned to the parent's right edge.
				item_root.setMargin(DDMargins.obtain(0, 0, mStyleConfigNavigator1.getRightImageWidth(), 0));

				// Supplies wrap-content params when none exist, so the RelativeLayout cast below
				// has an object to modify.
				if (right_image.getLayoutParams() == null) {
					right_image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) right_image.getLayoutParams();
				params.width = mStyleConfigNavigator1.getRightImageWidth();
				params.height = mStyleConfigNavigator1.getRightImageHeight();
				// The image's right, top and bottom margins reuse the item padding values.
				params.rightMargin = mStyleConfigNavigator1.getItemPadding().getRight();
				params.topMargin = mStyleConfigNavigator1.getItemPadding().getTop();
				params.bottomMargin = mStyleConfigNavigator1.getItemPadding().getBottom();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// An unrecognised location adds no vertical rule, so the image keeps
				// RelativeLayout's default top placement at the right edge.
				switch (mStyleConfigNavigator1.getRightImageLocation()){
					case "top":
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						break;
					case "center":
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						break;
					case "bottom":
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						break;
					default:
						break;
				}
				right_image.setLayoutParams(params);
				mStyleConfigNavigator1.rightImage.loadToView(right_image);
			}else{
				right_image.setVisibility(View.GONE);
			}
		}
	}

	private String getContentValue(String key) {
		// Reads a field of the content bean currently bound to this item, looked up by its key.
		return itemModel.getContentValueBySolidifyKey(itemModel.getDDContentBean(), key);
	}


	private void setBriefText() {

		// Only the text is set here; the summary's styling was already applied in initView.
		if (mStyleConfigNavigator1.briefIsVisiable) {
			String abstracts = getContentValue("summary");
			DDColor briefTextFillColor = mStyleConfigNavigator1.briefTextFillColor;
			tv_summary.setValue(abstracts, briefTextFillColor);
		}
	}

	@Override
	public void openWithUri(Uri uri, DDContentBean itemModel) {
		// The supplied content bean is ignored, and null is passed to the base implementation.
		super.openWithUri(uri, null);
	}

	@Override
	public void setTitle() {
		if (mStyleConfigNavigator1.isTitleVisiable) {
			String title = getContentValue("name");
			tv_title.setValue(title, mStyleConfigNavigator1.titleTextFillColor);
		}
	}

	@Override
	public void setImage() {
		Transformation<Bitmap> tran = DDImageLoader.getCornerTransform(mContext, mStyleConfigNavigator1.getIndexPicRadius());
		// Rounds the corners by the configured radius and passes both the "icon" and
		// "selected_icon" values to the loader for iv_indexpic.
		DDImageLoader.loadImage(mContext, getContentValue("icon"), getContentValue("selected_icon"), iv_indexpic, tran);
	}

	@Override
	public void setData(int pos, Object dataBean) {
		super.setData(pos, dataBean);
		// The base binding always runs first; the summary and right-image updates happen only when
		// there is a data bean.
		if (dataBean == null) {
			return;
		}
		setBriefText();
		initRightImage();
	}

	@Override
	public void onItemClick() {
		// Clicking re-runs the new-marker check, so the marker and the right image reflect any
		// change to the new state.
		initRightImage();
	}

	/**
	 * 初始化右侧Image
	 */
	public void initRightImage() {
		// For a new item only the marker is shown, and the right image keeps its current
		// visibility. Making the ViewStub visible inflates its layout.
		if (getIsNew()) {
			if(iv_new != null){
				iv_new.setVisibility(View.VISIBLE);
			}
		} else {
			if(iv_new != null){
				iv_new.setVisibility(View.GONE);
			}
			// Shows the right image only when the config enables it; otherwise its visibility is
			// left as it is.
			if(right_image != null && mStyleConfigNavigator1 != null && mStyleConfigNavigator1.rightImageVisible) {
				right_image.setVisibility(View.VISIBLE);
			}
		}
	}

}
