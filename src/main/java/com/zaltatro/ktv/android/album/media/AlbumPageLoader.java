/*
 * Pages through a remote album listing. loadMore blocks overlapping or finished loads, requestPage
 * asks AlbumListRequest for the current page, and the callback updates the paging state before
 * handing the page to the subclass's onPageLoaded. Subclasses keep the items and report their
 * number through getItemCount.
 */
package com.zaltatro.ktv.android.album.media;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.social.AlbumListRequest;
import com.zaltatro.ktv.android.report.album.AlbumReporter;

public abstract class AlbumPageLoader {
    protected int albumId;
    protected int loadedCount;
    protected boolean loading = false;
    protected int page = 1;
    /**
     * Zero means no page has arrived yet, and loadMore does not treat it as the end.
     */
    protected int total = 0;
    protected int nextCursor = 1;

    public abstract int getItemCount();

    public abstract void onPageLoaded(KgAlbumInfoList kgAlbumInfoList);

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getTotal() {
        return this.total;
    }

    public int getPage() {
        return this.page;
    }

    public int getLoadedCount() {
        return this.loadedCount;
    }

    public void loadMore() {
        // Returns while a request is in flight or when every item is loaded; for example, total 45
        // and getItemCount 45 stops here, while total 0 skips the end check.
        if (this.loading || (getTotal() != 0 && getTotal() == getItemCount())) {
            return;
        }
        this.loading = true;
        requestPage();
    }

    private void requestPage() {
        new AlbumListRequest(KGCommonApplication.getContext()).request(this.albumId, this.page, new AlbumListRequest.AlbumListCallback() {
            @Override
            public void onSuccess(KgAlbumInfoList kgAlbumInfoList) {
                AlbumPageLoader.this.loading = false;
                // The page advances only on success, so after an error the next loadMore retries
                // the same page. total is updated before onPageLoaded runs, so the subclass
                // already sees the new total.
                AlbumPageLoader.this.page++;
                AlbumPageLoader.this.total = kgAlbumInfoList.getTotal();
                AlbumPageLoader.this.nextCursor = kgAlbumInfoList.getNext();
                AlbumPageLoader.this.onPageLoaded(kgAlbumInfoList);
                AlbumReporter.reportLoadSuccess();
            }

            @Override
            public void onError(String msg, ProtocolError error, int statusCode) {
                AlbumPageLoader.this.loading = false;
                AlbumReporter.reportLoadFailure(AlbumPageLoader.this.albumId, statusCode, msg, error, AlbumPageLoader.this.page);
            }
        });
    }
}
