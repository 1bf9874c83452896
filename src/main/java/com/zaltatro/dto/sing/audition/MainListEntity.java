/*
 * Describes one entry of a main-page list: parent, child and report ids, a flag-like int for a
 * special variant, tab text, background and icon strings, tips and a key/value type pair. Ints
 * default to 0 and Strings to null, and the class stores every value as given.
 */
package com.zaltatro.dto.sing.audition;

public class MainListEntity {

    /**
     * fatherId and childId are independent ints; nothing in this class links one entry to another
     * through them.
     */
    private int fatherId;
    private int childId;
    private int reportId;
    /**
     * An int rather than a boolean, with no values defined by this class; the spec fields below
     * are stored whether it is set or not.
     */
    private int isShowSpec;
    private String specContent2;
    private String specsmallIcon1;
    private String tabName;
    /**
     * The numbered suffixes are part of the field names; this class has no tabContent0 or
     * specContent1.
     */
    private String tabContent1;
    private String tabContent2;
    private String backGround;
    private String smallIcon1;
    private String tips;
    /**
     * typeKey and typeVal are kept together but never checked against each other.
     */
    private int typeKey;
    private String typeVal;

    public int getFatherId() {
        return fatherId;
    }

    public void setFatherId(int fatherId) {
        this.fatherId = fatherId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public int getIsShowSpec() {
        return isShowSpec;
    }

    public void setIsShowSpec(int isShowSpec) {
        this.isShowSpec = isShowSpec;
    }

    public String getSpecContent2() {
        return specContent2;
    }

    public void setSpecContent2(String specContent2) {
        this.specContent2 = specContent2;
    }

    public String getSpecsmallIcon1() {
        return specsmallIcon1;
    }

    public void setSpecsmallIcon1(String specsmallIcon1) {
        this.specsmallIcon1 = specsmallIcon1;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabContent1() {
        return tabContent1;
    }

    public void setTabContent1(String tabContent1) {
        this.tabContent1 = tabContent1;
    }

    public String getTabContent2() {
        return tabContent2;
    }

    public void setTabContent2(String tabContent2) {
        this.tabContent2 = tabContent2;
    }

    public String getBackGround() {
        return backGround;
    }

    public void setBackGround(String backGround) {
        this.backGround = backGround;
    }

    public String getSmallIcon1() {
        return smallIcon1;
    }

    public void setSmallIcon1(String smallIcon1) {
        this.smallIcon1 = smallIcon1;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(int typeKey) {
        this.typeKey = typeKey;
    }

    public String getTypeVal() {
        return typeVal;
    }

    public void setTypeVal(String typeVal) {
        this.typeVal = typeVal;
    }
}
