package com.alsavo.component.videoview.style;

import com.alsavo.commons.v3.config.DDComponentItemStyle;

/**
 * Style of the video component: an item style (picture, title, margins).
 */
public class DDComponentStyleConfigVideo extends DDComponentItemStyle {
}
