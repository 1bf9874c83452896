package com.zaltatro.ktv.android.match.helper;

public class PageUtils {
    // Pages hold three items; an empty size still counts as one page
    public static int getPageCount(int size) {
        if (size <= 0) {
            return 1;
        } else {
            return size % 3 == 0 ? size / 3 : size / 3 + 1;
        }
    }

    public static int getLastPageCount(int size) {
        if (size <= 0) {
            return 0;
        } else {
            int count = getPageCount(size);
            // Size 7 gives 3 pages, so the last holds 7 - 6 = 1. Size 6 leaves 3.
            return size - (count - 1) * 3;
        }
    }
}
