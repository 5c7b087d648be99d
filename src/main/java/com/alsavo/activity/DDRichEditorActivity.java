/*
 * Hosts a rich-text editor screen. Each http image source in the HTML passed in the intent is
 * swapped for a local placeholder and queued. The images are then taken from the cache or
 * downloaded one at a time and handed to the editor. Results that arrive before the editor reports
 * its DOM loaded are held in mDownloadedImageMap and flushed in onDomLoaded. On completion, the
 * real sources are restored from the imageid attribute and the HTML is delivered to
 * DDRichEditorManager under the intent's tag. Tapping an image opens a photo viewer at that
 * image's position.
 */
package com.alsavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.component.widget.input.ui.activity.DDWidgetActivityBase;
import com.alsavo.dduri.DDUriController;
import com.alsavo.event.DDRichImageTapEvent;
import com.alsavo.manager.DDRichEditorManager;
import com.alsavo.style.DDComponentStyleConfigWidgetRichEditor;
import com.alsavo.widget.richeditor.R;
import com.alsavo.widget.richeditor.callback.OnRichEditorListener;
import com.alsavo.widget.v3.DDRichEditorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class DDRichEditorActivity extends DDWidgetActivityBase implements OnRichEditorListener {
	private static final int ID_ACTION_BAR_COMPLETE = 1;
	@InjectByName
	private DDRichEditorView rev_rich_editor_content;
	/**
	 * Queue of remote image URLs found in the input HTML; each startLoadImage call takes one
	 * entry.
	 */
	private LinkedBlockingDeque<String> mImageList = new LinkedBlockingDeque<String>();
	/**
	 * Holds pairs of remote URL and local file path received before onDomLoaded; the editor gets
	 * them in one batch afterwards.
	 */
	private Map<String, String> mDownloadedImageMap;
	private String mTag;
	private DDComponentStyleConfigWidgetRichEditor mRichEditorConfig;
	/**
	 * Bound to the looper of the thread that creates the activity; download callbacks post their
	 * editor updates through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set by onDomLoaded; decides whether loadImage writes to the editor or buffers the result.
	 */
	private boolean isDomLoadComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
		// Needed for onImageTapEvent to receive events; paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		setContentView(R.layout.activity_rich_editor);
		Injection.init(this);
	}

	private void initData() {
		mDownloadedImageMap = new HashMap<String, String>();

		initIntent();
	}

	private void initIntent() {
		// search the image url from html
		if (getIntent().hasExtra("key_rich_editor_html")) {
			String url_html = getIntent().getStringExtra("key_rich_editor_html");
			// Placeholders must replace the remote sources before setHtml, and startLoadImage then
			// works through the queue filled here.
			String s = searchReplaceImageHttp(url_html);
			rev_rich_editor_content.setHtml(s);
			startLoadImage();
		}
		if (getIntent().hasExtra("key_rich_editor_tag")) {
			// Used as the key when the result is delivered to and cleared from
			// DDRichEditorManager.
			mTag = getIntent().getStringExtra("key_rich_editor_tag");
		}
		if (getIntent().hasExtra("key_rich_editor_config_style")) {
			mRichEditorConfig = (DDComponentStyleConfigWidgetRichEditor) getIntent().getSerializableExtra("key_rich_editor_config_style");
			if (mRichEditorConfig != null) {
				if (mRichEditorConfig.editorBackgroundColor != null) {
					rev_rich_editor_content.setBackgroundColor(mRichEditorConfig.editorBackgroundColor.getColor());
				}
				//设置actionview的大小
				int actionViews = rev_rich_editor_content.getActionViewSize();
				// Splits the screen width into equal action view sizes after subtracting a margin
				// on both sides of each view. For example, a width of 360 with 6 views and
				// pxTodp(10) equal to 5 gives (360 - 60) / 6 = 50.
				int size = (DDScreenUtils.getWidthInDp() - actionViews * 2 * DDScreenUtils.pxTodp(10.0F)) / actionViews;
				rev_rich_editor_content.setActionViewsSize(size, size);
			}

		}
	}

	private void initListener() {
		rev_rich_editor_content.setOnRichEditorListener(this);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		addMenuText(ID_ACTION_BAR_COMPLETE, R.string.activity_widget_actionbar_complete);
	}

	@Override
	public void onMenuClick(int id, View view) {
		if (id == ID_ACTION_BAR_COMPLETE) {
			onResultAndFinish();
		} else if (id == 200) {
			// back menu of the action bar
			onBackPressed();
		}

	}

	@Override
	public void onBackPressed() {
		// Unchanged content exits directly. Changed content prompts the user: cancel discards and
		// finishes, and OK saves through onResultAndFinish.
		if (rev_rich_editor_content.isContentChanged()) {
			DDAlert.showAlertDialog(this, this.getString(R.string.alsavo_string_311), this.getString(R.string.alsavo_string_646), this.getString(R.string.alsavo_string_647), this.getString(R.string.alsavo_string_648), new DDAlert.OnAlertDialogCancelListener() {

				@Override
				public void onCancel(Dialog dialog) {
					dialog.dismiss();
					finish();
				}
			}, new DDAlert.OnAlertDialogOkListener() {

				@Override
				public void onOK(Dialog dialog) {
					onResultAndFinish();
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	private void onResultAndFinish() {
		// The editor HTML still carries placeholder sources, so resetImageHttp must run before
		// delivery; the tag's entry is cleared after the result is sent.
		DDRichEditorManager.getInstance().result(mTag, resetImageHttp(rev_rich_editor_content.getHtml()));
		DDRichEditorManager.getInstance().clear(mTag);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		hideSoftInput(this);
	}

	/**
	 * 恢复图片地址
	 * 
	 * @param html
	 * @return
	 */
	private String resetImageHttp(String html) {
		if (TextUtils.isEmpty(html)) {
			return html;
		}
		Document doc = Jsoup.parse(html, "", Parser.xmlParser());
		Elements elements = doc.select("img");
		for (Element element : elements) {
			// attr returns an empty string when the attribute is absent, so images without imageid
			// keep their src.
			String imageidUrl = element.attr("imageid");
			if (imageidUrl.startsWith("http")) {
				element.attr("src", imageidUrl);
			}
			// The temporary attribute is set to an empty value rather than removed, so each img
			// keeps an empty imageid attribute.
			element.attr("imageid", "");
		}
		doc.outputSettings().prettyPrint(false);// 输出代码格式（回车和空格）
		// The XML parser does not add a body element, so a body exists only if the input had one,
		// and then only its inner HTML is returned.
		Element body = doc.selectFirst("body");
		if (null == body) {
			return doc.html();
		} else {
			return body.html();
		}
	}

	/**
	 * 查找并且替换内容中的图片http连接
	 * 
	 * @param html
	 * @return
	 */
	private String searchReplaceImageHttp(String html) {
		if (TextUtils.isEmpty(html)) {
			return html;
		}
		Document doc = Jsoup.parse(html, "", Parser.xmlParser());
		Elements elements = doc.select("img");
		for (int i = 0; i < elements.size(); i++) {
			Element element = elements.get(i);
			String srcurl = element.attr("src");
			if (srcurl.startsWith("http")) {
				mImageList.add(srcurl);
				// The original URL is kept in imageid; it is both the key passed to loadImage and
				// the value resetImageHttp restores.
				element.attr("imageid", srcurl).attr("src", "rich_default_model.png");
			}
		}

		doc.outputSettings().prettyPrint(false);// 输出代码格式（回车和空格）
		Element body = doc.selectFirst("body");
		if (null == body) {
			return doc.html();
		} else {
			return body.html();
		}
	}

	/**
	 * 开始下载内容中的图片
	 */
	private void startLoadImage() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (mImageList.isEmpty())
			return;

		final String url = mImageList.poll();
		// The cache file is named by the MD5 of the URL, so an image already cached is not
		// downloaded again.
		final File targetFile = new File(DDStorageUtils.getCacheDirectory(mActivity) + "/" + DDUtil.md5(url));
		// A non-empty cached file counts as a hit, and the next URL is started right away.
		if (targetFile.exists() && targetFile.length() > 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					loadImage(url, targetFile.getAbsolutePath());
				}
			});

			startLoadImage();
		} else {
			DDHttp.download(url, "DOWNLOAD_IMAGE", targetFile, new DownloadCallBack<File>() {

				@Override
				public void onError(NetCode errorCode) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// On a failed download the editor receives only the URL, with no local
							// file.
							rev_rich_editor_content.loadImage(url);
						}
					});
					startLoadImage();
				}

				@Override
				public void getData(File result) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							loadImage(url, targetFile.getAbsolutePath());
						}
					});
					startLoadImage();
				}

				@Override
				public void progress(int progress) {
				}

				@Override
				public void onCancel() {
					// A cancelled download is handled like a success, with the same target file.
					getData(targetFile);
				}
			});
		}
	}

	/**
	 * key is the original remote URL, and url is the local file path.
	 */
	private void loadImage(String key, String url) {
		if (isDomLoadComplete) {
			rev_rich_editor_content.loadImage(key, url);
		} else {
			if (mDownloadedImageMap == null) {
				mDownloadedImageMap = new HashMap<String, String>();
			}
			mDownloadedImageMap.put(key, url);
		}
	}

	@Override
	public void onDomLoaded() {
		isDomLoadComplete = true;
		if (mDownloadedImageMap == null || mDownloadedImageMap.isEmpty())
			return;

		for (Map.Entry<String, String> entry : mDownloadedImageMap.entrySet()) {
			rev_rich_editor_content.loadImage(entry.getKey(), entry.getValue());
		}

		mDownloadedImageMap.clear();
	}

	@Override
	public void onInnerHtml(String html) {
	}

	@Subscribe
	public void onImageTapEvent(DDRichImageTapEvent event) {
		String imgHttpUrl = event.imageSrc;
		if (!TextUtils.isEmpty(imgHttpUrl)) {
			List<String> imgUrls = getImageListByHtml(rev_rich_editor_content.getHtml());
			int position = 0;
			// Position defaults to 0 when the tapped source is not among the current sources.
			if (imgUrls.contains(imgHttpUrl)) {
				position = imgUrls.indexOf(imgHttpUrl);
			}
			String uriString = "alsavo://photos/viewer?" + "position=" + position;
			// The full source list goes along with the uri, so the viewer can page through every
			// image.
			DDUriController.openUri(mContext, uriString, imgUrls);
		}
	}

	/**
	 * 从html中提取图片地址集
	 * 
	 * @param html
	 * @return
	 */
	private List<String> getImageListByHtml(String html) {
		List<String> imgList = new ArrayList<String>();
		Document doc = Jsoup.parse(html, "", Parser.xmlParser());
		Elements imgElements = doc.select("img");
		for (int i = 0; i < imgElements.size(); i++) {
			Element element = imgElements.get(i);
			String url = element.attr("src");
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				imgList.add(uri.toString());
			}
		}
		return imgList;
	}

	private static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, a new View is created so the call below still has a view to take a
		// window token from.
		if (view == null) {
			view = new View(activity);
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
