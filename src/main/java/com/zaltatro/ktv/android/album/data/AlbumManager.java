/*
 * Process-wide singleton that holds the current image selection: selected photos keyed by file
 * path in the order they were picked, plus a list of selected albums. Each selected photo carries
 * a 1-based index that matches its place in the selection. Adding a photo gives it the next index,
 * and removing one shifts later indices down so they stay contiguous. Adding and removing notify
 * registered listeners with the new count. reset, release, updatePhoto and setSelectedAlbums
 * change state without notifying.
 */
package com.zaltatro.ktv.android.album.data;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.album.model.Album;
import com.zaltatro.ktv.android.album.model.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 相册(图片)选择：数据管理
 */
public class AlbumManager {
    private static final String TAG = AlbumManager.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed instance.
     */
    private static volatile AlbumManager instance;
    /**
     * Keyed by photo path, so two Photo objects with the same path count as one selection. The
     * LinkedHashMap keeps insertion order, which getSelectedPhotos returns.
     */
    private Map<String, Photo> selectedPhotos = Collections.synchronizedMap(new LinkedHashMap<>());
    private List<Album> selectedAlbums = Collections.synchronizedList(new ArrayList<>());
    private boolean ready = false;
    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and
     * notifyCountChanged.
     */
    private static ArrayList<ChangeListener> listeners = new ArrayList<>();

    private AlbumManager() {
        reset();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from building two instances.
     */
    public static AlbumManager getInstance() {
        if (instance == null) {
            synchronized(AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Clears both collections in place rather than replacing them, so a list already handed
        // out by getSelectedAlbums stays the same object and is emptied too.
        ready = false;
        if (selectedAlbums != null) {
            selectedAlbums.clear();
        } else {
            selectedAlbums = new ArrayList<>();
        }
        if (selectedPhotos != null) {
            selectedPhotos.clear();
        } else {
            selectedPhotos = new LinkedHashMap<>();
        }
    }

    /**
     * 释放数据
     */
    public void release() {
        // Empties both selections like reset does, but leaves the ready flag as it is.
        if (LogUtils.DEBUG) LogUtils.debug(TAG, "release:");
        if (selectedAlbums != null) {
            selectedAlbums.clear();
        }
        if (selectedPhotos != null) {
            selectedPhotos.clear();
        }
    }

    /**
     * Returns the live backing list, so callers see later changes, and their own edits change the
     * selection.
     */
    public List<Album> getSelectedAlbums() {
        return selectedAlbums;
    }

    public Album getFirstSelectedAlbum() {
        if (selectedAlbums != null && selectedAlbums.size() > 0) {
            return selectedAlbums.get(0);
        } else {
            return null;
        }
    }

    public void setSelectedAlbums(List<Album> list) {
        // This identity check matters: passing the list returned by getSelectedAlbums would
        // otherwise clear it and then copy from the now-empty list. A null list just clears the
        // selection.
        if (selectedAlbums == list) {
            return;
        }
        selectedAlbums.clear();
        if (list != null) {
            selectedAlbums.addAll(list);
        }
    }

    /**
     * Builds a new list in selection order, so callers can modify the result without touching the
     * map.
     */
    public List<Photo> getSelectedPhotos() {
        Map<String, Photo> selected = selectedPhotos;
        List<Photo> list = new ArrayList<>();
        Set<String> keys = selected.keySet();
        for (String key : keys) {
            list.add(selected.get(key));
        }
        return list;
    }

    /**
     * 获取被选中的图片的数量
     */
    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    /**
     * 添加选中图片到缓存中
     */
    public boolean addPhoto(Photo photo) {
        // A photo whose path is already selected is rejected with false and no notification. The
        // index is the map size after the put, so the third photo picked gets index 3.
        if (!selectedPhotos.containsKey(photo.getPath())) {
            selectedPhotos.put(photo.getPath(), photo);
            photo.setSelected(true);
            photo.setIndex(selectedPhotos.size());
            notifyCountChanged();
            return true;
        }
        return false;
    }

    public boolean updatePhoto(Photo photo) {
        // Replaces the stored object only for a path that is already selected, without changing
        // its index or notifying; unknown paths return false.
        if (selectedPhotos.containsKey(photo.getPath())) {
            selectedPhotos.put(photo.getPath(), photo);
            return true;
        }
        return false;
    }

    /**
     * 从缓存中移除图片
     */
    public boolean removePhoto(Photo photo) {
        if (selectedPhotos.containsKey(photo.getPath())) {
            // The index is read from the stored photo rather than the argument, because the caller
            // may pass a different object with the same path.
            int index = selectedPhotos.get(photo.getPath()).getIndex();
            selectedPhotos.remove(photo.getPath());
            photo.setSelected(false);
            //移除后，更新图片的序号
            photo.setIndex(0);

            // Shifts down every remaining index above the removed one: with A=1, B=2, C=3,
            // removing B leaves A=1, C=2. The map is copied and refilled with clear and putAll, so
            // key order is kept.
            Map<String, Photo> photos = Collections.<String, Photo>synchronizedMap(new LinkedHashMap<String, Photo>());
            Set<String> keys = selectedPhotos.keySet();
            Photo p;
            for (String key : keys) {
                p = selectedPhotos.get(key);
                if (p != null && p.getIndex() > index) {
                    p.setIndex(p.getIndex() - 1);
                }
                photos.put(key, p);
            }
            selectedPhotos.clear();
            selectedPhotos.putAll(photos);

            notifyCountChanged();
            return true;
        }
        return false;
    }

    /**
     * 检查图片是否在已选列表中
     */
    public boolean containsPhoto(Photo photo) {
        if (photo == null) {
            return false;
        }
        if (selectedPhotos != null && selectedPhotos.containsKey(photo.getPath())) {
            return true;
        }
        return false;
    }

    /**
     * 获取图片在序号
     */
    public int getPhotoIndex(Photo photo) {
        // Returns 0 for null, unselected or null-valued entries. Selected photos have indices
        // starting at 1, so 0 means not selected.
        if (photo == null) {
            return 0;
        }
        if (selectedPhotos != null && selectedPhotos.containsKey(photo.getPath()) && selectedPhotos.get(photo.getPath()) != null) {
            return selectedPhotos.get(photo.getPath()).getIndex();
        }
        return 0;
    }

    public boolean isReady() {
        return ready;
    }

    public void addListener(ChangeListener listener) {
        if (listener != null) {
            // Duplicate registrations are ignored, so each listener gets one callback per change.
            synchronized(listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    public void removeListener(ChangeListener listener) {
        if (listener != null) {
            synchronized(listeners) {
                if (listeners != null) {
                    listeners.remove(listener);
                }
            }
        }
    }

    public void notifyCountChanged() {
        // The count is read before taking the listener lock. Callbacks run on the caller's thread
        // while that lock is held.
        int count = getSelectedCount();
        synchronized(listeners) {
            if (listeners != null) {
                for (ChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onCountChanged(count);
                    }
                }
            }
        }
    }

    public interface ChangeListener {
        void onCountChanged(int count);
    }

}
