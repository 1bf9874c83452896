/*
 * Wraps a single string, scoreRankOddSettings, which is passed through unchanged; nothing here
 * parses it, and it stays null until set.
 */
package com.zaltatro.dto.sing.song.newsongs;

public class RespScoreRankSetting {

    private String scoreRankOddSettings;

    public String getScoreRankOddSettings() {
        return scoreRankOddSettings;
    }

    public void setScoreRankOddSettings(String scoreRankOddSettings) {
        this.scoreRankOddSettings = scoreRankOddSettings;
    }
}
