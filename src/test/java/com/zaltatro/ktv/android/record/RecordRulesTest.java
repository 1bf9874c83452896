/*
 * Checks SongScoreHelper's level lookup against the default thresholds, against thresholds set in
 * its static cache, and through the overload that is handed a level. Because the cache is static,
 * every test ends by setting it back to null.
 */
package com.zaltatro.ktv.android.record;

import static org.junit.Assert.assertEquals;

import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The rule a take's level rests on: the average score against the rank thresholds. */
public class RecordRulesTest {

    @After
    public void clearServerThresholds() {
        SongScoreHelper.setCacheScoreRankSettingMap(null);
    }

    @Test
    public void theAverageScoreMeetsTheHighestThresholdItReaches() {
        assertEquals("SSS", SongScoreHelper.getLevel(90f));
        // Each pair checks one boundary from both sides: 89.9 is just below 90, so it falls to the
        // next level.
        assertEquals("SS", SongScoreHelper.getLevel(89.9f));
        assertEquals("SS", SongScoreHelper.getLevel(80f));
        assertEquals("S", SongScoreHelper.getLevel(79.9f));
        assertEquals("A", SongScoreHelper.getLevel(60f));
        assertEquals("B", SongScoreHelper.getLevel(30f));
        assertEquals("C", SongScoreHelper.getLevel(29.9f));
        // A score of 0 reaches no threshold and gets the lowest level.
        assertEquals("C", SongScoreHelper.getScoreRankByAverageScore(0f));
    }

    @Test
    public void thresholdsTheServerGivesReplaceTheDefaultsAndAGivenLevelWins() {
        Map<String, Float> thresholds = new HashMap<>();
        thresholds.put("SSS", 98f);
        thresholds.put("B", 40f);
        SongScoreHelper.setCacheScoreRankSettingMap(thresholds);
        // With SSS raised to 98, a score of 97 only reaches SS.
        assertEquals("SS", SongScoreHelper.getLevel(97f));
        assertEquals("B", SongScoreHelper.getLevel(45f));

        // The given level wins, even though 10 reaches no threshold.
        assertEquals("A", SongScoreHelper.getLevel(10f, "A"));
        assertEquals("C", SongScoreHelper.getLevel("unknown"));
    }
}
