/*
 * Plain holder for four values whose field names use underscores, and the getter and setter names
 * keep those underscores, as in getAllow_kcoin.
 */
package com.zaltatro.dto.sing.withdraw;

public class KIconInfo {
    private int allow_kcoin;// 提款K币额度
    /**
     * The rate is kept as text rather than a number, so any arithmetic with allow_kcoin needs the
     * caller to parse it first, and parsing fails if the text is not numeric.
     */
    private String rate;// 提款换现金比率
    private int allow_kcoin_label;// 1代表可点击 2表示不可点击
    private int allow_kcoin_type;// 0代表突变 1表示渐变

    public int getAllow_kcoin() {
        return allow_kcoin;
    }

    public void setAllow_kcoin(int allow_kcoin) {
        this.allow_kcoin = allow_kcoin;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getAllow_kcoin_label() {
        return allow_kcoin_label;
    }

    public void setAllow_kcoin_label(int allow_kcoin_label) {
        this.allow_kcoin_label = allow_kcoin_label;
    }

    public int getAllow_kcoin_type() {
        return allow_kcoin_type;
    }

    public void setAllow_kcoin_type(int allow_kcoin_type) {
        this.allow_kcoin_type = allow_kcoin_type;
    }


}
