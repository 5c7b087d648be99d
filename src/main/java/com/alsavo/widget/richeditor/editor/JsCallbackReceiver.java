package com.alsavo.widget.richeditor.editor;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alsavo.event.DDRichImageTapEvent;
import com.alsavo.widget.richeditor.utils.AppLog;
import com.alsavo.widget.richeditor.utils.Utils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives callbacks from the editor's JavaScript and dispatches them by name. Only names matching
 * a constant reach the listener; any other name is just logged.
 */
public class JsCallbackReceiver {
    private static final String JS_CALLBACK_DELIMITER = "~";

    private static final String CALLBACK_DOM_LOADED = "callback-dom-loaded";
    private static final String CALLBACK_SELECTION_STYLE = "callback-selection-style";
    private static final String CALLBACK_SELECTION_CHANGED = "callback-selection-changed";
    private static final String CALLBACK_CONTENT = "callback-content";
    /**
     * The value must match, character for character, the name the script sends, or the callback
     * falls through to the unhandled branch.
     */
    private static final String CALLBACK_INNER_HTML = "ccallback_inner_html";
    private static final String CALLBACK_INPUT = "callback-input";
    private static final String CALLBACK_FOCUS_IN = "callback-focus-in";
    private static final String CALLBACK_FOCUS_OUT = "callback-focus-out";
    private static final String CALLBACK_NEW_FIELD = "callback-new-field";
    private static final String CALLBACK_IMAGE_REPLACED = "callback-image-replaced";
    private static final String CALLBACK_IMAGE_TAP = "callback-image-tap";
    private static final String CALLBACK_LINK_TAP = "callback-link-tap";
    private static final String CALLBACK_LOG = "callback-log";

    final private OnJsEditorStateChangedListener mListener;

    private Set<String> mPreviousStyleSet;

    public JsCallbackReceiver(OnJsEditorStateChangedListener listener) {
        mPreviousStyleSet = new HashSet<>();
        mListener = listener;
    }

    @JavascriptInterface
    public void executeCallback(String callback, String message) {
        if (CALLBACK_DOM_LOADED.equals(callback)) {
            // This callback is received by the WebView object as soon as the DOM has loaded
            mListener.onDomLoaded();
        } else if (CALLBACK_SELECTION_STYLE.equals(callback)) {
            // Received each time the style of the selection changes (e.g. Bold, italic, justify center, etc)
            Set<String> newStyleSet = Utils.splitDelimitedString(message, JS_CALLBACK_DELIMITER);
            // The listener gets the difference against the previous style set. The previous set is
            // replaced only after the call, so each diff is taken against the last reported state.
            mListener.onSelectionStyleChanged(Utils.getChangeMapFromSets(mPreviousStyleSet, newStyleSet));
            mPreviousStyleSet = newStyleSet;
        } else if (CALLBACK_SELECTION_CHANGED.equals(callback)) {
            // Received when the selected text changes
            Set<String> selectionSet = Utils.splitDelimitedString(message, JS_CALLBACK_DELIMITER);
            // Items are collected in a Set, so duplicate key-value items collapse into one before
            // the map is built.
            mListener.onSelectionChanged(Utils.buildMapFromKeyValuePairs(selectionSet));
        } else if (CALLBACK_CONTENT.equals(callback)) {
            // Received with the current content of the editor
            mListener.onTextChanged(message);
        } else if (CALLBACK_INNER_HTML.equals(callback)) {
            // Received with the inner HTML of the editor
            mListener.onInnerHtml(message);
        } else if (CALLBACK_INPUT.equals(callback)) {
            // Received when an input event occurs in the content editor
            // Intentionally left unhandled
        } else if (CALLBACK_FOCUS_IN.equals(callback)) {
            // Received when a focusIn event occurs in the content editor, for example
            // when the user taps into a paragraph
            AppLog.d("Focus in callback received");
        } else if (CALLBACK_FOCUS_OUT.equals(callback)) {
            // Received when a focusOut event occurs in the content editor, for example
            // when the user blurs out of a content editable area in the app
            AppLog.d("Focus out callback received");
        } else if (CALLBACK_NEW_FIELD.equals(callback)) {
            // Received when a the user inserts a new field, such as an image, embedded video, or embedded module
            AppLog.d("New field created, " + message);
        } else if (CALLBACK_IMAGE_REPLACED.equals(callback)) {
            // Received when an image placeholder is replaced by the final version of the newly inserted image
            AppLog.d("Image replaced, " + message);
        } else if (CALLBACK_IMAGE_TAP.equals(callback)) {
            // Received when the user taps an image
            AppLog.d("Image tapped, " + message);
            onImageTapCallback(message);
        } else if (CALLBACK_LINK_TAP.equals(callback)) {
            // Received when the user taps a link
            AppLog.d("Link tapped, " + message);
        } else if (CALLBACK_LOG.equals(callback)) {
            // Log messages sent from the JS object are prefixed by four characters, which are removed before logging
            AppLog.d(callback + ": " + message.substring(4));
        } else {
            AppLog.d("Unhandled callback: " + callback + ":" + message);
        }
    }

    private void onImageTapCallback(String message) {
        // The lazy group captures the url value up to the first "~meta=". For example,
        // "url=a%20b~meta=x" gives "a%20b". A message without "~meta=" posts no event.
        String regex = "(url=)(.*?)(~meta=)";

        Pattern ex = Pattern.compile(regex);
        Matcher matcher = ex.matcher(message);

        if (matcher.find() && matcher.groupCount() >= 2) {
            Uri uri = Uri.parse(Uri.decode(matcher.group(2)));
            EventBus.getDefault().post(new DDRichImageTapEvent(uri.getPath()));
        }
    }
}
