package com.alsavo.component.layout.style.viewgroup;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;

/**
 * Countdown component: timer_style 1 plain, 2 with day unit, 3 boxed in timer_background.
 */
public class DDCountDownViewStyle extends DDComponentStyleBase {
    public int timer_style = 1;
    public DDColor timer_text_color;
    public DDColor timer_background;
    public float timer_font_size = 12;
}
