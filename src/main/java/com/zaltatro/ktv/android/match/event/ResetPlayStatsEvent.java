package com.zaltatro.ktv.android.match.event;

/**
 * Asks the judges player to report and reset its play statistics.
 */
public class ResetPlayStatsEvent {
}
