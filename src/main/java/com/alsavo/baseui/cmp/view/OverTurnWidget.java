/*
 * Shows a list of OverTurnBean items one at a time in a ViewFlipper, animating to the next item
 * every few seconds. The size, margin, padding, style, text, image and background setters only
 * store values. setOverTurnData must come after them, because it builds the root container from
 * width, height and margins and starts the rotation. A Runnable posted on this view calls
 * moveNext, which builds a fresh item view for the next position, appends it and reschedules
 * itself. Rotation stops when the view is detached or data is set again.
 */
package com.alsavo.baseui.cmp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.config.DDIndexPic;
import com.alsavo.commons.config.DDText;

import java.util.List;
import java.util.TimerTask;

public class OverTurnWidget extends FrameLayout {
	
	private Context context;
	/**
	 * Runs once right after setOverTurnData, then every getAutoSwitchTime() seconds. A time of 3
	 * gives a 3000 ms delay, and 0 reposts with no delay.
	 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			moveNext();
			postDelayed(this, getAutoSwitchTime() * 1000);
		}
	};
	
	public interface OnItemClickListener {
		void onClick(OverTurnBean overturnbean);
	}
	
	private OnItemClickListener itemClickListener;
	/** ViewFlipper控件 */
	protected ViewFlipper viewflipper_layout;
	protected List<OverTurnBean> overTurnDatas;
	/** 视图id */
	protected int mLayoutId;
	/** ViewFlipper当前的控件位置 */
	private int mCurrPos;
	protected float whScale;

	protected int imgWidth;
	protected int imgHeight;
	
	/** 轮播样式 0：自下向上 1：自上向下 */
	private int rollStyle;
	/** 自动轮播的时间（秒） */
	private int autoSwitchTime;
	/** item样式 */
	private int style;
	private int imageRadius = -1;
	private boolean isVisible;
	private DDText text;

	private DDIndexPic mIndexpicConfig;
	/** 基View */
	private LinearLayout root;

	protected int width;
	protected int height;
	protected int paddingLeft;
	protected int paddingRight;
	protected int paddingTop;
	protected int paddingBottom;
	protected int marginLeft;
	protected int marginRight;
	protected View itemView;
	protected FrameLayout dd_overturn_view;
	
	private StateListDrawable itemBg;
	private TimerTask task;
	
	public OverTurnWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/** 设置item视图id */
	public void setLayoutId(int mLayoutId) {
		this.mLayoutId = mLayoutId;
	}
	/**
	 * 设置item样式
	 */
	public void setStyle(int style) {
		this.style = style;
	}
	/**
	 * 滚动样式 0是底部向上，1是顶部向下
	 */
	public void setRollStyle(int rollStyle) {
		this.rollStyle = rollStyle;
	}
	/** 设置下一条播放的时间（秒） */
	public void setAutoSwitchTime(int autoSwitchTime) {
		this.autoSwitchTime = autoSwitchTime;
	}

	/** 获取自动轮播的时间 */
	public int getAutoSwitchTime() {
		return autoSwitchTime;
	}
	public void setTextStyle(DDText text) {
		this.text=text;
	}
	public DDText getTextStyle(){
		return this.text;
	}
	
	public void setIsVisible(boolean isVisible) {
		this.isVisible=isVisible;
	}
	
	public void setSize(int width, int height) {
		this.width=width;
		this.height=height;
	}
	
	public void setImgSize(int width, int height) {
		this.imgWidth=width;
		this.imgHeight=height;
	}
	
	public void setImgRadius(int radius) {
		// Non-positive radii are stored as -1; the value is handed to
		// DDImageLoader.getCornerTransform for each item image.
		if (radius > 0) {
			imageRadius = radius;
		} else {
			imageRadius = -1;
		}
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public void setItemBg(StateListDrawable itemSL) {
		this.itemBg = itemSL;
	}

	public void setIndexpicConfig(DDIndexPic indexpic) {
		this.mIndexpicConfig = indexpic;
	}
	
	/** 对外公共方法，设置数据源并开始轮播 */
	public void setOverTurnData(List<OverTurnBean> overTurnDatas) {
		// Replaces everything shown with a transparent root of the configured width, height and
		// left/right margins. The list must be non-null, since initRollNotice calls isEmpty on it.
		// mCurrPos is kept, so the next item continues from it, wrapping to 0 if it is past the
		// end of the new list.
		this.overTurnDatas = overTurnDatas;
		removeAllViews();
		root = new LinearLayout(context);
		root.setBackgroundColor(0);
		LayoutParams layoutParams = new LayoutParams(width,height);
		layoutParams.leftMargin = marginLeft;
		layoutParams.rightMargin = marginRight;
		addView(root, layoutParams);
		// 开始轮播
		initRollNotice();
	}
	
	private void initRollNotice() {
		itemView = DDApplication.getView(context,R.layout.cmp_item_overturn);
		viewflipper_layout = (ViewFlipper) itemView.findViewById(R.id.viewflipper_layout);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,height);
		root.addView(itemView, params);
		
		// 开始轮播
		removeCallbacks(mRunnable);
		// The earlier callback is removed first, so repeated setOverTurnData calls do not stack
		// several rotations. An empty list leaves the flipper empty and schedules nothing.
		if (!overTurnDatas.isEmpty()) {
			post(mRunnable);
		}

	}

