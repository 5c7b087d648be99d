/*
 * Binds one comment record to a list row and, below it, a collapsible block for the comment it
 * replies to. The constructor inflates the row and wires its click listener. Each setData call
 * fills name, avatar, stars, image grid, time, text and like count, then passes the reply target
 * to setOriComment, which inflates and attaches the second layout on first use. Both grids share
 * one adapter and the imgList, itemWidth, itemHeight and imgMaxSize fields, so the grid built last
 * decides what the adapter's single-image sizing reads. Like taps flip is_like and adjust the
 * count and icon in place, then report through OnMainClick or OnOriClick.
 */
package com.alsavo.app.comment.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.alsavo.base.image.DDImageConfig;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.ImageLoaderUtil;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDExpandableTextView;
import com.alsavo.baseui.widget.DDStarBarView;
import com.alsavo.baseui.widget.NineGridImageView;
import com.alsavo.baseui.widget.NineGridImageViewAdapter;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDCommentBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.widget.v3.DDTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DDCommentItemView extends ViewHolder {
	/**
	 * Bean bound by the latest setData; both click listeners read it at tap time, so a recycled
	 * row reports the record it currently shows.
	 */
	private DDCommentBean commentBean;
	/**
	 * Line count at which the reply-target text collapses behind the expand and collapse labels.
	 */
	private final int MAX_SHOW_LINES = 3;

	@InjectByName
	private RelativeLayout comment_layout;
	@InjectByName
	private ImageView comment_member_avatar;
	@InjectByName
	private DDTextView comment_member_name;
	@InjectByName
	private DDTextView comment_content;
	@InjectByName
	private ImageView comment_praise;
	@InjectByName
	private TextView comment_praise_count;
	@InjectByName
	private DDTextView comment_time;
	@InjectByName
	private LinearLayout comment_btn_layout;
	@InjectByName
	private LinearLayout comment_content_layout;

	// 原始评论的点击处理（内容、用户、点赞/取消点赞）
	private View.OnClickListener oriClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DDCommentBean oriCommentBean = commentBean.reply_comment; // 原始评论
			if (onOriClicker == null || oriCommentBean == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.comment_ori_layout) {
				onOriClicker.onContentClick(v, oriCommentBean);
			} else if (id == R.id.comment_ori_member_name) {
				onOriClicker.onUserClick(v, oriCommentBean.replyer);
			} else if (id == R.id.comment_ori_btn) {
				// The icon and count change before the callback and is_like flips only after it,
				// so the listener sees the new count with the old is_like. Example: is_like true
				// and like 5 give the normal icon and like 4; the callback sees 4 and true, then
				// is_like becomes false.
				boolean isLike = oriCommentBean.is_like;
				if (isLike) {
					comment_ori_praise.setImageResource(R.drawable.dd_comment_praise_normal);
					oriCommentBean.like--;
				} else {
					comment_ori_praise.setImageResource(R.drawable.dd_comment_praise_check);
					oriCommentBean.like++;
				}
				onOriClicker.onPraiseClick(v, oriCommentBean);
				// The floor at zero comes after onPraiseClick, so the callback can see -1 when a
				// liked record arrived with a count of 0.
				if (oriCommentBean.like < 0) {
					oriCommentBean.like = 0;
				}
				comment_ori_praise_count.setText(String.valueOf(oriCommentBean.like));
				oriCommentBean.is_like = !isLike;
			}
		}
	};

	@InjectByName
	private ImageView comment_ori_praise;
	@InjectByName
	private TextView comment_ori_praise_count;
	@InjectByName
	private LinearLayout comment_ori_btn;
	@InjectByName
	private TextView comment_ori_time;
	@InjectByName
	private TextView comment_ori_member_name;
	@InjectByName
	private DDExpandableTextView comment_ori_content;
	@InjectByName
	private LinearLayout comment_ori_layout;

	private View oriCommentHolder;

	public DDCommentItemView(Context context) {
		super(context);
		// Injection.init runs on this row layout here and again on the reply-target layout in
		// findOriCommentView; the comment_ori_* fields are used only after that second call.
		holder = DDUIApplication.getView(context, R.layout.dd_comment_item);
		Injection.init(this, holder);
		// One listener serves the content area, name, avatar and like button, branching on view
		// id; name and avatar both report the replyer, which can be null.
		View.OnClickListener mainClicker = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onMainClicker != null) {
					int id = v.getId();
					if (id == R.id.comment_layout) {
						onMainClicker.onContentClick(v, commentBean);
					} else if (id == R.id.comment_member_name || id == R.id.comment_member_avatar) {
						onMainClicker.onUserClick(v, commentBean.replyer);
					} else if (id == R.id.comment_btn_layout) {
						// Same order as the reply-target listener but with no floor at zero, so a
						// liked record with like 0 shows -1.
						boolean isLike = commentBean.is_like;
						if (isLike) {
							comment_praise.setImageResource(R.drawable.dd_comment_praise_normal);
							commentBean.like--;
						} else {
							comment_praise.setImageResource(R.drawable.dd_comment_praise_check);
							commentBean.like++;
						}
						onMainClicker.onPraiseClick(v, commentBean);
						comment_praise_count.setText(String.valueOf(commentBean.like));
						commentBean.is_like = !isLike;
					}
				}
			}
		};

		comment_layout.setOnClickListener(mainClicker);
		comment_member_name.setOnClickListener(mainClicker);
		comment_member_avatar.setOnClickListener(mainClicker);
		comment_btn_layout.setOnClickListener(mainClicker);
	}

	@Override
	public void setData(int position, Object data) {
		// Hook runs on the raw object before the cast; an argument that is not a DDCommentBean
		// fails at the cast with ClassCastException.
		convertData(data);
		commentBean = (DDCommentBean) data;

		if (commentBean.replyer != null) {
			comment_member_name.setText(commentBean.replyer.getNick_name());
			String avatar = commentBean.replyer.getAvatar();
			DDImageConfig config = new DDImageConfig(R.drawable.dd_comment_avatar, R.drawable.dd_comment_avatar);
			Transformation<Bitmap> circleTransform = DDImageLoader.getCircleTransform(mContext);
			// A null avatar URL becomes an empty string; dd_comment_avatar fills both drawable
			// slots of the config, and the image gets a circle crop.
			DDImageLoader.loadImage(mContext, avatar != null ? avatar : "", comment_member_avatar, config, circleTransform);
		} else {
			comment_member_name.setText(mContext.getString(R.string.alsavo_string_151));
			comment_member_avatar.setImageResource(R.drawable.dd_comment_avatar);
		}

		// The star row shows only for non-empty star text whose DDUtil.parseInt value is non-zero.
		// The "a"-suffixed star and grid views serve this comment; the unsuffixed ones serve the
		// reply target.
		if (!TextUtils.isEmpty(commentBean.star) && DDUtil.parseInt(commentBean.star) != 0) {
			stara_layout.setVisibility(View.VISIBLE);
			initStarView(starBara, starNumbera, stara_layout, commentBean);
		} else {
			stara_layout.setVisibility(View.GONE);
		}

		// This grid is built before setOriComment, which can build the reply-target grid and
		// replace imgList.
		if (commentBean.img != null && commentBean.img.size() > 0) {
			grid_nine_imagesa.setVisibility(View.VISIBLE);
			initNineGridView(grid_nine_imagesa, commentBean, commentBean.img);
		} else {
			grid_nine_imagesa.setVisibility(View.GONE);
		}

		comment_time.setText(getShowTime(commentBean.submit_date));
		comment_content.setText(commentBean.comment);
		comment_praise_count.setText(String.valueOf(commentBean.like));
		comment_praise.setImageResource(commentBean.is_like ? R.drawable.dd_comment_praise_check : R.drawable.dd_comment_praise_normal);

		DDCommentBean oriCommentBean = null;
		if (commentBean.reply_comment != null) {
			oriCommentBean = commentBean.reply_comment;
		}
		// Called even with null, so a reused row hides a reply block left from an earlier bean.
		setOriComment(oriCommentBean);
	}

	private void findOriCommentView() {
		// Inflated once per holder and kept in oriCommentHolder; later binds reuse it.
		oriCommentHolder = DDUIApplication.getView(mContext, R.layout.dd_comment_item_ori);
		Injection.init(this, oriCommentHolder);
		comment_ori_content.setTextShowLines(MAX_SHOW_LINES);
		comment_ori_content.setTextColor(Color.parseColor("#666666"));
		comment_ori_content.setTextSize(14);
		comment_ori_content.setLineSpacing(0, 1.2f);
		comment_ori_content.setActionTextGravity(Gravity.RIGHT);
		comment_ori_content.setActionText(mContext.getString(R.string.alsavo_string_500), mContext.getString(R.string.alsavo_string_501), Color.parseColor("#307094"));
		comment_ori_layout.setOnClickListener(oriClicker);
		comment_ori_member_name.setOnClickListener(oriClicker);
		comment_ori_btn.setOnClickListener(oriClicker);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.leftMargin = DDScreenUtils.toDip(10);
		params1.rightMargin = DDScreenUtils.toDip(10);
		params1.bottomMargin = DDScreenUtils.toDip(10);

		// Attached with margins of toDip(10) on the left, right and bottom, after any children
		// comment_content_layout already holds.
		comment_content_layout.addView(oriCommentHolder, params1);
	}

	@InjectByName
	private LinearLayout star_layout;
	@InjectByName
	private DDStarBarView starBar;
	@InjectByName
	private TextView starNumber;
	@InjectByName
	private NineGridImageView grid_nine_images;
	@InjectByName
	private LinearLayout stara_layout;
	@InjectByName
	private DDStarBarView starBara;
	@InjectByName
	private TextView starNumbera;
	@InjectByName
	private NineGridImageView grid_nine_imagesa;
	/**
	 * Single-image size from generateImageView. initNineGridView passes the current values to
	 * getImageUrl, so each grid's URLs use the size left by the previous generateImageView run, or
	 * 0 before any.
	 */
	private int itemWidth, itemHeight;
	private OnMainClick onMainClicker;
	private OnOriClick onOriClicker;
	/**
	 * List of the most recently built grid; also the click fallback when a grid carries no list
	 * tag.
	 */
	private List<ImageData> imgList;
	/**
	 * Box edge for a single image, 60% of DDScreenUtils.WIDTH, recomputed by each initNineGridView
	 * call.
	 */
	private int imgMaxSize;

	private void setOriComment(DDCommentBean oriCommentBean) {
		// Inflates on the first bind even without a reply target, so the hide at the end always
		// has a view.
		if (oriCommentHolder == null) {
			findOriCommentView();
		}
		boolean isShow = false;
		// A null target or one with empty text updates nothing; the old views keep their values,
		// but the block is hidden.
		if (oriCommentBean != null && !TextUtils.isEmpty(oriCommentBean.comment)) {
			// The outer check already requires text, so isShow ends true for every target that
			// passes it, with or without a replyer.
			if (oriCommentBean.replyer != null) {// 用户名
				isShow = true;
				comment_ori_member_name.setText(oriCommentBean.replyer.getNick_name());
			} else {
				comment_ori_member_name.setText(mContext.getString(R.string.alsavo_string_151));
			}

			if (!TextUtils.isEmpty(oriCommentBean.star) && DDUtil.parseInt(oriCommentBean.star) != 0) {
				star_layout.setVisibility(View.VISIBLE);
				initStarView(starBar, starNumber, star_layout, oriCommentBean);
			} else {
				star_layout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(oriCommentBean.comment)) {// 评论内容
				isShow = true;
				comment_ori_content.setText(oriCommentBean.comment);
			}

			// initNineGridView makes the grid visible itself, so only the empty case needs an
			// explicit hide.
			if (oriCommentBean.img != null && oriCommentBean.img.size() > 0) {// 评论9图片
				initNineGridView(grid_nine_images, oriCommentBean, oriCommentBean.img);
			} else {
				grid_nine_images.setVisibility(View.GONE);
			}

			comment_ori_praise.setImageResource(oriCommentBean.is_like ? R.drawable.dd_comment_praise_check : R.drawable.dd_comment_praise_normal);
			comment_ori_praise_count.setText(String.valueOf(oriCommentBean.like));// 点赞数

			comment_ori_time.setText(getShowTime(oriCommentBean.submit_date));// 评论时间
		}
		comment_ori_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private LinearLayout.LayoutParams getValueImageParams() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	/**
	 * The bar gets DDUtil.parseInt of the star text, while the label formats string 306 with
	 * Integer.parseInt of the same text.
	 */
	private void initStarView(DDStarBarView starBarr, TextView starNumberr, LinearLayout star_layout, DDCommentBean item) {
		starBarr.setClickable(false);
		starBarr.setStar(DDUtil.parseInt(item.star));
		starNumberr.setText(mContext.getString(R.string.alsavo_string_306, Integer.parseInt(item.star)));
	}

	/**
	 * One adapter serves both grids. generateImageView reads imgList, which holds only the list built
	 * by the most recent initNineGridView call. Clicks read the list stored on the tapped grid.
	 */
	private NineGridImageViewAdapter<ImageData> mAdapter = new NineGridImageViewAdapter<ImageData>() {
		@Override
		protected void onDisplayImage(Context context, ImageView imageView, ImageData t) {
			// A placeholder of 0 makes loadImage use ImageLoaderUtil.loading_50.
			loadImage(context, t, imageView, 0);
		}

		@Override
		protected void onItemImageClick(Context context, ImageView imageView, int index) {
			List<String> showPhotosList = new ArrayList<String>();
			// initNineGridView tags each grid with its own list, so the tag read from the tapped
			// image's parent selects that grid's images; a tag that is not a List falls back to
			// imgList.
			Object gridTag = ((View) imageView.getParent()).getTag();
			List<ImageData> photos = gridTag instanceof List ? (List<ImageData>) gridTag : imgList;
			for (ImageData imageData : photos) {
				showPhotosList.add(imageData.getUrl());
			}
			// The viewer opens at the tapped index, with every URL of the grid passed alongside.
			String url = "alsavo://photos/viewer?position="+index;
			DDUriController.openUri(context, url,showPhotosList);
		}

		@Override
		protected ImageView generateImageView(Context context, int index, ImageData t) {
			ImageView imageView = super.generateImageView(context, index, t);
			// Only the single-image case is resized; with two or more images the superclass view
			// is returned as it is.
			List<ImageData> mList = imgList;
			if (mList != null) {
				int size = mList.size();
				if (size == 1) {
					// 单张图片按比例缩放到最大尺寸以内
					ImageData showImage = mList.get(0);
					// Example: a 1200x800 image with imgMaxSize 648 gives ratios 1.852 and 1.235;
					// the larger yields 648x432, so the long side meets the box. A 300x200 image
					// gives 0.463 and is scaled up to the same 648x432.
					double sampleSize = countSampleSize(showImage, imgMaxSize, imgMaxSize);
					itemWidth = (int) (showImage.getWidth() / sampleSize);
					itemHeight = (int) (showImage.getHeight() / sampleSize);
					// Starts as an imgMaxSize square, and a side that computes to zero or less
					// keeps the square value. initNineGridView sets only the URL, so width and
					// height are 0: the ratio is 0, the division gives NaN, the casts give 0, and
					// the square is used.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgMaxSize, imgMaxSize);
					if (itemWidth > 0) {
						params.width = itemWidth;
					}
					if (itemHeight > 0) {
						params.height = itemHeight;
					}
					imageView.setLayoutParams(params);
				}
			}
			return imageView;
		}
	};

	private void initNineGridView(NineGridImageView grid_nine_images, DDCommentBean objBean, List<String> imgBylist) {
		grid_nine_images.setLayoutParams(getValueImageParams());
		grid_nine_images.setShowStyle(0);// 显示风格
		grid_nine_images.setMaxSize(9);
		// Example: with WIDTH 1080 the box edge is (int) 648.0 = 648.
		imgMaxSize = (int) (DDScreenUtils.WIDTH * 0.6);
		grid_nine_images.setGap(5);
		grid_nine_images.setSingleImgSize(imgMaxSize);
		grid_nine_images.setAdapter(mAdapter);
		// A fresh list for each call, so a grid tagged earlier keeps its own list.
		imgList = new ArrayList<>();
		for (int i = 0; i < imgBylist.size(); i++) {
			DDImage image = new DDImage(imgBylist.get(i));
			// Only the URL is set; width and height stay 0.
			String imgUrl = image.getImageUrl(itemWidth, itemHeight);
			ImageData showImage = new ImageData();
			showImage.setUrl(imgUrl);
			imgList.add(showImage);
		}
		// The tag is set before setImagesData, so image clicks find this grid's list.
		grid_nine_images.setTag(imgList);
		grid_nine_images.setImagesData(imgList);
		grid_nine_images.setVisibility(View.VISIBLE);

	}

	/**
	 * Empty or null input gives ""; a null conversion result is returned as null.
	 */
	private String getShowTime(String time) {
		String showTime = "";
		if (!TextUtils.isEmpty(time)) {
			showTime = DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", time);
			if (showTime != null) {
				showTime = showTime.trim();
				if (showTime.startsWith("0")) {
					showTime = mContext.getString(R.string.alsavo_string_157);
				}
			}
		}
		return showTime;
	}

	/**
	 * Per-image record for the grid adapter; in this class only url, width and height are read,
	 * and only url is set.
	 */
	class ImageData implements Serializable {
		public String content;
		public int height;
		public String title;
		private String bundle_id;
		private String module_id;
		private String outLink;
		private Object tag;
		public String url;
		public int width;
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
	 * 数据转换
	 * 
	 * @param data
	 */
	protected void convertData(Object data) {

	}

	/**
	 * Returns the larger ratio of actual to target size, so dividing both sides by it fits the
	 * image inside the box and keeps its aspect; zero actual sizes give 0.
	 */
	private float countSampleSize(ImageData mData, int width, int height) {
		float actualWidth = mData.getWidth();
		float actualHeight = mData.getHeight();
		float widthRatio = actualWidth / width;
		float heightRatio = actualHeight / height;
		if (widthRatio > heightRatio) {
			return widthRatio;
		}
		return heightRatio;
	}
	
	public static void loadImage(Context mConText,ImageData datas, ImageView mImageView, int PleaseHolder) {
		
		if(PleaseHolder == 0){
			PleaseHolder = ImageLoaderUtil.loading_50;
		}
		
		// Loads only for non-null data and a context that is not a finishing or destroyed
		// Activity; otherwise only the placeholder is shown.
		if (datas != null && !(isActivityRun(mConText))) {

			if (TextUtils.isEmpty(datas.getUrl())) {
				mImageView.setImageResource(PleaseHolder);
				return;
			}
			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put(ImageLoaderUtil.IMAGE_URL,TextUtils.isEmpty(datas.getUrl()) ? "": datas.getUrl());

			// An int turned into a string is never empty, so these take getWidth and getHeight as
			// they are.
			int imageWidth = !(TextUtils.isEmpty(datas.getWidth() + "")) ? datas.getWidth() : 0;
			int imageHeight = !(TextUtils.isEmpty(datas.getHeight() + "")) ? datas.getHeight() : 0;
			hashMap.put(ImageLoaderUtil.PLEASE_HOLDER,PleaseHolder);
			// Size goes in as one "width,height" string, for example "0,0" for records built by
			// initNineGridView.
			hashMap.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, imageWidth + "," + imageHeight);
			ImageLoaderUtil.loadingImg(mConText, mImageView, hashMap,null);
			
		} else {
			mImageView.setImageResource(PleaseHolder);
		}
	}
	
	
	@SuppressLint("NewApi")
	private static boolean isActivityRun(Context mConText) {
		// True only for an Activity: below API 17 it reports isFinishing, from API 17 isDestroyed,
		// which the version check guards and the NewApi suppression covers; other contexts give
		// false.
		return mConText instanceof Activity ? Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? ((Activity) mConText).isFinishing() :
			((Activity) mConText).isDestroyed() :false;
	}
	
	/**
	 * Without this listener the row's taps, like toggles included, do nothing.
	 */
	public void setOnMainClick(OnMainClick OnMainClick) {
		this.onMainClicker = OnMainClick;
	}

	/**
	 * Callbacks for the main comment; data is the bean for content and like taps and the replyer
	 * for user taps.
	 */
	public interface OnMainClick {
		public void onContentClick(View view, Object data);

		public void onUserClick(View view, Object data);

		public void onPraiseClick(View view, Object data);
	}

	/**
	 * Without this listener, taps on the reply-target block do nothing.
	 */
	public void setOnOriClick(OnOriClick onOriClick) {
		this.onOriClicker = onOriClick;
	}

	public interface OnOriClick {
		public void onContentClick(View view, Object data);

		public void onUserClick(View view, Object data);

		public void onPraiseClick(View view, Object data);
	}
}
