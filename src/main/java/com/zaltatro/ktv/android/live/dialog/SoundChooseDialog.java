/*
 * Fetches the sound-effect list over the network and shows it as a horizontal list; a tap posts an
 * OpenSoundEffectEvent on the default EventBus and closes the dialog. The constructor calls
 * initView before initData. initView sets up the views, adapter and listeners. initData starts the
 * request, and its callbacks switch between the loading, error and list states of the empty view
 * and the recycler view. The isLoading flag is shared by the first load and the error-view retry,
 * so only one request runs at a time. Item position 0 is treated as the "off" entry and posts a
 * null effect.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter.OnItemClickListener;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.SoundListAdapter;
import com.zaltatro.ktv.android.live.enitity.SoundEffect;
import com.zaltatro.ktv.android.live.enitity.SoundEffectList;
import com.zaltatro.ktv.android.live.event.OpenSoundEffectEvent;
import com.zaltatro.ktv.android.live.helper.SoundEffectDownloadMgr;
import com.zaltatro.ktv.android.live.protocol.GetSoundEffectListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.view.SpacingItemDecoration;

import de.greenrobot.event.EventBus;

/**
 * 选择音效的dialog
 */

public class SoundChooseDialog extends BaseDialog {
    private RecyclerView mRecyclerView;
    private KtvEmptyView ktvEmptyView;
    private SoundListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set before each request and cleared in both callbacks, so a retry tap while a request is
     * pending starts nothing.
     */
    private boolean isLoading = false;

    public SoundChooseDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // initView must run first: the request callbacks use ktvEmptyView, mRecyclerView and
        // mAdapter, which initView assigns.
        initView();
        initData();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated with no parent, so the inflater does not apply the root's layout_* attributes.
        return inflater.inflate(R.layout.ktv_sound_choose_dialog, null);
    }

    private void initData() {
        // Skips the request entirely when one is already in flight.
        if (!isLoading) {
            isLoading = true;
            new GetSoundEffectListProtocol(mContext).request(new GetSoundEffectListProtocol.Callback() {

                @Override
                public void onSuccess(SoundEffectList result) {
                    isLoading = false;
                    // A null result clears isLoading but leaves the loading view showing and the
                    // list hidden.
                    if (result != null) {
                        // The empty view is shrunk to 110dp while the list shows and grown to
                        // 200dp on error, so the dialog's height follows the state.
                        ktvEmptyView.getLayoutParams().height = DisplayUtils.dip2px(mContext, 110.0F);
                        ktvEmptyView.hideAllView();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mAdapter.setList(result.getSoundEffectList());
                    }

                }

                @Override
                public void onFail(int errCode, String errMsg, ProtocolError pe) {
                    isLoading = false;
                    // Hides the list again, because a retry can fail after an earlier success.
                    mRecyclerView.setVisibility(View.GONE);
                    ktvEmptyView.showError();
                    ktvEmptyView.getLayoutParams().height = DisplayUtils.dip2px(mContext, 200.0F);
                }
            });
        }

    }

    private void initView() {
        ktvEmptyView = (KtvEmptyView) findViewById(R.id.ktv_empty_view);
        ktvEmptyView.showLoading();
        ktvEmptyView.setErrorDrawable(R.drawable.ktv_empty_error_icon);
        // The adapter starts with a null list; rows appear only after onSuccess calls setList.
        mRecyclerView = (RecyclerView) findViewById(R.id.ktv_sound_recycler_view);
        mAdapter = new SoundListAdapter(mContext, R.layout.ktv_sound_choose_item, null);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        ktvEmptyView.showLoading();
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(0, 0));
        mRecyclerView.setAdapter(mAdapter);
        // addListener uses mAdapter and ktvEmptyView, so it must run after they are assigned
        // above.
        addListener();
    }

    private void addListener() {
        findViewById(R.id.ktv_sound_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ktvEmptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and the error view stays; otherwise the
                // dialog goes back to the loading state and requests again.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtils.showToastById(mContext, R.string.ktv_no_network);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    ktvEmptyView.showLoading();
                    initData();
                }
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View clickView, RecyclerView.ViewHolder viewHolder, int position) {
                // Position 0 turns effects off: it selects that entry and posts an event with a
                // null effect.
                if (position == 0) {
                    mAdapter.setCurPosition(position);
                    ToastUtils.showToast(mContext, "声效已关闭");
                    EventBus.getDefault().post(new OpenSoundEffectEvent((SoundEffect) null));
                } else {
                    if (position >= 1) {
                        // Scrolls so the item before the tapped one comes into view, then moves
                        // 35dp further; tapping item 3 brings item 2 into view and shifts 35dp
                        // right.
                        mRecyclerView.scrollToPosition(position - 1);
                        mRecyclerView.scrollBy(DisplayUtils.dip2px(mContext, 35.0F), 0);
                    }
                    SoundEffect vo = mAdapter.getItem(position);
                    // Starts a download only when the effect's file is missing; the event below is
                    // posted without waiting for it.
                    if (!SoundEffectDownloadMgr.getInstance().checkFileExist(vo)) {
                        SoundEffectDownloadMgr.getInstance().startDownloadSound(mContext, vo);
                    }
                    // Read before setCurPosition overwrites it, so the "on" toast shows only when
                    // switching from the off entry.
                    if (mAdapter.getCurPosition() == 0) {
                        ToastUtils.showToast(mContext, "声效已开启");
                    }
                    mAdapter.setCurPosition(position);
                    EventBus.getDefault().post(new OpenSoundEffectEvent(vo));
                }
                // Every tap closes the dialog, whichever branch ran.
                dismiss();
            }
        });

    }
}
