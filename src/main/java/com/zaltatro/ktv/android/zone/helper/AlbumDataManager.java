/*
 * Keeps one paged list of album photos for each player id, held in a static map and loaded from
 * AlbumListRequest one page at a time. Callers obtain an instance and call a load method; the
 * request callback converts the page's items, appends them, advances pageIndex and posts an
 * AlbumPhotoRegistry event on EventBus. The loading flag stops overlapping requests, and the
 * generation counter, raised by reset, makes callbacks from requests started before a reset return
 * without touching state. The total starts from the server's count and is then adjusted by local
 * adds and removes.
 */
package com.zaltatro.ktv.android.zone.helper;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.dto.sing.player.KgUnifiedAlbumInfo;
import com.zaltatro.ktv.android.apm.album.AlbumTracker;
import com.zaltatro.ktv.android.event.album.AlbumPhotoRegistry;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.AlbumListRequest;
import com.zaltatro.ktv.android.protocol.player.AlbumListRequest.AlbumListCallback;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户相册数据管理（分页加载）
 *
 */
public class AlbumDataManager {

    /**
     * Created lazily by the first getInstance call and only touched inside the synchronized static
     * methods.
     */
    private static Map<Integer, AlbumDataManager> instances;
    /**
     * Set just before a request and cleared by that request's callback, or by reset; while it is
     * true both load paths return at once.
     */
    private boolean loading = false;
    /**
     * Captured by each request; a callback whose captured value no longer matches belongs to a
     * list that has since been reset.
     */
    private int generation = 0;

    private long lastModifyTime = 0;
    /**
     * pageIndex is the page number sent with the next request, starting at 1; next holds the value
     * the server returned with the latest page.
     */
    private int pageIndex = 1, total = 0, next = 1;
    private boolean hasMore = true;
    private List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
    private int playerId;
    private int sourceTwoCount;

    /**
     * Returns the same instance for a player id until remove drops it, creating and registering
     * one on first use.
     */
    public static synchronized AlbumDataManager getInstance(int playerId) {
        if (instances == null) {
            instances = new HashMap<Integer, AlbumDataManager>();
        }
        AlbumDataManager instance = instances.get(playerId);
        if (instance == null) {
            instance = new AlbumDataManager();
            instance.setPlayerId(playerId);
            instances.put(playerId, instance);
        }

        return instance;
    }

    public static AlbumDataManager obtain(int playerId) {
        return getInstance(playerId);
    }

    public static void release(int playerId) {
        remove(playerId);
    }

    /**
     * Only drops the map entry; a caller still holding the old instance can keep using it, and the
     * next getInstance builds a fresh one.
     */
    public static synchronized void remove(int playerId) {
        if (instances == null) {
            return;
        }
        AlbumDataManager instance = instances.get(playerId);
        if (instance != null) {
            instances.remove(playerId);
        }
    }

    public void loadIfNeeded() {
        if (loading) {
            return;
        }
        // A load starts while total is 0 or fewer items are held than total: total 30 with 20
        // loaded requests another page, while 30 loaded stops.
        if (hasMore && (getTotal() == 0 || getSize() < getTotal())) {
            loading = true;
            requestNextPage();
        }
    }

    public void start() {
        loadIfNeeded();
    }

    /** 还有未加载的相片时请求下一页 */
    public void loadNextPage() {
        // Same gate as loadIfNeeded written out directly: with total 0 the size check is skipped,
        // so only loading and hasMore can stop the request.
        if (loading || !hasMore || (total > 0 && albumList.size() >= total)) {
            return;
        }
        loading = true;
        requestNextPage();
    }

    public void loadMore() {
        loadNextPage();
    }

    public void load() {
        loadIfNeeded();
    }

