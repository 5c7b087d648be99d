/*
 * An image widget component that inflates its layout, sizes the injected image view from the
 * component config, and fills it with either a local drawable named in the config or an image URL
 * parsed from the content item's JSON. getComponentView must run first: it binds imageview and
 * computes picWidth and picHeight, which setContentCmpData later uses as the request size.
 * setDiffData is a separate path. It loads a URL at the bitmap's original size, then resizes the
 * view to keep the bitmap's aspect ratio. The width is capped either by a weighted share of the
 * screen inside a custom_area_ratio ancestor, or by the screen width, minus ancestor paddings.
 */
package com.alsavo.baseui.widget.v2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.image.RoundedCornersTransformation;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.component.v2.DDCmpBaseItem;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetImg;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

public class DDWidgetImageView extends DDCmpBaseItem{
    /**
     * Bound from the inflated layout by Injection.init2 in getComponentView, so every other method
     * depends on that call having happened.
     */
    @InjectByName
    private DDImageView                     imageview  ;
    /**
     * Target size in pixels, computed in getComponentView and passed to the image URL builder in
     * setContentCmpData.
     */
    private int                             picWidth;
    private int                             picHeight;

	public DDWidgetImageView(DDViewContext mContext, DDViewGroup viewGroup, DDStyleDetailCustomWidgetImg bean) {
		super(mContext, viewGroup, bean);
	}

