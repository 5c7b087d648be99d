/*
 * Builds an article page from a content bean and an HTML template read from the app's assets,
 * shows it in a web view, and offers methods that open the page's images, galleries, videos, links
 * and detail screens. The template first gets its {#style#} placeholders replaced and its zan and
 * comment script blocks captured. It is then split into {% %} tags that form a tree of plain text,
 * for loops and if chains, and that tree is rendered against the bean's JSON through a filter
 * chain that fills {{ }} placeholders and m2o_mark divs. Rendering runs on a worker thread and
 * fills shared state: image URLs to download, the viewer list, gallery lists and video objects.
 * About a second after the page is posted for loading, images are downloaded one by one and pushed
 * in through setImage, and likes and comments are fetched and injected with the captured
 * sub-templates; the open, reload and goto methods rely on that state and on adapterData having
 * set the bean.
 */
package com.alsavo.baseui.helper.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.plugins.DDContentDetailActivity;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.DDVideoReflectUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDListItemBean;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDUriController;
import com.tencent.smtt.sdk.WebView;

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

public class DDMixTextHelper {
    /**
     * Request tag that reload passes to DDHttp.download, distinct from the "DOWNLOAD_IMAGE" tag
     * used by startLoadImage.
     */
    private final static String DDMIXTEXT_IMN_TAG = "DDMIXTEXT_IMN_TAG";
    private Activity mActivity;
    private DDModule mModule;
    private DDWebView mWebView;
    private DDContentBean mContentBean;
    /**
     * Handler() binds to the Looper of the thread that constructs the helper, so the helper has to
     * be created on the UI thread for the posted web view calls to run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Single-image URLs met while rendering, in page order, from parseImage and
     * parseTemplateImgdiv; openImageUrl hands this list to the photo viewer, while gallery
     * pictures are kept in tujiUrls instead.
     */
    private List<String> imagesUrl = new ArrayList<String>();
    /**
     * Picture URL lists of each gallery, keyed by the m2o_mark name that parseTuji also writes
     * into the page; read by openImageUrls.
     */
    private Map<String, List<String>> tujiUrls = new HashMap<String, List<String>>();
    /**
     * Video attachment JSON keyed by its m2o_mark name, stored by parseVod and read by
     * openVideoUrl.
     */
    private Map<String, JSONObject> vodMap = new HashMap<String, JSONObject>();

    private DDCoverLayer mCoverLayer;
    /**
     * Asset name of the page template; adapterData(bean, preview) falls back to model_local.h5
     * when it is empty or not found in assets.
     */
    private String contentTpl;

