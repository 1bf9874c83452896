package com.zaltatro.dto.sing.opus;

/**
 * 举报类型，
 * 包括色情低俗、政治敏感、血腥暴力
 * 、辱骂广告以及其他类型的举报
 */
public interface ReportType {
    /**
     * The values 1 to 8 are fixed type codes. Changing one alters the meaning of what is sent.
     */
    int EROTICISM = 1;      /** 色情低俗  */
    int POLITICS = 2;       /** 政治敏感  */
    int VIOLENCE = 3;       /** 血腥暴力  */
    int DIRTYSOUTH = 4;     /** 辱骂广告  */
    int OTHER = 5;          /** 其他举报  */
    int ORGINAL_SONG_PK = 6;
    int BRUSH_VOTES = 7;
    int ORGINAL_SONG_AUDITION = 8;
}
