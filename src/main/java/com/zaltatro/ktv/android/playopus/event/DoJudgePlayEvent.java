package com.zaltatro.ktv.android.playopus.event;

/**
 * Stops and resets the judge players.
 */
public class DoJudgePlayEvent {
}
