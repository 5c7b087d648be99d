/*
 * Holds divider settings for a RecyclerView list: a top-level divider that can carry one vertical
 * divider, one horizontal divider, a debug tag and left and right item margins. Each of the three
 * divider types comes from a nested builder whose setters store a value and return the builder,
 * and whose build() hands that builder to DividerBin. Each product keeps a reference to a builder,
 * set by riseFromBuilder, and its getters read straight through that reference instead of keeping
 * their own fields. clean() on a product drops that reference, so getters work only between
 * riseFromBuilder and clean, while each builder's clean() resets only some of its fields.
 */
package com.alsavo.baseui.recyclerview;

import android.support.annotation.ColorInt;
import android.text.TextUtils;

public class RecyclerDivider implements Cleanable {

    /**
     * Builders come from DividerBin rather than from new, since the Builder constructor is
     * package-private.
     */
    public static Builder obtainBuilder() {
        return DividerBin.produceDividerBuilder();
    }

    /**
     * Source of every value the getters return; null before riseFromBuilder and again after clean.
     */
    Builder builder;

    RecyclerDivider() {
    }

    public VerticalDivider getVerticalDivider() {
        return builder.verticalDivider;
    }

    public HorizontalDivider getHorizontalDivider() {
        return builder.horizontalDivider;
    }

    /**
     * Never returns null: TextUtils.isEmpty treats both null and an empty string as empty, so an
     * unset tag comes back as an empty string.
     */
    public String getDebugTag() {
        if (TextUtils.isEmpty(this.builder.debugTag)) {
            return "";
        }
        return this.builder.debugTag;
    }

    public int getItemLeftMargin() {
        return this.builder.itemLeftMargin;
    }

    public int getItemRightMargin() {
        return this.builder.itemRightMargin;
    }

    @Override
    public void clean() {
        // After this the getters can't be used until riseFromBuilder sets a builder again, because
        // each of them dereferences builder.
        builder = null;
    }

    /**
     * Binds this divider to the builder whose fields the getters read and returns this, so the
     * call can sit directly in a return statement.
     */
    RecyclerDivider riseFromBuilder(Builder builder) {
        this.builder = builder;
        return this;
    }

    /**
     * Mutable settings for a RecyclerDivider; each setter overwrites one field and returns this
     * for chaining, and build() passes this builder to DividerBin.
     */
    public static class Builder implements Cleanable {

        VerticalDivider verticalDivider;
        HorizontalDivider horizontalDivider;
        String debugTag;
        int itemLeftMargin;
        int itemRightMargin;

        Builder() {
        }

        public Builder vertical(VerticalDivider verticalDivider) {
            this.verticalDivider = verticalDivider;
            return this;
        }

        public Builder horizontal(HorizontalDivider horizontalDivider) {
            this.horizontalDivider = horizontalDivider;
            return this;
        }

        public Builder debugTag(String debugTag) {
            this.debugTag = debugTag;
            return this;
        }

        public Builder itemLeftMargin(int marginLeft) {
            this.itemLeftMargin = marginLeft;
            return this;
        }

        public Builder itemRightMargin(int marginRight) {
            this.itemRightMargin = marginRight;
            return this;
        }

        public RecyclerDivider build() {
            return DividerBin.produceRecyclerDivider(this);
        }

        /**
         * Clears only the two divider references; debugTag and both item margins keep their
         * previous values until set again.
         */
        @Override
        public void clean() {
            this.verticalDivider = null;
            this.horizontalDivider = null;
        }
    }

    /**
     * Exposes width, four margins and a color from a VerticalDivider.Builder, read live on each
     * call, so changes made to that builder after build() show through the getters.
     */
    public static class VerticalDivider implements Cleanable {

        Builder builder;

        VerticalDivider() {
        }

        public int getWidth() {
            return this.builder.width;
        }

        public int getLeftMargin() {
            return this.builder.leftMargin;
        }

        public int getRightMargin() {
            return this.builder.rightMargin;
        }

        public int getTopMargin() {
            return this.builder.topMargin;
        }

        public int getBottomMargin() {
            return this.builder.bottomMargin;
        }

        public int getColor() {
            return this.builder.color;
        }

        @Override
        public void clean() {
            this.builder = null;
        }

        VerticalDivider riseFromBuilder(Builder builder) {
            this.builder = builder;
            return this;
        }

