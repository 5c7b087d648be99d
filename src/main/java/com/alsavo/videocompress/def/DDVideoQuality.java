/*
 * Three int constants for compress quality, plus an IntDef annotation that limits annotated ints
 * to these values at compile time.
 */
package com.alsavo.videocompress.def;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The compress quality a caller asks for.
 */
public class DDVideoQuality {
    public static final int HIGH = 1;
    public static final int MEDIUM = 2;
    public static final int LOW = 3;

    @IntDef({HIGH, MEDIUM, LOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoQualityDef {
    }
}
