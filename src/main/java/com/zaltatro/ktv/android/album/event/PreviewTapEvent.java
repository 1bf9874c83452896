package com.zaltatro.ktv.android.album.event;

/**
 * The preview image was tapped.
 */
public class PreviewTapEvent {
}
