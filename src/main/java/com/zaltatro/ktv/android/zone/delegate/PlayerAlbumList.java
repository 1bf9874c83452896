/*
 * Keeps one paged, in-memory album list per player id, shared through a static registry. loadMore
 * asks the server for the current page. The response callback appends the converted albums,
 * advances the page and records the server total, which addAlbum and removeAlbum then adjust
 * locally. A generation counter, bumped by reset, makes callbacks from requests sent before the
 * reset return without touching the list. The loading flag allows only one request at a time.
 */
package com.zaltatro.ktv.android.zone.delegate;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.dto.sing.player.KgUnifiedAlbumInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.social.AlbumListRequest;
import com.zaltatro.ktv.android.report.album.AlbumReporter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储玩家相册信息
 */
public class PlayerAlbumList {
    /**
     * Created on first getInstance; only the two static synchronized methods touch it, so lookups
     * and removals are serialized.
     */
    private static Map<Integer, PlayerAlbumList> instances;

    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    /**
     * Page number sent with the next request; starts at 1 and advances only on a successful
     * response from the current generation.
     */
    private int page = 1;

    private int playerId;

    private int total = 0;

    private boolean loading = false;

    private long lastModifyTime = 0;
    private int addedCount;

    private int nextPage = 1;

    private boolean hasMore = true;

    private int generation = 0;

    public synchronized static PlayerAlbumList getInstance(int playerId) {
        if (instances == null) {
            instances = new HashMap<Integer, PlayerAlbumList>();
        }

        PlayerAlbumList instance = instances.get(playerId);
        if (instance == null) {
            instance = new PlayerAlbumList();
            instance.setPlayerId(playerId);
            instances.put(playerId, instance);
        }
        return instance;
    }

    /**
     * After release, the next getInstance for that id builds a fresh, empty list; an instance
     * already handed out is not cleared.
     */
    public static synchronized void release(int playerId) {
        if (instances != null && instances.get(playerId) != null) {
            instances.remove(playerId);
        }
    }

    public void loadMore() {
        // Loads when idle, the last page was not empty, and either nothing is known yet (total 0)
        // or fewer albums are held than the server total.
        if (!loading && hasMore && (getTotal() == 0 || getAlbumCount() < getTotal())) {
            loading = true;
            requestPage();
        }
    }

    private void requestPage() {
        AlbumListRequest request = new AlbumListRequest(KGCommonApplication.getContext());
        // Captured when the request is sent so the callbacks can tell whether reset ran before the
        // response arrived.
        final int requestGeneration = generation;
        AlbumListRequest.AlbumListCallback callback = new AlbumListRequest.AlbumListCallback() {
            @Override
            public void onSuccess(KgAlbumInfoList list) {
                // The performance metrics are recorded before the generation check, so they also
                // count responses that are then dropped.
                ApmManager.getInstance().recordState(ApmDataEnum.ZONE_ALBUM_LIST,true);
                ApmManager.getInstance().recordValue(ApmDataEnum.ZONE_ALBUM_LIST,-2L);
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                page ++;
                onPageLoaded(list);
                AlbumReporter.onLoadSuccess();
            }
            @Override
            public void onFail(String msg, ProtocolError error, int playId) {
                if (requestGeneration != generation) {
                    return;
                }
                // Failure clears loading but leaves page unchanged, so the next loadMore asks for
                // the same page again.
                loading = false;
                AlbumReporter.onLoadFail(playerId, playId, msg, error, page);
            }
        };
        request.send(playerId, page,callback);
    }

    private void onPageLoaded(KgAlbumInfoList result) {
        // total is replaced by the server value on every page, overwriting any counting done by
        // addAlbum or removeAlbum in the meantime.
        this.total = result.getTotal();
        nextPage = result.getNext();
        List<KgUnifiedAlbumInfo> albumList = result.getList();
        hasMore = !CollectionUtils.isEmpty((Collection<?>) albumList);
        // An empty or null list adds nothing but still updates total, and ends paging until
        // reset.
        if (!CollectionUtils.isEmpty((Collection<?>) albumList)) {
            AlbumInfo album;
            for (KgUnifiedAlbumInfo unifiedAlbumInfo : albumList) {
                album = new AlbumInfo();
                album.setPlayerId(playerId);
                album.setAlbumId(unifiedAlbumInfo.getPid());
                album.setTime(unifiedAlbumInfo.getAddtime());
                album.setUrl(unifiedAlbumInfo.getPhoto());
                album.setSource(unifiedAlbumInfo.getSource());
                albums.add(album);
            }
        }
    }

    /**
     * Albums, page, total and flags return to their start values and generation moves on, so any
     * response still in flight is dropped; addedCount and nextPage are left as they are.
     */
    public void reset() {
        if (albums != null) {
            albums.clear();
        }
        page = 1;
        lastModifyTime = 0;
        total = 0;
        hasMore = true;
        loading = false;
        generation ++;
    }

    /**
     * Inserts at the front and raises total and addedCount by one, keeping getAlbumCount and total
     * in step for the check in loadMore.
     */
    public void addAlbum(AlbumInfo album) {
        albums.add(0, album);
        total ++;
        addedCount ++;
        AlbumReporter.onAlbumAdded(album);
    }

    /**
     * Does nothing for an album not in the list. total always drops by one, but addedCount drops
     * only when the album's source is 2.
     */
    public void removeAlbum(AlbumInfo album) {
        if (albums != null && albums.contains(album)) {
            if (album.getSource() == 2) {
                addedCount --;
            }
            if (album.getModifyTime() > 0) {
                // Reads the last album in the list before the removal happens, so that album can
                // be the one being removed.
                lastModifyTime = albums.get(albums.size() - 1).getModifyTime();
            }
            albums.remove(album);
            total --;
            AlbumReporter.onAlbumRemoved(album);
        }
    }

    public AlbumInfo getAlbum(int index) {
        // Out-of-range indexes yield null rather than throwing.
        if (albums == null || index < 0 || index >= albums.size()) {
            return null;
        }
        return albums.get(index);
    }

    public int getTotal() {
        return total;
    }

    private void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public int getPage() {
        return page;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the counts and in loadMore.
     */
    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    public boolean isEmpty() {
        return albums.isEmpty();
    }

    public int getAddedCount() {
        return addedCount;
    }

    public void setAddedCount(int count) {
        addedCount = count;
    }

    public boolean isLoading() {
        return loading;
    }
}
