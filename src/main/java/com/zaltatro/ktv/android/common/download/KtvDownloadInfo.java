package com.zaltatro.ktv.android.common.download;

/**
 * The download state of one song's files, kept with the song while it downloads.
 */
public class KtvDownloadInfo {
}
