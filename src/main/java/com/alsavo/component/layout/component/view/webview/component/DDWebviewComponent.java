/*
 * Renders a string value in a web view. A value that is an http URL is loaded directly. Any other
 * text gets a viewport meta tag in front, and each hidden div carrying an m2o_mark attribute is
 * swapped for an asset template filled from the item's attachments JSON; the resulting HTML is
 * then loaded with the asset folder as base URL. Every image URL met while filling templates is
 * queued, and a second after loading the queue is drained one URL at a time, each handed to the
 * page through setImage. getInitializeView must run before updateView, because it creates mWebView
 * and the click helper that receives the same HTML.
 */
package com.alsavo.component.layout.component.view.webview.component;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.widget.DDWebViewNotX5;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseViewComponent;
import com.alsavo.component.layout.component.view.webview.helper.DDViewShrinkHelper;
import com.alsavo.component.layout.component.view.webview.helper.DDWebViewLifecycleHelper;
import com.alsavo.component.layout.style.view.DDWebViewStyle;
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

public class DDWebviewComponent extends DDBaseViewComponent {


    /**
     * Created in getInitializeView; every later method dereferences it without a null check.
     */
    private DDWebViewNotX5 mWebView;
    /**
     * Filled only by parseImage, with one URL per single-image marker.
     */
    private List<String> imagesUrl = new ArrayList<>();
    /**
     * Keyed by marker name; holds every parsed URL of that marker's pics array, not just the first
     * one.
     */
    private Map<String, List<String>> tujiUrls = new HashMap<>();
    /**
     * Raw video JSON keyed by marker name, stored by parseVod.
     */
    private Map<String, JSONObject> vodMap = new HashMap<>();

    private DDWebViewLifecycleHelper mWebViewImageClickHelper;
    /**
     * Last non-URL value rendered; updateView compares against it so unchanged text is not parsed
     * and reloaded again.
     */
    private String oldContentData;
    private String htmlContent;

    /**
     * Template HTML read from assets on every updateView; the parse methods fill its ${img_url},
     * ${title} and ${column} placeholders with String.replace.
     */
    private String div_img;
    private String div_imgs;
    private String div_video;

    /**
     * URLs waiting for download: the parse methods add to it, and startLoadImage polls it from
     * both handler runs and download callbacks.
     */
    private LinkedBlockingDeque<String> images = new LinkedBlockingDeque<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the component, so all
     * WebView calls are posted back to that thread.
     */
    private Handler mHandler = new Handler();

    public DDWebviewComponent(DDViewContext ddContext, DDViewGroup parent, DDWebViewStyle style) {
        super(ddContext, parent, style);
    }

    private boolean checkheightWrap = false;


