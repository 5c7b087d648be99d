package com.alsavo.baseui.tags;

public final class R {
    public static final class attr {
        public static final int auto_select_effect = 0x7f040040;
        public static final int gravity = 0x7f0400e0;
        public static final int max_select = 0x7f04015c;
    }
    public static final class drawable {
        public static final int bg_item_tagbase_normal = 0x7f08006f;
        public static final int bg_item_tagbase_press = 0x7f080070;
    }
    public static final class id {
        public static final int center = 0x7f0900d8;
        public static final int left = 0x7f090361;
        public static final int right = 0x7f09057f;
    }
    public static final class styleable {
        public static final int[] TagFlowLayout = {
            0x7f040040, 0x7f0400e0, 0x7f04015c
        };
        public static final int TagFlowLayout_auto_select_effect = 0;
        public static final int TagFlowLayout_gravity = 1;
        public static final int TagFlowLayout_max_select = 2;
    }
}
