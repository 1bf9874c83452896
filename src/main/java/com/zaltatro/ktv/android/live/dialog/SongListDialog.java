/*
 * Shows a cancelable dialog listing guest song entries for one room, loaded through
 * GuestSongLoader each time it is shown. The constructor builds the views with the empty view in
 * its loading state. onShow then calls loadSongs, whose callback fills the adapter, shows an empty
 * message, or shows an error view whose click reloads. The last successful list in songs decides
 * whether a failure replaces the content.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ThrottledClickListener;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.GuestSongAdapter;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.protocol.GuestSongLoader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class SongListDialog extends BaseDialog {

    private ListViewCompat songListView;
    private KtvEmptyView emptyView;
    private GuestSongAdapter songAdapter;
    /**
     * Stays null until a load returns a non-empty list, and is then replaced only by another
     * non-empty list.
     */
    private List<GuestChooseSong> songs;
    private int roomId;

    public SongListDialog(Context context, int roomId) {
        super(context, false);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.roomId = roomId;
        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_live_guest_song_dialog, null);
    }

    private void initViews() {
        findViewById(R.id.ktv_dialog_close).setOnClickListener(new ThrottledClickListener(){
            @Override
            protected void onThrottledClick(View v) {
                dismiss();
            }
        });
        TextView title = (TextView) findViewById(R.id.ktv_dialog_title);
        title.setText(mContext.getString(R.string.ktv_live_guest_song_title));
        songListView = (ListViewCompat) findViewById(R.id.ktv_guest_song_list);
        emptyView = (KtvEmptyView) findViewById(R.id.ktv_guest_song_empty_view);
        emptyView.setCustomTextColor(mContext.getResources().getColor(R.color.ktv_dialog_text_color));
        songAdapter = new GuestSongAdapter(mContext);
        songListView.setAdapter(songAdapter);
        // initViews runs from the constructor, so songs is still null here and the loading view is
        // always shown first.
        if (CollectionUtils.isEmpty(songs)) {
            emptyView.showLoading();
        } else {
            emptyView.hideAllView();
        }

        // Retrying reruns the same request with the stored roomId.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });
    }

    private void loadSongs() {
        GuestSongLoader loader = new GuestSongLoader(getContext());
        loader.load(roomId, new GuestSongLoader.GuestSongCallback() {
            @Override
            public void success(Object o) {
                handleSongs((GuestChooseSongList) o);
            }

            public void handleSongs(GuestChooseSongList read) {
                // The request can finish after the dialog is dismissed, and results are dropped
                // then so hidden views are left alone.
                if(!isShowing()){
                    return;
                }
                // A null result and an empty list both show the empty message, and songs keeps any
                // earlier list.
                if(read!=null&& CollectionUtils.isNotEmpty(read.getSongList())){
                    songs = read.getSongList();
                    emptyView.hideAllView();
                    songAdapter.setList(songs);
                }else{
                    emptyView.showEmpty();
                    emptyView.setEmptyMessage("你还没唱歌");
                }
            }

            @Override
            public void fail(int whatCode, String msg, ProtocolError error) {
                if(!isShowing()){
                    return;
                }
                ToastUtils.showToast(mContext,msg);
                // After an earlier success only the toast reports the failure, and the old list
                // stays visible.
                if (CollectionUtils.isEmpty(songs)) {
                    emptyView.showError();
                }
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each show starts a fresh request, so reopening the dialog refreshes the list.
        loadSongs();
    }
}
