/*
 * Holds two independent lists, recommended ClassifyTagInfo items and MajorTagInfo tags; either may
 * be null until its setter runs, and the getters return the stored references without copying.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class ThemeClassifyTagList {

    private List<ClassifyTagInfo> recommendTags;
    private List<MajorTagInfo> tags;

    public List<ClassifyTagInfo> getRecommendTags() {
        return recommendTags;
    }

    public void setRecommendTags(List<ClassifyTagInfo> recommendTags) {
        this.recommendTags = recommendTags;
    }

    public List<MajorTagInfo> getTags() {
        return tags;
    }

    public void setTags(List<MajorTagInfo> tags) {
        this.tags = tags;
    }
}
