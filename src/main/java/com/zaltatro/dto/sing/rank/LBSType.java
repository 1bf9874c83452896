/*
 * Names four distinct int codes, 1 to 4, as interface constants.
 */
package com.zaltatro.dto.sing.rank;

public interface LBSType {
    int NEAREST = 1, HOTTEST = 2, NEWEST = 3, GIFT = 4;
}