	/**
	 * The next item is added before the animations are chosen, then the flipper moves to it.
	 * rollStyle 0 slides bottom to top and 1 top to bottom; any other value keeps whatever
	 * animations were set before.
	 */
	private void moveNext() {

		setView(mCurrPos, mCurrPos + 1);
		if(rollStyle == 0){
			viewflipper_layout.setInAnimation(context, R.anim.in_bottomtop);
			viewflipper_layout.setOutAnimation(context, R.anim.out_bottomtop);
		}
		if(rollStyle == 1){
			viewflipper_layout.setInAnimation(context, R.anim.in_topbottom);
			viewflipper_layout.setOutAnimation(context, R.anim.out_topbottom);
		}
		viewflipper_layout.showNext();
	}

	/**
	 * 设置viewFlipper要显示的View，超出范围时循环回到首条或末条
	 * 
	 * @param mCurrPos 现在的position
	 * @param mNewPos 接下来的position
	 */
	private void setView(int mCurrPos, int mNewPos) {
		// style picks the item layout; values outside 0..1 fall back to the first one.
		int cmp_overturn_item[] = {R.layout.dd_item_overturn_1,R.layout.dd_item_overturn_2};
		int view = cmp_overturn_item[0];
		if (style >= 0 && style < cmp_overturn_item.length) {
			view = cmp_overturn_item[style];
		}

		View itemView = DDApplication.getView(context,view);
		DDTextView itemTextviewView = (DDTextView) itemView.findViewById(R.id.tv_title);
		DDImageView itemImageView = (DDImageView) itemView.findViewById(R.id.iv_indexpic);
		// A new item view is inflated on every switch, so padding, image size, text style and
		// image visibility changes apply from the next item. The image's layout params are cast to
		// RelativeLayout params, so in both item layouts the image must sit in a RelativeLayout.
		itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		itemImageView.setMaskBg(mIndexpicConfig);
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams)itemImageView.getLayoutParams();
		imgParams.width = imgWidth;
		imgParams.height = imgHeight;
		itemImageView.setLayoutParams(imgParams);
		
		// Positions wrap around: moving forward past the last index goes to 0, and moving back
		// below 0 goes to the last index. With three items and mCurrPos 0, the first switch shows
		// index 1, then 2, then 0. With one item the widget keeps showing index 0.
		if (mCurrPos < mNewPos) {
			if (mNewPos > overTurnDatas.size() - 1) {
				mNewPos = 0;
			}
		} else if (mCurrPos > mNewPos) {
			if (mNewPos < 0) {
				mNewPos = overTurnDatas.size() - 1;
			}
		}
		itemTextviewView.init(getTextStyle());
		itemTextviewView.setValue(overTurnDatas.get(mNewPos).title);
		if(isVisible){
			itemImageView.setVisibility(View.VISIBLE);
			Transformation<Bitmap> transformation = DDImageLoader.getCornerTransform(context, imageRadius);
			DDImageLoader.loadImage(context, overTurnDatas.get(mNewPos).imgurl, itemImageView, transformation);
		}else{
			itemImageView.setVisibility(View.GONE);
		}
		// Dropping the oldest child before appending keeps at most two views in the flipper: the
		// one leaving and the one arriving.
		if(viewflipper_layout.getChildCount() > 1){
			viewflipper_layout.removeViewAt(0);
		}

		viewflipper_layout.addView(itemView,viewflipper_layout.getChildCount());
		this.mCurrPos = mNewPos;
		// this.itemView is the outer cmp_item_overturn view, not the item just inflated, so the
		// background and click listener go on the container around the flipper. The listener reads
		// mCurrPos when clicked, so it reports the bean most recently added.
		this.itemView.setBackgroundDrawable(itemBg);
		this.itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onClick(overTurnDatas.get(OverTurnWidget.this.mCurrPos));
				}
			}
		});
		
	}
	
	
	/**
	 * Stops the rotation so the Runnable does not keep reposting once the view is detached.
	 * Reattaching does not restart it; only a new setOverTurnData does.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mRunnable);
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
}
