/*
 * Holds an image string, two description strings, an int kcardImgType and a list of KCard items.
 * The list is kept by reference, so changes made through getKcardList alter this object's
 * contents.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class RedPacketsKcard {

    private String img;

    private String descr1;

    private String descr2;

    private int kcardImgType;

    private List<KCard> kcardList;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescr1() {
        return descr1;
    }

    public void setDescr1(String descr1) {
        this.descr1 = descr1;
    }

    public String getDescr2() {
        return descr2;
    }

    public void setDescr2(String descr2) {
        this.descr2 = descr2;
    }

    public int getKcardImgType() {
        return kcardImgType;
    }

    public void setKcardImgType(int kcardImgType) {
        this.kcardImgType = kcardImgType;
    }

    public List<KCard> getKcardList() {
        return kcardList;
    }

    public void setKcardList(List<KCard> kcardList) {
        this.kcardList = kcardList;
    }
}
