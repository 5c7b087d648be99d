/*
 * Shows a picked image inside the edit text as an ImageSpan laid over a "<div>path</div>" marker,
 * so the screen shows the picture while the underlying text keeps the file path. insertImg turns
 * the Uri into a path, loads a bitmap, scales it to the content width, wraps it in that marker
 * span and inserts it at the cursor. getFilesInText and getTextString read the plain text back as
 * HTML with Jsoup and depend on those div markers.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDBitmapUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DDRichEditText extends EditText {

	public DDRichEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP);
	}

	/**
	 * 插入图片
	 * 
	 * @param uri
	 */
	public void insertImg(Uri uri) {
		try {
			String imagePath = getFilePathByUri(uri);
			Bitmap bitmap = DDBitmapUtils.getSmallBitmap(imagePath);
			// Content width is the measured width minus horizontal padding. Before the first
			// measure pass getMeasuredWidth returns 0, so this can be zero or negative.
			int width = getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
			Bitmap bit =DDBitmapUtils.scaleImgByWidth(bitmap, width );
			// Only a non-null scaled bitmap is inserted. Any exception on the way, including one
			// from the path lookup, is printed and nothing is inserted.
			if (bit != null) {
				SpannableString ss = getBitmapMime(bit, uri);
				insertIntoEditText(ss);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析bitmap
	 * 
	 * @param bm
	 * @param uri
	 * @return
	 */
	private SpannableString getBitmapMime(Bitmap bm, Uri uri) {
		// The path is looked up a second time here. A null path still builds a marker,
		// "<div>null</div>".
		String path = getFilePathByUri(uri);
		String tempUrl = "<div>" + path + "</div>";

		SpannableString ss = new SpannableString(tempUrl);

		ImageSpan span = new ImageSpan(getContext(), bm);
		// The span covers the whole marker, so only the picture is drawn while getText still holds
		// the markup.
		ss.setSpan(span, 0, tempUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	/**
	 * 解析uri为path
	 * 
	 * @param uri
	 * @return
	 */
	private String getFilePathByUri(Uri uri) {
		String path = null;
		if (uri != null) {
			// Content URIs are resolved through the DATA column of the query result. File URIs are
			// resolved by stripping the prefix. A null Uri or any other scheme yields null.
			if (uri.getScheme().toString().compareTo("content") == 0) {
				Cursor cursor = DDApplication.getApp().getContentResolver().query(uri, null, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						// This throws if the query result has no DATA column; insertImg catches
						// it.
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						path = Uri.decode(cursor.getString(column_index));
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else if (uri.getScheme().compareTo("file") == 0) {// file:///开头的uri
				// 替换file://
				path = Uri.decode(uri.toString().replace("file://", ""));
			}
		}
		return path;
	}

	/**
	 * 插入EditText
	 * 
	 * @param ss
	 */
	private void insertIntoEditText(SpannableString ss) {
		Editable et = getText();
		int start = getSelectionStart();
		// The span goes in at the selection start, and the cursor is then placed just after the
		// whole marker.
		et.insert(start, ss);
		setText(et);
		setSelection(start + ss.length());
		
	}

	/**
	 * 查找当前EditText中的图片path。
	 * 
	 * @return
	 */
	public ArrayList<String> getFilesInText() {
		ArrayList<String> data = new ArrayList<String>();
		// Appending "" turns the Editable into a plain String, so spans drop out and only the div
		// markup remains.
		String html = getText() + "";

		Document doc = Jsoup.parse(html);
		Elements elements = doc.getElementsByTag("div");
		if (elements.size() > 0) {
			for (Element element : elements) {
				// ownText is the div's direct text, which is the image path, so the list holds
				// paths in document order.
				data.add(element.ownText());
				element.html("pic");
			}
		}

		return data;
	}

	/**
	 * 替换div标签，标记图片位置并隐藏
	 * 
	 * @return
	 */
	public String getTextString() {
		String html = getText() + "";

		Document doc = Jsoup.parse(html);
		Document.OutputSettings settings = doc.outputSettings();
		// Turning pretty printing off keeps Jsoup from adding newlines and indentation to the
		// user's text.
		settings.prettyPrint(false);

		Elements elements = doc.getElementsByTag("div");
		if (elements.size() > 0) {

			for (int i = 0, size = elements.size(); i < size; i++) {
				Element element = elements.get(i);
				// Index i follows document order, the same order getFilesInText returns paths in,
				// so "pic_0" marks the first path.
				element.attr("m2o_mark", "pic_" + i);
				element.html("");
				element.attr("style", "display:none");
			}
		}
		// Jsoup wraps the parsed text in html and body elements, so only the body's inner HTML is
		// returned.
		return doc.getElementsByTag("body").html();
	}

}
