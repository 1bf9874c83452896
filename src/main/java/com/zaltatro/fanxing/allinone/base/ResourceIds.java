/*
 * Groups integer resource identifiers into nested holder classes by kind: view ids, attributes, an
 * animation and dimensions. Styleable pairs an attribute array with index constants that point
 * into it.
 */
package com.zaltatro.fanxing.allinone.base;

public final class ResourceIds {

    public static final class id {
        public static final int ITEM_ONE = 2131893010;
        public static final int ITEM_TWO = 2131893011;
    }

    public static final class attr {
        public static final int ATTR_FIVE = 2130773575;
        public static final int ATTR_FOUR = 2130773577;
        public static final int ATTR_ONE = 2130773574;
        public static final int ATTR_SIX = 2130773572;
        public static final int ATTR_THREE = 2130773576;
        public static final int ATTR_TWO = 2130773573;
    }

    public static final class anim {
        public static final int SLIDE_IN = 2131034166;
    }

    public static final class Dimens {
        public static final int PRIMARY = 2131296280;
        public static final int SECONDARY = 2131296281;
    }

    public static final class Styleable {
        /**
         * The array holds the attr values in ascending order, so LEVEL_ZERO indexes the value of
         * ATTR_SIX and LEVEL_FIVE indexes the value of ATTR_FOUR. Keep the order and the LEVEL
         * constants in step if entries change.
         */
        public static final int[] attrs = {2130773572, 2130773573, 2130773574, 2130773575, 2130773576, 2130773577};
        public static final int LEVEL_ZERO = 0;
        public static final int LEVEL_ONE = 1;
        public static final int LEVEL_TWO = 2;
        public static final int LEVEL_THREE = 3;
        public static final int LEVEL_FOUR = 4;
        public static final int LEVEL_FIVE = 5;
    }
}
