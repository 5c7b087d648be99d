package com.alsavo.app.videodetail;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.container.DDContainerDetailBase;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDProgressView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.videoplayer.GiraffePlayer;

public class DDVideoFragment extends DDContainerDetailBase {
	/**
	 * Id under which the title view is registered on the action bar.
	 */
	protected static final int TITLENAV_ID = 4425;
	@InjectByName
	private DDCoverLayer coverlayer_layout;
	@InjectByName
	private LinearLayout layout_bottom;
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.addLeftView(TITLENAV_ID,getTitleView());
		actionBar.setBackgroundColor(Color.TRANSPARENT);
		
	}
	@Override
	protected boolean isBelowActionBar(){
		return false;
	}
	private TextView titleNav;
	/**
	 * adapterData writes the content title into titleNav, so this view must have been created
	 * before data arrives.
	 */
	private View getTitleView() {
		titleNav = new TextView(mContext);
		titleNav.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		titleNav.setPadding(20, 20, 20, 20);
		titleNav.setIncludeFontPadding(false);
		titleNav.setSingleLine(true);
		titleNav.setEllipsize(TruncateAt.END);
		titleNav.setTextColor(Color.WHITE);
		titleNav.getPaint().setFakeBoldText(true);
		return titleNav;
	}
	/**
	 * With no bean, only the failure cover is shown and the views stay hidden. The whole body sits
	 * in a try, so any exception is printed and later steps are skipped, leaving the views as they
	 * were.
	 */
	@Override
	protected void adapterData(boolean isLocal) {
		try {
			if(contentBean == null){
				coverlayer_layout.showFailure();
				return;
			}
			
			// The "collected" icon appears only when favoriting is enabled, a member was found in
			// onCreate and the bean is marked favored; every other case shows the selector.
			if (contentBean.favorEnable()) {
				if (currentUser != null) {
					if (contentBean.isFavor()) {
						iv_bar_favor.setImageResource(R.drawable.dd_vod_hascollect_2x);
					} else {
						iv_bar_favor.setImageResource(R.drawable.favor_selector);
					}
				} else {
					iv_bar_favor.setImageResource(R.drawable.favor_selector);
				}
			} else {
				iv_bar_favor.setImageResource(R.drawable.favor_selector);
			}
			// Unlike favoriting, the like state does not depend on a logged-in member.
			if (contentBean != null && contentBean.likeEnable()) {
				if (contentBean.isLike()) {
					iv_bar_like.setImageResource(R.drawable.dd_vod_like_2x);
				} else {
					iv_bar_like.setImageResource(R.drawable.likes_selector);
				}
			}else {
				iv_bar_like.setImageResource(R.drawable.likes_selector);
			}
			
			if (!TextUtils.isEmpty(contentBean.getTitle())) {
				titleNav.setText(contentBean.getTitle());
			}
			
			widget_bar_layout.setVisibility(View.VISIBLE);
			coverlayer_layout.hideAll();
			content_layout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			
			// Screen width drives the 4:3 player size below, e.g. a width of 1080 gives a height
			// of 810.
			int w = DDScreenUtils.WIDTH;
			content_title_tv.setText(contentBean.getTitle());
			String clickNum = contentBean.getValue("clickNum");
			if(!TextUtils.isEmpty(clickNum)){
				layout_clicknum.setVisibility(View.VISIBLE);
				content_clicknum_tv.setText(clickNum);
			}else{
				layout_clicknum.setVisibility(View.GONE);
			}
			String sub_title = contentBean.getValue("sub_title");
			if(!TextUtils.isEmpty(sub_title)){
				content_subtitle_tv.setVisibility(View.VISIBLE);
				content_subtitle_tv.setText(sub_title);
			}else{
				content_subtitle_tv.setVisibility(View.GONE);
			}
			String duration = contentBean.getValue("duration");
			if(!TextUtils.isEmpty(duration)){
				layout_duration.setVisibility(View.VISIBLE);
				content_duration_tv.setText(duration);
			}else{
				// INVISIBLE rather than GONE keeps the duration slot's space in the bottom row.
				layout_duration.setVisibility(View.INVISIBLE);
			}
			String author = contentBean.getValue("author");
			if(!TextUtils.isEmpty(author)){
				content_author_tv.setVisibility(View.VISIBLE);
				content_author_tv.setText(author);
			}else{
				content_author_tv.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(contentBean.getBrief())){
				content_brief_tv.setVisibility(View.VISIBLE);
				content_brief_tv.setText(contentBean.getBrief());
			}else{
				content_brief_tv.setVisibility(View.GONE);
			}
			
			// The bottom row is hidden only when both the subtitle and the duration are empty;
			// either one alone keeps it visible.
			if(TextUtils.isEmpty(sub_title) && TextUtils.isEmpty(duration)){
				layout_bottom.setVisibility(View.INVISIBLE);
			}else{
				layout_bottom.setVisibility(View.VISIBLE);
			}
			// A failed time conversion is swallowed so the rest of the view filling still runs;
			// the time text keeps its previous value.
			try {
				content_time_tv.setText(DDUtil.converIso8601Time("yyyy-MM-dd HH:mm:ss", contentBean.getCreateTime()));
			} catch (Exception e) {
			}
			String source = contentBean.getSource();
			// The strings "null", "-1" and "0" are treated like an empty source and blank the
			// field.
			if(TextUtils.isEmpty(source) || TextUtils.equals("null", source) || TextUtils.equals("-1", source) || TextUtils.equals("0", source)){
				content_source_tv.setText("");
			}else{
				content_source_tv.setText(source);
			}
			
			if(!TextUtils.isEmpty(contentBean.getContent())){
				content_tv.setVisibility(View.VISIBLE);
				// The content body is markup and is rendered as HTML rather than as plain text.
				content_tv.setText(Html.fromHtml(contentBean.getContent()));
			}else{
				content_tv.setVisibility(View.INVISIBLE);;
			}
			
			// The cast holds because getContentView set LinearLayout.LayoutParams, which extend
			// MarginLayoutParams; the 4:3 size is applied again here.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) play_layout.getLayoutParams();
			params.width=w;
			params.height=(int)(w*0.75);
			play_layout.setLayoutParams(params);
			if(contentBean != null){
				DDImage cover = contentBean.getCover();
				// The cover is requested at the same size as the player area so it fills it.
				DDImageLoader.loadImage(mContext, cover.getImageUrl(w,(int)(w*0.75)), iv_indexpic);
			}
			// A tap attaches the player to the play area, plays the original and m3u8 URLs and
			// sets the title; mContext must be an Activity for the casts to succeed.
			play_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GiraffePlayer.instance((Activity) mContext).fillPlayer(play_layout);
					GiraffePlayer.instance((Activity) mContext).play(contentBean.getOriUrl(), contentBean.getM3u8());
					GiraffePlayer.instance((Activity) mContext).setTitle(contentBean.getTitle());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@InjectByName
	private TextView content_title_tv;
	@InjectByName
	private TextView content_subtitle_tv;
	@InjectByName
	private TextView content_source_tv;
	@InjectByName
	private TextView content_time_tv;
	@InjectByName
	private TextView content_tv;
	@InjectByName
	private TextView content_clicknum_tv;
	@InjectByName
	private TextView content_author_tv;
	@InjectByName
	private TextView content_brief_tv;
	@InjectByName
	private TextView content_duration_tv;
	@InjectByName
	private LinearLayout layout_clicknum;
	@InjectByName
	private LinearLayout layout_duration;
	@InjectByName
	private View content_layout;
	@InjectByName
	private ScrollView scrollView;
	/**
	 * Injection.init must run before any annotated field is touched, so setListener and the layout
	 * changes come after it. mCoverLayer is shared with the base class. The bar stays hidden until
	 * adapterData shows it. Tapping the empty or failure cover calls loadComponentData again, the
	 * same call that starts the first load.
	 */
	@Override
	protected View getContentView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.dd_content_video, null);
		Injection.init(this, root);
		mCoverLayer = coverlayer_layout;
		setListener();
		widget_bar_layout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH, (int)(DDScreenUtils.WIDTH*0.75));
		play_layout.setLayoutParams(params);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadComponentData();
			}
		};
		coverlayer_layout.setEmptyClickListener(listener);
		coverlayer_layout.setFailureClickLisntener(listener);
		loadComponentData();
		return root;
	}
	
	
	private boolean isFavor = false;
	
	private DDMemberBean currentUser;
	
	@InjectByName
	private RelativeLayout widget_bar_layout;
	@InjectByName
	private ImageView iv_bar_favor;
	@InjectByName
	private ImageView iv_bar_like;
	@InjectByName
	private TextView tv_bar_share;
	@InjectByName
	private ImageView start;
	@InjectByName
	private FrameLayout play_layout;
	@InjectByName
	private DDImageView iv_indexpic;
	@InjectByName
	private DDProgressView progressView;
	private static final String contentType = "livmedia";
	@InjectByName
	private TextView tv_comment_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read only here, so a login after creation is not seen by the favor button or
		// adapterData.
		currentUser = DDMemberManager.getMember();
		
	}

	private ColorStateList getTextColor() {
		ColorStateList color = null;
		try {
			int[] states = { android.R.attr.state_pressed };
			int[][] status = new int[][] { states, new int[] {} };
			int unpressColor = Color.rgb(201, 201, 201);
			int pressColor = Color.WHITE;
			int colors[] = { unpressColor, pressColor };
			color = new ColorStateList(status, colors);
		} catch (Exception e) {
		}
		return color;
	}

	/**
	 * Installs the click handlers; these read contentBean when clicked, so they do nothing useful
	 * until data has loaded.
	 */
	private void setListener() {
		iv_bar_favor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (contentBean != null) {
					if (contentBean.favorEnable()) {
						if (currentUser != null) {
							Uri uri = Uri.parse("alsavo://favor?cancel="
									+ contentBean.isFavor() + "&c=1&contentId="
									+ contentBean.id);
							DDUriController.openUri(mContext, uri,
									new DDUriCallback() {
										@Override
										public void success(Object arg0) {
											// The local flag flips only after success, keeping it
											// aligned with what the request changed.
											if (contentBean.isFavor()) {
												contentBean.setIsFavor(false);
												iv_bar_favor.setImageResource(R.drawable.favor_selector);
											} else {
												contentBean.setIsFavor(true);
												iv_bar_favor.setImageResource(R.drawable.dd_vod_hascollect_2x);
											}
										}

										@Override
										public void error(DDException arg0) {
											// On error the icon falls back to the unfavored look
											// whatever the bean's flag says.
											iv_bar_favor.setImageResource(R.drawable.favor_selector);
										}
									});
						} else {
							DDToast.showToast(mContext, "请先登录");
						}
					} else {
						DDToast.showToast(mContext, "收藏功能已关闭");
					}
				}
			}
		});

		iv_bar_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (contentBean != null) {
					if (contentBean.favorEnable()) {
						if (currentUser != null) {
							Uri uri = Uri.parse("alsavo://favor?cancel="
									+ contentBean.isFavor() + "&c=1&contentId="
									+ contentBean.id);
							DDUriController.openUri(mContext, uri,
									new DDUriCallback() {
										@Override
										public void success(Object arg0) {
											if (contentBean.isFavor()) {
												contentBean.setIsFavor(false);
												iv_bar_favor.setImageResource(R.drawable.favor_selector);
											} else {
												contentBean.setIsFavor(true);
												iv_bar_favor.setImageResource(R.drawable.dd_vod_hascollect_2x);
											}
										}

										@Override
										public void error(DDException arg0) {
											iv_bar_favor.setImageResource(R.drawable.favor_selector);
										}
									});
						} else {
							DDToast.showToast(mContext, "请先登录");
						}
					} else {
						DDToast.showToast(mContext, "收藏功能已关闭");
					}
				}
			}
		});

		// Same toggle pattern as favoriting but through the "zan" URI, and with no member check.
		iv_bar_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (contentBean != null) {
					if (contentBean.likeEnable()) {
						// cancel mirrors isLike, so a liked item sends cancel=true to remove the
						// like.
						Uri uri = Uri.parse("alsavo://zan?cancel="
								+ contentBean.isLike() + "&c=1&contentId="
								+ contentBean.id);
						DDUriController.openUri(mContext, uri,
								new DDUriCallback() {
									@Override
									public void success(Object arg0) {
										if (contentBean.isLike()) {
											contentBean.setIsLike(false);
											iv_bar_like.setImageResource(R.drawable.likes_selector);
										} else {
											contentBean.setIsLike(true);
											iv_bar_like.setImageResource(R.drawable.dd_vod_like_2x);
										}
									}

									@Override
									public void error(DDException arg0) {
										iv_bar_like.setImageResource(R.drawable.likes_selector);
									}
								});
					} else {
						DDToast.showToast(mContext, "点赞功能已关闭");
					}
				}
			}
		});

		// Opens the share grid for the loaded content bean.
		tv_bar_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DDShareGridMenuView.showMenu(mContext, contentBean);
			}
		});
		// The comment icon and the MENU_COMMENTS menu entry both lead to goToCommentList.
		tv_comment_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToCommentList();
			}
		});
	}

	/**
	 * The base class handles the click first; the comments entry is acted on only once a content
	 * bean exists.
	 */
	@Override
	public void onMenuClick(int id, View view){
		super.onMenuClick(id, view);
		if(contentBean != null){
			switch (id) {
			case MENU_COMMENTS://评论按钮
				goToCommentList();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Releasing all videos stops playback when the screen leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		DDVideoReflectUtils.releaseAllVideos(mActivity);
	}

}
