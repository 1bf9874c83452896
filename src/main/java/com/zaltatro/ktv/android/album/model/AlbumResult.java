/*
 * Holds a list of photos and a list of albums together.
 */
package com.zaltatro.ktv.android.album.model;

import java.util.List;

public class AlbumResult {
    /**
     * 数据列表
     */
    public List<Photo> photos;
    public List<Album> albums;

}
