/*
 * Keeps one shared, growing list of AlbumImage items built from remote album pages and adds it to
 * AlbumPageLoader's paging. Each page is appended after its entries that are already in
 * AlbumModel's selection are marked. prependItem puts an item at the front, and reset empties the
 * list so paging starts again from page 1.
 */
package com.zaltatro.ktv.android.album.media;

import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.dto.sing.player.KgUnifiedAlbumInfo;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PhotoPageLoader extends AlbumPageLoader {
    private static PhotoPageLoader instance;
    private List<AlbumImage> items = new ArrayList();

    public static PhotoPageLoader getInstance() {
        if (instance == null) {
            instance = new PhotoPageLoader();
        }
        return instance;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onPageLoaded(KgAlbumInfoList kgAlbumInfoList) {
        List<KgUnifiedAlbumInfo> list = kgAlbumInfoList.getList();
        // An empty page adds nothing, though the base class has already advanced the page and
        // total.
        if (CollectionUtils.isEmpty((Collection) list)) {
            return;
        }
        AlbumModel albumModel = AlbumModel.getInstance();
        for (KgUnifiedAlbumInfo kgUnifiedAlbumInfo : list) {
            AlbumImage albumImage = new AlbumImage();
            albumImage.setPath(kgUnifiedAlbumInfo.getPhoto());
            // The remote photo value is used as both the path and the photo field.
            albumImage.photo = kgUnifiedAlbumInfo.getPhoto();
            if (albumModel.contains(albumImage)) {
                albumImage.setSelected(true);
                albumImage.setSelectionIndex(albumModel.getSelectionIndex(albumImage));
            }
            this.items.add(albumImage);
        }
    }

    public List<AlbumImage> getItems() {
        return this.items;
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * albumId, nextCursor and loadedCount are not changed.
     */
    public void reset() {
        List<AlbumImage> list = this.items;
        if (list != null) {
            list.clear();
        }
        this.page = 1;
        this.total = 0;
        this.loading = false;
    }

    /**
     * Raising total along with the item count keeps loadMore's end check in step; 45 of 45 loaded
     * becomes 46 of 46.
     */
    public void prependItem(AlbumImage albumImage) {
        this.items.add(0, albumImage);
        this.total++;
        this.loadedCount++;
    }
}
