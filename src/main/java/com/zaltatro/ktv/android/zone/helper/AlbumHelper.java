/*
 * Forwards every album call to the AlbumDataManager of one player id, adding only the page-count
 * arithmetic; the private constructor leaves getInstance as the only way to build one.
 */
package com.zaltatro.ktv.android.zone.helper;

import com.zaltatro.dto.sing.player.AlbumInfo;

import java.util.List;

/**
 * 相册页的数据：某个唱友的相片，分页加载（数据由 {@link AlbumDataManager} 保存）
 */
public class AlbumHelper {

    private final AlbumDataManager dataManager;

    private AlbumHelper(AlbumDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public static AlbumHelper getInstance(int playerId) {
        // Each call makes a new helper; what it shares with others depends on what
        // AlbumDataManager.getInstance returns for the id.
        return new AlbumHelper(AlbumDataManager.getInstance(playerId));
    }

    public boolean isEmpty() {
        return dataManager.isEmpty();
    }

    /** 请求下一页 */
    public void loadMore() {
        dataManager.loadNextPage();
    }

    public void reset() {
        dataManager.reset();
    }

    public List<AlbumInfo> getAlbumList() {
        return dataManager.getAlbumList();
    }

    public void addAlbum(AlbumInfo info) {
        dataManager.addAlbum(info);
    }

    /** 服务端的相片总数 */
    public int getTotalCount() {
        return dataManager.getTotalCount();
    }

    /** 已加载的相片数 */
    public int getCurrentCount() {
        return dataManager.getLoadedCount();
    }

    /** 已加载的页数 */
    public int getPageCount() {
        // One less than the manager's current page: a current page of 3 gives 2.
        return dataManager.getCurrentPage() - 1;
    }
}