    private void requestNextPage() {
        AlbumListRequest albumListRequest = new AlbumListRequest(
                KGCommonApplication.getContext()
        );
        // Snapshot taken now so the callback can tell whether reset ran while the request was in
        // flight.
        final int requestGeneration = generation;
        AlbumListCallback albumListCallback = new AlbumListCallback() {
            @Override
            public void onSuccess(KgAlbumInfoList albumInfoList) {
                // Recorded before the generation check, so responses from a superseded request are
                // still reported.
                ApmReporter2.getInstance().recordResult(ApmDataEnum.KTV_ZONE_ALBUM, true);
                ApmReporter2.getInstance().recordValue(ApmDataEnum.KTV_ZONE_ALBUM, -2);
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                // The page advances only on a current success; a failure leaves pageIndex alone,
                // so the next load retries the same page.
                pageIndex++;
                appendAlbums(albumInfoList);
                AlbumTracker.onLoadSuccess();
                EventBus.getDefault().post(new AlbumPhotoRegistry());
            }

            @Override
            public void onFailure(String errorMsg, ProtocolError reponseJson, int errorCode) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                AlbumTracker.onLoadFailed(playerId, errorCode, errorMsg, reponseJson, pageIndex);
            }
        };
        albumListRequest.requestAlbumList(playerId, pageIndex, albumListCallback);
    }

    private void appendAlbums(KgAlbumInfoList albumInfoList) {
        // Each page overwrites total and next with the server's latest values, replacing any local
        // adjustments from addAlbum or removeAlbum.
        total = albumInfoList.getTotal();
        next = albumInfoList.getNext();
        List<KgUnifiedAlbumInfo> items = albumInfoList.getList();
        // A null or empty page ends paging; any page with items keeps hasMore true, whatever total
        // says.
        hasMore = !CollectionUtils.isEmpty(items);
        if (!CollectionUtils.isEmpty(items)) {
            for (KgUnifiedAlbumInfo item : items) {
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.setPlayerId(playerId);
                albumInfo.setAlbumId(item.getPid());
                albumInfo.setTime(item.getAddtime());
                albumInfo.setUrl(item.getPhoto());
                albumInfo.setSource(item.getSource());
                albumList.add(albumInfo);
            }
        }
    }

    /**
     * Raising generation makes in-flight callbacks ignore their results; sourceTwoCount and next
     * are left as they were, and no new load is started.
     */
    public void reset() {
        if (albumList != null) {
            albumList.clear();
        }
        pageIndex = 1;
        lastModifyTime = 0;
        total = 0;
        hasMore = true;
        loading = false;
        generation++;
    }

    /**
     * Puts the item at the head of the list and raises total and sourceTwoCount by one each.
     */
    public void addAlbum(AlbumInfo albumInfo) {
        albumList.add(0, albumInfo);
        total++;
        sourceTwoCount++;
        AlbumTracker.onAlbumAdded(albumInfo);
    }

    /**
     * Nothing happens unless the list contains the item by equals. lastModifyTime is read from the
     * last list element before the removal, not from the removed item.
     */
    public void removeAlbum(AlbumInfo albumInfo) {
        if (albumList != null && albumList.contains(albumInfo)) {
            if (albumInfo.getSource() == 2) {
                sourceTwoCount--;
            }
            if (albumInfo.getModifyTime() > 0) {
                lastModifyTime = albumList.get(albumList.size() - 1).getModifyTime();
            }
            albumList.remove(albumInfo);
            total--;

            AlbumTracker.onAlbumRemoved(albumInfo);
        }
    }

    /**
     * Returns null instead of throwing for any index outside the loaded range.
     */
    public AlbumInfo getAlbum(int index) {
        if (albumList != null && index >= 0 && index < albumList.size()) {
            return albumList.get(index);
        }
        return null;
    }

    public int getTotal() {
        return total;
    }

    /** 相册总数：服务端告知的数目，随增删而变 */
    public int getAlbumCount() {
        return total;
    }

    public void setAlbumCount(int albumCount) {
        this.total = albumCount;
    }

    private void setPlayerId(int playerId) {

        this.playerId = playerId;
    }

    public int getSize() {
        return albumList.size();
    }

    public int getCount() {
        return getSize();
    }

    public int getLoadedCount() {
        return getSize();
    }

    public int getTotalCount() {
        return total;
    }

    public int getPhotoCount() {
        return total;
    }

    public AlbumInfo getItem(int index) {
        return getAlbum(index);
    }

    /**
     * Returns the live list, so a caller's changes alter getSize and the load checks.
     */
    public List<AlbumInfo> getAlbumList() {
        return albumList;
    }

    /** 已加载到的页（下一次请求的页码） */
    public int getCurrentPage() {
        return pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<AlbumInfo> getAlbums() {
        return albumList;
    }

    public boolean isEmpty() {
        return albumList.isEmpty();
    }

    public int getSourceTwoCount() {
        return sourceTwoCount;
    }

    public void setSourceTwoCount(int sourceTwoCount) {
        this.sourceTwoCount = sourceTwoCount;
    }

    public boolean isLoading() {
        return loading;
    }
}