    @Override
    protected View getComponentView() {
        View view = DDUIApplication.getView(mContext, R.layout.widget_img);
        // Injection must happen before imageview is read below.
        Injection.init2(this, view);
        // Default width is the component width; the config checks below may replace it.
        picWidth = width;
        // Order matters: height comes first so whScale can derive width from it, and an explicit
        // width is applied last so it wins. For example, if height is 100dp and becomes 300px,
        // whScale 1.5 gives 450px. If only whScale is set, picHeight is still 0, so picWidth
        // becomes 0.
        if(cmpCfg != null && cmpCfg.indexPic != null && cmpCfg.indexPic.height != 0){
            picHeight = DDScreenUtils.dpToPx(cmpCfg.indexPic.height);
        }
        if(cmpCfg != null && cmpCfg.indexPic != null && cmpCfg.indexPic.whScale != 0){
            picWidth = (int) (picHeight * cmpCfg.indexPic.whScale);
        }
        if(cmpCfg != null && cmpCfg.indexPic != null && cmpCfg.indexPic.width != 0){
            picWidth = DDScreenUtils.dpToPx(cmpCfg.indexPic.width);
        }


        // The layout size is overridden only when both dimensions are known; otherwise the XML
        // layout size stays.
        if(picWidth!=0&&picHeight!=0) {
            ViewGroup.LayoutParams lp = imageview.getLayoutParams();
            lp.width = picWidth;
            lp.height = picHeight;
            imageview.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public void setData(int position, Object bean) {
        super.setData(position, bean);
        // The item must be set before setContentCmpData, which reads mContentBean.
        mContentBean = mComponentBean.getItem();
        setContentCmpData();
    }

    // 按组件实际宽度调整图片尺寸
    private void filterWidth(int imageWidth, int imageHeight, float wh_scale){
        int componentWidth = imageview.getActualWidth();
        if (componentWidth <= 0) {
            // 组件本身未设置宽度
            return;
        }
        // Images narrower than the view are left at their current size. Wider ones are fitted to
        // the view width. For example, a view width of 1080 with wh_scale 1.5 gives a height of
        // 720; with no scale, the image height is kept.
        if (imageWidth >= componentWidth) {
            // 图片不小于组件宽度, 按组件宽度调整高度维持原比例
            ViewGroup.LayoutParams lp = imageview.getLayoutParams();
            lp.height = wh_scale > 0 ? (int) (componentWidth / wh_scale) : imageHeight;
            lp.width = componentWidth;
            imageview.setLayoutParams(lp);
        }
    }

	@Override
	protected void setContentCmpData() {
        // Without config, nothing loads and visibility is left unchanged.
        if (cmpCfg == null) {
            return;
        }
        // The mask background is applied whichever source is used.
        imageview.setMaskBg(cmpCfg.indexPic);
        // A configured local resource name takes priority over content data.
        if(!TextUtils.isEmpty(cmpCfg.valuePic)){//本地
            holder.setVisibility(View.VISIBLE);
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(mContext);
            // Only the top-left radius value is used for the corners; it is 0 when indexPic is
            // absent.
            transformation.setCornerRadius((cmpCfg.indexPic!=null?cmpCfg.indexPic.leftTopRadius:0));

            // The name is resolved to a drawable id. The image is centre-cropped first, then its
            // corners are rounded.
            Glide.with(mContext).load(DDApplication.getDrawableResId(cmpCfg.valuePic)).bitmapTransform(new CenterCrop(mContext), transformation).into(imageview);
        } else if (mContentBean != null) {//网络
            holder.setVisibility(View.VISIBLE);
            // The content field named by cmpCfg.key holds image JSON; image is null if parsing
            // yields nothing.
            DDImage image = DDJsonUtils.parseBean(mContentBean.getValue(cmpCfg.key), DDImage.class);
            Transformation<Bitmap> transformation = DDImageLoader.getCornerTransform(mContext, (cmpCfg.indexPic != null ? (int) cmpCfg.indexPic.leftTopRadius : 0));
            // An empty URL is passed when parsing failed.
            DDImageLoader.loadImage(mContext, image == null ? "" : image.getImageUrl(picWidth, picHeight), imageview, transformation);
        } else {//屏蔽
            // With neither a local name nor content, the widget is hidden.
            holder.setVisibility(View.GONE);
        }
	}

    /**
     * Sums the parent's left and right padding, plus its margins when it has layout params. For
     * example, margins of 8+8 and padding of 4+4 give 24.
     */
    private int getTotalHorizontalPadding(View view) {
        if (view == null) return 0;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int left = 0;
            int right = 0;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            if (params != null) {
                left = params.leftMargin;
                right = params.rightMargin;
                left += parent.getPaddingLeft();
                right += parent.getPaddingRight();
            } else {
                left = parent.getPaddingLeft();
                right = parent.getPaddingRight();
            }
            return left + right;
        }
        return 0;
    }

    /**
     *根据情况来调整大小，避免文章或详情中的图片大小
     */
    @Override
    public void setDiffData(Object object){
        super.setDiffData(object);
        //避免文章或详情中的图片大小
        int maxWidth = 0;
        int totalpadding = 0;
        ViewGroup maxRatio = getMaxRatio(imageview);
        // getMaxRatio may stop at the content root, so the id is checked again here.
        if(maxRatio!=null&&maxRatio.getId()== R.id.custom_area_ratio){
            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) maxRatio.getLayoutParams();
            if (rlp!=null){
                // Only a MATCH_PARENT width uses the weight. For example, weight 0.5 on a 1080px
                // screen gives 540.
                if (rlp.width == LinearLayout.LayoutParams.MATCH_PARENT)
                    maxWidth = (int) (rlp.weight * DDScreenUtils.WIDTH);
            }

            // Paddings and margins are collected around the ratio area's own parent and the next
            // two ancestors.
            totalpadding += getTotalHorizontalPadding(maxRatio);
            totalpadding += getTotalHorizontalPadding((View) maxRatio.getParent());
            totalpadding += getTotalHorizontalPadding((View) maxRatio.getParent().getParent());
        }

        // The label is added at once, before the bitmap arrives.
        if(cmpCfg!=null&&!TextUtils.isEmpty(cmpCfg.clickType)&&cmpCfg.clickType.equals("tuji")){
            addTujiTagForImageView();
        }

        final int finalMaxWidth = maxWidth;
        final int finalTotalpadding = totalpadding;
        // SIZE_ORIGINAL makes the bitmap's own pixel dimensions drive the layout calculation.
        Glide.with(mContext).load(object.toString()).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // The view may have been released before the load completes.
                if (imageview == null){return;}
                Log.i("FLJ", "imageview: +imageview.getWidth()->" + imageview.getWidth()+
                        "+,imageview.getMeasuredWidth()->"+imageview.getMeasuredWidth()+
                        ",imageview.getActualWidth"+imageview.getActualWidth());
                Log.i("FLJ", "onResourceReady: +bitmap.getWidth()->" + bitmap.getWidth()+
                        "+bitmap.getHeight()->"+bitmap.getHeight());
                final ViewGroup.LayoutParams params = imageview.getLayoutParams();
                //文章内图片，不超过最外层父布
                if (finalMaxWidth>0) {
                    // For example, maxWidth 540 minus padding 40 gives 500. A 1000x600 bitmap then
                    // gives a height of 300 plus the view's vertical padding.
                    params.width = finalMaxWidth - finalTotalpadding;
                    params.height = Math.round(params.width / (bitmap.getWidth() * 1.0f ) *(bitmap.getHeight()*1.0f)) + imageview.getPaddingTop() + imageview.getPaddingBottom();
                }else {
                    //普通内图片，不超过屏幕
                    int screenWidth = bitmap.getWidth() > DDScreenUtils.WIDTH? DDScreenUtils.WIDTH : bitmap.getWidth();
                    params.width = screenWidth - finalTotalpadding;
                    // Unlike the branch above, this height is truncated rather than rounded.
                    params.height = (int) (params.width / (bitmap.getWidth() * 1.0f ) *(bitmap.getHeight()*1.0f)) + imageview.getPaddingTop() + imageview.getPaddingBottom();
                }
                Log.i("html", "params.width:" +params.width+"-params.height:" +params.height);
                imageview.setLayoutParams(params);
                imageview.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Walks up the ancestors until it reaches custom_area_ratio or the content root. It returns
     * null if the top is reached without finding either.
     */
    private ViewGroup getMaxRatio(View v ){
        ViewGroup parent = null;
        if(v == null ){
            return parent;
        }

        parent = (ViewGroup) v.getParent();
        if(parent!=null&&parent.getId()== R.id.custom_area_ratio){
            return parent;
        }
        if (parent!=null&&parent.getId() == android.R.id.content)
        return parent;
        return getMaxRatio(parent);
    }

    private void addTujiTagForImageView(){
        ViewGroup imageViewParent = (ViewGroup) imageview.getParent();
        // The tag lookup stops repeated calls from stacking a second label.
        if (imageViewParent instanceof FrameLayout && imageViewParent.findViewWithTag(getString(R.string.alsavo_string_185)) != null) {
            return;
        }
        if (imageViewParent instanceof FrameLayout){
            TextView textView = new TextView(mContext);
            textView.setText(getString(R.string.alsavo_string_185));
            textView.setTextColor(android.graphics.Color.WHITE);
            textView.setTextSize(13);
            // A half-transparent black backing keeps the white text readable over the image.
            textView.setBackgroundColor(Color.parseColor("#7f000000"));
            textView.setPadding(DDScreenUtils.dpToPx(5), DDScreenUtils.dpToPx(2), DDScreenUtils.dpToPx(5), DDScreenUtils.dpToPx(2));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            textView.setTag(getString(R.string.alsavo_string_185));
            imageViewParent.addView(textView, params);
        }else {
            // The params and index are captured before removal so the wrapper can take the image's
            // exact slot and size.
            ViewGroup.LayoutParams imageviewParams = imageview.getLayoutParams();
            int index = imageViewParent.indexOfChild(imageview);
            //remove imageview
            imageViewParent.removeView(imageview);
            //add new FrameLayout
            FrameLayout frameLayout = new FrameLayout(mContext);
            // The image fills the new wrapper, which inherits the image's former size.
            ViewGroup.MarginLayoutParams imageParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.addView(imageview, imageParams);
            //add textView
            TextView textView = new TextView(mContext);
            textView.setText(getString(R.string.alsavo_string_185));
            textView.setTextColor(android.graphics.Color.WHITE);
            textView.setTextSize(13);
            textView.setBackgroundColor(Color.parseColor("#7f000000"));
            textView.setPadding(DDScreenUtils.dpToPx(5), DDScreenUtils.dpToPx(2), DDScreenUtils.dpToPx(5), DDScreenUtils.dpToPx(2));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            textView.setTag(getString(R.string.alsavo_string_185));
            frameLayout.addView(textView, params);

            if (imageViewParent!=null)
                imageViewParent.addView(frameLayout,index,imageviewParams);
        }
    }
}