    @Override
    public View getInitializeView(DDComponentStyleBase dDComponentStyleBase) {
        mWebView = new DDWebViewNotX5(mContext, null);
        DDWebViewStyle ddStyle = (DDWebViewStyle) dDComponentStyleBase;
        // Returning true from the long-click listener consumes the press, so the web view never
        // starts its own long-press handling when copying is off.
        if (!ddStyle.isSupportCopyContent) {
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    return true;
                }
            });
        }
        mWebView.setOutlinkType(3);
        mWebViewImageClickHelper = new DDWebViewLifecycleHelper();
        mWebViewImageClickHelper.registerWebView(mWebView);
        // With collapsing on, the caller gets the wrapper layout, not the web view, while mWebView
        // still refers to the inner view.
        if (ddStyle.collapse_enabled) {
            return new DDViewShrinkHelper(mWebView, ddStyle.getCollapseHeight(), ddStyle.collapsed, ddStyle.btn_bg)
                    .inflateShrinkButton().create();
        } else {
            return mWebView;
        }
    }

    private void initTemplates() {
        div_img = DDFileUtils.readAssetsFile("div_img.xml");
        div_imgs = DDFileUtils.readAssetsFile("div_imgs.xml");
        div_video = DDFileUtils.readAssetsFile("div_video.xml");
    }

    private void adapterContentData(String content) {
        // lineBreak is false, so the text passes through unchanged and only the attachment markers
        // are rewritten.
        htmlContent = toHTMLString(false, content);
        htmlContent = parseAttachments(htmlContent);
        loadWebviewData();
    }

    private void loadWebviewData() {
        // The helper needs the final HTML, after template substitution, so that click lookups see
        // the same img src values as the page.
        mWebViewImageClickHelper.setHtml(htmlContent);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With assets as the base URL, relative paths in the templates resolve to files in
                // the app's assets.
                mWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
                mWebView.setJssdkCheckEnable(false);
            }
        });
        // A fixed 1000 ms timer, not tied to page-finish, lets the page load before the first
        // setImage call is made.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoadImage();
            }
        }, 1000);
    }

    private void startLoadImage() {
        // Stops the chain when the context is gone, the Activity is finishing or the queue is
        // empty; the cast assumes mContext is an Activity.
        if (mContext == null || ((Activity) mContext).isFinishing() || images.isEmpty()) {
            return;
        }
        final String url = images.poll();
        // The cache file is named by the md5 of the URL, so the same URL always maps to the same
        // file and is downloaded at most once while the file stays non-empty.
        final File targetFile = new File(DDStorageUtils.getCacheDirectory(mContext) + "/" + DDUtil.md5(url));
        // For a cached file the method posts setImage with URL and local path, then recurses
        // straight to the next URL, so a run of cached images is handled within one call stack.
        if (targetFile.exists() && targetFile.length() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String param = JSONObject.quote(url) + "," + JSONObject.quote(targetFile.getAbsolutePath());
                    String js = "javascript:setImage(" + param + ");";
                    mWebView.loadUrl(js);
                }
            });
            startLoadImage();
            return;
        }

        // Each callback below calls startLoadImage again when it finishes, so downloads run
        // strictly one after another, never in parallel.
        DDHttp.download(url, "DOWNLOAD_IMAGE", targetFile, new DownloadCallBack<File>() {
            @Override
            public void onError(NetCode netCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure setImage gets only the URL, with no local path argument.
                        mWebView.loadUrl("javascript:setImage(" + JSONObject.quote(url) + ");");
                    }
                });
                startLoadImage();
            }

            @Override
            public void onCancel() {
                // A cancel is handled exactly like success, passing the target file path.
                getData(targetFile);
            }

            @Override
            public void progress(int progress) {

            }

            @Override
            public void getData(final File data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String param = JSONObject.quote(url) + "," + JSONObject.quote(data.getAbsolutePath());
                        mWebView.loadUrl("javascript:setImage(" + param + ");");
                    }
                });
                startLoadImage();
            }
        });
    }

    /**
     * With lineBreak false the input is returned as is, null included. Otherwise it is rebuilt
     * character by character: for example "a<b c" becomes "a&lt;b&nbsp;c", and a null input yields
     * an empty string.
     */
    public String toHTMLString(boolean lineBreak, String inputString) {
        if (!lineBreak) {
            return inputString;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < (inputString != null ? inputString.length() : 0); i++) {
            char ch = inputString.charAt(i);
            switch (ch) {
                case '"':
                    buffer.append("\"");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '&':
                    buffer.append("&amp;");
                    break;
                case ' ':
                    buffer.append("&nbsp;");
                    break;
                case '\n':
                    buffer.append("");
                    break;
                case '\'':
                    buffer.append("'");
                    break;
                default:
                    buffer.append(ch);
            }
        }

        return buffer.toString();
    }

    /**
     * The attachments JSON maps each column to an object whose keys are marker names and whose
     * values are JSON strings. For each column the content is scanned for markers, and a marker is
     * replaced only if its name is a key of that column. The type is chosen by substring: "pic_"
     * gives a single image, "tuji_" an image set, "videolink_" or "livmedia_" a video. For
     * example, m2o_mark="pic_1" with column {"pic_1":"{...}"} becomes the div_img template.
     * Markers with no matching key stay in the HTML.
     */
    private String parseAttachments(String content) {
        String attachmentsStr = "";
        if (itemModel.getDDContentBean() != null) {
            attachmentsStr = itemModel.getDDContentBean().getAttachments();
        }

        if (!TextUtils.isEmpty(attachmentsStr)) {
            try {
                JSONObject attachments = new JSONObject(attachmentsStr);
                JSONArray keySet = attachments.names();
                for (int i = 0; keySet != null && i < keySet.length(); i++) {//复文本字段
                    String column = "";
                    if (keySet.get(i) instanceof String) {
                        column = (String) keySet.get(i);
                    }
                    JSONObject item = attachments.optJSONObject(column);
                    if (item == null) {
                        continue;
                    }

                    // The lazy group captures the marker name; a marker whose attributes are in
                    // another order or spacing is not matched.
                    String regex = "<div m2o_mark=\"(.+?)\" style=\"display:none\"></div>";
                    Pattern pattern = Pattern.compile(regex);
                    // The matcher keeps scanning the string it started on while content is
                    // reassigned. Each match text is still found in the new string, and
                    // String.replace swaps every copy of an identical marker at once.
                    Matcher matcher = pattern.matcher(content);
                    while (matcher.find()) {
                        String match = matcher.group(0);
                        String column2 = matcher.group(1);
                        // Catching per marker means one malformed entry does not stop the
                        // remaining markers or columns.
                        try {
                            if (item.has(column2)) {
                                String content2 = item.getString(column2);
                                if (!TextUtils.isEmpty(content2)) {
                                    if (column2.contains("pic_")) {
                                        content = parseImage(content, match, DDJsonUtils.parseBean(content2, DDImage.class));
                                    } else if (column2.contains("tuji_")) {
                                        content = parseTuji(content, match, column2, new JSONObject(content2));
                                    } else if (column2.contains("videolink_") || column2.contains("livmedia_")) {
                                        content = parseVod(content, match, column2, new JSONObject(content2));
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
     * Queues the indexpic URL for download if it parses, records the JSON in vodMap and fills
     * div_video. With no indexpic, ${img_url} becomes empty and nothing is queued.
     */
    private String parseVod(String content, String match, String column, JSONObject jsonObject) {
        try {
            String imgUrl = "";
            if (jsonObject.has("indexpic")) {
                DDImage image = DDJsonUtils.parseBean(jsonObject.getString("indexpic"), DDImage.class);
                if (image != null) {
                    imgUrl = image.toString();
                    images.add(imgUrl);
                }
            }

            vodMap.put(column, jsonObject);
            String title = "";
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            // The image URL and title are HTML-encoded before insertion; the column name goes in
            // as captured by the regex.
            content = content.replace(match, div_video.replace("${img_url}", TextUtils.htmlEncode(imgUrl)).replace("${title}", TextUtils.isEmpty(title) ? "" : TextUtils.htmlEncode(title)).replace("${column}", column));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * A null image yields an empty ${img_url}, and nothing is queued.
     */
    private String parseImage(String content, String match, DDImage image) {
        String imgUrl = "";
        if (image != null) {
            imgUrl = image.toString();
            images.add(imgUrl);
            imagesUrl.add(imgUrl);
        }

        return content.replace(match, div_img.replace("${img_url}", TextUtils.htmlEncode(imgUrl)));
    }

    /**
     * Only the entry at index 0 becomes the cover URL and is queued, while every parsed entry goes
     * into tujiUrls. Example: three valid pics queue one URL and store three. If entry 0 fails to
     * parse, the cover stays empty even when later entries parse. Without "pics", the marker is
     * left unchanged.
     */
    private String parseTuji(String content, String match, String column, JSONObject jsonObject) {
        if (jsonObject.has("pics")) {
            try {
                JSONArray pics = jsonObject.getJSONArray("pics");
                String imgUrl = "";
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < pics.length(); i++) {
                    DDImage image = DDJsonUtils.parseBean(pics.getString(i), DDImage.class);
                    if (image != null) {
                        if (i == 0) {
                            imgUrl = image.toString();
                            images.add(imgUrl);
                        }
                        urls.add(image.toString());
                    }
                }

                tujiUrls.put(column, urls);
                String title = "";
                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");
                }
                content = content.replace(match, div_imgs.replace("${img_url}", TextUtils.isEmpty(imgUrl) ? "" : TextUtils.htmlEncode(imgUrl))
                        .replace("${title}", TextUtils.isEmpty(title) ? "" : TextUtils.htmlEncode(title)).replace("${column}", column));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return content;

    }

    @Override
    protected boolean isFinalDataNotEmpty(Object value) {
        // Only a non-empty String counts as data, so updateView can call value.toString() without
        // a null check.
        if (value != null && value instanceof String && !TextUtils.isEmpty(value.toString())) {
            return true;
        }
        return false;
    }

    @Override
    protected void updateView(Object value) {
        initTemplates();
        // A URL bypasses template filling and the duplicate check, and leaves oldContentData as it
        // was.
        if (DDUtil.isHttpUrl(value.toString())) {
            mWebView.loadUrl(value.toString());
            return;
        }
        // On the first call oldContentData is null; TextUtils.equals treats that as unequal, so
        // the first call always renders.
        if (TextUtils.equals(oldContentData, value.toString())) {
            return;
        }
        oldContentData = value.toString();
        // The viewport tag pins page width to the device width and turns off zooming.
        adapterContentData("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0,minimum-scale=1.0,user-scalable=0\" />\n" + oldContentData);
    }


}
