/*
 * A form input widget that holds rich-text HTML as its value, shows a plain-text preview of it,
 * and edits it in a separate editor activity. When the editor finishes, it hands back the new HTML
 * through a listener registered with DDRichEditorManager under a per-widget tag. Before the form
 * is submitted, prepareAsync collects every img src that is not an http URL and uploads those
 * images one at a time. After each upload it rewrites that src to the uploaded image, and once the
 * queue is empty it reports the widget as prepared.
 */
package com.alsavo.component;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.activity.DDRichEditorActivity;
import com.alsavo.anno.DDInputMode;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.callback.OnRichEditorCompleteListener;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.exception.DDException;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.manager.DDRichEditorManager;
import com.alsavo.style.DDComponentStyleConfigWidgetRichEditor;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.richeditor.R;
import com.alsavo.widget.v3.DDTextView;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

@DDInputMode(newPage = true)
@DDComponentValidator(name = "widget_input_rich_editor")
public class DDComponentWidgetInputRichEditor extends DDComponentWidgetInput
        implements OnRichEditorCompleteListener {

    /**
     * Cast copy of the style config, set in setViewStyle; openEditPage passes it to the editor
     * activity.
     */
    private DDComponentStyleConfigWidgetRichEditor mStyleConfigWidgetRichEditor;
    /**
     * Bound from the inflated layout by Injection.init in getViewHolder, so it stays null until
     * that has run.
     */
    @InjectByName
    private DDTextView tv_rich_editor_content;
    /**
     * Created on the first openEditPage from toString() and reused afterwards, so reopening
     * registers under the same key that is sent to the activity.
     */
    private String mTAG;

    public DDComponentWidgetInputRichEditor(DDViewContext viewContext, DDViewGroup parentView, DDComponentStyleConfigWidgetRichEditor styleConfigWidget) {
        super(viewContext, parentView, styleConfigWidget);
        setContentStyle(styleConfigWidget.statusTextIsVisiable, styleConfigWidget.enteredText, styleConfigWidget.notEnteredText);
        setViewStyle(styleConfigWidget);
    }

    @Override
    protected void setData(String data) {
        // The raw HTML is kept in value, and only the preview text is derived from it.
        value = data;
        if (!TextUtils.isEmpty(data)) {
            // The HTML is flattened twice, once by Jsoup text() and again by Html.fromHtml. For
            // example, "<p>Hi <b>there</b></p>" is shown as getContentText("Hi there").
            tv_rich_editor_content.setText(getContentText(Html.fromHtml(convertText(data)).toString()));
        } else {
            tv_rich_editor_content.setText(getContentText(""));
        }
    }

    /**
     * 将富文本中的&nbsp;等标签替换为正常文本
     */
    private String convertText(String richText) {
        // A null or empty input is returned unchanged; anything else loses its tags and has
        // entities decoded.
        return TextUtils.isEmpty(richText) ? richText : Jsoup.parse(richText).text();
    }

    @Override
    protected View getViewHolder(DDComponentStyleConfigWidget styleConfig) {
        View contentView = DDUIApplication.getView(mContext, R.layout.dd_component_widget_rich_editor);
        // Binds the @InjectByName fields, such as tv_rich_editor_content, by matching view names
        // in this layout.
        Injection.init(this, contentView);
        return contentView;
    }

    @Override
    protected void setViewStyle(DDComponentStyleConfigWidget styleConfigWidget) {
        super.setViewStyle(styleConfigWidget);
        mStyleConfigWidgetRichEditor = (DDComponentStyleConfigWidgetRichEditor) styleConfigWidget;
        // A size of 0 or below keeps the size set in the layout.
        if (mStyleConfigWidgetRichEditor.textSize > 0) {
            tv_rich_editor_content.setTextSizeSp(mStyleConfigWidgetRichEditor.textSize);
        }
        tv_rich_editor_content.setTextColor(mStyleConfigWidgetRichEditor.textColor);
        tv_rich_editor_content.setBold(mStyleConfigWidgetRichEditor.inputTextIsBold);
        // Applies the configured default as data, so each call here replaces the current content
        // with that default.
        setData(mStyleConfigWidgetRichEditor.defaultValue);
    }

    @Override
    public void openEditPage(String pageTitle) {
        super.openEditPage(pageTitle);
        // The listener is registered before the activity starts, so onComplete can reach this
        // widget by its tag.
        DDRichEditorManager.getInstance().addListener(TextUtils.isEmpty(mTAG) ? (mTAG = this.toString()) : mTAG, this);
        Intent intent = new Intent(mContext, DDRichEditorActivity.class);
        intent
                .putExtra("key_rich_editor_html",
                        String.valueOf(value != null ? value.toString() : ""))
                .putExtra("title", pageTitle)
                .putExtra("page_config", mViewContext.mViewConfigContext)
                .putExtra("key_rich_editor_config_style", mStyleConfigWidgetRichEditor)
                .putExtra("key_rich_editor_tag", mTAG);
        mContext.startActivity(intent);
    }

    @Override
    public void onComplete(String html) {
        setData(html);
        if (null != event) {
            // The change event fires only after the new HTML and its preview are set.
            event.onEvent(this);
        }
    }

    @Override
    public Object getValue() {
        // Returns null both when value is null and when it is empty text; otherwise the result
        // comes from the superclass.
        Object refValue = null;
        if (null != value) {
            if (TextUtils.isEmpty(value.toString())) {
                refValue = null;
            } else {
                refValue = super.getValue();
            }
        }
        return refValue;
    }

    @Override
    public void prepareAsync(final OnWidgetPreparedListener mWidgetPreparedListener) {
        Queue<String> nativeImageQueue = searchImageNativePath();
        // A null queue, which means the value is not a String, is treated the same as having no
        // local images.
        if (null != nativeImageQueue && nativeImageQueue.size() > 0) {
            if (null != mWidgetPreparedListener) {
                mWidgetPreparedListener.onPreparedStart(this, getString(R.string.alsavo_string_488));
            }
            uploadImages(nativeImageQueue, mWidgetPreparedListener);
        } else {
            super.prepareAsync(mWidgetPreparedListener);
        }
    }

    /**
     * 逐张上传本地图片，全部完成后通知监听器
     */
    private void uploadImages(final Queue<String> imageNativePathQueue, final OnWidgetPreparedListener listener) {
        // The method works recursively: each successful upload calls it again on the shrinking
        // queue, and an empty poll ends the chain with onWidgetPrepared.
        final String imageNativePath = imageNativePathQueue.poll();
        if (null == imageNativePath) {
            if (null != listener) {
                listener.onWidgetPrepared(this);
            }
            return;
        }

        DDUploadRest.get().uploadImage(imageNativePath, new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                try {
                    if (null != result && result.length() > 0) {
                        // Only the first entry of the response is used, and its toString() becomes
                        // the new src.
                        DDImage mDDImage = DDJsonUtils.parseBean(result.getJSONObject(0).toString(), DDImage.class);
                        if (null != mDDImage) {
                            replaceUrl2NativePath(mDDImage.toString(), imageNativePath);
                            // The recursion happens only after the src is replaced, so later
                            // uploads see the updated value.
                            uploadImages(imageNativePathQueue, listener);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error falls through to the failure callback below. That stops the
                    // chain, and images already replaced stay replaced.
                    e.printStackTrace();
                }
                if (null != listener) {
                    listener.onPreparedFail(DDComponentWidgetInputRichEditor.this, new DDException(getString(R.string.alsavo_string_489)));
                }
            }

            @Override
            public void onError(NetCode code) {
                if (null != listener) {
                    listener.onPreparedFail(DDComponentWidgetInputRichEditor.this, new DDException(getString(R.string.alsavo_string_489)));
                }
            }
        });
    }

    private void replaceUrl2NativePath(String url, String imageNativePath) {
        if (value instanceof String) {
            String mValue = (String) value;
            // The XML parser does not add html or body wrappers, so a body element exists only if
            // the stored HTML contained one.
            Document document = Jsoup.parse(mValue, "", Parser.xmlParser());
            Elements media = document.select("img");
            for (int i = 0; i < media.size(); i++) {
                Element el = media.get(i);
                // Matching is on the exact src string, so every img that uses the same local path
                // gets the new URL.
                if (TextUtils.equals(imageNativePath, el.attr("src"))) {
                    el.attr("src", url);
                }
            }
            Element body = document.selectFirst("body");
            // When the input had a body element, only its inner HTML is kept as the new value.
            if (null == body)
                value = document.html();
            else
                value = body.html();
        }
    }

    private Queue<String> searchImageNativePath() {
	
    	// Images are only searched for when value is a String.
    	if(!(value instanceof String)) {
            return null;
        }
	Queue<String> nativeImageQueue = new LinkedList<String>();
	String mValue = (String)value;
	Document document = Jsoup.parse(mValue);
	 Elements media = document.select("img");
	 for (int i = 0; i < media.size(); i++) {
		 Element el = media.get(i);
		 String src = el.attr("src");
		 // Any src that is neither empty nor an http URL counts as a local path to upload.
		 if (!TextUtils.isEmpty(src) && !DDUtil.isHttpUrl(src)) {
			 // A path used by two img tags is queued twice, but the first upload already rewrites
			 // both tags.
			 nativeImageQueue.offer(src);
		 }
	 }
	 return nativeImageQueue;
    }
}
