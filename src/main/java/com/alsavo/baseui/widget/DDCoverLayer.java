/*
 * Builds a full-size white overlay that shows one of several states over other content: a loading
 * spinner, an empty-data tip, a load-failure tip, a no-connection tip, video variants of the
 * failure and no-connection tips, and a blacklist notice. The constructor creates every child view
 * once, adds them all to this RelativeLayout and then hides the whole overlay, so nothing shows
 * until a caller invokes a show method. Each show method makes the overlay visible and sets the
 * visibility of the spinner and of every state layout so that exactly one of them is on. The tip
 * buttons start hidden and appear only once a click listener is attached (or, for the empty tip,
 * setAllowRefresh(true) is called), so callers that set no listener get an image-only tip.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;

public class DDCoverLayer extends RelativeLayout {
	private LinearLayout noConnectVideoLayout;
	private LinearLayout failVideoLayout;
	private LinearLayout noConnectLayout;
	private LinearLayout emptyLayout;
	private LinearLayout failLayout;

	private Button btn_empty;
	private Button btn_fail;
	private Button btn_connect;
	private Button btn_fail_video;
	private Button btn_connect_video;

	/**
	 * Holds the layout most recently built by setTipLayout; after the constructor it refers to the
	 * same object as failLayout, because the failure tip is the last one built that way.
	 */
	private LinearLayout layout;

	private DDProgressView loading_progress;
	private ImageView empty_img;
	private ImageView failure_img;
	private ImageView failure_video_img;
	private ImageView no_connect_img;
	private ImageView no_connect_video_img;

	private Context mContext;

	/**
	 * Single background shared by the connect, empty and fail buttons, so any change to this
	 * drawable reaches all three at once.
	 */
	private GradientDrawable normalColor;

	private LinearLayout blackLayout;
	private ImageView blacklist_img;
	private TextView tv_blacklist;

	public DDCoverLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.parseColor("#ffffff"));

		// The spinner is a fixed square with 48 passed through DDScreenUtils.toDip for each side.
		// It is added first, so the state layouts added later are drawn above it.
		int progressSize = DDScreenUtils.toDip(48);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressSize, progressSize);

		loading_progress = new DDProgressView(getContext(),null);
		addView(loading_progress, progressParams);

		no_connect_video_img = new ImageView(context);
		no_connect_video_img.setImageResource(R.drawable.dd_tip_no_connect_video_2x);
		btn_connect_video = new Button(context);
		btn_connect_video.setIncludeFontPadding(false);
		btn_connect_video.setText(context.getString(R.string.alsavo_string_313));
		// Video tips go through setNormalTipLayout, which gives a full-width image and a
		// borderless button, unlike the bordered, rounded button from setTipLayout.
		noConnectVideoLayout = setNormalTipLayout(no_connect_video_img, btn_connect_video);
		noConnectVideoLayout.setVisibility(View.GONE);

		failure_video_img = new ImageView(context);
		failure_video_img.setImageResource(R.drawable.dd_tip_data_fail_video_2x);
		btn_fail_video = new Button(context);
		btn_fail_video.setIncludeFontPadding(false);
		btn_fail_video.setText(context.getString(R.string.alsavo_string_314));
		failVideoLayout = setNormalTipLayout(failure_video_img, btn_fail_video);
		failVideoLayout.setVisibility(View.GONE);

		no_connect_img = new ImageView(context);
		no_connect_img.setImageResource(R.drawable.dd_tip_no_connect_2x);
		btn_connect = new Button(context);
		btn_connect.setIncludeFontPadding(false);
		btn_connect.setText(context.getString(R.string.alsavo_string_315));
		// The no-connection and empty tips use the same button text resource; only their images
		// differ.
		noConnectLayout = setTipLayout(no_connect_img, btn_connect);
		noConnectLayout.setVisibility(View.GONE);

		empty_img = new ImageView(context);
		empty_img.setImageResource(R.drawable.dd_tip_empty_data_2x);
		btn_empty = new Button(context);
		btn_empty.setIncludeFontPadding(false);
		btn_empty.setText(context.getString(R.string.alsavo_string_315));
		emptyLayout = setTipLayout(empty_img, btn_empty);
		emptyLayout.setVisibility(View.GONE);

		failure_img = new ImageView(context);
		failure_img.setImageResource(R.drawable.dd_tip_connect_fail_2x);
		btn_fail = new Button(context);
		btn_fail.setIncludeFontPadding(false);
		btn_fail.setText(context.getString(R.string.alsavo_string_316));
		failLayout = setTipLayout(failure_img, btn_fail);
		failLayout.setVisibility(View.GONE);

		// The blacklist notice fills the overlay and is built here directly rather than through
		// either tip builder, so it has no button and no click listener setter.
		blackLayout = new LinearLayout(context);
		blackLayout.setOrientation(LinearLayout.VERTICAL);
		blackLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams blkLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		blackLayout.setLayoutParams(blkLayoutParams);
		blackLayout.setVisibility(View.GONE);
		blacklist_img = new ImageView(context);
		blacklist_img.setBackgroundResource(R.drawable.blacklist_hint_bg);
		// Equal padding on each side shrinks the panda image inside its 200-by-200 box, while the
		// background resource still fills the whole box.
		blacklist_img.setPadding(DDScreenUtils.toDip(50), DDScreenUtils.toDip(50), DDScreenUtils.toDip(50), DDScreenUtils.toDip(50));
		blacklist_img.setImageResource(R.drawable.blacklist_panda);
		RelativeLayout.LayoutParams blkParams = new RelativeLayout.LayoutParams(DDScreenUtils.toDip(200), DDScreenUtils.toDip(200));
		blackLayout.addView(blacklist_img, blkParams);

		tv_blacklist = new TextView(context);
		tv_blacklist.setIncludeFontPadding(false);
		tv_blacklist.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvBlacklistParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_blacklist.setLayoutParams(tvBlacklistParams);
		tv_blacklist.setPadding(0, DDScreenUtils.toDip(30), 0, 0);
		tv_blacklist.setTextSize(22);
		tv_blacklist.setTextColor(Color.BLACK);
		tv_blacklist.setText(context.getString(R.string.alsavo_string_317));
		blackLayout.addView(tv_blacklist);

		// hideAll only sets the overlay itself to GONE; the children keep the visibilities given
		// above until a show method resets them.
		addView(blackLayout);
		hideAll();
	}

	public void setProgressColor(int color) {
		loading_progress.setProgressColor(color);
	}

	/**
	 * Recolors the shared background of the three setTipLayout buttons; a color of 0 leaves it
	 * unchanged. Because the same drawable object is reused, the stroke set in setTipLayout stays,
	 * while the corner radius becomes 15 passed through toDip.
	 */
	private void updateButtonBgColor(int color) {
		if (color != 0) {
			int radius = DDScreenUtils.toDip(15);
			if (normalColor == null) {
				normalColor = new GradientDrawable();
			}
			normalColor.setColor(color);
			normalColor.setCornerRadius(radius);
			btn_connect.setBackgroundDrawable(normalColor);
			btn_empty.setBackgroundDrawable(normalColor);
			btn_fail.setBackgroundDrawable(normalColor);
		}
	}

	/**
	 * Builds a wrap-content vertical tip with the image above a bordered button, adds it to the
	 * overlay hidden and returns it. The constructor calls it three times, and each call
	 * re-applies the white fill, grey 1px stroke and rounded corners to the one shared normalColor
	 * drawable.
	 */
	private LinearLayout setTipLayout(ImageView iv_logo, Button btn) {
		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setVisibility(View.GONE);

		int color = Color.parseColor("#ffffff");
		int radiu = DDScreenUtils.dpToPx(2);
		if (normalColor == null) {
			normalColor = new GradientDrawable();
		}
		normalColor.setColor(color);
		normalColor.setStroke(1, Color.parseColor("#c7c7c7"));
		normalColor.setCornerRadius(radiu);

		iv_logo.setPadding(0, 0, 0, DDScreenUtils.dpToPx(38));
		// The image width is 65% of DDScreenUtils.WIDTH and its height is 60% of that width; with
		// WIDTH 1080 the box is 702 by 421 after the int casts.
		int width = (int) (DDScreenUtils.WIDTH * 0.65);
		int height = (int) (width * 0.6);
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(width, height);
		iv_logo.setLayoutParams(logoParams);
		layout.addView(iv_logo);

		// Stays hidden until a click listener setter, or setAllowRefresh for the empty button,
		// shows it.
		btn.setVisibility(View.GONE);
		btn.setTextColor(Color.parseColor("#333333"));
		btn.setTextSize(15);
		btn.getPaint().setAntiAlias(true);// 抗锯齿
		int paddingLeft = DDScreenUtils.dpToPx(30);
		btn.setPadding(paddingLeft, 0, paddingLeft, 0);
		btn.setIncludeFontPadding(false);
		btn.setGravity(Gravity.CENTER);
		btn.setBackgroundDrawable(normalColor);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DDScreenUtils.dpToPx(34));
		layout.addView(btn, btnParams);
		addView(layout);
		return layout;
	}

	public void setAllowRefresh(boolean isAllow) {
		btn_empty.setVisibility(isAllow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds a tip with the same structure as setTipLayout, for the video tips. The image box
	 * spans the full DDScreenUtils.WIDTH with a height of 35% of it (1080 gives 378), and the
	 * button has no background and greyer text. Its container is kept in a local, so the layout
	 * field is left untouched.
	 */
	public LinearLayout setNormalTipLayout(ImageView iv_logo, Button btn) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setVisibility(View.GONE);

		int Dis = DDScreenUtils.WIDTH;
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(Dis, (int) (Dis * 0.35));
		iv_logo.setPadding(0, DDScreenUtils.toDip(35), 0, DDScreenUtils.toDip(15));
		layout.addView(iv_logo, logoParams);

		btn.setVisibility(View.GONE);
		btn.setTextColor(Color.parseColor("#666666"));
		btn.setTextSize(15);
		btn.setIncludeFontPadding(false);
		int paddingLeft = DDScreenUtils.toDip(30);
		btn.setPadding(paddingLeft, 0, paddingLeft, 0);
		btn.setGravity(Gravity.CENTER);
		btn.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(btn, btnParams);
		addView(layout);
		return layout;
	}

	/**
	 * Each non-video show method sets all the non-video layouts. Only showVideoFailure and
	 * showReConnectVideo show the two video layouts.
	 */
	public void showEmpty() {
		// The overlay's own visibility is set first, because hideAll toggles only this and leaves
		// the child states as they were.
		this.setVisibility(View.VISIBLE);
		loading_progress.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		blackLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		noConnectLayout.setVisibility(View.GONE);
		failVideoLayout.setVisibility(View.GONE);
		noConnectVideoLayout.setVisibility(View.GONE);
	}

	public void showFailure() {
		this.setVisibility(View.VISIBLE);
		loading_progress.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		blackLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		noConnectLayout.setVisibility(View.GONE);
		failVideoLayout.setVisibility(View.GONE);
		noConnectVideoLayout.setVisibility(View.GONE);
	}

	public void showReConnect() {
		this.setVisibility(View.VISIBLE);
		loading_progress.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		blackLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		noConnectLayout.setVisibility(View.VISIBLE);
		failVideoLayout.setVisibility(View.GONE);
		noConnectVideoLayout.setVisibility(View.GONE);
	}

	public void showVideoFailure() {
		this.setVisibility(View.VISIBLE);
		loading_progress.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		blackLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		noConnectLayout.setVisibility(View.GONE);
		failVideoLayout.setVisibility(View.VISIBLE);
		noConnectVideoLayout.setVisibility(View.GONE);
	}

	public void showReConnectVideo() {
		this.setVisibility(View.VISIBLE);
		loading_progress.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		blackLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		noConnectLayout.setVisibility(View.GONE);
		failVideoLayout.setVisibility(View.GONE);
		noConnectVideoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides every state layout, so only the spinner shows on the white background.
	 */
	public void showLoading() {
		this.setVisibility(View.VISIBLE);
		loading_progress.setVisibility(View.VISIBLE);
		failVideoLayout.setVisibility(View.GONE);
		noConnectVideoLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		blackLayout.setVisibility(View.GONE);
		noConnectLayout.setVisibility(View.GONE);
	}

	public void showBlacklist() {
		this.setVisibility(View.VISIBLE);
		loading_progress.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		blackLayout.setVisibility(View.VISIBLE);
		failVideoLayout.setVisibility(View.GONE);
		noConnectVideoLayout.setVisibility(View.GONE);
		noConnectLayout.setVisibility(View.GONE);
	}

	public void setEmptyImg(int resId) {
		empty_img.setImageResource(resId);
	}

	public void setEmptyText(String text) {
		btn_empty.setText(text);
	}

	/**
	 * Only true has an effect: setFlags replaces the button paint's flags with underline plus
	 * anti-alias, and passing false leaves an earlier underline in place.
	 */
	public void setEmptyTextUnderLine(boolean isUnderLine) {
		if (isUnderLine) {
			btn_empty.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}

	/**
	 * Applies to the connect and fail buttons as well as the empty one. It replaces their shared
	 * rounded, bordered drawable with a plain color rectangle.
	 */
	public void setEmptyTextBg(int color) {
		btn_connect.setBackgroundColor(color);
		btn_empty.setBackgroundColor(color);
		btn_fail.setBackgroundColor(color);
	}

	public void setEmptyTextColor(int color) {
		btn_empty.setTextColor(color);
	}

	public void setEmptyTextSize(float size) {
		btn_empty.setTextSize(size);
	}

	public void setFailueImg(int resId) {
		failure_img.setImageResource(resId);
	}

	/**
	 * Attaching a listener also reveals the button; for this empty button, setAllowRefresh(false)
	 * hides it again.
	 */
	public void setEmptyClickListener(View.OnClickListener listener) {
		btn_empty.setOnClickListener(listener);
		btn_empty.setVisibility(View.VISIBLE);
	}

	public void setFailureClickLisntener(View.OnClickListener listener) {
		btn_fail.setOnClickListener(listener);
		btn_fail.setVisibility(View.VISIBLE);
	}

	public void setReConnectClickListener(View.OnClickListener listener) {
		btn_connect.setOnClickListener(listener);
		btn_connect.setVisibility(View.VISIBLE);
	}

	public void setFailureVideoClickLisntener(View.OnClickListener listener) {
		btn_fail_video.setOnClickListener(listener);
		btn_fail_video.setVisibility(View.VISIBLE);
	}

	public void setReConnectVideoClickListener(View.OnClickListener listener) {
		btn_connect_video.setOnClickListener(listener);
		btn_connect_video.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes the text of the video failure button (btn_fail_video), not the plain failure button.
	 */
	public void setFailText(String text) {
		btn_fail_video.setText(text);
	}

	public void setProgressBarColor(int color) {
	}

	/**
	 * Hides the overlay as a whole; the next show method makes it visible again and picks the
	 * state.
	 */
	public void hideAll() {
		setVisibility(View.GONE);
	}

	private float emptyImgFatherScale;
	private float emptyImgScale;

}
