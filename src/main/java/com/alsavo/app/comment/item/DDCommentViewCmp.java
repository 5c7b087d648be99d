/*
 * Binds one comment row in a list: the commenter's avatar and name, time, text, star rating, an
 * image grid, like and dislike buttons, and a nested block for the comment being replied to. The
 * constructor inflates the row, binds the @InjectByName fields, applies the style, and installs
 * click handlers; setData then parses each bound item into commentBean, which every click handler
 * reads later. The reply block is inflated lazily on the first setData and reused afterwards. Like
 * and dislike taps update the icon, count and flag at once, then send a request whose success
 * callback overwrites the flag with the returned value. Both image grids share one adapter and the
 * fields imgList, itemWidth and itemHeight.
 */
package com.alsavo.app.comment.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.app.comment.R;
import com.alsavo.app.comment.component.style.DDComponentStyleCommentList;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.cmp.event.DDBaseItemViewEvent;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.rest.DDAppRest;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.ImageLoaderUtil;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDExpandableTextView;
import com.alsavo.baseui.widget.DDStarBarView;
import com.alsavo.baseui.widget.NineGridImageView;
import com.alsavo.baseui.widget.NineGridImageViewAdapter;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DDCommentViewCmp extends DDBaseItemViewEvent {

	@InjectByName
	private DDTextView comment_member_name;

	@InjectByName
	private NineGridImageView grid_nine_images;
	
	@InjectByName
	private LinearLayout praise_btn_layout, cai_btn_layout, comment_ori_layout, praise_ori_btn_layout, cai_ori_btn_layout,
			star_layout, comment_content_layout, stara_layout;

	@InjectByName
	private DDTextView comment_content;

	@InjectByName
	private TextView  comment_ori_member_name;

	@InjectByName
	private NineGridImageView grid_nine_imagesa;
	
	@InjectByName
	private TextView comment_praise_count, comment_cai_count, comment_ori_praise_count, comment_ori_cai_count, starNumber, starNumbera;

	@InjectByName
	private DDTextView comment_time;

	@InjectByName
	private TextView comment_ori_time;

	@InjectByName
	private ImageView comment_member_avatar, comment_cai, comment_praise, comment_ori_cai, comment_ori_praise;

	@InjectByName
	private DDExpandableTextView comment_ori_content;

	private DDComponentStyleCommentList style;

	@InjectByName
	private RelativeLayout comment_layout;

	@InjectByName
	private View line;

	/**
	 * The comment bound by the last setData; the click handlers, including the reply block's, read
	 * this field when tapped.
	 */
	private DDCommentBean commentBean;
	/**
	 * Number of lines the reply text shows before it collapses behind the expand action text.
	 */
	private final int MAX_SHOW_LINES = 3;
	/**
	 * Items of the grid filled most recently; setData fills the main grid first and the reply grid
	 * after, so this ends up as the reply's list whenever the reply has images.
	 */
	private ArrayList<ImageData> imgList;
	/**
	 * Keeps the main grid's items apart, so a tap on the main grid still reaches its own URLs
	 * after imgList has been replaced.
	 */
	private ArrayList<ImageData> mainImgList;
	/**
	 * imgMaxSize is the single-image bound, 60% of screen width. itemWidth and itemHeight are set
	 * when a single image is sized, and the next grid build passes them to DDImage.getImageUrl.
	 */
	private int imgMaxSize,itemWidth,itemHeight; 

	@InjectByName
	private DDStarBarView starBara;
	@InjectByName
	private DDStarBarView starBar;
	/**
	 * constructor method
	 * 
	 * @param context
	 * @param viewGroup
	 * @param viewConfig
	 */
	public DDCommentViewCmp(DDViewContext context, DDViewGroup viewGroup, DDViewConfig viewConfig) {
		// The order matters here: the layout must exist before Injection.init can bind the named
		// views, and initViewConfig dereferences those bound fields.
		super(context, viewGroup, viewConfig);
		setContentView(R.layout.dd_comment_item);
		Injection.init(this, view);
		initViewConfig();

		View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves all five views and branches on the tapped view's id.
				int id = v.getId();
				if (id == R.id.comment_layout) {
					onShowActionView(commentBean);
				} else if (id == R.id.comment_member_name || id == R.id.comment_member_avatar) {
					if (commentBean.replyer != null) {
						DDMemberBean replyer = commentBean.replyer;
						DDController.goToHomePage(mActivity, replyer.getId());
					} else {
						DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_145));
					}
				} else if (id == R.id.cai_btn_layout) {
					// The UI changes before the request is sent: the icon and count flip locally,
					// and is_dislike is negated after openUri returns. If the request succeeds,
					// the callback later replaces the flag with the server's value.
					boolean isCai = commentBean.is_dislike;
					if (isCai) {
						setCaiNormalPic(comment_cai);
						commentBean.dislike--;
					} else {
						setCaiCheckPic(comment_cai);
						commentBean.dislike++;
					}
					DDUriController.openUri(mContext, Uri.parse("alsavo://comment/cai?comment_id=" + commentBean.id), new DDUriCallback() {
						
						@Override
						public void success(Object msg) {
							DDCommentBean bean = (DDCommentBean) msg;
							if (bean != null) {
								commentBean.is_dislike = bean.is_dislike;
							}
						}
						
						@Override
						public void error(DDException error) {
							
						}
					}, commentBean);
					
					// The count shown is the value already adjusted above, for example 4 becoming
					// 5 on a first dislike.
					comment_cai_count.setText(String.valueOf(commentBean.dislike));
					commentBean.is_dislike = !isCai;
				} else if (id == R.id.praise_btn_layout) {
					// Same optimistic flow as the dislike branch, applied to like and is_like.
					boolean isPraise = commentBean.is_like;
					if (isPraise) {
						setPraiseNormalPic(comment_praise);
						commentBean.like--;
					} else {
						setPraiseCheckPic(comment_praise);
						commentBean.like++;
					}
					DDUriController.openUri(mContext, Uri.parse("alsavo://comment/zan?comment_id=" + commentBean.id), new DDUriCallback() {
						
						@Override
						public void success(Object msg) {
							DDCommentBean bean = (DDCommentBean) msg;
							if (bean != null) {
								commentBean.is_like = bean.is_like;
							}
						}
						
						@Override
						public void error(DDException error) {
							
						}
					}, commentBean);
					comment_praise_count.setText(String.valueOf(commentBean.like));
					commentBean.is_like = !isPraise;
				}
			}
		};

		comment_layout.setOnClickListener(onclick);
		comment_member_name.setOnClickListener(onclick);
		comment_member_avatar.setOnClickListener(onclick);
		cai_btn_layout.setOnClickListener(onclick);
		praise_btn_layout.setOnClickListener(onclick);
	}

	/**
	 * Re-parses the JSON in item.__data into a new DDCommentBean on every bind; setData calls this
	 * before it reads commentBean.
	 */
	protected void convertData(Object data) {
		DDComponentBean componentBean = (DDComponentBean) data;
		commentBean = DDJsonUtils.parseBean(componentBean.item.__data, DDCommentBean.class);
	}

	/**
	 * Applies the configured style once, at construction time. When mViewConfig is not a
	 * configured style (null), every view keeps its layout defaults. The time text reuses the
	 * title's size and margin but takes its own alignment, line count and color.
	 */
	private void initViewConfig() {
		line.setVisibility(View.GONE);
		style = (DDComponentStyleCommentList) mViewConfig;
		if (style != null) {
			comment_member_name.setTextSizeSp(style.titleTextSize);
			comment_member_name.setTextAlign(style.titleTextAlignment);
			comment_member_name.setMargin(style.getTitleMargin());
			comment_member_name.setTextLine(style.titleLineNum);
			comment_member_name.setTextColor(style.titleTextColor);

			comment_content.setTextSizeSp(style.briefTextSize);
			comment_content.setTextAlign(style.briefTextAlignment);
			comment_content.setMargin(style.getBriefMargin());
			comment_content.setTextLine(style.briefLineNum);
			comment_content.setTextColor(style.briefTextColor);

			comment_time.setTextSizeSp(style.titleTextSize);
			comment_time.setTextAlign(style.timeTextAlignment);
			comment_time.setMargin(style.getTitleMargin());
			comment_time.setTextLine(style.timeLineNum);
			comment_time.setTextColor(style.timeTextColor);

			// The avatar is sized square, using the configured picture width for both sides.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) comment_member_avatar.getLayoutParams();
			layoutParams.width = style.getIndexPicWidth();
			layoutParams.height = style.getIndexPicWidth();
			comment_member_avatar.requestLayout();
			
			if (style.like_enable) {
				praise_btn_layout.setVisibility(View.VISIBLE);
			} else {
				praise_btn_layout.setVisibility(View.GONE);
			}
			
			if (style.dislike_enbale) {
				cai_btn_layout.setVisibility(View.VISIBLE);
			} else {
				cai_btn_layout.setVisibility(View.GONE);
			}
			// The three null arguments leave getClipDrawable's optional inputs unset; only the row
			// view itself is passed.
			comment_layout.setBackground(
					style.getClipDrawable(
							comment_layout, null, null, null));
			
		}

	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);
		convertData(data);
		if (commentBean.replyer != null) {
			comment_member_name.setText(commentBean.replyer.getNick_name());
			String avatar = commentBean.replyer.getAvatar();
			DDImageConfig imageConfig = new DDImageConfig(R.drawable.dd_comment_avatar, R.drawable.dd_comment_avatar);
			Transformation<Bitmap> circleTransform = DDImageLoader.getCircleTransform(mContext);
			// The avatar loads with a circle crop, using the same drawable both as the placeholder
			// and for the error case; a null avatar URL becomes the empty string.
			DDImageLoader.loadImage(mContext, TextUtils.isEmpty(avatar) ? "" : avatar, comment_member_avatar, imageConfig, circleTransform);
		} else {
			comment_member_name.setText(mContext.getString(R.string.alsavo_string_151));
			comment_member_avatar.setImageResource(R.drawable.dd_comment_avatar);
		}
		// The star row appears only when star is non-empty and parses to a value other than 0.
		if (TextUtils.isEmpty(commentBean.star) || DDUtil.parseInt(commentBean.star) == 0) {
			stara_layout.setVisibility(View.GONE);
		} else {  //显示星级评分
			stara_layout.setVisibility(View.VISIBLE);
			initStarView(starBara, starNumbera, stara_layout, commentBean);
		}
		
		
		if (commentBean.img != null && commentBean.img.size() >0) {
			grid_nine_imagesa.setVisibility(View.VISIBLE);
			initNineGridView(grid_nine_imagesa, commentBean, commentBean.img);
		}else {
			grid_nine_imagesa.setVisibility(View.GONE);
		}
		

		// An empty submit_date leaves the time text empty; see getShowTime.
		comment_time.setText(getShowTime(commentBean.submit_date));
		comment_content.setText(commentBean.comment);
		comment_praise_count.setText(String.valueOf(commentBean.like));
		comment_cai_count.setText(String.valueOf(commentBean.dislike));
		if (commentBean.is_like) {
			setPraiseCheckPic(comment_praise);
		} else {
			setPraiseNormalPic(comment_praise);
		}
		if (commentBean.is_dislike) {
			setCaiCheckPic(comment_cai);
		} else {
			setCaiNormalPic(comment_cai);
		}

		DDCommentBean oriComment = commentBean.reply_comment != null ? commentBean.reply_comment : null;
		setOriComment(oriComment);
	}

	/**
	 * A style image, when set, takes precedence over the built-in drawable. If that image cannot
	 * be resolved to a drawable, the icon keeps whatever it showed before. The three helpers below
	 * follow the same rule.
	 */
	private void setCaiNormalPic(ImageView comment_cai_pic) {
		if (style.cai_normal_img != null) {
			Drawable cai_normal_drawable = DDUIApplication.getDrawable(style.cai_normal_img.image, "");
			if (cai_normal_drawable != null) {
				comment_cai_pic.setImageDrawable(cai_normal_drawable);
			}
		} else {
			comment_cai_pic.setImageResource(R.drawable.dd_comment_cai_normal);
		}
	}

	private void setCaiCheckPic(ImageView comment_cai_pic) {
		if (style.cai_check_img != null) {
			Drawable cai_check_drawable = DDUIApplication.getDrawable(style.cai_check_img.image, "");
			if (cai_check_drawable != null) {
				comment_cai_pic.setImageDrawable(cai_check_drawable);
			}
		} else {
			comment_cai_pic.setImageResource(R.drawable.dd_comment_cai_check);
		}
	}

	private void setPraiseNormalPic(ImageView comment_praise_pic) {
		if (style.praise_normal_img != null) {
			Drawable praise_normal_drawable = DDUIApplication.getDrawable(style.praise_normal_img.image, "");
			if (praise_normal_drawable != null) {
				comment_praise_pic.setImageDrawable(praise_normal_drawable);
			}
		} else {
			comment_praise_pic.setImageResource(R.drawable.dd_comment_praise_normal);
		}
	}

	private void setPraiseCheckPic(ImageView comment_praise_pic) {
		if (style.praise_check_img != null) {
			Drawable praise_check_drawable = DDUIApplication.getDrawable(style.praise_check_img.image, "");
			if (praise_check_drawable != null) {
				comment_praise_pic.setImageDrawable(praise_check_drawable);
			}
		} else {
			comment_praise_pic.setImageResource(R.drawable.dd_comment_praise_check);
		}
	}

	public interface OnMainClick {
		void onContentClick(View v, Object data);

		void onUserClick(View v, Object data);

		void onPraiseClick(View v, Object data);
	}

	public interface OnOriClick {
		void onContentClick(View v, Object data);

		void onUserClick(View v, Object data);

		void onPraiseClick(View v, Object data);
	}

	private OnMainClick onMainClicker;

	public void setOnMainClick(OnMainClick clicker) {
		onMainClicker = clicker;
	}

	private OnOriClick onOriClicker;

	public void setOnOriClick(OnOriClick clicker) {
		onOriClicker = clicker;
	}

	/**
	 * Inflates the reply layout and runs a second Injection.init against it, which binds the
	 * comment_ori_* fields and the grid, star and content views that live in that layout. The
	 * holder is appended to comment_content_layout with 10 dip side and bottom margins.
	 */
	private void findOriCommentView() {
		oriCommentHolder = DDUIApplication.getView(mContext, R.layout.dd_comment_item_ori);
		Injection.init(this, oriCommentHolder);

		comment_ori_content.setTextShowLines(MAX_SHOW_LINES);
		comment_ori_content.setTextColor(Color.parseColor("#666666"));
		comment_ori_content.setTextSize(14.0f);
		comment_ori_content.setLineSpacing(0.0f, 1.2f);
		comment_ori_content.setActionTextGravity(Gravity.RIGHT);
		comment_ori_content.setActionText(mContext.getString(R.string.alsavo_string_500), 
				mContext.getString(R.string.alsavo_string_501), Color.parseColor("#307094"));

		// The reply views use oriClicker rather than the constructor's listener, so their taps act
		// on commentBean.reply_comment.
		comment_ori_layout.setOnClickListener(oriClicker);
		cai_ori_btn_layout.setOnClickListener(oriClicker);
		praise_ori_btn_layout.setOnClickListener(oriClicker);
		comment_ori_member_name.setOnClickListener(oriClicker);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int screenPadding = DDScreenUtils.toDip(10);
		layoutParams.leftMargin = screenPadding;
		layoutParams.rightMargin = screenPadding;
		layoutParams.bottomMargin = screenPadding;

		comment_content_layout.addView(oriCommentHolder, layoutParams);
	}

	private View oriCommentHolder;
	/**
	 * Looks up reply_comment at tap time, so it always acts on the comment bound most recently,
	 * and does nothing when there is none. A tap on the reply body opens the reply input addressed
	 * to the original comment.
	 */
	private View.OnClickListener oriClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DDCommentBean oriComment = commentBean.reply_comment;
			if (oriComment == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.comment_ori_layout) {
				String replyerName;
				if (oriComment != null) {
					replyerName = oriComment.replyer != null ? oriComment.replyer.getNick_name() : "网友";
					showCommentsByReply(style.content_id, oriComment.id, replyerName);
				}
			} else if (id == R.id.comment_ori_member_name) {
				if (oriComment.replyer != null) {
					DDMemberBean replyer = oriComment.replyer;
					DDController.goToHomePage(mActivity, replyer.getId());
				} else {
					DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_145));
				}
			} else if (id == R.id.praise_ori_btn_layout) {
				// The count is adjusted in a local copy first, then written back. After the
				// request is sent it is floored at 0, so a count of 0 that is un-liked displays 0
				// rather than -1.
				boolean isPraise = oriComment.is_like;
				int praiseCount = oriComment.like;
				if (isPraise) {
					setPraiseNormalPic(comment_ori_praise);
					praiseCount --;
				} else {
					setPraiseCheckPic(comment_ori_praise);
					praiseCount ++;
				}
				oriComment.like = praiseCount;
				if (oriComment != null) {
					DDUriController.openUri(mContext, Uri.parse("alsavo://comment/zan?comment_id=" + oriComment.id), new DDUriCallback() {
						
						@Override
						public void success(Object msg) {
							DDCommentBean bean = (DDCommentBean) msg;
							if (bean != null) {
								oriComment.is_like = bean.is_like;
							}
						}
						
						@Override
						public void error(DDException error) {
							
						}
					}, oriComment);
				}
				if (oriComment.like < 0) {
					oriComment.like = 0;
				}
				comment_ori_praise_count.setText(String.valueOf(oriComment.like));
				oriComment.is_like = !isPraise;
			} else if (id == R.id.cai_ori_btn_layout) {
				// This mirrors the like branch, applied to dislike, and floors dislike at 0.
				boolean isCai = oriComment.is_dislike;
				int caiCount = oriComment.dislike;
				if (isCai) {
					setCaiNormalPic(comment_ori_cai);
					caiCount --;
				} else {
					setCaiCheckPic(comment_ori_cai);
					caiCount ++;
				}
				oriComment.dislike = caiCount;
				if (oriComment != null) {
					DDUriController.openUri(mContext, Uri.parse("alsavo://comment/cai?comment_id=" + oriComment.id), new DDUriCallback() {
						
						@Override
						public void success(Object msg) {
							DDCommentBean bean = (DDCommentBean) msg;
							if (bean != null) {
								oriComment.is_dislike = bean.is_dislike;
							}
						}
						
						@Override
						public void error(DDException error) {
							
						}
					}, oriComment);
				}
				if (oriComment.dislike < 0) {
					oriComment.dislike = 0;
				}
				comment_ori_cai_count.setText(String.valueOf(oriComment.dislike));
				oriComment.is_dislike = !isCai;
			}
		}
	};
	
	/**
	 * Creates the reply block on first use. The block is shown only when the original comment
	 * exists and has non-empty text; otherwise it is hidden, but the like and dislike visibility
	 * is still set from the style.
	 */
	private void setOriComment(DDCommentBean oriComment) {
		if (oriCommentHolder == null) {
			findOriCommentView();
		}
		if (style != null) {
			// Replaces the default background only when at least one of the normal or pressed
			// backgrounds is configured.
			if (style.reply_nor_bg != null || style.reply_pre_bg != null) {
				comment_ori_layout.setBackground(DDBackgroundUtil.getBackgroundDrawable(
						style.reply_nor_bg, style.reply_pre_bg));
			}
		}
		boolean isVisible = false;
		if (oriComment != null && !TextUtils.isEmpty(oriComment.comment)) {
			isVisible = true;
			if (oriComment.replyer != null) {
				comment_ori_member_name.setText(oriComment.replyer.getNick_name());
			} else {
				comment_ori_member_name.setText(mContext.getString(R.string.alsavo_string_151));
			}
			
			if (TextUtils.isEmpty(oriComment.star) || DDUtil.parseInt(oriComment.star) == 0) {
				star_layout.setVisibility(View.GONE);
			} else {
				star_layout.setVisibility(View.VISIBLE);
				initStarView(starBar, starNumber, star_layout, oriComment);
			}
			
			if(!TextUtils.isEmpty(oriComment.comment)){
				comment_ori_content.setText(oriComment.comment);
			}
			
			// In the reply block an empty image list hides the grid; initNineGridView makes it
			// visible again when there are images.
			if (oriComment.img != null && oriComment.img.size() > 0) {
				initNineGridView(grid_nine_images, oriComment, oriComment.img);
			}else{
				grid_nine_images.setVisibility(View.GONE);
			}
			
			if(oriComment.is_like){
				setPraiseCheckPic(comment_ori_praise);
			}else{
				setPraiseNormalPic(comment_ori_praise);
			}
			
			if(oriComment.is_dislike){
				setCaiCheckPic(comment_ori_cai);
			}else{
				setCaiNormalPic(comment_ori_cai);
			}
			
			comment_ori_praise_count.setText(String.valueOf(oriComment.like));
			comment_ori_cai_count.setText(String.valueOf(oriComment.dislike));
			comment_ori_time.setText(getShowTime(oriComment.submit_date));
		}
		if(style.like_enable){
			praise_ori_btn_layout.setVisibility(View.VISIBLE);
		}else{
			praise_ori_btn_layout.setVisibility(View.GONE);
		}
		
		if(style.dislike_enbale){
			cai_ori_btn_layout.setVisibility(View.VISIBLE);
		}else{
			cai_ori_btn_layout.setVisibility(View.GONE);
		}
		
		comment_ori_layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Fresh wrap-content, centered params for a grid, so a grid sizes itself around its cells.
	 */
	private LinearLayout.LayoutParams getValueImageParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		return params;
	}

    /**
     * Turns the star bar into a display-only view; the star string is parsed for the bar and
     * passed unchanged into the label's format string.
     */
    private void initStarView(DDStarBarView starView, TextView starNumberView, LinearLayout starLayout, DDCommentBean comment) {
    	starView.setClickable(false);
    	starView.setStar(DDUtil.parseInt(comment.star));
    	starNumberView.setText(mContext.getString(R.string.alsavo_string_306, comment.star));
    }
    
	/**
	 * Configures a grid for up to 9 images with a gap of 5, and a single-image size of 60% of
	 * screen width (1080 px gives 648). It then rebuilds imgList from the URLs. Each URL goes
	 * through DDImage.getImageUrl with the itemWidth and itemHeight left by the last single-image
	 * sizing, which are 0 before any such sizing.
	 */
	private void initNineGridView(NineGridImageView imageView, DDCommentBean commentBean, List<String> imageList) {
		imageView.setLayoutParams(getValueImageParams());
		imageView.setShowStyle(0);
		imageView.setMaxSize(9);
		imgMaxSize = (int) (DDScreenUtils.WIDTH * 0.6);
		imageView.setGap(5);
		imageView.setSingleImgSize(imgMaxSize);
		imageView.setAdapter(mAdapter);
		imgList = new ArrayList<DDCommentViewCmp.ImageData>();
		for (int i = 0; i < imageList.size(); i++) {
			String url = imageList.get(i); 
			DDImage image = new DDImage(url);
			url = image.getImageUrl(itemWidth, itemHeight);
			ImageData imageData = new ImageData();
			imageData.setUrl(url);
			imgList.add(imageData);
		}
		// Only the main grid's list is also kept in mainImgList; the reply grid relies on imgList
		// alone.
		if (imageView == grid_nine_imagesa) {
			mainImgList = imgList;
		}
		imageView.setImagesData(imgList);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * One adapter shared by both grids. Images load through the static loadImage with its default
	 * placeholder.
	 */
	private NineGridImageViewAdapter<ImageData> mAdapter = new NineGridImageViewAdapter<ImageData>() {
		@Override
		protected void onDisplayImage(Context context, ImageView imageView, ImageData t) {
			DDCommentViewCmp.loadImage(context, t, imageView,0);
		}

		@Override
		protected void onItemImageClick(Context context, ImageView imageView, int index) {
			ArrayList<String> urlsList = new ArrayList<String>();
			// The viewer receives every URL of the tapped grid's list, and position is the index tapped.
			List<ImageData> tappedList = imageView.getParent() == grid_nine_imagesa ? mainImgList : imgList;
			for (ImageData imageData : tappedList) {
				urlsList.add(imageData.getUrl());
			}
			DDUriController.openUri(context, "alsavo://photos/viewer?position="+ index, urlsList);
		}

		@Override
		protected ImageView generateImageView(Context context, int index, ImageData imageData) {
			ImageView imageView = super.generateImageView(context, index, imageData);
			List<ImageData> datas = imgList;
			// A single image is scaled to fit inside an imgMaxSize square while keeping its aspect
			// ratio (see countSampleSize). A side that computes to 0 or less keeps imgMaxSize.
			if (datas != null && datas.size() == 1) {
				ImageData image = datas.get(0);
				float ratio = countSampleSize(image, imgMaxSize, imgMaxSize);
				itemWidth = (int)(image.getWidth() / ratio);
				itemHeight = (int) (image.getHeight() / ratio);
				
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imgMaxSize, imgMaxSize);
				if (itemWidth > 0) {
					layoutParams.width = itemWidth;
				}
				if (itemHeight > 0) {
					layoutParams.height = itemHeight;
				}
				imageView.setLayoutParams(layoutParams);
			}
			return imageView;
		}
	};

	/**
	 * Formats an ISO 8601 date as yyyy-MM-dd HH:mm. A result beginning with "0" (with this
	 * pattern, a year below 1000) is replaced by a string resource. A null conversion result
	 * passes through as null, and empty input yields "".
	 */
	private String getShowTime(String publish_date) {
		String showTime = "";
		if (!TextUtils.isEmpty(publish_date)) {
			showTime = DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", publish_date);
			if (showTime != null) {
				showTime = showTime.trim();
				if (showTime.startsWith("0")) {
					showTime = mContext.getString(R.string.alsavo_string_157);
				}
			}
		}
		return showTime;
	}

	// 计算图片相对目标尺寸的缩放比例，取宽、高比例中的较大值
	private float countSampleSize(ImageData imgUrl, int reqWidth, int reqHeight) {
		float width = imgUrl.getWidth();
		float height = imgUrl.getHeight();
		float widthBite = width / reqWidth;
		float heightBite = height / reqHeight;
		if (widthBite > heightBite) {

			return widthBite;
		}
		

		return heightBite;
	}
	
	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		RecyclerDivider recyclerDivider = null;
		if (style != null && style.dividerColor != null) {
			if(style.getDividerHeight() == 0){
				return null;
			}
			int dividerHeight = style.getDividerHeight();
			DDMargins dividerMargin = style.getDividerMargin();
			int dividerColor = style.getDividerColor();
			int left = dividerMargin.getLeft();
			int right = dividerMargin.getRight();
			int top = dividerMargin.getTop();
			int bottom = dividerMargin.getBottom();
			dividerMargin.recycle();
			
			
			recyclerDivider =
					builder.horizontal(RecyclerDivider.HorizontalDivider.obtainBuilder()
							.color(dividerColor)
							.height(dividerHeight).margins(left, right, top, bottom)
							.build())
					.build();
		}
		
		return recyclerDivider;
	}
	
	/**
	 * A loadingIcon of 0 selects the default loading_50 placeholder. The placeholder alone is
	 * shown when the item is null or its URL is empty, and when isActivityRun reports that the
	 * activity is finishing or destroyed. Otherwise the URL, placeholder and an original size
	 * string such as "1200,600" go to ImageLoaderUtil.
	 */
	public static void loadImage(final Context context, ImageData image, final ImageView iv,int loadingIcon) {
		if(loadingIcon == 0){
			loadingIcon = ImageLoaderUtil.loading_50;
		}
		if (image == null || isActivityRun(context)) {// Context might have been destroyed at some point during called async code to load the event.
			iv.setImageResource(loadingIcon);
			return;
		}
		if (TextUtils.isEmpty(image.getUrl())) {
			iv.setImageResource(loadingIcon);
			return;
		}
		HashMap<String, Object> mapExtra = new HashMap<String, Object>();
		mapExtra.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(image.getUrl()) ? "" : image.getUrl());
		int width = 0;
		int height = 0;
		// An int concatenated with "" is never empty, so both branches always copy the stored
		// width and height.
		if(!TextUtils.isEmpty(image.getWidth() + "")){
			width = Integer.valueOf(image.getWidth());
		}
		if(!TextUtils.isEmpty(image.getHeight() + "")){
			height = Integer.valueOf(image.getHeight());
		}
		mapExtra.put(ImageLoaderUtil.PLEASE_HOLDER, loadingIcon);
		mapExtra.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, width + "," + height);
		ImageLoaderUtil.loadingImg(context, iv, mapExtra, null);
	}

	/**
	 * 判断activity是否已结束或已销毁
	 * @param context 上下文环境
	 * @return isRun
	 */
	@SuppressLint("NewApi")
	private static boolean isActivityRun(Context context) {
		// Returns true for an Activity that is finishing (before API 17) or destroyed (API 17 and
		// later); any other Context returns false.
		boolean isRun = false;
		if (context instanceof Activity) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				isRun = ((Activity) context).isFinishing();
			} else {
				isRun = ((Activity) context).isDestroyed();
			}
		}
		return isRun;
	}
	
	/**
	 * Item model given to the nine-grid adapter: getUrl feeds loading and the photo viewer, and
	 * getWidth/getHeight feed single-image sizing.
	 */
	class ImageData implements Serializable {
		private String bundle_id, module_id, outLink;
		private Object tag;
		public String url;
		public int width, height;
		public String title;
		public String content;
		private String duration;

		public String getBundle_id() {
			return bundle_id;
		}

		public void setBundle_id(String bundle_id) {
			this.bundle_id = bundle_id;
		}

		public String getModule_id() {
			return module_id;
		}

		public void setModule_id(String module_id) {
			this.module_id = module_id;
		}

		public String getOutLink() {
			return outLink;
		}

		public void setOutLink(String outLink) {
			this.outLink = outLink;
		}

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}
	}
	
	/**
	 * Shows a three-item menu: reply, copy and report, with report in red. The menu index passed
	 * to onClickMenu selects the action, and the dialog is dismissed before the action runs.
	 */
	private void onShowActionView(final DDCommentBean comment) {
		List<DDAlertMenuItem> datas = new ArrayList<DDAlertMenuItem>(1);
		DDAlertMenuItem itemComment = new DDAlertMenuItem(mContext.getString(R.string.alsavo_string_147), "#000000");
		DDAlertMenuItem itemCopy = new DDAlertMenuItem(mContext.getString(R.string.alsavo_string_148), "#000000");
		DDAlertMenuItem itemReport = new DDAlertMenuItem(mContext.getString(R.string.alsavo_string_149), "#ff3b30");
		datas.add(itemComment);
		datas.add(itemCopy);
		datas.add(itemReport);
		DDAlert.showListMenu(mContext, datas, new DDAlert.OnAlertMenuSelect() {
			@Override
			public void onClickMenu(Dialog dialog, int index, String name) {
				dialog.dismiss();
				switch (index) {
				case 0:
					// Reply falls back to string resource 146 for the name, while report (case 2)
					// falls back to 151.
					String replyerName = comment.replyer != null ? comment.replyer.getNick_name() : mContext.getString(R.string.alsavo_string_146);
					showCommentsByReply(style.content_id, comment.id, replyerName);
					break;
				case 1:
					// 点击复制评论内容
					ClipboardManager clipBoardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the raw comment text as unlabeled plain text.
					ClipData clipDate = ClipData.newPlainText(null, comment.comment);
					clipBoardManager.setPrimaryClip(clipDate);
					DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_150));
					break;
				case 2:
					String userName = comment.replyer != null ? comment.replyer.getNick_name() : mContext.getString(R.string.alsavo_string_151);
					onReportAction(DDAppRest.REPORT_TYPE.COMMENT.getType(), comment.id, "", comment.comment, userName);
					break;
				}

			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Builds the input URI with data_id always set. detail carries the reply id and member_id
	 * carries the reply name, and each is added only when non-empty.
	 */
	private void showCommentsByReply(String content_id, String reply_id, String reply_name) {
		Uri.Builder builder = Uri.parse("alsavo://comment/input").buildUpon();
		builder.appendQueryParameter("data_id", content_id);
		if (!TextUtils.isEmpty(reply_id)) {
			builder.appendQueryParameter("detail", reply_id);
		}
		if (!TextUtils.isEmpty(reply_name)) {
			builder.appendQueryParameter("member_id", reply_name);
		}
		
		DDUriController.openUri(mContext, builder.build());
	}
	
	private void onReportAction(String type, String idDataId, String link, String content, String userName) {
		// 评论内容需编码，避免其中的 & # 等字符破坏查询参数
		DDUriController.openUri(mContext, "alsavo://report?type=" + type + "&id=" + idDataId + "&content=" + Uri.encode(content));
	}
	
}
