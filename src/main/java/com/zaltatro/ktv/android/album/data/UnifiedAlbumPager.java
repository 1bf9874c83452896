/*
 * Singleton pager that gathers photos from the remote album service, page by page, into one list.
 * Each loaded entry becomes a Photo whose selection flag and index are copied from AlbumManager by
 * path. prependItem puts a newly obtained photo at the front while keeping the counts that
 * loadMore compares in step.
 */
package com.zaltatro.ktv.android.album.data;

import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.dto.sing.player.KgUnifiedAlbumInfo;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 * 统一接口获取媒体文件
 *
 */
public class UnifiedAlbumPager extends AlbumPager {

    private static UnifiedAlbumPager instance;
    private List<Photo> items = new ArrayList<>();

    public static UnifiedAlbumPager getInstance() {
        // Created lazily, without locking.
        if (instance == null) {
            instance = new UnifiedAlbumPager();
        }
        return instance;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void onPageLoaded(KgAlbumInfoList pageInfo) {
        List<KgUnifiedAlbumInfo> list = pageInfo.getList();
        // An empty or missing page list adds nothing, though page and total were already updated
        // before this call.
        if(CollectionUtils.isEmpty((Collection<?>) list)) {
            return;
        }

        //根据图片选择列表加入选中标识，加入序号
        AlbumManager manager = AlbumManager.getInstance();
        Photo photo;
        for(KgUnifiedAlbumInfo menu:list) {
            photo = new Photo();
            photo.setPath(menu.getPhoto());
            // The path and the public photo field both hold the entry's photo value; the path is
            // what the selection lookup uses.
            photo.photo = menu.getPhoto();
            if (manager.containsPhoto(photo)) {
                photo.setSelected(true);
                photo.setIndex(manager.getPhotoIndex(photo));
            }
            items.add(photo);
        }
    }

    public List<Photo> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Clears the items and rewinds paging, so the next loadMore starts at page 1 with the total
     * unknown.
     */
    public void reset() {
        if (items != null) {
            items.clear();
        }
        page = 1;
        total = 0;
        loading = false;
    }

    /**
     * 获取到图片后，往指定位置插入刚获取到的图片
     */
    public void prependItem(Photo photo) {
        items.add(0, photo);
        // Raising total along with the item count keeps loadMore's check balanced: 45 of 45
        // becomes 46 of 46, so loading still stops. offset counts the prepended items.
        total = total + 1;
        offset = offset + 1;
    }

}
