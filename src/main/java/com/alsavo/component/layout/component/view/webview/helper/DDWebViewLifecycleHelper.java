/*
 * Adds image-click handling to a DDWebViewNotX5. After each page finishes, injected script gives
 * every img an onclick that calls DDApp.onImageClick with its src. The Java side checks that URL
 * against the HTML stored through setHtml, ignores images that sit inside an a element, collects
 * all img src values and opens the photo viewer at the clicked image. registerWebView must run
 * before loading, and setHtml must run before any click.
 */
package com.alsavo.component.layout.component.view.webview.helper;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alsavo.baseui.callback.DDWebViewLifecycleCallback;
import com.alsavo.baseui.widget.DDWebViewNotX5;
import com.alsavo.component.layout.component.exception.DDWebViewImageClickException;
import com.alsavo.dduri.DDUriController;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * @ClassName DDWebViewLifecycleHelper
 * @Description 该类帮助[DDWebViewNotX5]处理图片点击事件
 */

public class DDWebViewLifecycleHelper {

    private Context mContext;

    private String mHtml;

    public void registerWebView(DDWebViewNotX5 webView) {
        mContext = webView.getContext();
        webView.setOnLifecycleCallback(mLifecycleCallback);
        // The name "DDApp" must match window.DDApp in the injected script.
        webView.addJavascriptInterface(new DDJavascriptInterface(), "DDApp");
    }

    private DDWebViewLifecycleCallback mLifecycleCallback = new DDWebViewLifecycleCallback() {

        @Override
        public void onPageFinished(WebView webView, String s) {
            injectImageClickJs(webView);

        }

        private void injectImageClickJs(WebView webView) {
            // Handlers are attached only to img elements present when the page finishes loading;
            // images added to the page later get none.
            webView.loadUrl("javascript:(function(){" +
                    "  var images = document.getElementsByTagName(\"img\"); " +
                    "  for(var i=0;i<images.length;i++){" +
                    "     images[i].onclick = function(){  " +
                    "        window.DDApp.onImageClick(this.src);" +
                    "       }" +
                    "  }})()");
        }

    };


    public void setHtml(String html) {
        mHtml = html;
    }

    private class DDJavascriptInterface {

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onImageClick(String url) {
            // Exceptions are logged here, so page script never sees a failure.
            try {
                onRealImageClick(url);
            } catch (DDWebViewImageClickException e) {
                e.printStackTrace();
            }
        }

        private void onRealImageClick(String url) throws DDWebViewImageClickException {
            if (TextUtils.isEmpty(mHtml)) {
                throw new DDWebViewImageClickException("没有html,但有点击事件啊！！！");
            }
            //检查图片父元素是否为a标签?
            if (!isNeedResponse(mHtml, url)) {
                return;
            }
            List<String> imageUrls = getImageListByHtml(mHtml);
            if (imageUrls.isEmpty()) {
                throw new DDWebViewImageClickException("没有图片却有图片的点击事件....");
            }
            // If the clicked URL is not in the list, the viewer opens at position 0. Example: list
            // [a, b, c], click on b gives position=1.
            int index = 0;
            if (imageUrls.contains(url)) {
                index = imageUrls.indexOf(url);
            }
            DDUriController.openUri(mContext, "alsavo://photos/viewer?position=" + index, imageUrls);
        }

        /**
         * Each call parses the whole HTML again; if several img elements share the URL, the last
         * one decides.
         */
        private boolean isNeedResponse(String html, String url) {
            Elements elements = Jsoup.parse(html, "", Parser.xmlParser()).select("img");
            boolean need = true;
            for (int i = 0; i < elements.size(); i++) {
                Element img = elements.get(i);
                if (TextUtils.equals(img.attr("src"), url)) {
                    Element parent = img.parent();
                    need = !isParentAElement(parent);
                }

            }
            return need;
        }

        /**
         * Walks up every ancestor until null, so an a element anywhere above the image counts, not
         * only the direct parent.
         */
        private boolean isParentAElement(Element element) {
            boolean isA = false;
            if (element != null) {
                isA = TextUtils.equals(element.nodeName(), "a");
                if (!isA) {
                    isA = isParentAElement(element.parent());
                }
            }
            return isA;
        }

        /**
         * Keeps document order and duplicates, and skips img elements whose src is empty.
         */
        private List<String> getImageListByHtml(String html) {
            List<String> imageUrls = new ArrayList<>();
            Elements elements = Jsoup.parse(html, "", Parser.xmlParser()).select("img");
            for (int i = 0; i < elements.size(); i++) {
                String url = elements.get(i).attr("src");
                if (!TextUtils.isEmpty(url)) {
                    imageUrls.add(url);
                }
            }
            return imageUrls;
        }

    }

}
