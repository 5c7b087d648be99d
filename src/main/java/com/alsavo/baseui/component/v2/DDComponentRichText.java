/*
 * Shows one rich-text field of a content bean, either as HTML in a DDWebView or as native text and
 * image widgets built from the parsed HTML. setContentCmpData picks the value by cmpCfg.key and
 * type and passes it to dispatchWidget. On the web path, attachment placeholders in the HTML are
 * swapped for asset templates, the page is loaded, and the queued image URLs are then downloaded
 * one at a time and handed to the page's setImage script. On the native path, the web view is
 * replaced by a vertical LinearLayout, and each top-level body element becomes widgets styled from
 * its inline CSS. Both paths share the images queue and the tujiUrls map, which the click handlers
 * read to open the image pager.
 */
package com.alsavo.baseui.component.v2;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.alsavo.baseui.R;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetImg;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetRichText;
import com.alsavo.baseui.component.v3.DDStyleDetailCustomWidgetText;
import com.alsavo.baseui.interfaces.IBorderThick;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.baseui.widget.v2.DDWidgetImageView;
import com.alsavo.baseui.widget.v2.DDWidgetTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDText;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.android.Color;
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
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class DDComponentRichText extends DDCmpBaseItem implements IBorderThick {
    /**
     * Every single-picture URL found, in discovery order; gallery pictures go to tujiUrls instead.
     */
    private List<String> imagesUrl = new ArrayList<>();
    /**
     * Maps a gallery placeholder key (the m2o_mark value) to the URLs of all its pictures;
     * openImageUrls reads it on click.
     */
    private Map<String, List<String>> tujiUrls = new HashMap<>();
    /**
     * Created in getContentCmpView, so that method must run before any data-setting method
     * dereferences it.
     */
    private DDWebView mWebView;
    private String div_img, div_video;
    private String div_imgs;
    /**
     * Final HTML built by adapterContentData and read later by the runnable that loadWebviewData
     * posts.
     */
    private String htmlContent;
    /**
     * Video or live attachment JSON keyed by its placeholder column, filled by parseVod.
     */
    private Map<String, JSONObject> vodMap = new HashMap<>();
    /**
     * Work queue of image URLs drained by startLoadImage; parseImage, parseTuji (first picture
     * only) and parseVod (cover picture) add to it.
     */
    private LinkedBlockingDeque<String> images = new LinkedBlockingDeque<>();
    /**
     * Bound to the looper of the thread that constructs the component; all web view calls from
     * download callbacks are posted through it.
     */
    private Handler mHandler = new Handler();

    public DDComponentRichText(DDViewContext viewContext, DDViewGroup parent, DDStyleDetailCustomWidgetRichText viewConfig) {
        super(viewContext, parent, viewConfig);
    }

    /**
     * Builds the web view with the configured background; each padding side is the configured item
     * padding plus the border thickness from getBorderThick. For example, padding 10 with stroke 2
     * and radius 0 gives 12 on every side.
     */
    @Override
    protected View getContentCmpView() {
        mWebView = new DDWebView(mContext, null);
        mWebView.setId(R.id.item_root);
        mWebView.setBackgroundDrawable(cmpCfg.getBackgroundColor(mContext));
        int pLeft = cmpCfg.itemPaddingLeft;
        int pTop = cmpCfg.itemPaddingTop;
        int pRight = cmpCfg.itemPaddingRight;
        int pBottom = cmpCfg.itemPaddingBottom;
        int borderThick = getBorderThick(cmpCfg.strokeWidth, cmpCfg.cornerRadius);
        pLeft += borderThick;
        pTop += borderThick;
        pRight += borderThick;
        pBottom += borderThick;
        mWebView.setPadding(pLeft, pTop, pRight, pBottom);
        // Returning true consumes the long press, so the view's default long-press handling never
        // runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setOutlinkType(3);// 该属性使得多图效果是在本页大图展示的
        return mWebView;
    }

    /**
     * Reads the field named by cmpCfg.key; the view is hidden when the result is null or empty.
     */
    @Override
    protected void setContentCmpData() {
        String content = null;
        if (mContentBean != null){
            content = mContentBean.getValue(cmpCfg.key);
        }
        // If cmpCfg.type is missing or not numeric, the parse fails and the default 1 is kept.
        int type = 1;
        try {
            type = Integer.parseInt(cmpCfg.type);
        } catch (NumberFormatException e) {
        }
        // Type 16 stores a JSON object whose "content" string is the real body; if the value is
        // not valid JSON, the raw string is used unchanged.
        if (type == 16) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                content = jsonObject.optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(content)) {
            mWebView.setVisibility(View.GONE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            setWidgetData(content);
        }
    }

    /**
     * M2O解析HTML原生控件化，简单而原始的方案是将内容分段填入各Widget
     *
     * @param content
     */
    private void convert2NativeCmp(String content) {
        // Replaces the web view in its parent with a vertical LinearLayout at the same child index
        // and with the same layout params. If the web view has no parent, nothing is built; if it
        // is not found among the children, the layout is filled but never attached.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        ViewGroup.LayoutParams p_origin = mWebView.getLayoutParams();
        // The layout params object is shared with the web view, so the web view's own width
        // becomes MATCH_PARENT as well.
        p_origin.width = LinearLayout.LayoutParams.MATCH_PARENT; // TODO:
        // 宽度这里是强制满屏幕的，是不是合理？
        if (parent != null) {
            //网页替换成linear
            LinearLayout linear = new LinearLayout(mContext);
            linear.setOrientation(LinearLayout.VERTICAL);
            int index = parent.indexOfChild(mWebView);
            if (index != -1) {
                parent.removeView(mWebView);
                parent.addView(linear, index, p_origin);
            }
            parent = linear;
            // Each direct child of the body gets its own style config from its inline style, and
            // its position is passed so the first and last children can get default spacing.
            Document doc_all = Jsoup.parse(content);
            Elements body = doc_all.body().children();
            for (int i = 0; i < body.size(); i++) {
                Element element = body.get(i);
                HashMap<String, String> map = getPStyle(element);
                DDComponentCfg config_p = H5StyleToConfig(map, i, body.size());
                parseEachNodeToWidget(element, config_p, parent);
            }
        }
    }


    /**
     * Walks one element depth-first and appends widgets to parent in document order. An element
     * with no child nodes is scanned for attachment placeholder divs. Otherwise, text nodes become
     * text views, img becomes an image view, br becomes a spacer, and any other element recurses
     * with the same config and parent.
     */
    private void parseEachNodeToWidget(Element element, DDComponentCfg config_p, ViewGroup parent) {
        List<Node> nodes = element.childNodes();
        if (nodes.size() == 0) {
            // Matches the hidden placeholder div; group 1 is the attachment key, looked up in the
            // "content" object of the attachments JSON.
            Pattern p = Pattern
                    .compile("<div m2o_mark=\"(.+?)\" style=\"display:none\"></div>");
            Matcher m = p.matcher(element.toString());
            while (m.find()) {
                // 捕获附件占位标签及其标识
                String holder = m.group(0);
                String key = m.group(1);
                Log.i("FLJ", "holder: " + holder + ",key:" + key);
                JSONObject attachment = getAttachmentContent();
                if (attachment != null) {
                    if (attachment.has(key)) {
                        try {
                            String str = attachment.getString(key);
                            if (!TextUtils.isEmpty(str)) {
                                // The key's substring decides the kind: "pic_" gives a single
                                // image and "tuji_" a gallery. The test is contains, so a key
                                // holding both is treated as a picture.
                                if (key.contains("pic_")) {
                                    DDImage image = DDJsonUtils.parseBean(str,
                                            DDImage.class);
                                    // -2 is LayoutParams.WRAP_CONTENT. Explicit pixel sizes are
                                    // used only when the picture reports a positive width whose
                                    // converted value does not exceed DDScreenUtils.WIDTH;
                                    // otherwise the view wraps its content.
                                    int width = -2;
                                    int height = -2;
                                    String imageUrl = "";
                                    LinearLayout.LayoutParams params = null;
                                    if (image != null) {
                                        imageUrl = image.toString();
                                        images.add(imageUrl);
                                        imagesUrl.add(imageUrl);

                                        if (image.width > 0 && DDScreenUtils.dpToPx(image.width) <= DDScreenUtils.WIDTH) {// 原图的宽度不需要铺满屏幕
                                            width = DDScreenUtils.dpToPx(image.width);
                                            height = DDScreenUtils.dpToPx(image.height);
                                        }
                                        params = new LinearLayout.LayoutParams(
                                                width, height);
                                        params.setMargins(config_p.marginLeft, config_p.marginTop, config_p.marginRight, config_p.marginBottom);
                                    }

                                    // If the picture JSON did not parse, imageUrl stays empty and
                                    // addImageView adds nothing.
                                    addImageView((LinearLayout) parent, imageUrl, false, imageUrl, config_p, params);
                                } else if (key.contains("tuji_")) {
                                    // Only the first picture sets the view size and margins and is
                                    // shown; all pictures are stored under the key for the gallery
                                    // opened on click.
                                    JSONObject tuji = new JSONObject(str);
                                    if (tuji.has("pics")) {
                                        LinearLayout.LayoutParams params = null;
                                        try {
                                            JSONArray tujiImages = tuji.getJSONArray("pics");

                                            int width = -2;
                                            int height = -2;
                                            String imageUrl = "";
                                            List<String> imageUrls = new ArrayList<String>();
                                            for (int i = 0; i < tujiImages.length(); i++) {
                                                DDImage image = DDJsonUtils.parseBean(tujiImages.getString(i), DDImage.class);
                                                if (image != null) {
                                                    if (i == 0) {
                                                        imageUrl = image.toString();

                                                        if (image.width > 0 && DDScreenUtils.dpToPx(image.width) <= DDScreenUtils.WIDTH) {// 原图的宽度不需要铺满屏幕
                                                            width = DDScreenUtils.dpToPx(image.width);
                                                            height = DDScreenUtils.dpToPx(image.height);
                                                        }
                                                        params = new LinearLayout.LayoutParams(width, height);
                                                        params.setMargins(config_p.marginLeft, config_p.marginTop, config_p.marginRight, config_p.marginBottom);
                                                        images.add(imageUrl);//只存第一张图，点击再加载
                                                    }
                                                    imageUrls.add(image.toString());
                                                }
                                            }
                                            tujiUrls.put(key, imageUrls);
                                            // The shared config is changed here, so later widgets
                                            // built with the same config_p also carry this click
                                            // type.
                                            config_p.clickType = "tuji";
                                            // The key, not a URL, is passed, because the click
                                            // handler looks the gallery up in tujiUrls. If no
                                            // picture parsed, imageUrl is empty and no view is
                                            // added.
                                            addImageView((LinearLayout) parent, imageUrl, true, key, config_p, params);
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
            for (int i = 0; i < nodes.size(); i++) {
                Node node = nodes.get(i);
                // Each child gets fresh WRAP_CONTENT params carrying the paragraph margins,
                // because addImageView writes gravity into the params it receives.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(config_p.marginLeft, config_p.marginTop, config_p.marginRight, config_p.marginBottom);
                if (node instanceof TextNode) {
                    addTextView((LinearLayout) parent, ((TextNode) node).text(), config_p, params);
                } else if (node instanceof Element) {
                    String tagname = ((Element) node).tag().getName();
                    if (tagname.equals("img")) {
                        node = (Element) node;
                        imgTagToWidget((Element) node, config_p, params, parent);
                    } else if (tagname.equals("br")) {
                        addBrView((LinearLayout) parent);
                    } else {
                        node = (Element) node;
                        parseEachNodeToWidget((Element) node,
                                config_p, parent);
                    }
                }
            }
        }
    }

    /**
     * Images without a src are skipped; src serves both as what is displayed and as what the click
     * opens.
     */
    private void imgTagToWidget(Element element, DDComponentCfg config_p, LinearLayout.LayoutParams params, ViewGroup parent) {
        if (TextUtils.isEmpty(element.attr("src"))) return;
        addImageView((LinearLayout) parent,
                element.attr("src"), false, element.attr("src"), config_p, params);
    }

    private Element findInnerTag(Element child) {
        for (Element element : child.children()) {
            if (element.children().size() > 0) {
                findInnerTag(element);
            } else {
                return element;
            }
        }
        return child;
    }

    /**
     * Turns an inline style attribute into a property map by splitting on ';' and then at the
     * first ':'. For example, "margin: 0 10px; color: rgb(1,2,3)" gives margin="0 10px" and
     * color="rgb(1,2,3)". Entries without a colon are dropped, and a repeated property keeps its
     * last value.
     */
    private HashMap<String, String> getPStyle(Element element) {
        HashMap<String, String> map_style = new HashMap<String, String>();
        String[] styles = element.attr("style").split(";");
        for (String s : styles) {
            if (s.contains(":")) {
                map_style.put(s.substring(0, s.indexOf(":")).trim(), s
                        .substring(s.indexOf(":") + 1, s.length()).trim());
            }
        }
        return map_style;
    }

    /**
     * Builds a fresh config from the style map using CSS order rules. The margin and padding
     * shorthands are expanded first; side-specific properties then override them. Text color, font
     * size and background are read only from rgb(...) or pixel forms.
     */
    private DDComponentCfg H5StyleToConfig(HashMap<String, String> map,
                                           int position, int childcount) {
        DDComponentCfg config_p = new DDComponentCfg();
        // 先查有没有margin有没有
        if (map.containsKey("margin")) {
            String margin = map.get("margin");
            // The value is split on single spaces. One value covers all four sides; two give
            // top/bottom then left/right; three give top, left/right, bottom; four or more give
            // top, right, bottom, left, and anything past the fourth is ignored.
            String margins[] = margin.split(" ");
            // 分情况讨论
            if (margins.length > 0) {
                String marginLeft = "";
                String marginRight = "";
                String marginTop = "";
                String marginBottom = "";
                if (margins.length == 1) {
                    marginLeft = getPixelOfCss(margins[0]);
                    marginTop = getPixelOfCss(margins[0]);
                    marginRight = getPixelOfCss(margins[0]);
                    marginBottom = getPixelOfCss(margins[0]);

                } else if (margins.length == 2) {
                    marginTop = getPixelOfCss(margins[0]);
                    marginBottom = getPixelOfCss(margins[0]);
                    marginLeft = getPixelOfCss(margins[1]);
                    marginRight = getPixelOfCss(margins[1]);
                } else if (margins.length == 3) {
                    marginTop = getPixelOfCss(margins[0]);
                    marginLeft = getPixelOfCss(margins[1]);
                    marginRight = getPixelOfCss(margins[1]);
                    marginBottom = getPixelOfCss(margins[2]);
                } else {
                    marginTop = getPixelOfCss(margins[0]);
                    marginRight = getPixelOfCss(margins[1]);
                    marginBottom = getPixelOfCss(margins[2]);
                    marginLeft = getPixelOfCss(margins[3]);
                }
                config_p.marginTop = DDUtil.parseInt(marginTop);
                config_p.marginRight = DDUtil.parseInt(marginRight);
                config_p.marginBottom = DDUtil.parseInt(marginBottom);
                config_p.marginLeft = DDUtil.parseInt(marginLeft);
            }
        }
        // 边距。如果有四个向的，保留四个向的
        if (map.containsKey("margin-top")) {
            config_p.marginTop = DDUtil.parseInt(getPixelOfCss(map
                    .get("margin-top")));
        } else if (config_p.marginTop == 0 && position != 0) {
            // 开头不需要文字间隔比较好
            config_p.marginTop = DDScreenUtils.dpToPx(8.0F);
        }
        if (map.containsKey("margin-bottom")) {
            config_p.marginBottom = DDUtil.parseInt(getPixelOfCss(map
                    .get("margin-bottom")));
        } else if (config_p.marginBottom == 0 && position == childcount - 1) {
            config_p.marginBottom = DDScreenUtils.dpToPx(8.0F);
        }
        if (map.containsKey("margin-left")) {
            config_p.marginLeft = DDUtil.parseInt(getPixelOfCss(map
                    .get("margin-left")));
        }
        if (map.containsKey("margin-right")) {
            config_p.marginRight = DDUtil.parseInt(getPixelOfCss(map
                    .get("margin-right")));
        }

        // padding
        if (map.containsKey("padding")) {
            String padding = map.get("padding");
            // Padding uses the same shorthand expansion as margin. For example, "4px 8px" gives
            // top and bottom 4 and left and right 8.
            String paddings[] = padding.split(" ");
            // 分情况讨论
            if (paddings.length > 0) {
                String paddingLeft = "";
                String paddingRight = "";
                String paddingTop = "";
                String paddingBottom = "";
                if (paddings.length == 1) {
                    paddingLeft = getPixelOfCss(paddings[0]);
                    paddingTop = getPixelOfCss(paddings[0]);
                    paddingRight = getPixelOfCss(paddings[0]);
                    paddingBottom = getPixelOfCss(paddings[0]);
                } else if (paddings.length == 2) {
                    paddingLeft = getPixelOfCss(paddings[1]);
                    paddingTop = getPixelOfCss(paddings[0]);
                    paddingRight = getPixelOfCss(paddings[1]);
                    paddingBottom = getPixelOfCss(paddings[0]);
                } else if (paddings.length == 3) {
                    paddingLeft = getPixelOfCss(paddings[1]);
                    paddingTop = getPixelOfCss(paddings[0]);
                    paddingRight = getPixelOfCss(paddings[1]);
                    paddingBottom = getPixelOfCss(paddings[2]);
                } else {
                    paddingLeft = getPixelOfCss(paddings[3]);
                    paddingTop = getPixelOfCss(paddings[0]);
                    paddingRight = getPixelOfCss(paddings[1]);
                    paddingBottom = getPixelOfCss(paddings[2]);
                }
                config_p.itemPaddingLeft = DDUtil.parseInt(paddingLeft);
                config_p.itemPaddingRight = DDUtil.parseInt(paddingRight);
                config_p.itemPaddingTop = DDUtil.parseInt(paddingTop);
                config_p.itemPaddingBottom = DDUtil.parseInt(paddingBottom);
            }

        }
        if (map.containsKey("padding-top")) {
            config_p.itemPaddingTop = DDUtil.parseInt(getPixelOfCss(map
                    .get("padding-top")));
        }
        if (map.containsKey("padding-bottom")) {
            config_p.itemPaddingBottom = DDUtil.parseInt(getPixelOfCss(map
                    .get("padding-bottom")));
        }
        if (map.containsKey("padding-left")) {
            config_p.itemPaddingLeft = DDUtil.parseInt(getPixelOfCss(map
                    .get("padding-left")));
        }
        if (map.containsKey("padding-right")) {
            config_p.itemPaddingRight = DDUtil.parseInt(getPixelOfCss(map
                    .get("padding-right")));
        }
        // Starts from the default text style; the color branch below only replaces textColor when
        // the value splits into exactly three rgb parts.
        config_p.title = DDText.getDefaultStyle();
        if (map.containsKey("color")) {
            String[] RGB = getRGB(map.get("color"));
            // A hex value such as "#333" comes back as one element and rgba(...) as four, so both
            // leave the default style's color in place.
            if (RGB.length == 3) {
                config_p.title.textColor = new DDColor();
                Log.i("html", RGB[0] + "-" + RGB[1] + "-" + RGB[2]);
                config_p.title.textColor.argbColor = Color.argb(255, DDScreenUtils.toPixel(RGB[0].trim()), DDScreenUtils.toPixel(RGB[1].trim()), DDScreenUtils.toPixel(RGB[2].trim()));
            }

        } else {
            config_p.title.textColor = new DDColor();
            // Without a color property, the text is opaque gray 505050.
            config_p.title.textColor.aColor = "#ff505050";
            config_p.title.textColor.color = "#505050";
            config_p.title.textColor.alpha = 1.0F;
        }
        if (map.containsKey("font-size")) {
            String fontsize = getPixelOfCss(map.get("font-size"));
            // A font size is applied only when it converts to a non-zero value; "px" is stripped
            // first, so "14px" is read from "14".
            if (DDScreenUtils.toPixel(fontsize) != 0) {
                config_p.title.textSize = DDScreenUtils.toPixel(fontsize);
            }
        }
        if (map.containsKey("background-color")) {
            String[] RGB = getRGB(map.get("background-color"));
            if (RGB.length == 3) {
                config_p.itemNorBg = new DDColor();
                config_p.itemNorBg.argbColor = Color.argb(255,
                        DDScreenUtils.toPixel(RGB[0].trim()),
                        DDScreenUtils.toPixel(RGB[1].trim()),
                        DDScreenUtils.toPixel(RGB[2].trim()));
            }
        }
        return config_p;
    }

    /**
     * Returns the comma-separated parts between the first '(' and the first ')'. For example,
     * "rgb(12, 34, 56)" gives "12", " 34", " 56", which callers trim. A value with no bracket
     * pair, or with ')' before '(', comes back whole as a single element.
     */
    private String[] getRGB(String origin) {
        // TODO 暂时不需要rgba的alph值
        String[] RGB = null;
        if (origin.indexOf("(") < 0 || origin.indexOf(")") <= origin.indexOf("(")) {
            return new String[]{origin};
        }
        String rgb = origin.substring(origin.indexOf("(") + 1,
                origin.indexOf(")"));
        RGB = rgb.split(",");
        return RGB;
    }

    /**
     * Removes every "px" occurrence, so "12px" becomes "12"; other units such as "1.5em" pass
     * through unchanged, and null or empty input is returned as is.
     */
    private String getPixelOfCss(String origin) {
        String pixel = origin;
        if (!TextUtils.isEmpty(pixel)) {
            pixel = pixel.replace("px", "");
        }
        return pixel;
    }

    /**
     * A line break is a blank view 10dp tall.
     */
    private void addBrView( LinearLayout parent) {
        View mHolder = new View(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DDScreenUtils.dpToPx(10.0F));
        parent.addView(mHolder, params);
    }

    /**
     * Adds a text widget built from this component's view context and config only when content is
     * non-empty. When a non-empty first uri is passed, a click opens it through DDUriController.
     */
    private void addTextView( LinearLayout parent,
                                    String content, DDComponentCfg config,
                                    LinearLayout.LayoutParams params, final String... uri) {
        Log.i("html", "addTextView: " + content);
        if (!TextUtils.isEmpty(content)) {
            // mViewConfig is cast to the text widget style type; the cast throws if the config is
            // of another type.
            DDViewCmp holder = new DDWidgetTextView(mViewContext, getParent(), (DDStyleDetailCustomWidgetText) mViewConfig);
            if (uri != null && uri.length > 0 && !TextUtils.isEmpty(uri[0])) {
                holder.holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DDUriController.openUri(mContext, uri[0]);
                    }
                });
            }
            if (params == null) {
                parent.addView(holder.holder);
            } else {
                parent.addView(holder.holder, params);
            }
            holder.setDiffData(content);
        }
    }

    /**
     * Adds an image widget for content. A click opens the gallery stored under KEYorValue when
     * isTuji is set, and otherwise opens KEYorValue as a single URL. When params are given, their
     * gravity is set to center horizontally before the view is added.
     */
    private void addImageView( LinearLayout parent,
                                     String content, final boolean isTuji, final String KEYorValue,
                                     DDComponentCfg config,
                                     final LinearLayout.LayoutParams params) {
        Log.i("html", "addImageView: " + content);
        if (!TextUtils.isEmpty(content)) {
            // As in addTextView, mViewConfig must be the image widget style type for this cast to
            // succeed.
            DDViewCmp holder = new DDWidgetImageView(mViewContext, getParent(), (DDStyleDetailCustomWidgetImg) mViewConfig);
            if (holder != null) {
                if (holder.holder != null) {
                    holder.holder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isTuji) {// 点击图集打开本地，只有图片改成这样
                                openImageUrls(KEYorValue);
                            } else {
                                openImageUrl(KEYorValue);
                            }
                        }
                    });
                    if (params == null) {
                        parent.addView(holder.holder);
                    } else {
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        parent.addView(holder.holder, params);
                    }
                }
                holder.setDiffData(content);
            }
        }
    }

    /**
     * Shows the web view first; on the native path it is removed from its parent afterwards.
     */
    private void setWidgetData(String content) {
        mWebView.setVisibility(View.VISIBLE);
        dispatchWidget(content);
    }

    private void dispatchWidget(String content) {
        // The content bean decides the path. Only the web path loads templates, and a bare http
        // URL is loaded as a page rather than as markup.
        if (mContentBean.IsNeedConvert2NativeCmp()) {
            convert2NativeCmp(content);
        } else {
            initTemplates();
            if (DDUtil.isHttpUrl(content)) {
                mWebView.loadUrl(content);
            } else {
                adapterContentData(content);
            }
        }
    }

    /**
     * 原生列表内容
     *
     * @param content
     * @param OuterData
     */
    public void setContentOuterData(String content, DDContentBean OuterData) {
        mContentBean = OuterData;
        int type = 1;
        try {
            type = Integer.parseInt(cmpCfg.type);
        } catch (Exception e) {
        }
        // For type 16 the title and body are joined with a newline unless the body is a URL, which
        // is loaded on its own; invalid JSON leaves the raw value.
        if (type == 16) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String title = jsonObject.optString("title");
                String con = jsonObject.optString("content");
                if (!DDUtil.isHttpUrl(con)) {
                    content = title + "\n" + con;
                } else {
                    content = con;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(content)) {
            initTemplates();
            if (DDUtil.isHttpUrl(content)) {
                mWebView.loadUrl(content);
            } else {
                adapterContentData(content);
            }
        }
    }

    /**
     * Reads the image, gallery and video templates from assets. This must run before
     * parseAttachments, whose replacements use these strings.
     */
    private void initTemplates() {
        div_img = DDFileUtils.readAssetsFile("div_img.xml");
        div_imgs = DDFileUtils.readAssetsFile("div_imgs.xml");
        div_video = DDFileUtils.readAssetsFile("div_video.xml");
    }

    /**
     * toHTMLString with false returns the content unchanged. Attachment placeholders are then
     * replaced before the page is loaded.
     */
    private void adapterContentData(String content) {

        htmlContent = toHTMLString(false, content);
        htmlContent = parseAttachments(htmlContent);
        loadWebviewData();
    }

    /**
     * Loading is posted to the handler. Image loading starts only after a 1000 ms delay, so the
     * setImage calls follow the posted page load instead of racing it.
     */
    private void loadWebviewData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadDataWithBaseURL("file:///android_asset/",
                        htmlContent, "text/html", "utf-8", null);
                // Turns off the web view's jssdk check after loading this page.
                mWebView.setJssdkCheckEnable(false);// 要求第三方协议的不拦截了
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoadImage();
            }
        }, 1000);

    }

    /**
     * Takes one URL from the queue per call, and each outcome calls this method again until the
     * queue is empty or the activity is finishing. The cache file is named by the MD5 of the URL
     * inside the cache directory, so a URL seen before is not downloaded again. mContext must be
     * an Activity for the cast to succeed.
     */
    private void startLoadImage() {
        if (mContext != null && !((Activity) mContext).isFinishing() && !images.isEmpty()) {
            final String url = images.poll();
            final File targetFile = new File(DDStorageUtils.getCacheDirectory(mContext) + "/" + DDUtil.md5(url));
            // A cached, non-empty file is passed to the page as a URL plus a local path. The next
            // URL is started at once, without waiting for the posted script to run.
            if (targetFile.exists() && targetFile.length() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String locUrl = "'" + escapeJsString(url) + "','"
                                + escapeJsString(targetFile.getAbsolutePath()) + "'";

                        String ss = "javascript:setImage(" + locUrl + ");";
                        mWebView.loadUrl(ss);
                    }
                });
                startLoadImage();
            } else {
                // Downloads run one at a time, because the next poll happens only inside a
                // callback.
                DDHttp.download(url, "DOWNLOAD_IMAGE", targetFile, new DownloadCallBack<File>() {
                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void onError(NetCode netCode) {
                        // 出错就直接加载网络版
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:setImage(\"" + escapeJsString(url) + "\");");
                            }
                        });
                        startLoadImage();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled download is handled exactly as a completed one, using the
                        // target file.
                        getData(targetFile);
                    }

                    @Override
                    public void getData(final File data) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                String locUrl = "\"" + escapeJsString(url) + "\",\""
                                        + escapeJsString(data.getAbsolutePath()) + "\"";
                                mWebView.loadUrl("javascript:setImage(" + locUrl
                                        + ");");
                            }
                        });
                        startLoadImage();
                    }
                });
            }
        }
    }

    private static String escapeJsString(String value) {
        String in = String.valueOf(value);
        StringBuilder out = new StringBuilder(in.length());
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == '.' || c == ':' || c == '_' || c == '-') {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * Escapes the five HTML-special characters for use inside template markup and attributes; null
     * becomes an empty string.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '&') {
                out.append("&amp;");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '"') {
                out.append("&quot;");
            } else if (c == '\'') {
                out.append("&#39;");
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * 将HTML转为字符串
     */
    public String toHTMLString(boolean isToHtml, String str) {
        String in = str;
        if (isToHtml) {
            StringBuffer out = new StringBuffer();
            for (int i = 0; in != null && i < in.length(); i++) {
                char c = in.charAt(i);
                if (c == '\'')
                    out.append("'");
                else if (c == '"')
                    out.append("\"");
                else if (c == '<')
                    out.append("&lt;");
                else if (c == '>')
                    out.append("&gt;");
                else if (c == '&')
                    out.append("&amp;");
                else if (c == ' ')
                    out.append("&nbsp;");
                else if (c == '\n')
                    out.append("");
                else
                    out.append(c);
            }
            return out.toString();
        }
        return in;
    }

    /**
     * 分析视频模块
     *
     * @param sourceData 源文本
     * @param key        游标文本
     * @param column     视频字段
     * @param vod        视频对象
     * @return
     */
    private String parseVod(String sourceData, String key, String column, JSONObject vod) {
        try {
            String imageUrl = "";
            if (vod.has("indexpic")) {
                DDImage image = DDJsonUtils.parseBean(vod.getString("indexpic"),
                        DDImage.class);
                if (image != null) {
                    imageUrl = image.toString();
                    images.add(imageUrl);
                }
            }
            vodMap.put(column, vod);
            String title = "";
            if (vod.has("title")) {
                title = vod.getString("title");
            }
            String s = div_video.replace("${img_url}", escapeHtml(imageUrl));
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            String replacement = s.replace("${title}", escapeHtml(title)).replace(
                    "${column}", column);
            sourceData = sourceData.replace(key, replacement);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sourceData;
    }

    /**
     * 分析图片模块
     *
     * @param sourceData
     * @param key
     * @param image
     * @return
     */
    private String parseImage(String sourceData, String key, DDImage image) {
        String imageUrl = "";
        if (image != null) {
            imageUrl = image.toString();
            images.add(imageUrl);
            imagesUrl.add(imageUrl);
        }
        String img = div_img.replace("${img_url}", escapeHtml(imageUrl));
        sourceData = sourceData.replace(key, img);
        return sourceData;
    }

    /**
     * 转换图片到原生控件
     *
     * @param image
     */
    private void convertImageView(DDImage image) {
        if (image != null) {
            String imageUrl = image.toString();
            images.add(imageUrl);
            imagesUrl.add(imageUrl);
        }
    }

    /**
     * 得到附件对象
     *
     * @return
     */
    private JSONObject getAttachmentContent() {
        String attachments = "";
        if (mContentBean != null){
            attachments = mContentBean.getAttachments();
        }
        if (!TextUtils.isEmpty(attachments)) {
            try {
                JSONObject data = new JSONObject(attachments);
                if (data.has("content")) {
                    return data.getJSONObject("content");
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * For each top-level attachment group that is a JSON object, scans the HTML for placeholder
     * divs and replaces the ones whose column the group contains. The column's substring selects
     * the picture, gallery or video builder.
     */
    private String parseAttachments( String sourceData) {
        String attachments = "";
        if (mContentBean != null){
            attachments = mContentBean.getAttachments();
        }
        if (!TextUtils.isEmpty(attachments)) {
            try {
                JSONObject data = new JSONObject(attachments);
                JSONArray array = data.names();
                for (int i = 0; array != null && i < array.length(); i++) {

                    String name = "";
                    if (array.get(i) instanceof String) {
                        name = (String) array.get(i);
                    }
                    JSONObject attachment = data.optJSONObject(name);
                    if (attachment == null) {
                        continue;
                    }
                    // 把附件模块替换到富文本中
                    // <div m2o_mark="附件标识" style="display:none"></div>
                    Pattern p = Pattern
                            .compile("<div m2o_mark=\"(.+?)\" style=\"display:none\"></div>");
                    // The matcher keeps scanning the string as it was when the matcher was
                    // created. Because String.replace swaps every occurrence, a repeated
                    // placeholder is fully handled at its first match.
                    Matcher m = p.matcher(sourceData);
                    while (m.find()) {
                        // 捕获附件占位标签及其标识
                        String key = m.group(0);
                        String column = m.group(1);
                        try {
                            if (attachment.has(column)) {
                                String str = attachment.getString(column);
                                if (!TextUtils.isEmpty(str)) {
                                    if (column.contains("pic_")) {
                                        DDImage image = DDJsonUtils.parseBean(str,
                                                DDImage.class);
                                        sourceData = parseImage(sourceData, key, image);
                                    } else if (column.contains("tuji_")) {

                                        JSONObject tuji = new JSONObject(str);
                                        sourceData = parseTuji(sourceData, key, column, tuji);
                                    } else if (column.contains("videolink_")
                                            || column.contains("livmedia_")) {

                                        JSONObject vod = new JSONObject(str);
                                        sourceData = parseVod(sourceData, key, column, vod);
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

        return sourceData;
    }

    /**
     * 分析图集模块
     *
     * @param sourceData
     * @param key
     * @param column
     * @param tuji
     * @return
     */
    private String parseTuji(String sourceData, String key, String column, JSONObject tuji) {
        if (tuji.has("pics")) {
            try {
                JSONArray tujiImages = tuji.getJSONArray("pics");
                String imageUrl = "";
                List<String> imageUrls = new ArrayList<String>();
                for (int i = 0; i < tujiImages.length(); i++) {
                    DDImage image = DDJsonUtils.parseBean(tujiImages.getString(i), DDImage.class);
                    if (image != null) {

                        if (i == 0) {
                            imageUrl = image.toString();
                            images.add(imageUrl);
                        }
                        imageUrls.add(image.toString());
                    }
                }
                tujiUrls.put(column, imageUrls);
                String title = "";
                if (tuji.has("title")) {
                    title = tuji.getString("title");
                }
                // The local copy reads the template field loaded by initTemplates.
                String div_imgs = this.div_imgs;
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "";
                }
                String s = div_imgs.replace("${img_url}", escapeHtml(imageUrl));
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                String replacement = s.replace("${title}", escapeHtml(title)).replace(
                        "${column}", column);
                sourceData = sourceData.replace(key, replacement);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return sourceData;
    }

    /**
     * 打开单图，支持JS方法
     *
     * @param url
     */
    public void openImageUrl(String url) {
        DDController.goToImagePager((Activity) mContext, position, new String[]{url});
    }

    /**
     * 打开图集，支持JS方法
     *
     * @param column
     */
    public void openImageUrls(String column) {

        // 调用M2O打开本地大图的代码
        try {
            if (tujiUrls.containsKey(column)) {
                List<String> urls = tujiUrls.get(column);
                if (!(urls.size() <= 0)) {
                    String[] pics = new String[urls.size()];
                    urls.toArray(pics);
                    DDController.goToImagePager((Activity) mContext, 0, pics);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how far content must be inset to clear the border. A stroke alone gives its width. A
     * corner radius r gives ceil(r - sqrt(r*r/2)), computed with integer division before the
     * square root; for r = 10 that is ceil(10 - sqrt(50)) = ceil(2.93) = 3. With both set, the
     * stroke is added, so stroke 2 and r = 10 give 5.
     */
    @Override
    public int getBorderThick(int strokeWidth, int cornerRadius) {
        int borderWidth = 0;
        if (strokeWidth <= 0 && cornerRadius <= 0) {
            borderWidth = 0;
        } else if (strokeWidth > 0 && cornerRadius <= 0) {
            borderWidth = strokeWidth;
        } else if (strokeWidth <= 0 && cornerRadius > 0) {
            borderWidth = (int) Math.ceil(cornerRadius - Math.sqrt(cornerRadius * cornerRadius / 2));
        } else {
            try {
                double b = cornerRadius - Math.sqrt(cornerRadius * cornerRadius / 2);
                borderWidth = (int) Math.ceil(b) + strokeWidth;
            } catch (Exception e) {

            }
        }
        return borderWidth;
    }
}
