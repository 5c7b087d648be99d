/*
 * Shows a row of tabs above a WebView and fills the WebView with the value that the selected tab's
 * row key gives from the bound content bean; the first row's value is shown when data is set. A
 * value that is an http URL is loaded directly, and any other value is treated as HTML whose
 * hidden m2o_mark placeholder divs are replaced by asset templates built from the bean's
 * attachments JSON. Image URLs found along the way are queued in images. A second after the page
 * is posted, they are read from cache or downloaded one by one and passed to the page through a
 * setImage script call. A second path turns the HTML into native text and image widgets inside a
 * LinearLayout that takes the WebView's place, mapping each top-level element's CSS margins,
 * paddings and colours onto a config. Gallery URLs gathered on either path are kept in tujiUrls so
 * that a tap can open them in an image pager.
 */
package com.alsavo.baseui.component.v2;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetImg;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetText;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.tab.DDTabStripForChoose;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDWebViewNotX5;
import com.alsavo.baseui.widget.v2.DDWidgetImageView;
import com.alsavo.baseui.widget.v2.DDWidgetTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDColumn;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDRow;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class DDComponentTabRichText extends DDCmpBaseItem {
	/**
	 * Tab rows from the component config: each row's text becomes a tab title, and its key selects
	 * a value from the content bean.
	 */
	private DDRow[] mRows;
	private LinearLayout tab_all;
	/**
	 * Shows either the loaded URL or the assembled HTML; the native path removes it from its
	 * parent.
	 */
	private DDWebViewNotX5 mWebView;
	private ColorStateList tabTextColor;
	/**
	 * Captured after mWebView is added to tab_all, so it is tab_all; the native path swaps
	 * children inside it.
	 */
	private ViewGroup parent;
	/**
	 * Native replacement for the WebView, created once and emptied before each rebuild.
	 */
	private LinearLayout linear;
	private String htmlContent;
	/**
	 * WebView layout params saved on the first conversion and reused when adding linear.
	 */
	private ViewGroup.LayoutParams originParams;
	/**
	 * Single image URLs, appended as pic_ placeholders are resolved.
	 */
	private List<String> imagesUrl = new ArrayList<String>();
	/**
	 * Maps a gallery key to all of its image URLs; openImageUrls reads it when a cover is tapped.
	 */
	private Map<String, List<String>> tujiUrls = new HashMap<String, List<String>>();
	/**
	 * Video and live attachment JSON, stored per placeholder key.
	 */
	private Map<String, JSONObject> vodMap = new HashMap<String, JSONObject>();
	/**
	 * HTML templates read from assets; their ${img_url}, ${title} and ${column} markers are filled
	 * in for each placeholder.
	 */
	private String div_img;
	private String div_imgs;
	private String div_video;
	/**
	 * Pending image URLs for startLoadImage, filled in placeholder order and taken one at a time
	 * from the head; poll is the only removal in this class.
	 */
	private LinkedBlockingDeque<String> images = new LinkedBlockingDeque<String>();
	/**
	 * Created on the constructing thread's looper, so WebView calls posted here run on that
	 * thread.
	 */
	private Handler mHandler = new Handler();

	public DDComponentTabRichText(DDViewContext mContext, DDViewGroup parent, DDViewConfig viewConfig) {
		super(mContext, parent, viewConfig);
	}

	@Override
	protected View getComponentView() {
		// The tab strip, when there is one, is added before the WebView, so it sits on top in the
		// vertical layout.
		mRows = cmpCfg.rows;
		tab_all = new LinearLayout(mContext);
		tab_all.setOrientation(LinearLayout.VERTICAL);
		initTabLayout(mRows);
		mWebView = new DDWebViewNotX5(mContext, null);
		mWebView.setBackgroundColor(-1);
		mWebView.setOutlinkType(3);
		tab_all.addView(mWebView);
		parent = (ViewGroup) mWebView.getParent();
		return tab_all;
	}

	@SuppressWarnings("deprecation")
	private void initTabLayout(DDRow[] mRows2) {
		DDColumn column = cmpCfg.column;
		// Tabs are built only when there are rows and a column style; otherwise tab_all holds only
		// the WebView.
		if (mRows2 != null && mRows2.length > 0 && column != null) {
			DDTabStripForChoose mTabStrip = new DDTabStripForChoose(mContext);
			mTabStrip.setIndicatorStyle(column.cursorType);
			column.bg.setBgToView(mContext, mTabStrip);
			mTabStrip.setIndicatorColor(column.cursorColor.getColor());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, column.height);

			mTabStrip.setShouldExpand(true);
			mTabStrip.setTabPadding(column.space);
			mTabStrip.setTextSize(column.textSize);
			mTabStrip.setTabTextColor(column.getTextColor());
			String[] titles = new String[mRows2.length];
			for (int i = 0; i < mRows2.length; i++) {
				DDRow mRow = mRows2[i];
				titles[i] = mRow.text;
			}
			mTabStrip.initAllTab(titles, (cmpCfg.itemPaddingRight
					+ cmpCfg.itemPaddingLeft + cmpCfg.marginLeft + cmpCfg.marginRight));
			mTabStrip.setOnTabSelected(new DDTabStripForChoose.onTabSelected() {

				@Override
				public void onSelect(int index) {
					// When the bean is unset or the tab's key gives an empty value, nothing
					// changes, so the previous content stays visible.
					String content = null;
					if (mContentBean != null) {
						content = mViewContext.getValueByKey(cmpCfg.rows[index].key, mContentBean);
					}
					if (TextUtils.isEmpty(content)) {
						return;
					}
					dispatchWidget(content);
				}
			});
			tab_all.addView(mTabStrip, params);
		}
	}

	private void dispatchWidget(String obj) {
		// Templates must be loaded before parseAttachments substitutes them.
		initTemplates();
		if (DDUtil.isHttpUrl(obj)) {
			mWebView.loadUrl(obj);
		} else {
			adapterContentData(obj);
		}
	}

	@Override
	public void setData(int position, Object datas) {
		super.setData(position, datas);
		// The item must be stored before setContentCmpData, because that method reads it.
		mContentBean = mComponentBean.getItem();
		setContentCmpData();
	}

	@Override
	protected void setContentCmpData() {
		// Uses the first row's key, whichever tab was selected before.
		if (mRows != null && mRows.length != 0) {
			String content = null;
			if (mContentBean != null) {
				content = mViewContext.getValueByKey(mRows[0].key, mContentBean);
			}
			if (TextUtils.isEmpty(content)) {
				return;
			}
			dispatchWidget(content);
		}
	}

	private void initTemplates() {
		// Each template is read again only while it is still empty, for example when an earlier
		// asset read returned nothing.
		if (TextUtils.isEmpty(div_img)) {
			div_img = DDFileUtils.readAssetsFile("div_img.xml");
		}
		if (TextUtils.isEmpty(div_imgs)) {
			div_imgs = DDFileUtils.readAssetsFile("div_imgs.xml");
		}
		if (TextUtils.isEmpty(div_video)) {
			div_video = DDFileUtils.readAssetsFile("div_video.xml");
		}
	}

	private void adapterContentData(String obj) {
		// With skipNewLines false the value passes through unchanged, so it is treated as
		// ready-made HTML.
		htmlContent = toHTMLString(false, obj);
		// Reached only with a non-null mContentBean, because both callers return early on empty
		// content, and parseAttachments dereferences the bean.
		htmlContent = parseAttachments(htmlContent, "content");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The asset base URL makes relative references in the templates resolve against
				// the app's asset folder.
				mWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
				mWebView.setJssdkCheckEnable(false);
			}
		});
		// Nothing waits for the page to finish loading; this one-second delay is the only spacing
		// between the load and the first setImage call.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startLoadImage();

			}
		}, 1000);
	}

	private void startLoadImage() {
		// Stops draining once the activity is finishing; mContext is cast to Activity, so it must
		// be one.
		if (mContext == null || ((Activity) mContext).isFinishing()) {
			return;
		}
		if (images.isEmpty()) {
			return;
		}
		final String url = images.poll();
		// The cache file is named by the md5 of the URL, so the same URL always maps to the same
		// file; a zero-length file counts as absent and is downloaded again.
		final File target = new File(DDStorageUtils.getCacheDirectory(mContext) + "/" + DDUtil.md5(url));
		if (target.exists() && target.length() > 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					String params = toJsString(url) + "," + toJsString(target.getAbsolutePath());
					String jsCode = "javascript:setImage(" + params + ");";
					mWebView.loadUrl(jsCode);
				}
			});
			// A cached image is handled inside this call and the next URL is taken at once, so a
			// run of cached entries recurses without waiting for the posted scripts.
			startLoadImage();
			return;
		}
		// Downloads run one at a time, because the next URL is taken only from these callbacks.
		DDHttp.download(url, "DOWNLOAD_IMAGE", target, new DownloadCallBack<File>() {

			@Override
			public void progress(int progress) {

			}

			@Override
			public void onError(NetCode e) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// On failure, setImage receives only the URL, with no file path argument.
						mWebView.loadUrl("javascript:setImage(" + toJsString(url) + ");");
					}
				});
				startLoadImage();
			}

			@Override
			public void onCancel() {
				// A cancel is handled as if the file had arrived, passing the target path on.
				getData(target);
			}

			@Override
			public void getData(final File data) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						String params = toJsString(url) + "," + toJsString(data.getAbsolutePath());
						mWebView.loadUrl("javascript:setImage(" + params + ");");
					}
				});
				startLoadImage();

			}
		});
	}

	private static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * Null or empty input gives an empty string; any other text is HTML-escaped so it can sit
	 * inside template markup.
	 */
	private static String htmlText(String value) {
		return TextUtils.isEmpty(value) ? "" : TextUtils.htmlEncode(value);
	}

	/**
	 * When skipNewLines is false, the input (null included) is returned unchanged. Otherwise <, >
	 * and & become entities, a space becomes &nbsp;, newlines are dropped and quotes are copied as
	 * they are, so "a <b>" plus a newline gives a&nbsp;&lt;b&gt;; a null input gives an empty
	 * string.
	 */
	public String toHTMLString(boolean skipNewLines, String content) {
		if (!skipNewLines) {
			return content;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; content != null && i < content.length(); ++i) {
			char c = content.charAt(i);
			if (c == '\'') {
				buffer.append("'");
			} else if (c == '"') {
				buffer.append("\"");
			} else if (c == '<') {
				buffer.append("&lt;");
			} else if (c == '>') {
				buffer.append("&gt;");
			} else if (c == '&') {
				buffer.append("&amp;");
			} else if (c == ' ') {
				buffer.append("&nbsp;");
			} else if (c == '\n') {
				buffer.append("");
			} else {
				buffer.append(c);
			}
		}

		return buffer.toString();
	}

	/**
	 * Fills div_video for a video or live placeholder. If indexpic parses, it becomes the cover
	 * and is queued, and the whole JSON is stored in vodMap under the key. replace swaps every
	 * occurrence of holder. A JSONException returns the content unchanged, though a cover queued
	 * before the exception stays queued.
	 */
	private String parseVod(String content, String holder, String key, JSONObject jsonObject) {
		try {
			String url = "";
			if (jsonObject.has("indexpic")) {
				DDImage mImage = DDJsonUtils.parseBean(jsonObject.getString("indexpic"), DDImage.class);
				if (mImage != null) {
					url = mImage.toString();
					images.add(url);
				}
			}
			vodMap.put(key, jsonObject);
			String title = "";
			if (jsonObject.has("title")) {
				title = jsonObject.getString("title");
			}
			return content.replace(holder,
					div_video.replace("${img_url}", htmlText(url)).replace("${title}", htmlText(title))
							.replace("${column}", htmlText(key)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * A null bean still replaces the holder, with an empty ${img_url}, but queues nothing.
	 */
	private String parseImage(String content, String holder, DDImage bean) {
		String url = "";
		if (bean != null) {
			url = bean.toString();
			images.add(url);
			imagesUrl.add(url);
		}
		return content.replace(holder, div_img.replace("${img_url}", htmlText(url)));
	}

	/**
	 * Returns the content object of the attachments JSON, or null when the bean is unset, the
	 * attachments are empty or unparsable, or there is no content key.
	 */
	private JSONObject getAttachmentContent() {
		String attachments = "";
		if (mContentBean != null) {
			attachments = mContentBean.getAttachments();
		}
		if (!TextUtils.isEmpty(attachments)) {
			try {
				JSONObject mJSON = new JSONObject(attachments);
				if (mJSON.has("content")) {
					return mJSON.getJSONObject("content");
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The matcher keeps scanning the original string while content is rebuilt, so earlier
	 * replacements do not shift later matches. Each key picks its handler by substring: pic_ is
	 * tested first, then tuji_, then videolink_ or livmedia_. Keys that match none of these, are
	 * missing from the JSON or have empty values leave their placeholder in place.
	 */
	private String parseAttachments(String content, String key) {
		String attachments = mContentBean.getAttachments();
		if (!TextUtils.isEmpty(attachments)) {
			try {
				JSONObject mJSON = new JSONObject(attachments);
				if (mJSON.has(key)) {
					JSONObject jsonObject = mJSON.getJSONObject(key);
					// The non-greedy group stops at the first closing quote, so <div
					// m2o_mark="pic_1" style="display:none"></div> yields pic_1; any other
					// attribute order or spacing does not match.
					String regex = "<div m2o_mark=\"(.+?)\" style=\"display:none\"></div>";
					Matcher matcher = Pattern.compile(regex).matcher(content);
					while (matcher.find()) {
						String holder = matcher.group(0);
						String KEY = matcher.group(1);
						// A bad entry is caught here, so the remaining placeholders are still
						// processed.
						try {
							if (jsonObject.has(KEY)) {
								String value = jsonObject.getString(KEY);
								if (!TextUtils.isEmpty(value)) {
									if (KEY.contains("pic_")) {
										content = parseImage(content, holder, DDJsonUtils.parseBean(value, DDImage.class));
									} else if (KEY.contains("tuji_")) {
										content = parseTuji(content, holder, KEY, new JSONObject(value));
									} else if (KEY.contains("videolink_") || KEY.contains("livmedia_")) {
										content = parseVod(content, holder, KEY, new JSONObject(value));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Every picture that parses goes into the gallery list under key, but only element 0 becomes
	 * the cover and is queued. If element 0 fails to parse, the cover stays empty. Without a pics
	 * array, the placeholder is left as it is.
	 */
	private String parseTuji(String content, String holder, String key, JSONObject jsonObject) {
		if (jsonObject.has("pics")) {
			try {
				JSONArray mArray = jsonObject.getJSONArray("pics");
				String url = "";
				List<String> list_url = new ArrayList<String>();
				for (int i = 0; i < mArray.length(); i++) {
					DDImage mImage = DDJsonUtils.parseBean(mArray.getString(i), DDImage.class);
					if (mImage != null) {
						if (i == 0) {
							url = mImage.toString();
							images.add(url);
						}
						list_url.add(mImage.toString());
					}
				}
				tujiUrls.put(key, list_url);
				String title = "";
				if (jsonObject.has("title")) {
					title = jsonObject.getString("title");
				}
				return content.replace(holder,
						div_imgs.replace("${img_url}", htmlText(url))
								.replace("${title}", htmlText(title)).replace("${column}", htmlText(key)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Takes the WebView out and puts linear at its former index with the saved params; if the
	 * WebView was already gone, index is -1 and addView appends linear at the end. Each top-level
	 * body element gets its own config from its inline style, and its position decides the default
	 * first and last margins.
	 */
	private void convert2NativeCmp(String content) {
		if (originParams == null) {
			originParams = mWebView.getLayoutParams();
		}
		// Forces the width to match parent on the saved params object, which mWebView also holds.
		originParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		if (parent == null) {
			return;
		}
		if (linear == null) {
			linear = new LinearLayout(mContext);
			linear.setOrientation(LinearLayout.VERTICAL);
		}
		int index = parent.indexOfChild(mWebView);
		if (index != -1) {
			parent.removeView(mWebView);
		}
		if (parent.indexOfChild(linear) == -1) {
			parent.addView(linear, index, originParams);
		}
		// Cleared so that a rebuild does not stack on top of earlier widgets.
		linear.removeAllViews();

		Element body = Jsoup.parse(content).body();
		Elements pTags = body.children();
		for (int i = 0; i < pTags.size(); i++) {
			Element pTag = pTags.get(i);
			HashMap<String, String> pStyle = getPStyle(pTag);
			DDComponentCfg config = H5StyleToConfig(pStyle, i, pTags.size());
			parseEachNodeToWidget(pTag, config, linear);
		}
	}

	/**
	 * Elements with no child nodes are checked for placeholder marks, since the hidden divs are
	 * empty; only pic_ and tuji_ keys produce widgets here. Elements with children are walked:
	 * text nodes and links become text views, img tags become image views, and any other element
	 * is descended into with the same config.
	 */
	private void parseEachNodeToWidget(Element tagNode, DDComponentCfg config, ViewGroup layout) {
		List<Node> innerTag = tagNode.childNodes();
		if (innerTag.size() == 0) {
			String regex = "<div m2o_mark=\"(.+?)\" style=\"display:none\"></div>";
			Matcher matcher = Pattern.compile(regex).matcher(tagNode.toString());
			while (matcher.find()) {
				String holder = matcher.group(0);
				String key = matcher.group(1);
				Log.i("FLJ", "holder: " + holder + ",key:" + key);
				JSONObject mJson = getAttachmentContent();
				if (mJson != null) {
					if (mJson.has(key)) {
						try {
							String value = mJson.getString(key);
							if (!TextUtils.isEmpty(value)) {
								if (key.contains("pic_")) {
									DDImage bean = DDJsonUtils.parseBean(value, DDImage.class);
									String url = "";
									LinearLayout.LayoutParams params = null;
									if (bean != null) {
										url = bean.toString();
										images.add(url);
										imagesUrl.add(url);
										int width = LinearLayout.LayoutParams.WRAP_CONTENT;
										int height = LinearLayout.LayoutParams.WRAP_CONTENT;
										// The attachment's size is used only when its width is
										// positive and, converted to pixels, fits the screen
										// width; otherwise the image wraps its content.
										if (bean.width > 0 && DDScreenUtils.dpToPx(bean.width) <= DDScreenUtils.WIDTH) {
											width = DDScreenUtils.dpToPx(bean.width);
											height = DDScreenUtils.dpToPx(bean.height);
										}
										params = new LinearLayout.LayoutParams(width, height);
										params.setMargins(config.marginLeft, config.marginTop, config.marginRight,
												config.marginBottom);
									}
									// With a null bean, url stays empty and addImageView adds
									// nothing.
									addImageView((LinearLayout) layout, url, false, url, config, params);
								} else if (key.contains("tuji_")) {
									JSONObject jsonObject = new JSONObject(value);
									if (jsonObject.has("pics")) {
										try {
											JSONArray mArray = jsonObject.getJSONArray("pics");
											String url = "";
											List<String> list_url = new ArrayList<String>();
											LinearLayout.LayoutParams params = null;
											for (int i = 0; i < mArray.length(); i++) {
												DDImage mImage = DDJsonUtils.parseBean(mArray.getString(i),
														DDImage.class);
												if (mImage != null) {
													if (i == 0) {
														url = mImage.toString();
														int width = LinearLayout.LayoutParams.WRAP_CONTENT;
														int height = LinearLayout.LayoutParams.WRAP_CONTENT;
														if (mImage.width > 0
																&& DDScreenUtils.dpToPx(mImage.width) <= DDScreenUtils.WIDTH) {
															width = DDScreenUtils.dpToPx(mImage.width);
															height = DDScreenUtils.dpToPx(mImage.height);
														}
														params = new LinearLayout.LayoutParams(width, height);
														params.setMargins(config.marginLeft, config.marginTop,
																config.marginRight, config.marginBottom);
														images.add(url);
													}
													list_url.add(mImage.toString());
												}
											}
											tujiUrls.put(key, list_url);
											// Sets this on the shared config, so later nodes under
											// the same top-level element see it too.
											config.clickType = "tuji";
											// Passes the key rather than a URL, so a tap on the
											// cover opens the whole gallery.
											addImageView((LinearLayout) layout, url, true, key, config, params);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			for (int i = 0; i < innerTag.size(); i++) {
				Node item = innerTag.get(i);
				// Each child gets fresh wrap-content params carrying the element's margins.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(config.marginLeft, config.marginTop, config.marginRight, config.marginBottom);
				if (item instanceof TextNode) {
					addTextView((LinearLayout) layout, ((TextNode) item).text(), config, params);
				} else if (item instanceof Element) {
					Element mTag = (Element) item;
					String tagName = mTag.tag().getName();
					if (tagName.equals("img")) {
						imgTagToWidget(mTag, config, params, layout);
					} else if (tagName.equals("a")) {
						// Shows the link's text and opens its href on tap; an empty href leaves
						// the view without a click handler.
						addTextView((LinearLayout) layout, mTag.text(), config, params, item.attr("href"));
					} else {
						parseEachNodeToWidget(mTag, config, layout);
					}
				}
			}
		}
	}

	private void imgTagToWidget(Element mTag, DDComponentCfg config, LinearLayout.LayoutParams params, ViewGroup layout) {
		// An img without src adds nothing; a tap opens that src on its own.
		if (!TextUtils.isEmpty(mTag.attr("src"))) {
			addImageView((LinearLayout) layout, mTag.attr("src"), false, mTag.attr("src"), config, params);
		}
	}

	/**
	 * Returns the first direct child that has no element children, or pTag when every child has
	 * some; the recursive call's result is not kept, so it never changes the answer.
	 */
	private Element findInnerTag(Element pTag) {
		Elements elements = pTag.children();
		Element tag = pTag;
		for (Element e : elements) {
			if (e.children().size() <= 0) {
				tag = e;
				break;
			} else {
				findInnerTag(e);
			}
		}
		return tag;
	}

	/**
	 * Splits the inline style on semicolons and each piece at its first colon into a trimmed name
	 * and value, so "margin: 0 8px; color:rgb(1,2,3)" gives margin -> "0 8px" and color ->
	 * "rgb(1,2,3)". Pieces without a colon are dropped, and a repeated name keeps its last value.
	 */
	private HashMap<String, String> getPStyle(Element trElement) {
		HashMap<String, String> map = new HashMap<String, String>();
		String style = trElement.attr("style");
		String[] styles = style.split(";");
		for (String string : styles) {
			if (string.contains(":")) {
				map.put(string.substring(0, string.indexOf(":")).trim(),
						string.substring(string.indexOf(":") + 1, string.length()).trim());
			}
		}
		return map;
	}

	/**
	 * Margin and padding shorthands follow CSS order: "10px 20px" gives top and bottom 10 and left
	 * and right 20; three values mean top, left/right and bottom; four go clockwise from the top.
	 * Values are split on single spaces.
	 */
	private DDComponentCfg H5StyleToConfig(HashMap<String, String> styles, int index, int size) {
		DDComponentCfg config = new DDComponentCfg();
		if (styles.containsKey("margin")) {
			String[] margins = styles.get("margin").split(" ");
			if (margins != null && margins.length > 0) {
				String left;
				String top;
				String right;
				String bottom;
				if (margins.length == 1) {
					left = getPixelOfCss(margins[0]);
					top = getPixelOfCss(margins[0]);
					right = getPixelOfCss(margins[0]);
					bottom = getPixelOfCss(margins[0]);
				} else if (margins.length == 2) {
					top = getPixelOfCss(margins[0]);
					bottom = getPixelOfCss(margins[0]);
					left = getPixelOfCss(margins[1]);
					right = getPixelOfCss(margins[1]);
				} else if (margins.length == 3) {
					top = getPixelOfCss(margins[0]);
					left = getPixelOfCss(margins[1]);
					right = getPixelOfCss(margins[1]);
					bottom = getPixelOfCss(margins[2]);
				} else {
					top = getPixelOfCss(margins[0]);
					right = getPixelOfCss(margins[1]);
					bottom = getPixelOfCss(margins[2]);
					left = getPixelOfCss(margins[3]);
				}
				config.marginTop = DDUtil.parseInt(top);
				config.marginRight = DDUtil.parseInt(right);
				config.marginLeft = DDUtil.parseInt(left);
				config.marginBottom = DDUtil.parseInt(bottom);
			}
		}
		// A margin-top longhand overrides the shorthand; without one, every element except the
		// first gets an 8dp top margin if its top margin is still zero.
		if (styles.containsKey("margin-top")) {
			config.marginTop = (DDUtil.parseInt(getPixelOfCss(styles.get("margin-top"))));
		} else {
			if (config.marginTop == 0 && index != 0) {
				config.marginTop = (DDScreenUtils.dpToPx(8.0F));
			}
		}
		if (styles.containsKey("margin-bottom")) {
			config.marginBottom = (DDUtil.parseInt(getPixelOfCss(styles.get("margin-bottom"))));
		} else {
			// default bottom margin for the last paragraph
			if (config.marginBottom == 0 && index == size - 1) {
				config.marginBottom = (DDScreenUtils.dpToPx(8.0F));
			}
		}
		if (styles.containsKey("margin-left")) {
			config.marginLeft = DDUtil.parseInt(getPixelOfCss(styles.get("margin-left")));
		}
		if (styles.containsKey("margin-right")) {
			config.marginRight = DDUtil.parseInt(getPixelOfCss(styles.get("margin-right")));
		}
		// Padding follows the same one-to-four value rules as margin, and its longhands again
		// override the shorthand.
		if (styles.containsKey("padding")) {
			String[] paddings = styles.get("padding").split(" ");
			if (paddings != null && paddings.length > 0) {
				String left;
				String top;
				String right;
				String bottom;
				if (paddings.length == 1) {
					left = getPixelOfCss(paddings[0]);
					top = getPixelOfCss(paddings[0]);
					right = getPixelOfCss(paddings[0]);
					bottom = getPixelOfCss(paddings[0]);
				} else if (paddings.length == 2) {
					top = getPixelOfCss(paddings[0]);
					bottom = getPixelOfCss(paddings[0]);
					left = getPixelOfCss(paddings[1]);
					right = getPixelOfCss(paddings[1]);
				} else if (paddings.length == 3) {
					top = getPixelOfCss(paddings[0]);
					left = getPixelOfCss(paddings[1]);
					right = getPixelOfCss(paddings[1]);
					bottom = getPixelOfCss(paddings[2]);
				} else {
					top = getPixelOfCss(paddings[0]);
					right = getPixelOfCss(paddings[1]);
					bottom = getPixelOfCss(paddings[2]);
					left = getPixelOfCss(paddings[3]);
				}
				config.itemPaddingLeft = DDUtil.parseInt(left);
				config.itemPaddingTop = DDUtil.parseInt(top);
				config.itemPaddingRight = DDUtil.parseInt(right);
				config.itemPaddingBottom = DDUtil.parseInt(bottom);
			}
		}
		if (styles.containsKey("padding-top")) {
			config.itemPaddingTop = DDUtil.parseInt(getPixelOfCss(styles.get("padding-top")));
		}
		if (styles.containsKey("padding-bottom")) {
			config.itemPaddingBottom = DDUtil.parseInt(getPixelOfCss(styles.get("padding-bottom")));
		}
		if (styles.containsKey("padding-left")) {
			config.itemPaddingLeft = DDUtil.parseInt(getPixelOfCss(styles.get("padding-left")));
		}
		if (styles.containsKey("padding-right")) {
			config.itemPaddingRight = DDUtil.parseInt(getPixelOfCss(styles.get("padding-right")));
		}
		// A colour with three rgb(...) parts is used as opaque text colour; a colour in any other
		// form keeps the default style's colour, while no colour at all gives opaque #505050.
		DDText title = DDText.getDefaultStyle();
		config.title = title;
		if (styles.containsKey("color")) {
			String[] rgb = getRGB(styles.get("color"));
			if (rgb != null && rgb.length == 3) {
				title.textColor = new DDColor();
				Log.i("html", rgb[0] + "-" + rgb[1] + "-" + rgb[2]);
				title.textColor.argbColor = Color.argb(255, DDScreenUtils.toPixel(rgb[0].trim()),
						DDScreenUtils.toPixel(rgb[1].trim()), DDScreenUtils.toPixel(rgb[2].trim()));
			}
		} else {
			title.textColor = new DDColor();
			title.textColor.aColor = "#ff505050";
			title.textColor.color = "#505050";
			title.textColor.alpha = 1;
		}
		if (styles.containsKey("background-color")) {
			String[] rgb = getRGB(styles.get("background-color"));
			if (rgb != null && rgb.length == 3) {
				config.itemNorBg = new DDColor();
				config.itemNorBg.argbColor = Color.argb(255, DDScreenUtils.toPixel(rgb[0].trim()),
						DDScreenUtils.toPixel(rgb[1].trim()), DDScreenUtils.toPixel(rgb[2].trim()));
			}
		}
		return config;
	}

	/**
	 * Takes the text between the first ( and the first ) and splits it on commas: rgb(126,126,126)
	 * gives three parts, rgba(1,2,3,0.5) gives four (which callers reject), and #fff gives null.
	 */
	private String[] getRGB(String colorStr) {
		// color:rgb(126,126,126)
		if (colorStr.indexOf("(") < 0 || colorStr.indexOf(")") <= colorStr.indexOf("(")) {
			return null;
		}
		String rgb = colorStr.substring(colorStr.indexOf("(") + 1, colorStr.indexOf(")"));
		return rgb.split(",");
	}

	/**
	 * Removes every px, so 12px gives 12; null or empty input is returned as is, and other units
	 * are passed unchanged to DDUtil.parseInt.
	 */
	private String getPixelOfCss(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		return value.replace("px", "");
	}

	/**
	 * mViewConfig is cast to the text widget config, so the component's view config must be of
	 * that type; the config argument is not applied here.
	 */
	@SuppressWarnings("deprecation")
	private void addTextView(LinearLayout layout, String text, DDComponentCfg config, LinearLayout.LayoutParams params,
			final String... uri) {
		Log.i("html", "addTextView: " + text);
		if (!TextUtils.isEmpty(text)) {
			DDViewCmp newCmp = new DDWidgetTextView(mViewContext, getParent(),
					(DDStyleDetailCustomWidgetText) mViewConfig);
			if (newCmp != null) {
				if (uri != null && uri.length > 0 && !TextUtils.isEmpty(uri[0])) {
					newCmp.holder.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DDUriController.openUri(mContext, uri[0]);
						}
					});
				}
				if (params == null) {
					layout.addView(newCmp.holder);
				} else {
					layout.addView(newCmp.holder, params);
				}
				// The text is set after the holder has been attached to the layout.
				newCmp.setDiffData(text);
			}
		}
	}

	/**
	 * The holder is added only when it exists. A tap opens the gallery named by KEYorValue when
	 * isTuji is set, and otherwise opens that single image URL.
	 */
	@SuppressWarnings("deprecation")
	private void addImageView(LinearLayout layout, final String imageUrl, final boolean isTuji, final String KEYorValue,
			DDComponentCfg config, LinearLayout.LayoutParams params) {
		Log.i("html", "addImageView: " + imageUrl);
		if (!TextUtils.isEmpty(imageUrl)) {
			DDViewCmp newCmp = new DDWidgetImageView(mViewContext, getParent(),
					(DDStyleDetailCustomWidgetImg) mViewConfig);
			if (newCmp != null) {
				if (newCmp.holder != null) {
					newCmp.holder.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isTuji) {
								openImageUrls(KEYorValue);
							} else {
								openImageUrl(KEYorValue);
							}
						}
					});
					if (params == null) {
						layout.addView(newCmp.holder);
					} else {
						layout.addView(newCmp.holder, params);
					}
				}
				newCmp.setDiffData(imageUrl);
			}
		}
	}

	/**
	 * Opens the pager with a single image, passing the inherited position as the start index.
	 */
	public void openImageUrl(String imageUrl) {
		DDController.goToImagePager((Activity) mContext, position, new String[] { imageUrl });
	}

	/**
	 * Does nothing for an unknown key or an empty list; otherwise the pager starts at the first
	 * picture, and any exception is only printed.
	 */
	public void openImageUrls(String KEY) {
		try {
			if (tujiUrls.containsKey(KEY)) {
				List<String> imageUrls = tujiUrls.get(KEY);
				if (imageUrls.size() > 0) {
					String[] mSTRImageUrls = new String[imageUrls.size()];
					imageUrls.toArray(mSTRImageUrls);
					DDController.goToImagePager((Activity) mContext, 0, mSTRImageUrls);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies no divider; the builder argument is not used.
	 */
	@Override
	public RecyclerDivider provideDivider(
			RecyclerDivider.Builder mBuilder) {
		return null;
	}
}