        /**
         * Each divider type has its own obtainBuilder, also routed through DividerBin.
         */
        public static Builder obtainBuilder() {
            return DividerBin.produceVerticalBuilder();
        }

        public static class Builder implements Cleanable {
            int width;
            int leftMargin;
            int rightMargin;
            int topMargin;
            int bottomMargin;
            /**
             * Packed ARGB color, as the ColorInt annotation marks; clean() sets it to 0, which is
             * fully transparent.
             */
            @ColorInt
            int color;

            Builder() {
            }

            public Builder width(int width) {
                this.width = width;
                return this;
            }

            public Builder leftMargin(int leftMargin) {
                this.leftMargin = leftMargin;
                return this;
            }

            public Builder rightMargin(int rightMargin) {
                this.rightMargin = rightMargin;
                return this;
            }

            public Builder topMargin(int topMargin) {
                this.topMargin = topMargin;
                return this;
            }

            public Builder bottomMargin(int bottomMargin) {
                this.bottomMargin = bottomMargin;
                return this;
            }

            /**
             * Arguments come in left, right, top, bottom order, unlike View.setPadding's left,
             * top, right, bottom; for example margins(4, 8, 2, 6) sets left 4, right 8, top 2,
             * bottom 6.
             */
            public Builder margins(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
                this.leftMargin = leftMargin;
                this.rightMargin = rightMargin;
                this.topMargin = topMargin;
                this.bottomMargin = bottomMargin;
                return this;
            }

            public Builder color(@ColorInt int color) {
                this.color = color;
                return this;
            }

            public VerticalDivider build() {
                return DividerBin.produceVerticalDivider(this);
            }

            @Override
            public void clean() {
                // Resets width, top margin, bottom margin and color to 0; leftMargin and
                // rightMargin keep their values.
                this.width = 0;
                this.topMargin = 0;
                this.bottomMargin = 0;
                this.color = 0;
            }
        }
    }

    /**
     * Same shape as VerticalDivider with height in place of width; its getters also read live from
     * the builder field.
     */
    public static class HorizontalDivider implements Cleanable {

        Builder builder;

        HorizontalDivider() {
        }

        public int getHeight() {
            return builder.height;
        }

        public int getLeftMargin() {
            return builder.leftMargin;
        }

        public int getRightMargin() {
            return builder.rightMargin;
        }

        public int getTopMargin() {
            return builder.topMargin;
        }

        public int getBottomMargin() {
            return builder.bottomMargin;
        }

        public int getColor() {
            return builder.color;
        }

        @Override
        public void clean() {
            this.builder = null;
        }

        HorizontalDivider riseFromBuilder(Builder builder) {
            this.builder = builder;
            return this;
        }

        public static Builder obtainBuilder() {
            return DividerBin.produceHorizontalBuilder();
        }

        public static class Builder implements Cleanable {
            int topMargin;
            int height;
            int bottomMargin;
            int leftMargin;
            int rightMargin;
            @ColorInt
            int color;

            Builder() {
            }

            public Builder height(int topheight) {
                this.height = topheight;
                return this;
            }

            public Builder leftMargin(int leftMargin) {
                this.leftMargin = leftMargin;
                return this;
            }

            public Builder rightMargin(int rightMargin) {
                this.rightMargin = rightMargin;
                return this;
            }

            public Builder topMargin(int topMargin) {
                this.topMargin = topMargin;
                return this;
            }

            public Builder bottomMargin(int rightMargin) {
                this.bottomMargin = rightMargin;
                return this;
            }

            /**
             * Same left, right, top, bottom argument order as the vertical builder's margins.
             */
            public Builder margins(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
                this.leftMargin = leftMargin;
                this.rightMargin = rightMargin;
                this.topMargin = topMargin;
                this.bottomMargin = bottomMargin;
                return this;
            }

            public Builder color(@ColorInt int color) {
                this.color = color;
                return this;
            }

            public HorizontalDivider build() {
                return DividerBin.produceHorizontalDivider(this);
            }

            @Override
            public void clean() {
                // Resets height, left margin, right margin and color to 0; topMargin and
                // bottomMargin keep their values.
                this.height = 0;
                this.leftMargin = 0;
                this.rightMargin = 0;
                this.color = 0;
            }
        }
    }
}
