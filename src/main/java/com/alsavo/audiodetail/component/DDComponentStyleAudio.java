package com.alsavo.audiodetail.component;

import com.alsavo.commons.v3.config.DDComponentStyleBase;

/**
 * Style of the audio list component: the item's margins and background come from the base style.
 */
public class DDComponentStyleAudio extends DDComponentStyleBase {
}
