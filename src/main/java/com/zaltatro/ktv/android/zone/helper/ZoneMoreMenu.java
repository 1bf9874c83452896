/*
 * Popup menu for another user's zone with invite, blacklist and report items, shown near the
 * top-right below an anchor view. Callers set guest and player data before showing it; a click
 * dismisses the popup and acts on guestUserId. Blacklisting shows a confirm dialog, then sends a
 * message to BlacklistHandler on the supplied background looper, which calls RelationProtocol and
 * routes its toast back through ToastHandler on the main looper. The fragment and both handlers'
 * links to the menu are weak, and release clears pending messages and the dialog.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.ConfirmDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.toast.IconToast;
import com.zaltatro.common.userCenter.UserLoginEvent;
import com.zaltatro.common.userinfo.relation.RelationProtocol;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 用户中心的更多按钮，右上角弹框
 *
 */
public class ZoneMoreMenu extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TextView inviteItem;
    private TextView blacklistItem;
    private TextView reportItem;

    private View dividerView;

    /**
     * Weak so the menu does not keep the fragment alive; release nulls it, and the report branch
     * checks both the reference and its target.
     */
    private WeakReference<AbsFrameworkFragment> fragmentRef;
    private int guestUserId;
    private int inviteType;
    private String songName;
    private int relation;
    private int playerId;
    private int sex;
    private String nickName;

    /**
     * Fixed at 2; sent to RelationProtocol as is and passed through mapFromType for the report
     * screen.
     */
    private int fromType = 2;

    private ToastHandler toastHandler;
    private BlacklistHandler blacklistHandler;
    private ConfirmDialog dialog;

    /**
     * backgroundLooper's thread is where addToBlacklist and its protocol call run; toasts always
     * go through the main looper.
     */
    public ZoneMoreMenu(Context context, AbsFrameworkFragment fragment, Looper backgroundLooper) {
        super(context);

        this.context = context;
        fragmentRef = new WeakReference<AbsFrameworkFragment>(fragment);

        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.ktv_zone_more_menu, null);

        initViews();

        blacklistHandler = new BlacklistHandler(backgroundLooper, this);
        toastHandler = new ToastHandler(Looper.getMainLooper(), this);
    }

    private void initViews() {
        inviteItem = (TextView) contentView.findViewById(R.id.ktv_zone_more_invite);
        blacklistItem = (TextView) contentView.findViewById(R.id.ktv_zone_more_blacklist);
        reportItem = (TextView) contentView.findViewById(R.id.ktv_zone_more_report);
        dividerView = contentView.findViewById(R.id.ktv_zone_more_divider);

        inviteItem.setOnClickListener(this);
        blacklistItem.setOnClickListener(this);
        reportItem.setOnClickListener(this);

        // An empty background drawable together with outside touchability lets a tap outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * After this, pending blacklist and toast messages are dropped and report clicks do nothing
     * because fragmentRef is null; the popup itself is not dismissed here.
     */
    public void release() {
        this.fragmentRef = null;
        this.toastHandler.removeCallbacksAndMessages(null);
        this.blacklistHandler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setGuestInfo(int guestUserId, int inviteType, String songName) {
        this.guestUserId = guestUserId;
        this.inviteType = inviteType;
        this.songName = songName;
    }

    public void setPlayerInfo(int playerId, int sex, String nickName) {
        this.playerId = playerId;
        this.sex = sex;
        this.nickName = nickName;
    }

    /**
     * Writes the same field as setGuestInfo, so whichever setter runs last decides the target
     * user.
     */
    public void setUserId(int userId) {
        this.guestUserId = userId;
    }

    public void show(View anchor) {
        showAnchored(anchor);
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void showAnchored(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Offset 13 dp from the right edge, and y just under the anchor's bottom less 10 px: an
        // anchor at screen y 100 with height 48 gives y 138.
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DisplayUtils.dip2px(context, 13.0F), location[1] + anchor.getHeight() - 10);
    }

    @Override
    public void onClick(View v) {
        // The popup closes before any check, and a guestUserId of 0 or less stops every action.
        this.dismiss();
        if (guestUserId <= 0) {
            ToastUtils.show(context, "");
            return;
        }
        int vid = v.getId();

        if (vid == R.id.ktv_zone_more_invite) {
            openInvite();

        } else if (vid == R.id.ktv_zone_more_blacklist) {
            toggleBlacklist();

        } else if (vid == R.id.ktv_zone_more_report) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                try {
                    Intent jumpIntent = new Intent();
                    // The report screen is chosen by class name; any exception while building or
                    // starting it is swallowed, so the click then does nothing.
                    jumpIntent.setClassName(fragmentRef.get().getActivity(), "com.zaltatro.android.app.msgchat.ReportDetailActivity");
                    jumpIntent.putExtra("guest_user_id", guestUserId);
                    jumpIntent.putExtra("user_relation", relation);
                    jumpIntent.putExtra("userFrom", mapFromType(fromType));
                    fragmentRef.get().startActivity(jumpIntent);
                } catch (Exception e) {
                }
            }
        }
    }

    // 0-4 pass through, anything else becomes 5
    private int mapFromType(int fromType) {
        int from = 5;
        switch (fromType) {
            case 0:
                from = 0;
                break;
            case 1:
                from = 1;
                break;
            case 2:
                from = 2;
                break;
            case 3:
                from = 3;
                break;
            case 4:
                from = 4;
                break;
            default:
                break;
        }
        return from;
    }

    private void openInvite() {
        // The runnable re-reads guestUserId when it runs, so the id current at that time is the
        // one invited.
        LoginHelper.runAfterLogin(context,
                new Runnable() {
                    @Override
                    public void run() {
                        if (ZoneMoreMenu.this.guestUserId > 0) {
                            InviteSongHelper.sendInviteRequest(
                                    context,
                                    AccountManager.getUserId(),
                                    ZoneMoreMenu.this.guestUserId,
                                    ZoneMoreMenu.this.inviteType,
                                    ZoneMoreMenu.this.songName == null ? "" : ZoneMoreMenu.this.songName,
                                    "",
                                    null);
                        }
                    }
                });
    }

    private Context getContext() {
        return this.context;
    }

    private void toggleBlacklist() {
        // The network and online checks run before the dialog and again on confirm, since either
        // may change while the dialog is open.
        if (!DisplayUtils.isNetworkAvailable(getContext())) {
            postToastRes(R.string.ktv_no_network, -1);
            return;
        }
        if (!EnvironmentHelper.isOnline()) {
            DisplayUtils.handleOffline(getContext());
            return;
        }

        // Closes an earlier dialog so that only one confirm dialog shows at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog(getContext());
        dialog.setMessage("拉黑后，你将不再收到对方的消息，可在“设置-消息设置-黑名单”中解除。");
        dialog.setTitle("");
        dialog.setOnDialogClickListener(new DialogClickListener() {

            @Override
            public void onPositiveClick() {
                if (!DisplayUtils.isNetworkAvailable(getContext())) {
                    postToastRes(R.string.ktv_no_network, -1);
                    return;
                }

                if (!EnvironmentHelper.isOnline()) {
                    DisplayUtils.handleOffline(getContext());
                } else {
                    // Only a message is sent here; the blocking protocol call happens on the
                    // background looper, not in this click.
                    blacklistHandler.sendEmptyMessage(BlacklistHandler.what_add);
                }
                dialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOption option) {

            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Safe from any thread because it posts to the main-looper handler; type travels in arg1 as a
     * drawable id or -1.
     */
    private void postToast(String msgStr, int type) {
        toastHandler.obtainMessage(ToastHandler.what_toast, type, 0, msgStr).sendToTarget();
    }


    /**
     * Shows the toast directly, so it must be called on the main thread, as both of its callers
     * are.
     */
    private void postToastRes(int resId, int type) {
        showToast(getContext().getString(resId), type);
    }

    private void showToast(String msgStr, int type) {
        IconToast.makeText(getContext(), type, msgStr, Toast.LENGTH_SHORT).show();
    }

    //加入黑名单
    private void addToBlacklist() {
        // Blocking call made on the background looper; the user id is sent as a decimal string,
        // and status 1 means the blacklist add succeeded.
        RelationProtocol.RelationResult result = RelationProtocol.modifyRelation(guestUserId + "", fromType, 1, 0, "", 0);
        if (result.status == 1) {
            // On success, a UserLoginEvent carrying the guest id and the relation stored on this
            // menu is posted.
            EventBus.getDefault().post(new UserLoginEvent(guestUserId, relation));
            postToast("成功加黑名单", R.drawable.ktv_toast_success);
        } else if (result.errorCode == 31704) {
            postToast("", R.drawable.ktv_toast_fail);
        } else if (result.errorCode == 10403 || result.errorCode == 20001) {
            postToast("", R.drawable.ktv_toast_fail);
        } else {
            postToast("", R.drawable.ktv_toast_fail);
        }
    }

    /**
     * Static with a weak menu reference so queued messages do not keep the menu alive; exceptions
     * are printed rather than thrown, so the looper thread keeps running.
     */
    private static class BlacklistHandler extends Handler {

        static final int what_add = 2;

        private WeakReference<ZoneMoreMenu> menuRef;

        public BlacklistHandler(Looper looper, ZoneMoreMenu menu) {
            super(looper);
            menuRef = new WeakReference<ZoneMoreMenu>(menu);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_add:
                    if (menuRef != null && menuRef.get() != null) {
                        try {
                            menuRef.get().addToBlacklist();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Bound to the main looper so background results can show toasts.
     */
    private static class ToastHandler extends Handler {

        static final int what_toast = 5;

        private WeakReference<ZoneMoreMenu> menuRef;

        public ToastHandler(Looper looper, ZoneMoreMenu menu) {
            super(looper);
            menuRef = new WeakReference<ZoneMoreMenu>(menu);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_toast:
                    if (menuRef != null && menuRef.get() != null) {
                        // obj carries the text and arg1 the icon type set by postToast.
                        menuRef.get().showToast((String) msg.obj, msg.arg1);
                    }
                    break;
            }
        }
    }
}
