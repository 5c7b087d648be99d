/*
 * Builds a password row: a single-line DDEditText that takes the row width left by a square toggle
 * icon. Tapping the icon switches the input between masked and plain text. The icon's side equals
 * the measured height of one text line at the style's text size, so it lines up with the text. The
 * inherited editText field is assigned here, and the returned view is the enclosing DDLinearLayout
 * rather than the edit text.
 */
package com.alsavo.component.layout.component.view.input;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.widget.DDLinearLayout;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.style.view.DDPassWordEditTextStyle;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDEditText;
import com.alsavo.widget.v3.DDImageView;
import com.example.ddcustomlayoutcomponent.R;

public class DDPassWordInputTextComponent extends DDEditTextComponent {

	private DDPassWordEditTextStyle pwdEditTextStyle;

	public DDPassWordInputTextComponent(DDViewContext tcontext, DDViewGroup parent, DDPassWordEditTextStyle itemConfig) {
		super(tcontext, parent, itemConfig);
	}

	@Override
	public View getInitializeView(DDComponentStyleBase base) {
		pwdEditTextStyle = (DDPassWordEditTextStyle)base;

		DDLinearLayout linearLayout = new DDLinearLayout(mContext);

		editText = new DDEditText(mContext);
		editText.setPadding(0, 0, 0, 0);
		// Width 0 with weight 1 lets a LinearLayout parent give the edit text whatever width the
		// icon leaves.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		editText.setTextAlign(pwdEditTextStyle.alignment);
		editText.setLayoutParams(layoutParams);
		editText.setSingleLine();
		editText.setTextSizeSp(pwdEditTextStyle.titleTextSize);
		editText.setTextColor(pwdEditTextStyle.titleTextColor);
		editText.setIncludeFontPadding();
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setBold(pwdEditTextStyle.titleTextIsBold);
		editText.setTag(pwdEditTextStyle.id);
		if (!TextUtils.isEmpty(pwdEditTextStyle.getInputTextHint())) {
			editText.setHint(pwdEditTextStyle.getInputTextHint());
		}
		// The field starts masked, which matches the icon starting in the selected state.
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

		final DDImageView encryptIcon = new DDImageView(mContext);
		encryptIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		encryptIcon.setCropToPadding(true);
		// The icon is square, with a side equal to one line of text at the style's text size.
		int widthAndHeight = getTitleHeight(pwdEditTextStyle.titleTextSize);
		encryptIcon.setLayoutParams(new ViewGroup.LayoutParams(widthAndHeight, widthAndHeight));
		encryptIcon.setAdjustViewBounds(true); // keep the drawable's aspect ratio
		encryptIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dd_selector_psw_encypt));
		// GONE removes the icon from layout, so the edit text then fills the whole row.
		encryptIcon.setVisibility(pwdEditTextStyle.isShowEncryptBtn ? View.VISIBLE : View.GONE);
		// Selected means masked. Each click flips the selection and the input type together:
		// selected applies the password variation, and unselected leaves plain text.
		encryptIcon.setSelected(true);
		encryptIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				encryptIcon.setSelected(!encryptIcon.isSelected());
				if (encryptIcon.isSelected()) {
					editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
		});

		linearLayout.addView(editText);
		linearLayout.addView(encryptIcon);
		return linearLayout;
	}

	/**
	 * Measures a temporary TextView with unspecified specs to find the height of one line at
	 * textSize, which TextView reads as sp. Font padding is off so the height covers only the
	 * glyph line; a measured height of 0 or less returns 0.
	 */
	public int getTitleHeight(float textSize) {
		TextView textView = new TextView(getContext());
		textView.setTextSize(textSize);
		textView.setIncludeFontPadding(false);
		int height = 0;
		int childMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		textView.measure(childMeasureSpec, childMeasureSpec);
		if (height < textView.getMeasuredHeight()) {
			height = textView.getMeasuredHeight();
		}
		return height;
	}
}
