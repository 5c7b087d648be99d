/*
 * Copies plain text to the system clipboard and reads it back, picking the pre-Honeycomb text-only
 * clipboard calls or the ClipData API by the runtime SDK level. Both methods are static, keep no
 * state, and look up the clipboard service from the given context on every call.
 */
package com.alsavo.widget.richeditor.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class TextUtil {
    /**
     * 复制文本到剪切板
     *
     * @param context 上下文
     * @param text 需要拷贝的文本
     */
    @SuppressLint("NewApi")
    public static void copy(Context context, String text) {
        // 3.0以下沿用旧的setText接口
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
            clip.setText(text); // 复制
        } else {
            // 新的剪贴板接口
            ClipboardManager clip = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
            // The same string is passed as both the clip's label and its content.
            clip.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }

    // 获取剪切板的内容
    @SuppressLint("NewApi")
    public static String getClipText(Context context) {
        CharSequence text = null;
        ClipboardManager clip = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
        // 3.0以下沿用旧的hasText/getText接口
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (!clip.hasText())
                return null; // 剪贴板中没有文本数据
            // 取出剪切板的内容
            text = clip.getText();
        } else {
            ClipData data = clip.getPrimaryClip();
            // A missing or empty primary clip yields null, and only the first item is read.
            if (data == null || data.getItemCount() <= 0)
                return null;
            // getText can be null when the first item holds no text (for example a URI or intent),
            // which the final conversion turns into null.
            text = data.getItemAt(0).getText();
        }
        return text == null ? null : text.toString();// 转成字符串再返回
    }
}
