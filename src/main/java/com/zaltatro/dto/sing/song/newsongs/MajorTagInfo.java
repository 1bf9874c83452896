/*
 * Pairs a major tag's name with a list of ClassifyTagInfo auxiliary tags. The list is kept by
 * reference and stays null until setAuxiliaryTags is called.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class MajorTagInfo {

    private String majorName;

    private List<ClassifyTagInfo> auxiliaryTags;

    public List<ClassifyTagInfo> getAuxiliaryTags() {
        return auxiliaryTags;
    }

    public void setAuxiliaryTags(List<ClassifyTagInfo> auxiliaryTags) {
        this.auxiliaryTags = auxiliaryTags;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }
}
