/*
 * Holds constant integer resource identifiers: two id values, and a six-entry attribute array with
 * named index constants for reading it.
 */
package com.zaltatro.fanxing.allinone.base;

public final class Resources2 {

    public static final class IdRes {

        public static final int idFirst = 0x7f090015;
        public static final int idSecond = 0x7f090016;
    }

    public static final class StyleableIds {

        /**
         * With six entries, valid indices run 0 to 5, matching ModeZero through ModeFive below;
         * for example, attrs[ModeThree] is the fourth entry.
         */
        public static final int[] attrs = { 0x7f010504, 0x7f010505, 0x7f010506, 0x7f010507, 0x7f010508, 0x7f010509 };
        public static final int ModeZero = 0;
        public static final int ModeOne = 1;
        public static final int ModeTwo = 2;
        public static final int ModeThree = 3;
        public static final int ModeFour = 4;
        public static final int ModeFive = 5;

    }
}
