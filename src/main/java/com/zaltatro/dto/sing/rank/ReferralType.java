/*
 * Names four distinct int codes, 1 to 4, as interface constants.
 */
package com.zaltatro.dto.sing.rank;

public interface ReferralType {
    int BEST_FEMALE = 1, HANDSOME_MAN = 2, NEWEST_TEANA = 3, RECOMMEND_ADMIN = 4;
}
