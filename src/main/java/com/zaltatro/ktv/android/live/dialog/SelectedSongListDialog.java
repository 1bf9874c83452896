/*
 * Shows the selected songs in a list inside a dismissible dialog, swapping in an empty view when
 * there are none. The adapter is created in the constructor before initView attaches it to the
 * list. setSongList hands a new list to the adapter and chooses which view is visible, while
 * refresh only redraws after the current list has changed in place.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.live.adapter.SelectedSongListDialogAdapter;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class SelectedSongListDialog extends KtvBaseDialog {
    private View emptyView;
    private ListViewCompat listViewCompat;
    private SelectedSongListDialogAdapter selectedSongListAdapter;

    public SelectedSongListDialog(Context context) {
        super(context, false);
        // Created before initView because initView passes it to setAdapter.
        selectedSongListAdapter = new SelectedSongListDialogAdapter(mContext);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.hl, null);
    }

    private void initView() {
        // Close control, which just dismisses the dialog.
        findViewById(R.id.afx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listViewCompat = (ListViewCompat) findViewById(R.id.ng);
        emptyView = findViewById(R.id.afy);
        listViewCompat.setAdapter(selectedSongListAdapter);
    }

    public void refresh() {
        if (selectedSongListAdapter != null) {
            selectedSongListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When CollectionUtils reports the list empty, the empty view is shown and the list is hidden;
     * otherwise it is the other way round.
     */
    public void setSongList(List<AnchorAdeptSong> songList) {
        if (selectedSongListAdapter != null) {
            selectedSongListAdapter.setList(songList);
            if (CollectionUtils.isEmpty(songList)) {
                emptyView.setVisibility(View.VISIBLE);
                listViewCompat.setVisibility(View.GONE);
            } else {
                listViewCompat.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
