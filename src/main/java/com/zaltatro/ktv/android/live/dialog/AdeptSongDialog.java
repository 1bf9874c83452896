/*
 * A cancellable dialog that lists an anchor's adept songs through AdeptSongAdapter and has a close
 * button. setSongs hands the list to the adapter and shows either the list or the empty view,
 * never both at once.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.live.adapter.AdeptSongAdapter;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;

import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class AdeptSongDialog extends BaseDialog {

    private ListViewCompat listView;
    private View emptyView;

    private AdeptSongAdapter adapter;

    public AdeptSongDialog(Context context) {
        super(context, true);

        // Created before initViews, which attaches it to the list view.
        adapter = new AdeptSongAdapter(mContext);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.adeptSongDialog, null);
    }

    private void initViews() {
        findViewById(ResourceIds.ViewIds.adeptSongClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        listView = (ListViewCompat) findViewById(ResourceIds.ViewIds.listView);
        emptyView = findViewById(ResourceIds.ViewIds.adeptSongEmpty);
        listView.setAdapter(adapter);
    }

    public void setSongs(List<AnchorAdeptSong> items) {
        if (adapter != null) {
            adapter.setList(items);
            // A null or empty list shows the empty view and hides the list; any other list does
            // the reverse.
            if (CollectionUtils.isEmpty(items)) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
