/*
 * Builds Android layout params through a fluent builder. Static obtain methods create an LPBuilder
 * with a width and height, either two explicit values or one of four WRAP_CONTENT/MATCH_PARENT
 * pairs picked by a private type code. Chained setters then record margins and gravity, and F, L
 * or R turns the recorded values into FrameLayout, LinearLayout or RelativeLayout params. For
 * example, obtainMW().margins(8, 8, 0, 0).L() yields MATCH_PARENT width, WRAP_CONTENT height and 8
 * px on the left and right.
 */
package com.alsavo.baseui.utils;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsFac {
    /**
     * Private type codes that obtainLPBuilder(int) maps to width/height pairs; the first letter
     * stands for width and the second for height.
     */
    private static final int W_W = 0;
    private static final int M_M = 1;
    private static final int W_M = 2;
    private static final int M_W = 3;

    public static LPBuilder obtainWW() {
        return obtainLPBuilder(W_W);
    }

    public static LPBuilder obtainMM() {
        return obtainLPBuilder(M_M);
    }

    public static LPBuilder obtainWM() {
        return obtainLPBuilder(W_M);
    }

    public static LPBuilder obtainMW() {
        return obtainLPBuilder(M_W);
    }

    public static LPBuilder obtainLPBuilder(int width, int height) {
        return new LPBuilder(width, height);
    }

    /**
     * Any code other than the four known ones falls through the default label to WRAP_CONTENT on
     * both sides.
     */
    private static LPBuilder obtainLPBuilder(int type) {
        int width;
        int height;
        switch (type) {
            case W_W:
            default:
                width = height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case M_M:
                width = height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case W_M:
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case M_W:
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }
        return new LPBuilder(width, height);
    }

    /**
     * Holds mutable state until F, L or R is called; one builder can produce several params
     * objects, each reflecting the values set so far.
     */
    public static class LPBuilder {
        int width, height;
        int leftMargin;
        int rightMargin;
        int topMargin;
        int bottomMargin;
        /**
         * Zero means no gravity; the build methods copy it only when it is greater than zero.
         */
        int gravity = 0;

        private LPBuilder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public LPBuilder width(int width) {
            this.width = width;
            return this;
        }

        public LPBuilder height(int height) {
            this.height = height;
            return this;
        }

        public LPBuilder leftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public LPBuilder rightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public LPBuilder topMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public LPBuilder bottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public LPBuilder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Arguments run left, right, top, bottom, unlike setMargins, which the build methods call
         * as left, top, right, bottom.
         */
        public LPBuilder margins(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
            return this;
        }

        public FrameLayout.LayoutParams F() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            if (gravity > 0) {
                params.gravity = gravity;
            }
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            return params;
        }

        public LinearLayout.LayoutParams L() {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (gravity > 0) {
                params.gravity = gravity;
            }
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            return params;
        }

        /**
         * Here gravity goes to addRule, so it must be a RelativeLayout rule constant rather than a
         * Gravity flag; a rule value of zero cannot be added through this builder.
         */
        public RelativeLayout.LayoutParams R() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            if (gravity > 0) {
                params.addRule(gravity);
            }
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            return params;
        }
    }
}
