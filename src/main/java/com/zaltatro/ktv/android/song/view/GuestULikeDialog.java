/*
 * A dialog that lists guest-liked songs in a ListView through GuestULikeAdapter, with one
 * SongPlayHelper shared by the adapter and the host fragment. The constructor builds the adapter,
 * finds the views, then wires helper and adapter together before attaching the adapter to the
 * list. setGuests feeds data in afterwards. show refreshes the helper, centers the window with an
 * animation style and displays the dialog if it is not already showing. The close button dismisses
 * it, and the action button posts a GuestULikeActionEvent on the default EventBus.
 */
package com.zaltatro.ktv.android.song.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.song.songs.GuestULike;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.widget.RoundBgRelativeLayoutView;
import com.zaltatro.ktv.android.dynamic.adapter.GuestULikeAdapter;
import com.zaltatro.ktv.android.event.GuestULikeActionEvent;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GuestULikeDialog extends BaseDialog2 implements android.view.View.OnClickListener {

    private ListView songList;
    private GuestULikeAdapter adapter;
    private RoundBgRelativeLayoutView roundBg;

    private SongPlayHelper helper;

    public void setGuests(List<GuestULike> guestULikeList) {
        if (adapter != null) {
            // Replaces the adapter's whole list; the dialog may be open or closed.
            adapter.setList(guestULikeList);
        }
    }

    public GuestULikeDialog(KtvBaseFragment fragment) {
        super(fragment.getActivity());

        // Created before the helper because SongPlayHelper is built around this adapter.
        adapter = new GuestULikeAdapter(mContext);
        initViews();

        helper = new SongPlayHelper(fragment, adapter);
        // Registers the helper with the fragment as one of its delegates, tying it to the host
        // fragment.
        fragment.addDelegate(helper);
        adapter.setSongPlayHelper(helper);
        songList.setAdapter(adapter);
        setCancelable(true);

        adapter.setOnJumpListener(new GuestULikeAdapter.OnJumpListener() {

            @Override
            public void onJump(boolean chat) {
                // A jump that is not a chat leaves the dialog open.
                if (chat) {
                    dismiss();
                }
            }
        });
    }

    private void adjustWindow() {
        // With no window yet the dialog still shows, just without the centered gravity and
        // animation style.
        if (mWindow == null) {
            return;
        }

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.windowAnimations = ResourceIds.Styles.dialog_window_anim;
        lp.gravity = Gravity.CENTER;
        mWindow.setAttributes(lp);
    }

    private void initViews() {
        findViewById(ResourceIds.ViewIds.dialog_close).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.dialog_action).setOnClickListener(this);

        songList = (ListView) findViewById(ResourceIds.ViewIds.guest_like_list);
        roundBg = (RoundBgRelativeLayoutView) findViewById(ResourceIds.ViewIds.round_bg_layout);
        // Adds 13.5 dp, converted to exact pixels, to the rounded background's height.
        roundBg.setAddHeight(DisplayUtils.dp2pxExact(mContext, 13.5f));
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.Layouts.dialog_guest_u_like, null);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.ViewIds.dialog_close) {
            dismiss();
        } else if (viewId == ResourceIds.ViewIds.dialog_action) {
            // Does not dismiss; closing after the action is left to whoever receives the event.
            EventBus.getDefault().post(new GuestULikeActionEvent());
        }
    }

    @Override
    public void show() {
        if (helper != null) {
            // Refreshed on every show call, even when the dialog is already visible.
            helper.refresh();
        }

        try {
            // A second call while visible skips re-showing. adjustWindow runs first so its
            // attributes apply when the window appears.
            if (!isShowing()) {
                adjustWindow();
                super.show();
            }
        } catch (Exception e) {
            // Any exception from showing is logged and swallowed, and the dialog just stays
            // hidden.
            LogUtils.e(e);
        }
    }

}
