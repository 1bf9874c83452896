/*
 * Fronts two shared singletons for an album picker: LocalImageReader queries device images and
 * folders, and AlbumModel holds the selection, a stored folder list and change listeners. Both
 * come from getInstance, so every AlbumManager reads and changes the same selection. A typical
 * flow loads folders with getAllFolders, stores them with setAlbumFolders, lists a folder with
 * getImagesForFolder and then calls markSelected so the newly built images reflect the current
 * selection.
 */
package com.zaltatro.ktv.android.album.media;

import android.content.Context;

import com.zaltatro.ktv.android.album.entity.AlbumFolder;
import com.zaltatro.ktv.android.album.entity.AlbumImage;

import java.util.List;

public class AlbumManager {
    private LocalImageReader reader;
    private AlbumModel selector;

    public AlbumManager(Context context) {
        this.reader = LocalImageReader.getInstance(context);
        this.selector = AlbumModel.getInstance();
    }

    public void clearSelection() {
        this.selector.clear();
    }

    public void setAlbumFolders(List<AlbumFolder> list) {
        this.selector.setAlbumFolders(list);
    }

    public List getCurrentImages() {
        return this.reader.getCurrentImages();
    }

    public List getSelectedImages() {
        return this.selector.getSelectedImages();
    }

    public boolean hasImages() {
        return this.selector.hasImages();
    }

    private List getAlbumImages(String bucketName) {
        return this.reader.getAlbumImages(bucketName);
    }

    /**
     * A null argument falls back to the model's default folder; if that is null too, the result is
     * an empty string, not null.
     */
    public String resolveAlbumPath(AlbumFolder albumFolder) {
        if (albumFolder == null) {
            albumFolder = this.selector.getDefaultFolder();
        }
        return albumFolder != null ? albumFolder.getPath() : "";
    }

    /**
     * Queries the device on each call, unlike getAlbumFolders, which returns the list last stored
     * in the model.
     */
    public List getAllFolders() {
        return this.reader.getAlbumFolders();
    }

    public List<AlbumImage> getImagesForFolder(AlbumFolder albumFolder) {
        // A null folder or the "recent" folder lists every device image; any other folder is
        // queried by its name.
        return (albumFolder == null || albumFolder.isRecent()) ? getCurrentImages() : getAlbumImages(albumFolder.getName());
    }

    public List<AlbumFolder> getAlbumFolders() {
        return this.selector.getAlbumFolders();
    }

    public void resetSelection() {
        this.selector.reset();
    }

    public boolean isSelected(AlbumImage albumImage) {
        return this.selector.isSelected(albumImage);
    }

    public boolean selectImage(AlbumImage albumImage) {
        return this.selector.select(albumImage);
    }

    /**
     * Copies selection state onto images, setting the selection index for each one found in the
     * selection. With no current selection, a null list or an empty list it returns early, so
     * flags already set on the images stay as they are instead of being cleared.
     */
    public void markSelected(List<AlbumImage> list) {
        if (this.selector.getSelectionCount() < 1 || list == null || list.size() <= 0) {
            return;
        }
        for (AlbumImage albumImage : list) {
            if (this.selector.contains(albumImage)) {
                albumImage.setSelected(true);
                albumImage.setSelectionIndex(this.selector.getSelectionIndex(albumImage));
            } else {
                albumImage.setSelected(false);
            }
        }
    }

    public void addSelectionListener(AlbumModel.AlbumChangeListener albumChangeListener) {
        this.selector.addListener(albumChangeListener);
    }

    public void removeSelectionListener(AlbumModel.AlbumChangeListener albumChangeListener) {
        this.selector.removeListener(albumChangeListener);
    }
}
