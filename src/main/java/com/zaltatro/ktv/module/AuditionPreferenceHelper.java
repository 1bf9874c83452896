package com.zaltatro.ktv.module;

/**
 * The audition settings store the host is handed (AuditionPreference).
 */
public interface AuditionPreferenceHelper {
}
