/*
 * Holds an opus's id, category, title, size, duration, bitrate, cover URL, author and status, all
 * set once by the constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

public class OpusInfo {

    private long opusId;
    private int category;
    private String title;
    private int width;
    private int duration;
    private int height;
    private int bitrate;
    private String coverUrl;
    private String author;
    private int status;

    /**
     * Parameter order differs from field order: duration comes before title, and width and height
     * follow title.
     */
    public OpusInfo(long opusId, int category, int duration, String title,
                    int width, int height, int bitrate, String coverUrl,
                    String author, int status) {
        this.opusId = opusId;
        this.category = category;
        this.title = title;
        this.width = width;
        this.duration = duration;
        this.height = height;
        this.bitrate = bitrate;
        this.coverUrl = coverUrl;
        this.author = author;
        this.status = status;
    }

}
