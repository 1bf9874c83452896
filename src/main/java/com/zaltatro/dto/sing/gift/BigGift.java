/*
 * Describes one big gift animation: an id, a URL, a version, three pack strings labelled low,
 * middle and high, two SVGA file paths, a drop frame interval, a type and a canPlay flag. Every
 * field is public, so callers may read or write them directly as well as through the accessors.
 * dropFrameInterval has no getter or setter, so code can reach it only as a field.
 */
package com.zaltatro.dto.sing.gift;

public class BigGift {
    public int bigGiftId;
    public String bigGiftUrl;
    /**
     * Kept as an int, so two versions can be compared with ordinary integer operators.
     */
    public int bigGiftVersion;
    public String bigGiftLowPack;
    public String bigGiftMiddlePack;
    public String bigGiftHighPack;
    /**
     * Starts false explicitly, so a new instance reports that it cannot play until setCanPlay or a
     * direct field write changes it.
     */
    public boolean canPlay = false;
    /**
     * Both SVGA path fields start null and change only through their setters or direct writes.
     */
    public String svgaMovieEntityFilePath;
    public String svgaExtraDatasFilePath;
    public int dropFrameInterval;
    /**
     * The type is a bare int, and nothing in this class limits it to a set of values.
     */
    public int type;

    public int getBigGiftId() {
        return bigGiftId;
    }

    public void setBigGiftId(int bigGiftId) {
        this.bigGiftId = bigGiftId;
    }

    public String getBigGiftUrl() {
        return bigGiftUrl;
    }

    public void setBigGiftUrl(String bigGiftUrl) {
        this.bigGiftUrl = bigGiftUrl;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public int getBigGiftVersion() {
        return bigGiftVersion;
    }

    public void setBigGiftVersion(int bigGiftVersion) {
        this.bigGiftVersion = bigGiftVersion;
    }

    public String getBigGiftLowPack() {
        return bigGiftLowPack;
    }

    public void setBigGiftLowPack(String bigGiftLowPack) {
        this.bigGiftLowPack = bigGiftLowPack;
    }

    public String getBigGiftMiddlePack() {
        return bigGiftMiddlePack;
    }

    public void setBigGiftMiddlePack(String bigGiftMiddlePack) {
        this.bigGiftMiddlePack = bigGiftMiddlePack;
    }

    public String getBigGiftHighPack() {
        return bigGiftHighPack;
    }

    public void setBigGiftHighPack(String bigGiftHighPack) {
        this.bigGiftHighPack = bigGiftHighPack;
    }

    public String getSvgaMovieEntityFilePath() {
        return svgaMovieEntityFilePath;
    }

    public void setSvgaMovieEntityFilePath(String svgaMovieEntityFilePath) {
        this.svgaMovieEntityFilePath = svgaMovieEntityFilePath;
    }

    public String getSvgaExtraDatasFilePath() {
        return svgaExtraDatasFilePath;
    }

    public void setSvgaExtraDatasFilePath(String svgaExtraDatasFilePath) {
        this.svgaExtraDatasFilePath = svgaExtraDatasFilePath;
    }



    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