    public DDMixTextHelper(Activity activity, DDModule module, DDWebView webview, DDCoverLayer coverLayer, String contentTpl) {
        mActivity = activity;
        mModule = module;
        mWebView = webview;
        mCoverLayer = coverLayer;
        this.contentTpl = contentTpl;
        try {
            // Field initializers, including mainColor's default "#FF0000" declared further down,
            // run before this body, so a failure here keeps that default; on success the first two
            // characters of the hex string are dropped and parseStyle adds the "#" back.
            mainColor = DDConfigController.getGlobalStyleConfig().themeColor.getHexColor().substring(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The snippets have to be loaded before any rendering, because parseImage, parseTuji and
        // parseVod insert them into the page.
        initTemplete();
        // Hides the cover layer again whenever a page finishes loading, in addition to the hide
        // right after loadDataWithBaseURL.
        webview.setOnPageLoaded(new DDWebView.IOnPageLoaded() {
            @Override
            public void pageLoaded(WebView wv, String url) {
                mCoverLayer.hideAll();
            }
        });
        webview.setOutlinkType(4);
        webview.setMixTextHelper(this);
    }

    private String mainColor = "#FF0000";
    private int marginTop;
    private int marginBottom;

    /**
     * The values only reach the page through the {#body_margin#} placeholder, so they must be set
     * before adapterData; e.g. setMargins(48, 20) yields
     * margin-top:48px!important;margin-bottom:20px;.
     */
    public void setMargins(int headTop, int bottom) {
        this.marginTop = headTop;
        this.marginBottom = bottom;
    }

    /**
     * Takes an ARGB int: Integer.toHexString of an opaque color such as 0xFF3366CC gives
     * "ff3366cc", and dropping two characters leaves "3366cc" for parseStyle. It only affects
     * pages rendered after the call.
     */
    public void setMainColor(int mainColor) {
        try {
            this.mainColor = Integer.toHexString(mainColor).substring(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders off the UI thread and hands the finished page to the UI thread. A null bean returns
     * at once, leaving the cover layer as it is. The three follow-up tasks are posted by the
     * worker after parse, so images is already filled and the zan and comment flags already set
     * when they run; a parse exception instead shows the failure state and schedules none of them.
     */
    public void adapterData(DDContentBean contentBean, final String htmlTemplate, boolean preview) {
        mContentBean = contentBean;
        if (mContentBean == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    final String _html = parse(htmlTemplate, mContentBean);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The assets base URL makes relative resource paths in the template
                            // resolve against the app's assets folder.
                            mWebView.loadDataWithBaseURL("file:///android_asset/", _html, "text/html", "utf-8", null);
                            mWebView.setJssdkCheckEnable(false);
                            mCoverLayer.hideAll();
                        }
                    });

                    // Delayed by one second so the page has time to load before the setImage
                    // script calls arrive.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startLoadImage();
                        }
                    }, 1000);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isLoadZan is only true when parseZan found a zan script block in the
                            // template.
                            if (isLoadZan) {
                                startLoadZans("");
                            }
                        }
                    }, 1000);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadComment) {
                                startLoadComments("");
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCoverLayer.showFailure();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Chooses the template: contentTpl when it is non-empty and exists in assets, otherwise
     * model_local.h5; the template is read and the work is handed to the three-argument overload.
     */
    public void adapterData(DDContentBean contentBean, boolean preview) {
        String tpl = contentTpl;
        if (!TextUtils.isEmpty(contentTpl)) {
            if (DDUtil.isAssetsFileExits(contentTpl)) {
                tpl = contentTpl;
            } else {
                tpl = "model_local.h5";
            }
        } else {
            tpl = "model_local.h5";
        }
        String htmlTemplate = DDFileUtils.readAssetsFile(tpl);
        adapterData(contentBean, htmlTemplate, preview);
    }

    /**
     * Order matters: style placeholders are replaced on the raw template, and parseZan and
     * parseComments only capture sub-templates and set flags without changing the HTML, so the zan
     * and comment script blocks stay in the text that is tokenized and rendered.
     */
    private String parse(String html, DDContentBean contentBean) {
        String contentHtml = parseStyle(html);
        contentHtml = parseZan(contentHtml);
        contentHtml = parseComments(contentHtml);

        BlockTag blockTag = parseTemplateBlock(contentHtml);
        // The bean's toString() output is the JSON text every tag is rendered against at top
        // level, with isItem false.
        return blockTag.parseText(contentBean.toString(), filter);
    }

    /**
     * Splits html into a flat list of tags by scanning for {% ... %} pairs, then builds the block
     * tree. Example: "a{%if x==1%}b{%endif%}" yields string "a", function "{%if x==1%}", string
     * "b" and function "{%endif%}", which BlockTag.parse nests into an IfBlockTag. Text with no
     * tags becomes a single string tag, and empty input gives an empty BlockTag that renders to an
     * empty string.
     */
    private BlockTag parseTemplateBlock(String html) {
        List<Tag> tags = new ArrayList<DDMixTextHelper.Tag>();
        if (!TextUtils.isEmpty(html)) {
            int length = html.length();
            // functionTag is the index of the opening '{' while inside a tag and -1 while in plain
            // text; endTag is where the next run of plain text starts.
            int functionTag = -1;
            int endTag = 0;
            for (int i = 0; i < length; i++) {
                char c = html.charAt(i);
                if (functionTag < 0) {
                    if (c == '{') {
                        if ((i + 1) >= length) {
                            continue;
                        }
                        if (html.charAt(i + 1) == '%') {
                            // 标签从 '{' 开始，跳过紧随的 '%'
                            functionTag = i;
                            i++;
                        }
                    }
                    // Emits the trailing plain text when the scan reaches the last character while
                    // outside a tag.
                    if ((i == (length - 1)) && (endTag < i)) {
                        Tag tag = Tag.getTag(html.substring(endTag, length));
                        tags.add(tag);
                    }
                } else {
                    if (c == '}') {
                        // A '}' closes the tag only when the character before it is '%', so a lone
                        // '}' inside a tag does not end it.
                        if (html.charAt(i - 1) == '%') {
                            // Flushes the text between the previous tag and this one before adding
                            // the tag itself, which keeps the list in document order.
                            if (endTag < functionTag) {
                                Tag stringTag = Tag.getTag(html.substring(endTag, functionTag));
                                tags.add(stringTag);
                            }
                            endTag = i + 1;
                            Tag tag = Tag.getTag(html.substring(functionTag, endTag));
                            tags.add(tag);
                            functionTag = -1;
                        }
                    } else {
                        // An unclosed {% at the end of input is kept as plain text from endTag
                        // onward, provided the last character is not '}'.
                        if (i == length - 1) {
                            if (endTag < i) {
                                Tag stringTag = Tag.getTag(html.substring(endTag, length));
                                tags.add(stringTag);
                            }
                        }
                    }
                }
            }
            BlockTag blockTag = new BlockTag();
            blockTag.parse(tags);
            return blockTag;
        }
        return new BlockTag();
    }

    /**
     * Replaces {#name#} style placeholders across the template: mainColor gets a leading "#" if it
     * lacks one, body_margin uses marginTop and marginBottom, and header_padding is a fixed 30px
     * top padding. Unknown names are left in place. The matcher keeps scanning the original string
     * while replace rewrites every occurrence in html, so a repeated placeholder is fully handled
     * at its first match.
     */
    private String parseStyle(String html) {
        String mainColor = this.mainColor;
        if (!mainColor.startsWith("#")) {
            mainColor = "#" + mainColor;
        }
        String body_margin = "margin-top:" + this.marginTop + "px!important;margin-bottom:" + marginBottom + "px;";
        Pattern pattern = Pattern.compile("\\{\\#(.+?)\\#\\}");
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            String shouldReplace = matcher.group(0);
            String styleName = matcher.group(1).trim();
            if (TextUtils.equals("mainColor", styleName)) {
                html = html.replace(shouldReplace, mainColor);
            } else if (TextUtils.equals("body_margin", styleName)) {
                html = html.replace(shouldReplace, body_margin);
            } else if (TextUtils.equals("header_padding", styleName)) {
                html = html.replace(shouldReplace, "padding-top:30px!important;");
            }
        }
        return html;
    }

    /**
     * 将文本中的 &lt;、&gt;、&amp;、引号、空格转为HTML实体，并去掉换行.
     *
     * @param content 需要处理的字符串
     * @return 处理后的内容
     */
    public String toHTMLString(String content) {
        // Null input returns an empty string. Example: "A & B" becomes "A&nbsp;&amp;&nbsp;B".
        // Because spaces and '<' are escaped, markup inside an escaped value, such as attachment
        // divs, can no longer be matched by the later regexes.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; (content != null) && (i < content.length()); i++) {
            char c = content.charAt(i);
            String s = null;
            if (c == '\'') {
                s = "&#39;";
            } else if (c == '"') {
                s = "&quot;";
            } else if (c == '<') {
                s = "&lt;";
            } else if (c == '>') {
                s = "&gt;";
            } else if (c == '&') {
                s = "&amp;";
            } else if (c == ' ') {
                s = "&nbsp;";
            } else if (c == '\n') {
                s = "";
            }
            if (s != null) {
                buffer.append(s);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Base token produced by parseTemplateBlock; a plain Tag only arises for empty text and
     * renders as the filtered empty string.
     */
    static class Tag {
        String text;

        public Tag() {
        }

        public Tag(String text) {
            this.text = text;
        }

        /**
         * Classifies a piece of template text: anything wrapped in {% and %} becomes a
         * FunctionTag, any other non-empty text a StringTag.
         */
        public static Tag getTag(String text) {
            if (TextUtils.isEmpty(text)) {
                return new Tag(text);
            } else {
                if ((text.startsWith("{%")) && text.endsWith("%}")) {
                    return new FunctionTag(text);
                } else {
                    return new StringTag(text);
                }
            }
        }

        public boolean isFunction() {
            return false;
        }
    }

    static class StringTag extends Tag {
        public StringTag(String text) {
            super(text);
        }
    }

    /**
     * {%...%}
     */
    static class FunctionTag extends Tag {
        /**
         * isEnd is set for any tag starting with {%end, such as {%endif%} or {%endfor%}; else and
         * elif tags count as starts.
         */
        boolean isStart;
        boolean isEnd;

        public FunctionTag(String text) {
            super(text);
            if (text.startsWith("{%end")) {
                this.isStart = false;
                this.isEnd = true;
            } else {
                this.isStart = true;
                this.isEnd = false;
            }
        }

        public void setStart(boolean isStart) {
            this.isStart = isStart;
        }

        public boolean isStart() {
            return isStart;
        }

        public void setEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }

        public boolean isEnd() {
            return isEnd;
        }

        @Override
        public boolean isFunction() {
            return true;
        }
    }

    /**
     * Container node of the template tree. The root holds the whole page, and each subclass
     * instance holds one for or if block together with its opening and closing tags. Function tags
     * stay in the tree but render as nothing.
     */
    static class BlockTag extends Tag {
        List<Tag> tags = new ArrayList<DDMixTextHelper.Tag>();

        public BlockTag() {
        }

        public void parse(List<Tag> tags) {
            parse(tags, 0);
        }

        /**
         * Consumes tags from start, recursing into child blocks, and returns the index of this
         * block's closing tag so the caller's loop resumes after it. Without a closing tag it
         * consumes everything and returns tags.size(), which also ends every enclosing loop. The
         * root's formatEnd is always false, so a stray end tag at top level is kept as an inert
         * function tag.
         */
        public int parse(List<Tag> tags, int start) {
            for (int i = start; i < tags.size(); i++) {
                Tag tag = tags.get(i);
                if (tag.isFunction()) {
                    if (formatEnd(tag.text)) {
                        this.tags.add(tag);
                        // sort runs once the block is complete; IfBlockTag uses it to regroup its
                        // content into branches.
                        sort();
                        return i;
                    } else {
                        // Only {%for and {%if open a child block; other function tags such as
                        // {%else%} or {%elif ...%} stay in the current block as branch separators.
                        BlockTag blockTag = BlockTag.getBlockTag(tag);
                        if (blockTag != null) {
                            // The opening tag is stored first so that the block keeps its own
                            // header, which IfTag.isMacth reads as its condition.
                            blockTag.tags.add(tag);
                            i = blockTag.parse(tags, i + 1);
                            this.tags.add(blockTag);
                        } else {
                            this.tags.add(tag);
                        }
                    }
                } else {
                    this.tags.add(tag);
                }
            }
            return tags.size();
        }

        public void sort() {
        }

        public String parseText(String jsonString, Filter filter) {
            return parseText(jsonString, filter, false);
        }

        /**
         * isItem tells filters and conditions whether jsonString is the top-level content object
         * or one element of a loop, which changes how keys are looked up.
         */
        public String parseText(String jsonString, Filter filter, boolean isItem) {
            StringBuffer buffer = new StringBuffer();
            for (Tag tag : tags) {
                if (tag instanceof BlockTag) {
                    buffer.append(((BlockTag) tag).parseText(jsonString, filter, isItem));
                } else if (!tag.isFunction()) {
                    String text = tag.text;
                    if (filter != null) {
                        // Without a filter the template text is appended unchanged.
                        text = filter.doFilter(jsonString, tag.text, isItem);
                    }
                    buffer.append(text);
                }
            }
            return buffer.toString();
        }

        /**
         * Returns a LoopTag for {%for, an IfBlockTag for {%if, null for any other function tag,
         * and an empty BlockTag for null or empty input.
         */
        public static BlockTag getBlockTag(Tag tag) {
            if ((tag == null) || (TextUtils.isEmpty(tag.text))) {
                return new BlockTag();
            } else {
                if (tag.text.startsWith("{%for")) {
                    return new LoopTag(tag.text);
                } else if (tag.text.startsWith("{%if")) {
                    return new IfBlockTag(tag.text);
                }
                return null;
            }
        }

        /**
         * Base blocks match no start or end, which keeps the root block open until the last tag.
         */
        public boolean formatStart(String text) {
            return false;
        }

        public boolean formatEnd(String text) {
            return false;
        }

    }

    /**
     * Repeats its body once for each element of a JSON array, rendering every element as item
     * data.
     */
    static class LoopTag extends BlockTag {
        String key;

        /**
         * Keeps the collection name after "in"; e.g. "{%for c in comments%}" sets key to
         * "comments". The variable name before "in" is not stored, and without a match key stays
         * null.
         */
        public LoopTag(String text) {
            Pattern pattern = Pattern.compile("\\{%for (.+?) in (.+?)%\\}");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                key = matcher.group(2).trim();
            }
        }

        public String getLoopKey() {
            return key;
        }

        @Override
        public boolean formatStart(String text) {
            return (!TextUtils.isEmpty(text)) && (text.startsWith("{%for"));
        }

        @Override
        public boolean formatEnd(String text) {
            return (!TextUtils.isEmpty(text)) && (text.startsWith("{%endfor"));
        }

        @Override
        public String parseText(String jsonString, Filter filter, boolean isItem) {
            StringBuffer buffer = new StringBuffer();
            try {
                // At top level the array is read from the content object under key; inside an item
                // the data itself must be the array, so a loop in the zan or comment template
                // walks the fetched array whatever its key says. Elements are passed as text, so
                // object elements arrive as JSON strings. A JSONException ends the loop and
                // returns what was rendered so far.
                String loopKey = getLoopKey();
                JSONArray jsonArray;
                if (isItem) {
                    jsonArray = new JSONArray(jsonString);
                } else {
                    JSONObject object = new JSONObject(jsonString);
                    jsonArray = new JSONArray(object.getString(loopKey));
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    String itemData = jsonArray.getString(i);
                    buffer.append(super.parseText(itemData, filter, true));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return buffer.toString();
        }
    }

    /**
     * Holds an if/elif/elseif/else chain; after sort its tags are one IfTag per branch, and
     * rendering outputs the first branch whose condition holds.
     */
    static class IfBlockTag extends BlockTag {

        /**
         * The condition text is not parsed here; each branch reads its own opening tag when it is
         * tested.
         */
        public IfBlockTag(String text) {

        }

        @Override
        public boolean formatStart(String text) {
            return (!TextUtils.isEmpty(text)) && (text.startsWith("{%if"));
        }

        @Override
        public boolean formatEnd(String text) {
            return (!TextUtils.isEmpty(text)) && (text.startsWith("{%endif"));
        }

        @Override
        public void sort() {
            // Regroups the flat list, e.g. [if, a, elif, b, else, c, endif] becomes three IfTags:
            // [if, a], [elif, b] and [else, c, endif]. A branch is added to the result when the
            // next function tag begins, and the last one when the endif arrives. The first tag is
            // always the {%if header added by parse, so currIfTag is set before any content;
            // nested blocks are not function tags and stay inside their branch.
            List<Tag> sortedTags = new ArrayList<DDMixTextHelper.Tag>();
            if ((tags != null) && (tags.size() > 0)) {
                IfTag currIfTag = null;
                for (int i = 0; i < tags.size(); i++) {
                    Tag tag = tags.get(i);
                    if (tag.isFunction()) {
                        if (currIfTag != null) {
                            sortedTags.add(currIfTag);
                        }
                        // endif 归入最后一个分支
                        // if...elif...elseif...else...endif
                        // ---> if..., elif..., elseif..., else..., endif
                        if (formatEnd(tag.text)) {
                            currIfTag.tags.add(tag);
                        } else {
                            // 发现新的IfTag
                            currIfTag = new IfTag();
                            currIfTag.tags.add(tag);
                        }
                    } else {
                        currIfTag.tags.add(tag);
                    }
                }
            }
            tags = sortedTags;
        }

        @Override
        public String parseText(String jsonString, Filter filter, boolean isItem) {
            // Depends on sort having replaced tags with IfTags, which only happens once the
            // matching {%endif%} is found. isItem is copied into each branch before testing so
            // dotted keys skip the loop variable just as placeholders do. When no branch matches
            // the result is an empty string.
            StringBuffer buffer = new StringBuffer();
            for (Tag tag : tags) {
                IfTag ifTag = (IfTag) tag;
                ifTag.isItem = isItem;
                if (ifTag.isMacth(jsonString)) {
                    buffer.append(ifTag.parseText(jsonString, filter, isItem));
                    break;
                }
            }
            return buffer.toString();
        }

        static class IfTag extends BlockTag {
            /**
             * Set by the parent just before isMacth, since isMacth only receives the data.
             */
            boolean isItem;

            /**
             * 以每种分支的第一个TAG为判断逻辑的目标与数据匹配
             *
             * @param jsonString
             * @return
             */
            public boolean isMacth(String jsonString) {
                // Expected syntax is "{%if key OP constant%}", with no spaces needed around OP;
                // e.g. "{%if count>=3%}" gives key "count", operator ">=" and constant "3",
                // because the lazy key group stops at the first place an operator fits and ">=" is
                // tried before ">". An exact "{%else%}" always matches. A header that does not fit
                // the pattern, or data that is not a JSON object, gives false.
                if ((tags != null) && (tags.size() > 0)) {
                    Tag firstTag = tags.get(0);
                    if (firstTag.isFunction()) {
                        String text = "{%else%}";
                        if (text.equals(firstTag.text)) {
                            return true;
                        }
                        String pattern = "\\{%(if|elif|elseif) (.+?)(==|!=|>=|>|<=|<)(.+?)%\\}";
                        Pattern p = Pattern.compile(pattern);
                        Matcher matcher = p.matcher(firstTag.text);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (matcher.find()) {
                                String key = matcher.group(2).trim();
                                String operator = matcher.group(3);
                                String constant = matcher.group(4).trim();
                                // The literal null stands for empty, and the value's null, {} and
                                // [] are turned into "" below, so "{%if x==null%}" holds for
                                // missing, null or empty fields.
                                if (TextUtils.equals("null", constant)) {
                                    constant = "";
                                }
                                String value = "";
                                // Dotted keys walk nested objects with getObject; inside an item
                                // the first segment names the loop variable and is skipped, so
                                // "c.user.name" reads user and then name from the element.
                                if ((!TextUtils.isEmpty(key)) && (key.indexOf(".") > 0)) {
                                    String[] arrays = key.split("\\.");
                                    if (arrays.length > 0) {
                                        value = jsonString;
                                        for (int i = isItem ? 1 : 0; i < arrays.length; i++) {
                                            value = getObject(value, arrays[i]);
                                        }
                                    }
                                } else if ((!TextUtils.isEmpty(key))) {
                                    if (jsonObject.has(key)) {
                                        value = jsonObject.getString(key);
                                    }
                                }

                                if (TextUtils.equals("null", value) || TextUtils.equals("{}", value) || TextUtils.equals("[]", value)) {
                                    value = "";
                                }

                                // == and != compare as strings. The other operators compare as
                                // ints: when either side is not an integer, > and >= give false
                                // while < and <= give true, so an empty value tested with "<5"
                                // matches.
                                if (TextUtils.equals(Operators.EQUAL.getOperator(), operator)) {
                                    return TextUtils.equals(value, constant);
                                } else if (TextUtils.equals(Operators.NOTEQUAL.getOperator(), operator)) {
                                    if (!TextUtils.equals(value, constant)) {
                                        return true;
                                    }
                                } else if (TextUtils.equals(Operators.MORE.getOperator(), operator)) {
                                    try {
                                        if (Integer.parseInt(value) > Integer.parseInt(constant)) {
                                            return true;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                } else if (TextUtils.equals(Operators.LESS.getOperator(), operator)) {
                                    try {
                                        int v = Integer.parseInt(value);
                                        int c = Integer.parseInt(constant);
                                        if (v < c) {
                                            return true;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        return true;
                                    }
                                } else if (TextUtils.equals(Operators.MOREANDEQUAL.getOperator(), operator)) {
                                    try {
                                        if (Integer.parseInt(value) >= Integer.parseInt(constant)) {
                                            return true;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                } else if (TextUtils.equals(Operators.LESSANDEQUAL.getOperator(), operator)) {
                                    try {
                                        int v = Integer.parseInt(value);
                                        int c = Integer.parseInt(constant);
                                        if (v <= c) {
                                            return true;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        return true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                return false;
            }

            @Override
            public String parseText(String jsonString, Filter filter, boolean isItem) {
                // Renders one branch; its header and a trailing {%endif%} are function tags and
                // produce nothing.
                StringBuffer buffer = new StringBuffer();
                for (Tag tag : tags) {
                    if (tag instanceof BlockTag) {
                        buffer.append(((BlockTag) tag).parseText(jsonString, filter, isItem));
                    } else if (!tag.isFunction()) {
                        String value = filter.doFilter(jsonString, tag.text, isItem);
                        buffer.append(value);
                    }
                }
                return buffer.toString();
            }

            /**
             * Symbols compared with the operator group captured by the condition regex in isMacth.
             */
            public enum Operators {
                EQUAL("=="),
                NOTEQUAL("!="),
                MORE(">"),
                LESS("<"),
                MOREANDEQUAL(">="),
                LESSANDEQUAL("<=");
                private String operator;

                Operators(String operator) {
                    this.operator = operator;
                }

                public final String getOperator() {
                    return this.operator;
                }
            }
        }
    }

    /**
     * 解析 公共要评论
     *
     * @param html
     * @return
     */
    private String parseComments(String html) {
        // Captures the content of the first comments script block as the template for
        // startLoadComments and turns on comment loading. Without Pattern.DOTALL, '.' does not
        // match line breaks, so the block only matches when its content is on one line. The HTML
        // is returned unchanged.
        String pattern = "<script type=\"comments\">(.+?)</script>";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(html);
        if (matcher.find()) {
            commentsTplContent = matcher.group(1);
            isLoadComment = true;
        }
        return html;
    }

    /**
     * 解析 赞
     *
     * @param html
     * @return
     */
    private String parseZan(String html) {
        // Same capture as parseComments for the zan script block, feeding startLoadZans; the same
        // one-line limit applies.
        String pattern = "<script type=\"zan\">(.+?)</script>";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(html);
        if (matcher.find()) {
            zansTplContent = matcher.group(1);
            isLoadZan = true;
        }
        return html;
    }

    /**
     * These flags and templates are set during parse and read by the delayed tasks in adapterData
     * and by the two load methods.
     */
    private boolean isLoadComment = false;
    private String commentsTplContent = "";
    private String zansTplContent = "";
    private boolean isLoadZan = false;

    /**
     * 解析附件标签
     *
     * @param html
     * @param objectString
     * @return
     */
    private String parseTemplateAttachments(String html, String objectString) {
        // Handles typed placeholders <div m2o_mark="field" type="..." style="display:none"></div>:
        // the field is read from the current data, and type image becomes an image div while type
        // vod becomes a video div keyed by the field name. A missing field throws JSONException,
        // which leaves that div as it is; other types are ignored here.
        Pattern p = Pattern.compile("<div m2o_mark=\"(.+?)\" type=\"(.+?)\" style=\"display:none\"></div>");
        Matcher matcher = p.matcher(html);
        while (matcher.find()) {
            String shouldReplace = matcher.group(0);
            String matchTag = matcher.group(1);
            String type = matcher.group(2);
            if (!TextUtils.isEmpty(matchTag)) {
                try {
                    JSONObject mObject = new JSONObject(objectString);
                    String content = mObject.getString(matchTag);
                    if (!TextUtils.isEmpty(content)) {
                        if (TextUtils.equals(type, "image")) {
                            html = parseImage(html, shouldReplace, DDJsonUtils.parseBean(content, DDImage.class));
                        } else if (TextUtils.equals(type, "vod")) {
                            try {
                                JSONObject vod = new JSONObject(content);
                                html = parseVod(html, shouldReplace, matchTag, vod);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return html;
    }

    /**
     * 解析时间标签
     *
     * @param html
     * @param objectString
     * @return
     */
    private String parseTemplateDateTime(String html, String objectString) {
        // Replaces date placeholders with the field formatted by DDUtil.converIso8601Time using
        // the format attribute. A dotted mark reads just two levels, e.g. "info.time" takes info
        // and then time. An empty or missing value skips the div and leaves it in the page, and
        // any exception is caught per div.
        Pattern p = Pattern.compile("<div m2o_mark=\"(.+?)\" type=\"(.+?)\" format=\"(.+?)\" style=\"display:none\"></div>");
        Matcher matcher = p.matcher(html);
        while (matcher.find()) {
            String shouldReplace = matcher.group(0);
            String matchTag = matcher.group(1);
            String type = matcher.group(2);
            String format = matcher.group(3);
            if ((!TextUtils.isEmpty(matchTag)) && (!TextUtils.isEmpty(type)) && TextUtils.equals(type, "date")) {
                try {
                    JSONObject mObject = new JSONObject(objectString);
                    String value = null;
                    if (matchTag.indexOf(".") > 0) {
                        String[] tags = matchTag.split("\\.");
                        if ((tags != null) && (tags.length > 0)) {
                            if (mObject.has(tags[0])) {
                                value = mObject.getString(tags[0]);
                            }
                            value = getObject(value, tags[1]);
                            if (TextUtils.isEmpty(value)) {
                                continue;
                            }

                            value = DDUtil.converIso8601Time(format, value);
                            html = html.replace(shouldReplace, value);
                        }
                    } else {
                        if (mObject.has(matchTag)) {
                            value = mObject.getString(matchTag);
                        }
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        value = DDUtil.converIso8601Time(format, value);
                        html = html.replace(shouldReplace, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return html;
    }

    /**
     * 将内容中的附件标签替换为图片、图集或视频元素
     *
     * @param html 需要处理的内容, 类似&lt;div m2o_mark="xxx" style="display:none"&gt;&lt;/div&gt;
     * @param key  附件所属的字段名
     * @return 处理过附件标签的内容
     */
    private String parseAttachments(String html, String key) {
        // Runs for plain top-level placeholders after escaping. The content's attachments JSON
        // holds one object per field name, mapping each mark to its attachment JSON, and the mark
        // name picks the renderer: pic_ an image, tuji_ a gallery, videolink_ or livmedia_ a
        // video. Since escaping turns spaces into &nbsp;, the div pattern can only match in values
        // inserted raw through the {{key|...}} form.
        String humanFlag = mContentBean.getAttachments();
        if (!TextUtils.isEmpty(humanFlag)) {
            try {
                JSONObject object = new JSONObject(humanFlag);
                if (object.has(key)) {
                    JSONObject subAttachImages = object.getJSONObject(key);

                    String pattern = "<div m2o_mark=\"(.+?)\" style=\"display:none\"></div>";
                    Pattern p = Pattern.compile(pattern);
                    Matcher matcher = p.matcher(html);
                    while (matcher.find()) {
                        String shouldReplace = matcher.group(0);
                        String matchTag = matcher.group(1);
                        try {
                            if (subAttachImages.has(matchTag)) {
                                String image = subAttachImages.getString(matchTag);
                                if (!TextUtils.isEmpty(image)) {
                                    if (matchTag.contains("pic_")) {
                                        html = parseImage(html, shouldReplace, DDJsonUtils.parseBean(image, DDImage.class));
                                    } else if (matchTag.contains("tuji_")) {
                                        html = parseTuji(html, shouldReplace, matchTag, new JSONObject(image));
                                    } else if (matchTag.contains("videolink_") || matchTag.contains("livmedia_")) {
                                        html = parseVod(html, shouldReplace, matchTag, new JSONObject(image));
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
        return html;
    }

    /**
     * Asset snippets for a single image, a gallery and a video, with ${img_url}, ${title} and
     * ${column} markers that the parse methods fill.
     */
    private String div_img;
    private String div_imgs;
    private String div_video;

    private void initTemplete() {
        div_img = DDFileUtils.readAssetsFile("templetes/div_img.xml");
        div_imgs = DDFileUtils.readAssetsFile("templetes/div_imgs.xml");
        div_video = DDFileUtils.readAssetsFile("templetes/div_video.xml");
    }

    /**
     * image.toString() is used as the image URL; it is queued in images for download and in
     * imagesUrl for the viewer. A null image still replaces the div, with an empty URL.
     * String.replace swaps every identical occurrence of the div.
     */
    private String parseImage(String html, String split, DDImage image) {
        String imageUrl = "";
        if (image != null) {
            imageUrl = image.toString();
            images.add(imageUrl);
            imagesUrl.add(imageUrl);
        }
        html = html.replace(split, div_img.replace("${img_url}", imageUrl));
        return html;
    }

    /**
     * Only the first picture is queued for download and used as the cover, while all picture URLs
     * are stored in tujiUrls under matchTag; ${column} receives matchTag, the same key
     * openImageUrls looks up. Without a pics array the div is left in place.
     */
    private String parseTuji(String html, String split, String matchTag, JSONObject object) {
        if (object.has("pics")) {
            try {
                JSONArray pics = object.getJSONArray("pics");
                String imageUrl = "";
                List<String> imageUrls = new ArrayList<String>();
                for (int i = 0; i < pics.length(); i++) {
                    DDImage image = DDJsonUtils.parseBean(pics.getString(i), DDImage.class);
                    if (image != null) {
                        if (i == 0) {
                            imageUrl = image.toString();
                            images.add(imageUrl);
                        }
                        imageUrls.add(image.toString());
                    }
                }
                tujiUrls.put(matchTag, imageUrls);
                String title = "";
                if (object.has("title")) {
                    title = object.getString("title");
                }
                html = html.replace(split, div_imgs.replace("${img_url}", TextUtils.isEmpty(imageUrl) ? "" : imageUrl).replace("${title}", TextUtils.isEmpty(title) ? "" : toHTMLString(title)).replace("${column}", matchTag));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return html;
    }

    /**
     * The indexpic cover is queued for download, and the whole attachment object is stored in
     * vodMap under matchTag, the key openVideoUrl expects and the value written into ${column}. A
     * JSONException before the replace leaves the div unchanged.
     */
    private String parseVod(String html, String split, String matchTag, JSONObject object) {
        try {
            String imageUrl = "";
            if (object.has("indexpic")) {
                DDImage image = DDJsonUtils.parseBean(object.getString("indexpic"), DDImage.class);
                if (image != null) {
                    imageUrl = image.toString();
                    images.add(imageUrl);
                }
            }
            vodMap.put(matchTag, object);
            String title = "";
            if (object.has("title")) {
                title = object.getString("title");
            }
            html = html.replace(split, div_video.replace("${img_url}", imageUrl).replace("${title}", TextUtils.isEmpty(title) ? "" : toHTMLString(title)).replace("${column}", matchTag));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Applied to every plain-text piece of the template with the current data scope. Image, typed
     * attachment and date divs are handled before {{ }} placeholders, so divs brought in by a
     * placeholder value are only expanded by parseHolder's own attachment step.
     */
    Filter filter = new Filter() {
        @Override
        public String doFilter(String jsonText, String data, boolean isItem) {
            data = parseTemplateImgdiv(data, jsonText);
            data = parseTemplateAttachments(data, jsonText);
            data = parseTemplateDateTime(data, jsonText);
            data = parseHolder(data, jsonText, isItem);
            data = parseLink(data);
            return data;
        }
    };
    String zanTpl = null;
    String commentsTpl = null;

    /**
     * Returns "" for empty input, invalid JSON or a missing key. getString turns nested objects
     * and arrays into JSON text, which lets calls be chained: {"a":{"b":1}} with "a" gives
     * {"b":1}, and that with "b" gives "1".
     */
    private static String getObject(String objectString, String key) {
        if (!TextUtils.isEmpty(objectString)) {
            try {
                JSONObject jo = new JSONObject(objectString);
                if (jo.has(key)) {
                    return jo.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 解析一般内容占位符
     *
     * @param htmlContent
     * @param objectString
     * @return
     */
    private String parseHolder(String htmlContent, String objectString, boolean isItem) {
        // Fills {{key}} placeholders. Values are HTML-escaped unless a "|" follows the key, in
        // which case the text after it is ignored and the value goes in raw. {{key@asset}} renders
        // another asset template with the field's value as item data. Example: {{title}} with
        // {"title":"A & B"} becomes A&nbsp;&amp;&nbsp;B.
        Pattern p = Pattern.compile("\\{\\{(.+?)\\}\\}");
        Matcher matcher = p.matcher(htmlContent);
        while (matcher.find()) {
            boolean needFormat = true;
            String shouldReplace = matcher.group(0);
            String key = matcher.group(1).trim();
            if (key.contains("|")) { // HTML
                key = key.substring(0, key.indexOf("|")).trim();
                needFormat = false;
            }
            // Sub-template form; the '@' must not be the first character. The asset is read and
            // parsed again for each such placeholder, and its output is inserted without escaping.
            if (key.indexOf("@") > 0) {
                String[] pictureArr = key.split("@");
                if (pictureArr.length > 1) {
                    key = pictureArr[0];
                    String path = pictureArr[1];
                    String value = getObject(objectString, key);
                    BlockTag blockTag = parseTemplateBlock(DDFileUtils.readAssetsFile(path));
                    value = blockTag.parseText(value, filter, true);
                    htmlContent = htmlContent.replace(shouldReplace, value);
                }
            } else {
                // Dotted path; inside an item the first segment is the loop variable and is
                // skipped. An empty or "null" result becomes an empty string.
                if (key.indexOf(".") > 0) {
                    String[] tags = key.split("\\.");
                    if (tags.length > 0) {
                        String value = objectString;
                        for (int i = isItem ? 1 : 0; i < tags.length; i++) {
                            value = getObject(value, tags[i]);
                        }
                        if (TextUtils.isEmpty(value) || "null".equals(value)) {
                            value = "";
                        }
                        if (needFormat) {
                            value = toHTMLString(value);
                        }
                        htmlContent = htmlContent.replace(shouldReplace, value);
                    }
                } else {
                    String value = "";
                    // Inside an item a plain key stands for the whole element, which suits loops
                    // over arrays of strings; the key's name itself is not used.
                    if (isItem) {
                        value = objectString;
                        if (needFormat) {
                            value = toHTMLString(value);
                        }
                    } else {
                        // If objectString is not a JSON object the exception is caught and the
                        // placeholder is replaced with an empty string.
                        try {
                            JSONObject jo = new JSONObject(objectString);
                            if (jo.has(key)) {
                                value = jo.getString(key);
                                if (TextUtils.isEmpty(value) || "null".equals(value)) {
                                    value = "";
                                }
                            }
                            if (needFormat) {
                                value = toHTMLString(value);
                            }
                            // Attachment divs are expanded last, using the key as the field name
                            // in the content's attachments.
                            value = parseAttachments(value, key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    htmlContent = htmlContent.replace(shouldReplace, value);
                }
            }
        }
        return htmlContent;
    }

    /**
     * 收集字符串中异步加载图片的标签所对应的图片地址
     *
     * @param html 需要处理的内容
     * @param data
     * @return 原内容
     */
    private String parseTemplateImgdiv(String html, String data) {
        // Only collects URLs: each <img m2o_mark="field"> names a field holding image JSON, whose
        // URL is queued for download and added to the viewer list, while the img tag is left for
        // setImage to fill. A missing field or unparsable data is skipped.
        String pattern = "<img m2o_mark=\"(.+?)\"";// <img m2o_mark="PicUrl"
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(html);
        while (matcher.find()) {
            String matchTag = matcher.group(1).trim();// matchTag PicUrl
            if (!TextUtils.isEmpty(matchTag)) {
                try {
                    JSONObject mObject = new JSONObject(data);
                    String content = mObject.getString(matchTag);
                    if (!TextUtils.isEmpty(content)) {
                        DDImage image = DDJsonUtils.parseBean(content, DDImage.class);
                        if (image != null) {
                            images.add(image.toString());
                            imagesUrl.add(image.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return html;
    }

    private String parseLink(String html) {
        return html;
    }

    /**
     * A blocking deque, so URLs added on the rendering thread are seen by startLoadImage on the UI
     * thread and in download callbacks; each URL is polled once.
     */
    private LinkedBlockingDeque<String> images = new LinkedBlockingDeque<String>();

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Downloads queued images one at a time: each step polls one URL, uses the cache file named by
     * its MD5 if it exists and is non-empty or downloads to it otherwise, posts setImage(url,
     * path) to the page and calls itself for the next URL. A failed or cancelled download posts
     * setImage(url) without a path. The chain stops when the queue is empty or the activity is
     * finishing, and cached entries are handled by direct recursion without waiting.
     */
    private void startLoadImage() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (images.isEmpty()) {
            return;
        }
        final String url = images.poll();
        final File file = new File(DDStorageUtils.getCacheDirectory(mActivity) + "/" + DDUtil.md5(url));
        if (file.exists() && file.length() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // arg uses the captured image URL; the local url declared next shadows it only
                    // from that line on.
                    String arg = toJsString(url) + "," + toJsString(file.getAbsolutePath());
                    String url = "javascript:setImage(" + arg + ");";
                    mWebView.loadUrl(url);
                }
            });
            startLoadImage();
        } else {
            DDHttp.download(url, "DOWNLOAD_IMAGE", file, new DownloadCallBack<File>() {

                @Override
                public void onError(NetCode error) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:setImage(" + toJsString(url) + ");");
                        }
                    });
                    startLoadImage();
                }

                @Override
                public void progress(int progress) {
                }

                @Override
                public void onCancel() {
                    onError(null);
                }

                @Override
                public void getData(final File file) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String arg = toJsString(url) + "," + toJsString(file.getAbsolutePath());
                            String url = "javascript:setImage(" + arg + ");";
                            mWebView.loadUrl(url);
                        }
                    });
                    startLoadImage();
                }
            });
        }
    }

    /**
     * 加载赞
     *
     * @param url
     */
    public void startLoadZans(String url) {

        // Fetches the first page of 20 likes and needs mContentBean set by adapterData. The array
        // is rendered with isItem true, so a top-level for loop in the zan template walks it
        // directly. Newlines are removed and the markup quoted before alsavoJsTool.setHtml puts it
        // into the zan-container element.
        DDContentsRest.getZans(mContentBean.id, 1, 20, new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray array) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // Nothing is injected for an empty list, a missing zan template or a finishing
                // activity.
                if (array == null || array.length() <= 0) {
                    return;
                }
                if (TextUtils.isEmpty(zansTplContent)) {
                    return;
                }
                // Normalizes the same array object that is rendered on the next lines.
                parseZanArray(array);
                BlockTag blockTag = parseTemplateBlock(zansTplContent);
                String data = blockTag.parseText(array.toString(), filter, true);
                data = data.replace("\n", "");
                data = toJsString(data);
                data = "javascript:alsavoJsTool.setHtml('zan-container'," + data + ");";
                mWebView.loadUrl(data);
            }

            @Override
            public void onError(com.alsavo.base.http.v2.res.NetCode error) {
                if (mActivity != null) {
                    mActivity.isFinishing();
                }
            }
        });
    }

    /**
     * 加载评论
     *
     * @param url
     */
    public void startLoadComments(String url) {

        // Same flow as startLoadZans, with parseCommentArray normalizing dates and replyers first
        // and the result going into the comment-container element.
        DDContentsRest.getComments(mContentBean.id, 1, 20, new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray array) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                if (array == null || array.length() <= 0) {
                    return;
                }
                if (TextUtils.isEmpty(commentsTplContent)) {
                    return;
                }
                parseCommentArray(array);
                BlockTag blockTag = parseTemplateBlock(commentsTplContent);
                String data = blockTag.parseText(array.toString(), filter, true);
                data = data.replace("\n", "");
                data = toJsString(data);
                data = "javascript:alsavoJsTool.setHtml('comment-container'," + data + ");";
                mWebView.loadUrl(data);
            }

            @Override
            public void onError(com.alsavo.base.http.v2.res.NetCode error) {
                if (mActivity != null) {
                    mActivity.isFinishing();
                }
            }
        });
    }

    /**
     * 为没有头像的赞设置默认头像
     *
     * @param jsonArray
     */
    protected void parseZanArray(JSONArray jsonArray) {
        // Edits each element in place, writing default_portrait.png where avatar is empty. An
        // exception on one element stops the loop, leaving earlier elements changed and later ones
        // untouched.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String avatar = DDJsonUtils.parseJsonBykey(jsonObject, "avatar");
                if (TextUtils.isEmpty(avatar)) {
                    avatar = "default_portrait.png";
                }
                jsonObject.put("avatar", avatar);
                jsonArray.put(i, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化评论时间，并补全回复者的昵称与头像
     *
     * @param jsonArray
     */
    protected void parseCommentArray(JSONArray jsonArray) {
        // Rewrites submit_date as yyyy-MM-dd HH:mm and makes sure replyer has nick_name and
        // avatar, with a string resource and default_portrait.png as defaults. As in
        // parseZanArray, one failing element ends the loop.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mObject = jsonArray.getJSONObject(i);
                String date = DDJsonUtils.parseJsonBykey(mObject, "submit_date");
                date = DDUtil.converIso8601Time("yyyy-MM-dd HH:mm", date);
                mObject.put("submit_date", date);

                JSONObject replyer = null;
                if (mObject.has("replyer")) {
                    replyer = mObject.getJSONObject("replyer");
                }
                if (replyer == null) {
                    // The default replyer is built by formatting the resource string into JSON
                    // text and parsing it.
                    String name = String.format("{\"nick_name\":\"%s\",\"avatar\":\"default_portrait.png\"}", mActivity.getString(R.string.alsavo_string_532));
                    replyer = new JSONObject(name);
                } else {
                    String full_name = DDJsonUtils.parseJsonBykey(replyer, "nick_name");
                    String portrait = DDJsonUtils.parseJsonBykey(replyer, "avatar");
                    if (TextUtils.isEmpty(full_name)) {
                        full_name = mActivity.getString(R.string.alsavo_string_532);
                    }
                    if (TextUtils.isEmpty(portrait)) {
                        portrait = "default_portrait.png";
                    }
                    replyer.put("avatar", portrait);
                    replyer.put("nick_name", full_name);
                }
                mObject.put("replyer", replyer);
                jsonArray.put(i, mObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the photo viewer over every collected image, starting at the last position whose URL
     * equals imageUrl, or 0 when none does; e.g. with [a, b, c] and b the position is 1. If
     * nothing was collected the viewer gets imageUrl alone.
     */
    public void openImageUrl(Context context, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (imagesUrl.isEmpty()) {
            DDUriController.openUri(context, "alsavo://photos/viewer", new String[]{imageUrl});
        } else {
            int position = 0;
            String[] urls = new String[imagesUrl.size()];
            for (int i = 0; i < imagesUrl.size(); i++) {
                urls[i] = imagesUrl.get(i);
                if (TextUtils.equals("" + urls[i], imageUrl)) {
                    position = i;
                }
            }
            DDUriController.openUri(context, "alsavo://photos/viewer?position=" + position, urls);
        }
    }

    /**
     * tujiName is the matchTag stored by parseTuji; unknown names or empty lists do nothing, and
     * the pager always opens at the first picture.
     */
    public void openImageUrls(String tujiName) {
        try {
            if (tujiUrls.containsKey(tujiName)) {
                List<String> tujiList = tujiUrls.get(tujiName);
                if (tujiList.size() > 0) {
                    String[] urls = new String[tujiList.size()];
                    tujiList.toArray(urls);
                    DDController.goToImagePager(mActivity, 0, urls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one image again into the same cache file and updates the page with setImage, with
     * the path on success and without it on error. Cancel is handled like success and passes the
     * target file's path. The script calls are made directly in the callbacks rather than through
     * mHandler.
     */
    public void reload(final String url) {
        final File file = new File(DDStorageUtils.getCacheDirectory(mActivity) + "/" + DDUtil.md5(url));
        DDHttp.download(url, DDMIXTEXT_IMN_TAG, file, new DownloadCallBack<File>() {

            @Override
            public void onError(NetCode error) {
                mWebView.loadUrl("javascript:setImage(" + toJsString(url) + ");");
            }

            @Override
            public void progress(int progress) {
            }

            @Override
            public void onCancel() {
                getData(file);
            }

            @Override
            public void getData(File file) {
                mWebView.loadUrl("javascript:setImage(" + toJsString(url) + "," + toJsString(file.getAbsolutePath()) + ");");
            }
        });
    }

    /**
     * Plays the video stored by parseVod under matchTag full screen with its ori_url and m3u8. The
     * title is the video's own, with the literal "null" read as empty, and the content title is
     * given to getFirstNotEmpty as the alternative. Unknown keys do nothing, and any exception,
     * such as a missing field, is caught.
     */
    public void openVideoUrl(String matchTag) {
        try {
            if (vodMap.containsKey(matchTag)) {
                JSONObject video = vodMap.get(matchTag);
                String indexUrl = video.getString("title").equals("null") ? "" : video.getString("title");
                String videoUrl = video.getString("ori_url") + "*" + video.getString("m3u8");
                DDVideoReflectUtils.setFullScreenOnly(mActivity, video.getString("ori_url"), video.getString("m3u8"), DDStringUtils.getFirstNotEmpty(indexUrl, mContentBean.getTitle()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去内容详情
     */
    public void gotoContent() {
        // Needs mContentBean set by adapterData. Opens the detail screen with the bean, its
        // content field and the module, or shows a toast when the content is empty.
        String content = mContentBean.getValue("content");
        if (!TextUtils.isEmpty(content)) {
            Intent intent = new Intent(mActivity, DDContentDetailActivity.class);
            intent.putExtra("detail", mContentBean);
            intent.putExtra("content", content);
            intent.putExtra("module", mModule);
            mActivity.startActivity(intent);
        } else {
            DDToast.showToast(mActivity, mActivity.getString(R.string.alsavo_string_533));
        }
    }

    /**
     * 去富文本详情
     */
    public void gotoRichText(String key) {
        // The field at key must hold JSON with title and content; the detail screen gets the title
        // as an extra and the title followed by the content as its body. A missing field or empty
        // content shows the same toast as gotoContent.
        String value = mContentBean.getValue(key);
        if (!TextUtils.isEmpty(value)) {
            String content = DDJsonUtils.parseJsonBykey(value, "content");
            if (!TextUtils.isEmpty(content)) {
                Intent intent = new Intent(mActivity, DDContentDetailActivity.class);
                intent.putExtra("detail", mContentBean);
                String title = DDJsonUtils.parseJsonBykey(value, "title");
                intent.putExtra("title", title);
                intent.putExtra("content", title + content);
                intent.putExtra("module", mModule);
                mActivity.startActivity(intent);
                return;
            }
        }
        DDToast.showToast(mActivity, mActivity.getString(R.string.alsavo_string_533));
    }

    /**
     * 去评论
     */
    public void gotoCommentsList() {
        // Opens the comment list only when the content allows comments and shows a toast
        // otherwise; a null bean does nothing.
        if (mContentBean == null) {
            return;
        } else {
            if (mContentBean.isCommentOpen()) {
                DDController.goToCommentList(mActivity, mContentBean.id, mContentBean.getTitle(), mModule);
            } else {
                DDToast.showToast(mActivity, mActivity.getString(R.string.alsavo_string_429));
            }
        }
    }

    /**
     * 去链接
     *
     * @param url
     */
    public void goToLink(String url) {
        // Dispatches by prefix: tel:, mailto: and smsto: strip their scheme (4, 7 and 6
        // characters) and start a call, mail or message. http(s) links open the in-app web view
        // when they carry _ddtarget=push and the browser otherwise. Other links with '#' open a
        // content detail when they also contain '/', using the text after the first '#' as id,
        // e.g. "x/y#123" gives API_HOST + "content/123"; without '/' the link goes to switchWidow
        // as an outlink. Anything else is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            if ((url.startsWith("tel:"))) {
                String phoneNum = url.substring(4, url.length());
                DDUtil.makeCall(mActivity, phoneNum);
            } else if ((url.startsWith("mailto:"))) {
                String mail = url.substring(7, url.length());
                DDUtil.sendEmail(mActivity, mail, null, null);
            } else if ((url.startsWith("smsto:"))) {
                String phoneNum = url.substring(6, url.length());
                DDUtil.sendMessage(mActivity, phoneNum, null);
            } else if (url.startsWith("http") || (url.startsWith("https"))) {
                if (url.contains("_ddtarget=push")) {
                    DDController.goToWebView(mActivity, url);
                } else {
                    DDController.goToBrowser(mActivity, url);
                }
            } else if (url.contains("#")) {
                if (url.contains("/")) {
                    String[] sp = url.split("#");
                    String id = sp[1];
                    url = DDConstants.API_HOST + "content/" + id;
                    DDController.goToContentDetail(mActivity, url);
                } else {
                    DDListItemBean outlinkBean = new DDListItemBean();
                    outlinkBean.outlink = url;
                    DDController.switchWidow(mActivity, outlinkBean);
                }
            }
        }
    }

    /**
     * Callback used by BlockTag rendering: jsonText is the current data scope, data the template
     * text to fill, and isItem whether that scope is a loop element rather than the content
     * object.
     */
    public interface Filter {
        String doFilter(String jsonText, String data, boolean isItem);
    }
}
