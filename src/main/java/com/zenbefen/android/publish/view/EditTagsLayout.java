/*
 * A flow layout where typed text turns into tag views. Tags are always inserted just before the
 * EditText, which stays the last child, so child index i matches mTags index i and index
 * childCount-2 is the last tag. Pressing Done adds the trimmed text as a tag. Delete on an empty
 * field first checks the last tag, and a second Delete removes it. Tapping a tag checks it and
 * tapping a checked tag removes it, with lastCheckTag tracking the checked one. Adds and removes
 * can be reported to an OnTagChangeListener.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑状态下的标签控件
 */
public class EditTagsLayout extends FlowLayout implements TextView.OnEditorActionListener, View.OnKeyListener, TextWatcher {
    private int mMaxCount;// 最大总数
    private int mMaxLength;// 输入框最大长度
    private EditText mEdtView; // 输入框
    private static final int DEFAULT_MAX_LENGH = 10;
    private static final int DEFAULT_MAX_COUNT = 10;

    public EditTagsLayout(Context context) {
        this(context, null);
    }

    public EditTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.EditTags);
        // When an attribute is absent, both the tag count and the input length default to 10.
        try {
            // attribute indices 3 and 4 of the EditTags styleable
            mMaxCount = a.getInteger(3,
                    DEFAULT_MAX_COUNT);
            mMaxLength = a.getInteger(4,
                    DEFAULT_MAX_LENGH);
        } finally {
            a.recycle();
        }
        setClickable(true);
        initEditView(context);
    }

    private void initEditView(Context context) {
        // The list must exist before any tag is added.
        mTags = new ArrayList<String>();
        int padding = dip2px(context, 5);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mEdtView = new EditText(getContext());
        params.setMargins(padding, padding, padding, padding);

        mEdtView.setLayoutParams(params);
        // A minimum width of 16 padding units keeps the empty field tappable.
        mEdtView.setMinWidth(padding * 16);
        mEdtView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mEdtView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEdtView.setSingleLine(true);
        mEdtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEdtView.setTextColor(getContext().getResources().getColor(
                R.color.publish_content_black));
        mEdtView.setHintTextColor(getContext().getResources().getColor(R.color.publish_input_hint));
        mEdtView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        mEdtView.setOnEditorActionListener(this);
        mEdtView.setOnKeyListener(this);
        mEdtView.setHint("输入标签");
        mEdtView.addTextChangedListener(this);
        // The filter allows one character more than the configured length, e.g. 11 with the
        // default of 10.
        if (mMaxLength > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(mMaxLength + 1);
            mEdtView.setFilters(filterArray);
        }
        addView(mEdtView);
    }

    /**
     * Copy of the last ACTION_UP event, kept so performClick can hit-test where the tap landed.
     */
    private MotionEvent mMotionEvent;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mMotionEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The stored event is used once and cleared, so later clicks without a fresh touch fall
        // back to the default handling.
        if (mMotionEvent == null) {
            return super.performClick();
        } else {
            int x = (int) mMotionEvent.getX();
            int y = (int) mMotionEvent.getY();
            mMotionEvent = null;
            View child = findChild(x, y);
            if (child != null) {
                if (child instanceof TagView) {
                    TagView tagView = (TagView) child;
                    if (tagView != null) {
                        boolean isCheck = tagView.isChecked();
                        // A second tap on a checked tag deletes it; a tap on any other child, such
                        // as the input, only unchecks the current tag.
                        if (isCheck) {
                            String tagKey = tagView.getTagText();
                            removeTagView(tagKey, true);
                            lastCheckTag = null;
                        } else {
                            if (lastCheckTag != null) {
                                lastCheckTag.setChecked(false);
                            }
                            tagView.setChecked(true);
                            lastCheckTag = tagView;
                        }
                    }
                } else {
                    if (lastCheckTag != null) {
                        lastCheckTag.setChecked(false);
                    }
                }
            }
            return true;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The field is cleared even when addTagView rejects the text, e.g. as a duplicate or over
        // the count limit.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
            String content = v.getText().toString().trim();
            addTagView(content, true);
            mEdtView.setText("");
            return true;
        }
        return false;
    }

    /**
     * Text is ignored when empty, already present (exact match) or when the count limit is
     * reached; with a limit of 10, the 11th tag is dropped. isInside decides whether the listener
     * hears about the add.
     */
    public void addTagView(String text, boolean isInside) {
        if (text != null && !TextUtils.isEmpty(text)
                && mTags.size() < mMaxCount && !mTags.contains(text)) {
            mTags.add(text);
            if (lastCheckTag != null) {
                lastCheckTag.setChecked(false);
            }
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            lp.setMargins(dip2px(getContext(), 5.0f),
                    dip2px(getContext(), 5.0f), dip2px(getContext(), 5.0f),
                    dip2px(getContext(), 5.0f));
            TagView tagView = new TagView(getContext(), text);
            // 插入到输入框之前
            addView(tagView, getChildCount() - 1, lp);
            tagView.setSelected(true);
            // 进行回调
            if (isInside && onTagChange != null) {
                onTagChange.onTagAdd(tagView, text);
            }
        }
    }

    /**
     * 移除某个tag
     *
     * @param text        移除的内容
     * @param isInsideRun true为内部逻辑调用
     */
    public boolean removeTagView(String text, boolean isInsideRun) {
        // Child i is removed alongside list entry i, which relies on tags preceding the input in
        // child order. Only the first match is removed and true is returned.
        if (text != null && !TextUtils.isEmpty(text) && mTags != null) {
            for (int i = 0; i < mTags.size(); i++) {
                if (mTags.get(i).equals(text)) {
                    TagView tagView = (TagView) getChildAt(i);
                    mTags.remove(i);
                    this.removeViewAt(i);
                    if (isInsideRun && onTagChange != null) {
                        onTagChange.onTagRemove(tagView, text);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private TagView lastCheckTag;// 最后一个选中标签

    /**
     * Acts only when the input is empty and tags exist. It returns true in both the selecting and
     * the removing step, so the Delete key is consumed.
     */
    private boolean onLastTagDel() {
        boolean res = false;
        if (mEdtView.getText().length() <= 0 && !mTags.isEmpty()) {
            int index = getChildCount() - 2;
            TagView tagView = (TagView) getChildAt(index);
            if (tagView != null) {
                if (tagView.isChecked()) {// 已经选中删除
                    // The list entry and the view are removed together to keep their indices
                    // aligned; this path always notifies the listener.
                    mTags.remove(mTags.size() - 1);
                    this.removeViewAt(index);
                    if (onTagChange != null) {
                        onTagChange
                                .onTagRemove(tagView, tagView.getTagText());
                    }
                } else {// 首次点击进行选中
                    lastCheckTag = tagView;
                    tagView.setChecked(true);
                }
            }
            res = true;
        }
        return res;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<String> getTags() {
        return mTags;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down of Delete is handled; returning false leaves normal text deletion to the
        // EditText.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onLastTagDel();
        }
        return false;
    }

    private OnTagChangeListener onTagChange;

    public void setOnTagChangeListener(OnTagChangeListener onTagChange) {
        this.onTagChange = onTagChange;
    }

    public interface OnTagChangeListener {
        void onTagAdd(View tag, String txt);

        void onTagRemove(View tag, String txt);
    }

    private List<String> mTags;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing unchecks the last tag, so the next Delete edits text instead of removing that
        // tag. With no tags the index is -1 and getChildAt yields null.
        if (s != null && s.length() > 0) {
            TagView tagView = (TagView) getChildAt(getChildCount() - 2);
            if (tagView != null && tagView.isChecked()) {
                tagView.setChecked(false);
            }
        }
    }
}
