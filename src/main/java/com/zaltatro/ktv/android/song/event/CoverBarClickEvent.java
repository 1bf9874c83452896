package com.zaltatro.ktv.android.song.event;

/**
 * The cover bar was tapped.
 */
public class CoverBarClickEvent {
}
