/*
 * Keeps, for each player id, an in-memory list of that player's albums, filled page by page from
 * AlbumProtocol. getInstance creates or returns the cached object under a class-level lock, and
 * removeInstance drops it from the map. loadMoreIfNeeded starts one request at a time, and its
 * callbacks append the page and post refresh or error events through DispatchEvents. reset empties
 * the list and bumps a generation counter, so a response still in flight from before the reset is
 * dropped. addFirst and removeAlbum edit the list locally and keep total and localCount in step.
 */
package com.zaltatro.ktv.android.zone.helper;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.dto.sing.player.KgUnifiedAlbumInfo;
import com.zaltatro.ktv.android.dispatch.DispatchEvents;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.AlbumProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerAlbumCache {
    /**
     * Created lazily on the first getInstance call; both static methods are synchronized, so the
     * map is only read or changed under the class lock.
     */
    private static Map<Long, PlayerAlbumCache> instances;
    private boolean loading = false;
    /**
     * Each request captures this value; reset increments it, so callbacks from an older generation
     * return without touching the state.
     */
    private int generation = 0;
    private long playerId;
    private long lastModifyTime = 0;
    /**
     * The 1-based page to request next; it advances only on a successful response of the current
     * generation.
     */
    private int page = 1;
    private int total = 0;
    private int nextPage = 1;
    /**
     * Set false once a response comes back with an empty list, which stops loadMoreIfNeeded until
     * reset.
     */
    private boolean hasMore = true;
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private int localCount;

    public static synchronized PlayerAlbumCache getInstance(long playerId) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        PlayerAlbumCache instance = instances.get(playerId);
        if (instance == null) {
            instance = new PlayerAlbumCache();
            instance.setPlayerId(playerId);
            instances.put(playerId, instance);
        }
        return instance;
    }

    public static synchronized void removeInstance(long playerId) {
        if (instances == null) {
            return;
        }
        PlayerAlbumCache instance = instances.get(playerId);
        if (instance == null) {
            return;
        }
        instances.remove(playerId);
    }

    /**
     * Requests only when no request is in flight, the last page was not empty, and either no total
     * is known yet (0) or fewer albums are held than total. Example: total 25 with 20 held fetches
     * the next page.
     */
    public void loadMoreIfNeeded() {
        if (!loading && hasMore) {
            if (getTotal() == 0 || size() < getTotal()) {
                // The flag is set before the request goes out, so repeated calls while it is
                // pending start no second request.
                loading = true;
                requestPage();
            }
        }
    }

    private void requestPage() {
        AlbumProtocol protocol = new AlbumProtocol(KGCommonApplication.getContext());
        final int requestGeneration = generation;
        AlbumProtocol.AlbumCallback callback = new AlbumProtocol.AlbumCallback() {

            @Override
            public void onSuccess(KgAlbumInfoList response) {
                // The APM state and value are reported before the generation check, so stale
                // responses are also recorded.
                ApmReporter2.getInstance().setState(ApmDataEnum.KTV_ZONE_ALBUM_LIST, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.KTV_ZONE_ALBUM_LIST, -2L);
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                // The page advances before appending, so the next call asks for the following page
                // even if the response list was empty.
                page++;
                appendPage(response);
                DispatchEvents.postRefresh();
            }

            @Override
            public void onFailure(String msg, ProtocolError error, int errorCode) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                // The failed page number goes with the event, and page itself is unchanged, so a
                // later loadMoreIfNeeded retries the same page.
                DispatchEvents.postZoneAction(playerId, errorCode, msg, error, page);
            }
        };
        protocol.loadAlbums(playerId, page, callback);
    }

    private void appendPage(KgAlbumInfoList entity) {
        // total and hasMore come from the server's reply and are used by loadMoreIfNeeded. Each
        // record becomes an AlbumInfo tagged with this cache's player id.
        total = entity.getTotal();
        nextPage = entity.getNext();
        List<KgUnifiedAlbumInfo> records = entity.getList();
        hasMore = !CollectionUtils.isEmpty(records);
        if (!CollectionUtils.isEmpty(records)) {
            AlbumInfo album;
            for (KgUnifiedAlbumInfo info : records) {
                album = new AlbumInfo();
                album.setPlayerId(playerId);
                album.setAlbumId(info.getPid());
                album.setTime(info.getAddtime());
                album.setUrl(info.getPhoto());
                album.setSource(info.getSource());
                albums.add(album);
            }
        }
    }

    public void reset() {
        if (albums != null) {
            albums.clear();
        }
        page = 1;
        lastModifyTime = 0;
        total = 0;
        hasMore = true;
        loading = false;
        // Bumping the generation makes any response still pending ignored, while page, total and
        // hasMore return to their starting values.
        generation++;
    }

    public void addFirst(AlbumInfo album) {
        // Inserts at the head and counts the album in both total and localCount before posting the
        // detail event.
        albums.add(0, album);
        total++;
        localCount++;
        DispatchEvents.postAlbumDetail(album);
    }

    public void removeAlbum(AlbumInfo album) {
        // The match uses the list's contains and remove, so it depends on AlbumInfo equality. An
        // album that is not present changes nothing and posts no event.
        if (albums != null && albums.contains(album)) {
            if (album.getSource() == 2) {
                localCount--;
            }
            if (album.getModifyTime() > 0) {
                lastModifyTime = albums.get(albums.size() - 1).getModifyTime();
            }
            albums.remove(album);
            total--;
            DispatchEvents.postAlbumSummary(album);
        }
    }

    /**
     * Returns null for a negative index or one past the end, instead of throwing.
     */
    public AlbumInfo getAlbum(int index) {
        if (albums != null) {
            if (index >= 0 && index < albums.size()) {
                return albums.get(index);
            }
        }
        return null;
    }

    public int getTotal() {
        return total;
    }

    private void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public int size() {
        return albums.size();
    }

    public void setLocalCount(int localCount) {
        this.localCount = localCount;
    }

    public int getPage() {
        return page;
    }

    /**
     * Returns the live list itself, so callers that change it also change what this cache holds.
     */
    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    public boolean isEmpty() {
        return albums.isEmpty();
    }

    public int getLocalCount() {
        return localCount;
    }

    public boolean isLoading() {
        return loading;
    }
}
