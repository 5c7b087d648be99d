/*
 * A centred text panel on a white background that shows the login prompt string; a tap asks
 * DDController to open the login screen for the view's context.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.commons.control.DDController;

/**
 * Covers content that needs a logged-in member: "登录后查看", a tap opens the login screen.
 */
public class LoginCheckerView extends TextView {

    public LoginCheckerView(Context context) {
        this(context, null);
    }

    public LoginCheckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.check_after_login);
        setTextColor(Color.parseColor("#666666"));
        setBackgroundColor(Color.WHITE);
        // Clickable, so the view consumes its own touches and taps reach the listener below.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DDController.goToLogin(getContext());
            }
        });
    }
}
