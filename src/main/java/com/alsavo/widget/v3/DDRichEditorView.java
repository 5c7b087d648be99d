/*
 * Rich text editor built from a WebView page and a scrollable row of label buttons. The page keeps
 * its body contenteditable and reports through the nativeCallbackHandler object. This view stores
 * the last reported HTML in mHtml and compares it with the HTML last set to tell whether the
 * content changed. Every script call to the page goes through js, which posts to the main thread.
 * Content set before the page reports it is loaded is held and pushed once it is. Insert actions
 * open REEntryActivity, and their results come back through the RichEditorHelper listener methods
 * as HTML inserted at the caret.
 */
package com.alsavo.widget.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.widget.richeditor.callback.OnRichEditorListener;
import com.alsavo.widget.richeditor.editor.JsCallbackReceiver;
import com.alsavo.widget.richeditor.editor.OnJsEditorStateChangedListener;
import com.alsavo.widget.richeditor.helper.RichEditorHelper;
import com.alsavo.widget.richeditor.ui.REEntryActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * HTML editor: an editable page in a WebView over a row of action views (bold, italic, underline,
 * image, video, audio, link, colour). The page reports its content through JsCallbackReceiver;
 * inserts come back from REEntryActivity through RichEditorHelper.
 */
public class DDRichEditorView extends LinearLayout implements OnJsEditorStateChangedListener,
        RichEditorHelper.RichEditorListener {

    /**
     * The page's cb forwards a name and a message to the native handler. setHtml, exec and
     * loadImage each report the body's innerHTML afterwards under callback-content. A tap on an
     * image reports its src, URL-encoded, in a url=...~meta= message.
     */
    private static final String PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<style>body{margin:12px;min-height:300px;outline:none}img,video{max-width:100%}</style></head>"
            + "<body id=\"editor\" contenteditable=\"true\"></body><script>"
            + "var cb=function(n,m){nativeCallbackHandler.executeCallback(n,m);};"
            + "var ed=document.getElementById('editor');"
            + "ed.addEventListener('input',function(){cb('callback-content',ed.innerHTML);});"
            + "ed.addEventListener('click',function(e){if(e.target.tagName=='IMG'){"
            + "cb('callback-image-tap','url='+encodeURIComponent(e.target.getAttribute('src'))+'~meta=');}});"
            + "function setHtml(h){ed.innerHTML=h;cb('callback-content',ed.innerHTML);}"
            + "function exec(c,v){ed.focus();document.execCommand(c,false,v);cb('callback-content',ed.innerHTML);}"
            + "function insert(h){exec('insertHTML',h);}"
            + "function loadImage(k,u){var l=ed.querySelectorAll('img[imageid]');for(var i=0;i<l.length;i++){"
            + "if(l[i].getAttribute('imageid')==k){l[i].setAttribute('src',u);}}cb('callback-content',ed.innerHTML);}"
            + "cb('callback-dom-loaded','');</script></html>";

    /**
     * Each entry holds the button label and either a document.execCommand name or an
     * REEntryActivity action; onAction tells the two apart by the action prefix.
     */
    private static final String[][] ACTIONS = {{"B", "bold"}, {"I", "italic"}, {"U", "underline"},
            {"图", REEntryActivity.ACTION_IMAGE}, {"视", REEntryActivity.ACTION_VIDEO},
            {"音", REEntryActivity.ACTION_AUDIO}, {"链", REEntryActivity.ACTION_INSERTLINK},
            {"色", REEntryActivity.ACTION_COLOR_PICK}};

    private final WebView mWebView;
    private final LinearLayout mActionBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRichEditorListener mOnRichEditorListener;
    private String mOriginalHtml = "";
    /**
     * Volatile because the page's callbacks write it and may arrive off the main thread, while
     * getHtml reads it from any caller.
     */
    private volatile String mHtml = "";
    private boolean mDomLoaded;

    public DDRichEditorView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DDRichEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsCallbackReceiver(this), "nativeCallbackHandler");
        // Height 0 with weight 1 lets the page take all the height left above the action row.
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        mActionBar = new LinearLayout(context);
        mActionBar.setGravity(Gravity.CENTER_VERTICAL);
        for (final String[] action : ACTIONS) {
            TextView view = new TextView(context);
            view.setText(action[0]);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.DKGRAY);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(action[1]);
                }
            });
            mActionBar.addView(view);
        }
        scroll.addView(mActionBar);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Relative URLs in the content resolve against the app's assets folder.
        mWebView.loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    private void onAction(String action) {
        if (action.startsWith("net.trs.re.action.")) {
            // Registered before the activity starts, so its result reaches this view's onInsert
            // and onColorPicker methods.
            RichEditorHelper.get().setRichEditorListener(this);
            Intent intent = new Intent(getContext(), REEntryActivity.class);
            intent.setAction(action);
            getContext().startActivity(intent);
        } else {
            exec(action, null);
        }
    }

    private void js(final String script) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript must run on the WebView's thread, hence the post. The
                // script's result is ignored.
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    private void exec(String command, String value) {
        // JSONObject.quote turns each argument into a JavaScript string literal with quotes and
        // escapes; for example, exec("bold", null) sends exec("bold",null).
        js("exec(" + JSONObject.quote(command) + "," + (value == null ? "null" : JSONObject.quote(value)) + ")");
    }

    private void insertHtml(String html) {
        js("insert(" + JSONObject.quote(html) + ")");
    }

    public void setHtml(String html) {
        // Both copies are set so that isContentChanged starts out false. Before the DOM has
        // loaded, only the field is set, and onDomLoaded pushes it later.
        mOriginalHtml = html == null ? "" : html;
        mHtml = mOriginalHtml;
        if (mDomLoaded) {
            js("setHtml(" + JSONObject.quote(mHtml) + ")");
        }
    }

    public String getHtml() {
        return mHtml;
    }

    public boolean isContentChanged() {
        return !TextUtils.equals(mOriginalHtml, mHtml);
    }

    /**
     * Shows the downloaded file path for the image whose imageid is key.
     */
    public void loadImage(String key, String path) {
        js("loadImage(" + JSONObject.quote(key) + "," + JSONObject.quote("file://" + path) + ")");
    }

    /**
     * The image key could not be fetched: it keeps showing its remote address.
     */
    public void loadImage(String key) {
        // Passes the key both as the imageid to match and as the new src.
        js("loadImage(" + JSONObject.quote(key) + "," + JSONObject.quote(key) + ")");
    }

    public int getActionViewSize() {
        return mActionBar.getChildCount();
    }

    public void setActionViewsSize(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mActionBar.getChildCount(); i++) {
            // Width and height are in dp; for example, 40 at density 2 gives 80 pixels. The margin
            // stays in raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * density), (int) (height * density));
            int margin = 10; // px, as DDRichEditorActivity leaves beside each view (DDScreenUtils.pxTodp(10))
            params.setMargins(margin, 0, margin, 0);
            mActionBar.getChildAt(i).setLayoutParams(params);
        }
    }

    public void setOnRichEditorListener(OnRichEditorListener listener) {
        mOnRichEditorListener = listener;
    }

    @Override
    public void onDomLoaded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set inside the post, so the flag and the push of any pending HTML happen
                // together on the main thread. Empty HTML is not pushed because the body starts
                // empty.
                mDomLoaded = true;
                if (!TextUtils.isEmpty(mHtml)) {
                    js("setHtml(" + JSONObject.quote(mHtml) + ")");
                }
                if (mOnRichEditorListener != null) {
                    mOnRichEditorListener.onDomLoaded();
                }
            }
        });
    }

    @Override
    public void onSelectionChanged(Map<String, String> selectionArgs) {
    }

    @Override
    public void onSelectionStyleChanged(Map<String, Boolean> changeSet) {
    }

    @Override
    public void onTextChanged(String content) {
        // Only stored; unlike onInnerHtml, nothing is forwarded to the listener.
        mHtml = content;
    }

    @Override
    public void onInnerHtml(final String html) {
        // Stored at once so getHtml sees it, while the listener is called on the main thread.
        mHtml = html;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnRichEditorListener != null) {
                    mOnRichEditorListener.onInnerHtml(html);
                }
            }
        });
    }

    @Override
    public void onInsertImage(String uri) {
        insertHtml("<img src=\"" + TextUtils.htmlEncode(uri) + "\"/>");
    }

    @Override
    public void onInsertVideo(String path) {
        insertHtml("<video controls src=\"file://" + TextUtils.htmlEncode(path) + "\"></video>");
    }

    @Override
    public void onInsertAudio(String path) {
        insertHtml("<audio controls src=\"file://" + TextUtils.htmlEncode(path) + "\"></audio>");
    }

    @Override
    public void onInsertLink(String title, String link) {
        insertHtml("<a href=\"" + TextUtils.htmlEncode(link) + "\">" + TextUtils.htmlEncode(title) + "</a>");
    }

    @Override
    public void onColorPicker(int color) {
        // Drops the alpha byte; for example, 0xFFFF0000 becomes "#FF0000", the form that foreColor
        // takes.
        exec("foreColor", String.format("#%06X", 0xFFFFFF & color));
    }
}
