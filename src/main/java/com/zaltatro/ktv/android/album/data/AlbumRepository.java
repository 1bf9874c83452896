/*
 * Facade for the album picker. It reads local albums and images through the MediaScanner singleton
 * and keeps selection state in the AlbumManager singleton, so every repository instance shares one
 * selection. Most methods forward directly. refreshSelection and getPhotosForAlbum combine the
 * two: the first syncs scanned Photo objects with the selection, the second chooses which scan to
 * run.
 */
package com.zaltatro.ktv.android.album.data;

import android.content.Context;

import com.zaltatro.ktv.android.album.model.Album;
import com.zaltatro.ktv.android.album.model.Photo;

import java.util.List;

/**
 * @description 相册(图片)选择：数据处理
 */
public class AlbumRepository {

    private MediaScanner scanner;
    private AlbumManager manager;

    public AlbumRepository(Context context) {
        scanner = MediaScanner.getInstance(context);
        manager = AlbumManager.getInstance();
    }


    public void clearSelection() {
        manager.reset();
    }

    public void setSelectedAlbums(List<Album> list) {
        manager.setSelectedAlbums(list);
    }

    /**
     * 获取最近的图片列表
     */
    public List getRecentPhotos() {
        return scanner.getAllImages();
    }

    public List getSelectedPhotos() {
        return manager.getSelectedPhotos();
    }

    public boolean isReady() {
        return manager.isReady();
    }

    /**
     * 根据相册名获取图片列表
     */
    private List getAlbumPhotos(String bucket) {
        return scanner.getImagesInAlbum(bucket);
    }

    public String getAlbumPath(Album album) {
        // A null album falls back to the first selected album; with neither, an empty string is
        // returned.
        if (album == null) {
            album = manager.getFirstSelectedAlbum();
        }
        if (album != null) {
            return album.getPath();
        } else {
            return "";
        }
    }

    public List getAlbums() {
        return scanner.getAlbums();
    }

    public List<Album> getSelectedAlbums() {
        return manager.getSelectedAlbums();
    }

    public void release() {
        manager.release();
    }

    /**
     * 从选中的图片列表中移除指定图片
     */
    public boolean removePhoto(Photo photo) {
        return manager.removePhoto(photo);
    }

    /**
     * 添加图片到图片选中列表
     */
    public boolean addPhoto(Photo photo) {
        return manager.addPhoto(photo);
    }

    /**
     * 校验图片列表中的图片是否在选中列表中，并将相关状态数据更新
     */
    public void refreshSelection(List<Photo> list) {
        int count = manager.getSelectedCount();
        // With nothing selected, this returns before touching the list, so photos keep whatever
        // flags they already had.
        if (count < 1) {
            return;
        }
        if (list != null && list.size() > 0) {
            for (Photo p: list) {
                // Matching is by path. Selected photos get the flag and their current index.
                // Others have only the flag cleared, and their index is left as it is.
                if (manager.containsPhoto(p)) {
                    p.setSelected(true);
                    p.setIndex(manager.getPhotoIndex(p));
                } else {
                    p.setSelected(false);
                }
            }
        }
    }

    /**
     * 获取相册下的图片列表
     */
    public List<Photo> getPhotosForAlbum(Album album) {
        // A null album, or one marked recent, gives all images newest first. Any other album is
        // queried by its name, matched against the bucket display name.
        if (album == null || album.isRecent()) {
            return getRecentPhotos();
        } else {
            return getAlbumPhotos(album.getName());
        }
    }

    public void addListener(AlbumManager.ChangeListener listener) {
        manager.addListener(listener);
    }

    public void removeListener(AlbumManager.ChangeListener listener) {
        manager.removeListener(listener);
    }

}
