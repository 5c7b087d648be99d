package com.alsavo.baseui.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageLoadProgressView;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.baseui.zoomview.PhotoView;
import com.alsavo.baseui.zoomview.PhotoViewAttacher;

import java.io.File;
import java.net.URI;
import java.util.HashSet;

public class ImagePagerGlideActivity extends Activity {

	@InjectByName
	private DDViewPager pager_view;
	@InjectByName
	private TextView tv_index;

	private Animation animation;
	private String[] urls;

	/**
	 * Holds the page views currently attached to the pager. Pages are added in instantiateItem and
	 * removed in destroyItem, and the set is swept again in onDestroy so pages still alive then
	 * also get their images cleared.
	 */
	private HashSet<ViewGroup> unRecycledViews = new HashSet<ViewGroup>();
	private static final String TAG = "ImagePagerGlideActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayExtra("data_url");
		int position = getIntent().getIntExtra("data_position", 0);
		// A missing or empty URL array ends the activity before any layout is set, so the code
		// below can rely on urls having at least one entry.
		if (urls == null || urls.length == 0) {
			finish();
			return;
		}
		// The title feature has to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dd_image_pager_layout);
		// pager_view and tv_index are only dereferenced after this call.
		Injection.init(this);
		// Scales from zero to full size around the view centre over 200 ms and keeps the end
		// state.
		animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		pager_view.setAdapter(new MyPhotoAdapter());
		pager_view.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Page indexes start at zero, so page 0 of 5 reads "1/5".
				tv_index.setText(String.valueOf(page + 1) + "/" + ImagePagerGlideActivity.this.urls.length);
			}
		});
		// Set by hand because when position is 0 the pager is already on that page and no page
		// change is reported.
		tv_index.setText(1 + position + "/" + urls.length);
		pager_view.setCurrentItem(position);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs for taps, the back key and the empty-input exit alike, and passes TAG to the
		// loader's cancel.
		DDImageLoader.cancel(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every image view still in the pager and in any tracked page. Failures are only
		// printed, so destruction carries on.
		try {
			recycleViewGroupAndChildViews(pager_view, true);
			for (ViewGroup v : unRecycledViews) {
				recycleViewGroupAndChildViews(v, true);
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the view tree depth-first, descending into each child ViewGroup and setting every
	 * ImageView's bitmap to null so the view no longer holds its image.
	 */
	public void recycleViewGroupAndChildViews(ViewGroup container, boolean isFirst) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup) {
				recycleViewGroupAndChildViews((ViewGroup) child, true);
			} else if (child instanceof ImageView) {
				ImageView iv = (ImageView) child;
				final Drawable drawable = iv.getDrawable();
				if (drawable instanceof BitmapDrawable) {
					final BitmapDrawable bd = (BitmapDrawable) drawable;
					bd.getBitmap();
				}
				iv.setImageBitmap(null);
			}
		}
	}

	public class MyPhotoAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every existing page as removed whenever a data
			// change is reported, so pages are rebuilt rather than reused.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (object instanceof ViewGroup) {
				((ViewPager) container).removeView((View) object);
				// The page is untracked before being recycled so that onDestroy does not revisit a
				// page the pager has already dropped.
				unRecycledViews.remove(object);
				ViewGroup viewgroup = (ViewGroup) object;
				recycleViewGroupAndChildViews(viewgroup, true);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Appending to an empty string turns a null array entry into the text "null" instead
			// of throwing.
			String itemUrl = "";
			itemUrl += ImagePagerGlideActivity.this.urls[position];
			if (itemUrl.contains("?")) {
				// gif URLs lose their query string
				String endUrl = itemUrl.substring(itemUrl.lastIndexOf(".") + 1);
				if (endUrl.startsWith("gif")) {
					itemUrl = itemUrl.substring(0, itemUrl.lastIndexOf("?"));
				}
			}
			View item = ImagePagerGlideActivity.this.getLayoutInflater().inflate(R.layout.dd_image_pager_item, null);
			// Tapping the page outside the image closes the gallery.
			item.setOnClickListener(onclickListener);
			final DDImageLoadProgressView progressView = (DDImageLoadProgressView) item
					.findViewById(R.id.loading_progress);

			final PhotoView iv_picture = (PhotoView) item.findViewById(R.id.iv_picture_imageview);
			final PhotoView iv_gif = (PhotoView) item.findViewById(R.id.iv_picture_gif);

			try {
				// This is taken after the GIF trim, so only a trimmed GIF yields exactly "gif".
				// Any other URL with a query keeps the query in its extension and is shown as a
				// still image.
				final String extensionName = itemUrl.substring(itemUrl.lastIndexOf(".") + 1);
				if (itemUrl.startsWith("file:///")) {
					File file = new File(new URI(itemUrl));
					// A missing or empty local file gets an error toast, and its page keeps only
					// the progress view.
					if (file.exists() && file.length() > 0) {
						progressView.setVisibility(View.GONE);
						try {
							if ("gif".equals(extensionName)) {
								iv_gif.setVisibility(View.VISIBLE);
								DDImageLoader.loadFile(DDApplication.getApp(), (itemUrl == null ? "" : itemUrl),
										iv_gif, file);
								iv_gif.setOnClickListener(onclickListener);
							} else {
								iv_picture.setVisibility(View.VISIBLE);
								try {
									DDImageLoader.loadFile(DDApplication.getApp(), (itemUrl == null ? "" : itemUrl),
											iv_picture, file);
								} catch (OutOfMemoryError e) {
									MLog.logE("OutOfMemoryError occured during caching get bitmap.");
									DDToast.makeText(ImagePagerGlideActivity.this,
											getString(R.string.alsavo_string_419), Toast.LENGTH_SHORT).show();
									System.gc();
								}
							}
							// Zoomable still images report taps through the view-tap listener
							// rather than onClick, so closing is wired here.
							iv_picture.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
								@Override
								public void onViewTap(View view, float x, float y) {
									finish();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						DDToast.showToast(ImagePagerGlideActivity.this, getString(R.string.alsavo_string_353));
					}

				} else {
					// Remote images are cached under the MD5 of the possibly trimmed URL, so the
					// same address maps to the same file on every page.
					final File file = new File(DDStorageUtils.getImgCachePath(ImagePagerGlideActivity.this)
							+ DDUtil.md5(itemUrl));
					// A missing or zero-length cache file is downloaded again. A non-empty one is
					// shown at once in the else branch.
					if (!file.exists() || file.length() <= 0) {
						final String picUrl = itemUrl;
						DDHttp.download(itemUrl, "", file, new DownloadCallBack<File>() {

							@Override
							public void progress(int progress) {
								progressView.setProgress(progress);
								// The bar is hidden once progress reports 100.
								if (progress == 100) {
									progressView.setVisibility(View.GONE);
								}
							}

							@Override
							public void onError(NetCode code) {
								progressView.setVisibility(View.GONE);
								DDToast.showToast(ImagePagerGlideActivity.this, getString(R.string.alsavo_string_420));
							}

							@Override
							public void onCancel() {
								// A cancelled download still goes through getData with the cache
								// file and shows whatever that file holds.
								getData(file);
							}

							@Override
							public void getData(File downFile) {
								ImageView iv_picture_res;
								// Picks the GIF or still view by extension. Only the chosen view
								// is made visible.
								if ("gif".equals(extensionName)) {
									iv_picture_res = iv_gif;
								} else {
									iv_picture_res = iv_picture;
								}
								iv_picture_res.setVisibility(View.VISIBLE);
								// A long press on the downloaded image opens the save/copy menu
								// for this URL.
								final PicClickListener longClickListener = new PicClickListener(extensionName, picUrl);
								try {
									if ("gif".equals(extensionName)) {
										DDImageLoader.loadFile(DDApplication.getApp(), picUrl == null ? "" : picUrl,
												iv_gif, downFile);
										iv_gif.setOnLongClickListener(longClickListener);
										iv_gif.setOnClickListener(onclickListener);
									} else {
										DDImageLoader.loadImage(DDApplication.getApp(),
												picUrl == null ? "" : picUrl, iv_picture);
										DDImageLoader.loadFile(DDApplication.getApp(),
												picUrl == null ? "" : picUrl, iv_picture, downFile);
										iv_picture.setOnLongClickListener(longClickListener);
										iv_picture.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
											@Override
											public void onViewTap(View view, float x, float y) {
												finish();
											}
										});
									}
								} catch (java.lang.OutOfMemoryError e) {
									e.printStackTrace();
									DDToast.makeText(ImagePagerGlideActivity.this,
											getString(R.string.alsavo_string_419), Toast.LENGTH_SHORT).show();
									System.gc();
								}
							}
						});
					} else {
						// Cached images get the same long-press menu and close-on-tap wiring as
						// freshly downloaded ones.
						final PicClickListener longClickListener = new PicClickListener(extensionName, itemUrl);
						if ("gif".equals(extensionName)) {
							iv_gif.setVisibility(View.VISIBLE);
							iv_gif.setOnLongClickListener(longClickListener);
							iv_gif.setOnClickListener(onclickListener);
							DDImageLoader.loadFile(DDApplication.getApp(), (itemUrl == null ? "" : itemUrl),
									iv_gif, file);
						} else {
							iv_picture.setVisibility(View.VISIBLE);
							iv_picture.setOnLongClickListener(longClickListener);
							iv_picture.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
								@Override
								public void onViewTap(View view, float x, float y) {
									finish();
								}
							});
							DDImageLoader.loadFile(DDApplication.getApp(), (itemUrl == null ? "" : itemUrl),
									iv_picture, file);
						}
					}
				}
			} catch (Exception e) {
				// Any failure while building the page, such as a malformed URI, shows the error
				// text with the exception message and hides the progress view. The page is still
				// added, so the pager keeps one page per URL.
				e.printStackTrace();
				DDToast.showToast(getApplicationContext(), getString(R.string.alsavo_string_420) + e.getMessage());
				progressView.setVisibility(View.GONE);
			}
            ((ViewPager) container).addView(item, 0);
			// Tracked so that destroyItem and onDestroy can clear its images.
			unRecycledViews.add((ViewGroup) item);
			return item;
		}

		@Override
		public int getCount() {
			// Gives zero pages when no URLs were supplied.
			if (urls == null) {
				return 0;
			}
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the inflated views themselves, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Long-press handler holding one page's extension and URL. These build the save file name and
	 * the copied text.
	 */
	private class PicClickListener implements View.OnLongClickListener {

		private String extensionName;
		private String picUrl;

		public PicClickListener(String extensionName, String picUrl) {
			super();
			this.extensionName = extensionName;
			this.picUrl = picUrl;
		}

		@Override
		public boolean onLongClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ImagePagerGlideActivity.this);
			builder.setItems(new String[] { getString(R.string.alsavo_string_354),
					getString(R.string.alsavo_string_355) }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						//保存
						File saveFile = DDStorageUtils.getPicSaveFile(true, DDUtil.md5(picUrl) + "." + extensionName);
						// A null file means no save location could be provided.
						if (saveFile == null) {
							DDToast.showToast(ImagePagerGlideActivity.this, getString(R.string.alsavo_string_178));
						} else if (saveFile.exists() && saveFile.length() <= 0) {
							try {
								if (saveFile.length() == 0) {
									saveFile.delete();
								}
								saveFile.createNewFile();
								// The source is the cache file for the same URL MD5 that
								// instantiateItem downloaded into.
								String path = DDStorageUtils.getImgCachePath(ImagePagerGlideActivity.this) + "/"
										+ DDUtil.md5(picUrl);
								File file = new File(path);
								DDFileUtils.copyFile(file, saveFile);
								DDToast.showToast(ImagePagerGlideActivity.this,
										getString(R.string.alsavo_string_126, saveFile.getAbsolutePath()));
							} catch (Exception e) {
								DDToast.showToast(ImagePagerGlideActivity.this,
										getString(R.string.alsavo_string_421));
							}
						} else {
							DDToast.showToast(ImagePagerGlideActivity.this, getString(R.string.alsavo_string_357));
						}
						break;
					case 1:
						//复制
						try {
							// Copy puts the raw URL on the clipboard as plain text.
							ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							manager.setPrimaryClip(ClipData.newPlainText(null, picUrl));
							DDToast.showToast(ImagePagerGlideActivity.this,
									getString(R.string.alsavo_string_356));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			});
			builder.create().show();
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}

	/**
	 * Shared by page roots and GIF views, so any plain click on them closes the gallery.
	 */
	private View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
}
