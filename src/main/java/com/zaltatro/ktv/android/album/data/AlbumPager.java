/*
 * Base class for paged loading of one remote album. loadMore asks AlbumProtocol for the current
 * page. On success it advances page, records total and the server's next value, passes the data to
 * the subclass through onPageLoaded, and posts a refresh event. On failure it posts an event
 * carrying the album id and page. Subclasses supply getCount, the number of items held so far.
 */
package com.zaltatro.ktv.android.album.data;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.ktv.android.dispatch.DispatchEvents;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.AlbumProtocol;

public abstract class AlbumPager {

    protected long albumId;
    protected boolean loading = false;
    protected int page = 1;
    protected int total = 0;
    protected int nextPage = 1;
    protected int offset;

    public void loadMore() {
        // The loading flag drops calls while a request is pending.
        if (loading) {
            return;
        }
        // Requests while total is still unknown (0) or the count hasn't reached it: a total of 45
        // with 40 items loads again, while 45 of 45 stops.
        if (getTotal() == 0 || getTotal() != getCount()) {
            loading = true;
            requestPage();
        }
    }

    private void requestPage() {
        AlbumProtocol protocol = new AlbumProtocol(KGCommonApplication.getContext());
        AlbumProtocol.AlbumCallback listener = new AlbumProtocol.AlbumCallback() {
            @Override
            public void onSuccess(KgAlbumInfoList data) {
                loading = false;
                // page advances only on success, so after a failure the next loadMore requests the
                // same page again.
                page++;
                total = data.getTotal();
                nextPage = data.getNext();
                onPageLoaded(data);
                DispatchEvents.postRefresh();
            }

            @Override
            public void onFailure(String s, ProtocolError error, int offset) {
                loading = false;
                // The offset passed here is the callback's parameter, not the field.
                DispatchEvents.postZoneAction(albumId, offset, s, error, page);
            }
        };
        protocol.loadAlbums(albumId, page, listener);
    }


    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public abstract void onPageLoaded(KgAlbumInfoList pageInfo);

    public abstract int getCount();

    public int getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    public int getOffset() {
        return offset;
    }

}
