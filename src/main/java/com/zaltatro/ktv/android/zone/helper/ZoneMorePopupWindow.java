/*
 * A popup menu of invite, blacklist and report actions aimed at one target user. The owner sets
 * that user with setInviteTarget and setRelation before showing it, and onClick closes the popup
 * and acts on the clicked view id. Blacklisting goes through a confirm dialog, then a message to
 * BlacklistHandler on the supplied background looper, which makes the relation request and passes
 * the result text to ToastHandler on the main looper for display. Both handlers hold the popup
 * weakly, and release clears their queues and closes any open dialog.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.ConfirmDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.toast.IconToast;
import com.zaltatro.common.userCenter.BlacklistEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.invitesong.dispatch.InviteSongLauncher;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class ZoneMorePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private ConfirmDialog confirmDialog;
    /**
     * Held weakly so the popup does not keep its fragment alive; release sets the reference to
     * null, and the report branch checks both the reference and its referent before use.
     */
    private java.lang.ref.WeakReference<com.zaltatro.common.base.AbsFrameworkFragment> fragmentRef;
    private int source;
    private String sourceInfo;
    /**
     * Zero or negative means no usable target: onClick then only shows an error toast, and the
     * invite runnable does nothing.
     */
    private long targetUserId;
    /**
     * Sent both to the relation request and, through mapUserFrom, to the report screen.
     */
    private int userFrom;
    private int userRelation;
    private ZoneMorePopupWindow.BlacklistHandler blacklistHandler;
    private ZoneMorePopupWindow.ToastHandler toastHandler;

    public ZoneMorePopupWindow(Activity activity, AbsFrameworkFragment fragment, Looper backgroundLooper) {
        super(activity);
        this.activity = activity;
        this.fragmentRef = new WeakReference<AbsFrameworkFragment>(fragment);
        // The relation request returns its result directly, so it runs on the caller-supplied
        // looper, while toasts go through a handler on the main looper.
        this.blacklistHandler = new ZoneMorePopupWindow.BlacklistHandler(backgroundLooper, this);
        this.toastHandler = new ZoneMorePopupWindow.ToastHandler(Looper.getMainLooper(), this);
    }

    /**
     * Call when the host goes away. Dropping fragmentRef turns off the report action, and clearing
     * both queues discards any pending blacklist request or toast instead of running it later.
     */
    public void release() {
        this.fragmentRef = null;
        if (this.toastHandler != null) {
            this.toastHandler.removeCallbacksAndMessages(null);
        }
        if (this.blacklistHandler != null) {
            this.blacklistHandler.removeCallbacksAndMessages(null);
        }

        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }

    }

    public void setInviteTarget(long targetUserId, int source, String sourceInfo) {
        this.targetUserId = targetUserId;
        this.source = source;
        this.sourceInfo = sourceInfo;
    }

    public void setRelation(int userRelation) {
        this.userRelation = userRelation;
    }

    @Override
    public void onClick(View v) {
        // The popup closes on every click, including the case where no target is set.
        this.dismiss();
        if (this.targetUserId <= 0L) {
            ToastUtil.showText(this.activity, "获取用户信息失败，请重新进入重试");
        } else {
            // Each id is tested with its own if rather than else-if.
            if (v.getId() == ResourceIds.ViewIds.zoneMoreInvite) {
                this.inviteUser();
            }

            if (v.getId() == ResourceIds.ViewIds.zoneMoreBlacklist) {
                this.addToBlacklist();
            }

            // Report needs a live fragment, so after release, or once the fragment is collected,
            // the click only closes the popup.
            if (v.getId() == ResourceIds.ViewIds.zoneMoreReport && this.fragmentRef != null && this.fragmentRef.get() != null) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(this.fragmentRef.get().getActivity(),
                            "com.zaltatro.android.app.msgchat.ReportDetailActivity");
                    intent.putExtra("guest_user_id", this.targetUserId);
                    intent.putExtra("user_relation", this.userRelation);
                    intent.putExtra("userFrom", this.mapUserFrom(this.userFrom));
                    this.fragmentRef.get().startActivity(intent);
                } catch (Exception e1) {
                }
            }
        }

    }

    private void inviteUser() {
        // The runnable checks targetUserId again when it runs, and a null sourceInfo is sent as an
        // empty string.
        com.zaltatro.ktv.android.common.user.LoginHelper.checkLogin(this.activity, "ZoneMorePopupWindow.inviteClicked",
                new Runnable() {
                    @Override
                    public void run() {
                        if (ZoneMorePopupWindow.this.targetUserId > 0L) {
                            InviteSongLauncher.acceptInvite(ZoneMorePopupWindow.this.activity,
                                    UserManager.getUserId(), ZoneMorePopupWindow.this.targetUserId,
                                    ZoneMorePopupWindow.this.source,
                                    ZoneMorePopupWindow.this.sourceInfo == null ? "" : ZoneMorePopupWindow.this.sourceInfo,
                                    "2", null);
                        }

                    }
                });
    }

    private Context getActivityContext() {
        return this.activity;
    }

    /**
     * Network and online mode are checked here and again on the positive click, because either can
     * change while the dialog is open.
     */
    private void addToBlacklist() {
        if (SystemUtils.isNetworkAvailable(this.getActivityContext())) {
            if (!EnvironmentHelper.isOnlineMode()) {
                SystemUtils.showOfflineTip(this.getActivityContext());
            } else {
                // A dialog still showing from an earlier click is closed before the field is
                // replaced, so no shown dialog is left without a reference.
                if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
                    this.confirmDialog.dismiss();
                }

                this.confirmDialog = new ConfirmDialog(this.getActivityContext());
                this.confirmDialog.setMessage("拉黑后，你将不再收到对方的消息，可在“设置-消息设置-黑名单”中解除。");
                this.confirmDialog.setTitle("加入黑名单");
                this.confirmDialog.setOnDialogClickListener(new OnDialogClickListener() {
                    public void onPositiveClick() {
                        if (SystemUtils.isNetworkAvailable(ZoneMorePopupWindow.this.getActivityContext())) {
                            if (!EnvironmentHelper.isOnlineMode()) {
                                SystemUtils.showOfflineTip(ZoneMorePopupWindow.this.getActivityContext());
                            } else {
                                // Hands the work to BlacklistHandler, which acts only on what
                                // value 2.
                                ZoneMorePopupWindow.this.blacklistHandler.sendEmptyMessage(2);
                            }

                            // The dialog closes after either the offline tip or the send, but
                            // stays open when there is no network, so the user can try again.
                            ZoneMorePopupWindow.this.confirmDialog.dismiss();
                        } else {
                            ZoneMorePopupWindow.this.showToastRes(ResourceIds.KtvStringResource.noNetwork, -1);
                        }

                    }

                    public void onNegativeClick() {
                        ZoneMorePopupWindow.this.confirmDialog.dismiss();
                    }

                    public void onOptionClick(DialogOption option) {
                    }
                });
                this.confirmDialog.show();
            }
        } else {
            this.showToastRes(ResourceIds.KtvStringResource.noNetwork, -1);
        }

    }

    /**
     * Safe to call from the blacklist looper. It packs the icon into arg1 and the text into obj of
     * a what-5 message, which ToastHandler shows on the main looper.
     */
    private void postToast(String msg, int succ) {
        ZoneMorePopupWindow.ToastHandler h = this.toastHandler;
        Message m = h.obtainMessage(5, succ, 0, msg);
        m.sendToTarget();
    }

    /**
     * Resolves the string and shows it at once on the calling thread; callers here pass -1 as the
     * icon argument.
     */
    private void showToastRes(int msgRes, int succ) {
        String msg = this.getActivityContext().getString(msgRes);
        this.showToastText(msg, succ);
    }

    private void showToastText(String msg, int succ) {

        IconToast.makeText(this.getActivityContext(), succ, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the blacklist looper and waits for the relation request to return. On status 1 it
     * posts a BlacklistEvent carrying the target and relation, then a success toast. Otherwise the
     * error code picks the text: 31704 gets its own message, 10403 and 20001 share a retry
     * message, and any other code, for example 500, gets the general failure message.
     */
    private void requestBlacklist() {
        com.zaltatro.common.userinfo.relation.UserRelationProtocol.Result response = com.zaltatro.common.userinfo.relation.UserRelationProtocol
                .request("" + this.targetUserId, ZoneMorePopupWindow.this.userFrom, 1, 0, "", 0);
        if (response.status == 1) {
            EventBus.getDefault().post(new BlacklistEvent(this.targetUserId, this.userRelation));
            this.postToast("成功加黑名单", ResourceIds.DrawableRes.toastSuccessIcon);
        } else if (response.errorCode == 31704) {
            this.postToast("已经拉黑", ResourceIds.DrawableRes.toastFailIcon);
        } else if (response.errorCode != 10403 && response.errorCode != 20001) {
            this.postToast("加入黑名单失败", ResourceIds.DrawableRes.toastFailIcon);
        } else {
            this.postToast("网络繁忙, 请重试", ResourceIds.DrawableRes.toastFailIcon);
        }

    }

    // Values outside 0-4 are reported as 5
    private int mapUserFrom(int userFrom) {
        byte mappedUserFrom;
        switch (userFrom) {
            case 0:
                mappedUserFrom = 0;
                break;
            case 1:
                mappedUserFrom = 1;
                break;
            case 2:
                mappedUserFrom = 2;
                break;
            case 3:
                mappedUserFrom = 3;
                break;
            case 4:
                mappedUserFrom = 4;
                break;
            default:
                mappedUserFrom = 5;
        }

        return mappedUserFrom;
    }

    /**
     * Static, with a weak owner, so a queued message does not keep the popup alive. A collected
     * owner or any other what value is ignored, and an exception from the request is logged
     * instead of escaping from handleMessage.
     */
    private static class BlacklistHandler extends Handler {
        private WeakReference<ZoneMorePopupWindow> owner;

        public BlacklistHandler(Looper looper, ZoneMorePopupWindow popupWindow) {
            super(looper);
            this.owner = new WeakReference<ZoneMorePopupWindow>(popupWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && this.owner != null && this.owner.get() != null) {
                try {
                    this.owner.get().requestBlacklist();
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }

        }
    }

    private static class ToastHandler extends Handler {
        private WeakReference<ZoneMorePopupWindow> owner;

        public ToastHandler(Looper looper, ZoneMorePopupWindow popupWindow) {
            super(looper);
            this.owner = new WeakReference<ZoneMorePopupWindow>(popupWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 5 is handled; obj must be the String and arg1 the icon id, both set by
            // postToast.
            if (msg.what == 5 && this.owner != null && this.owner.get() != null) {
                String message = (String) msg.obj;
                this.owner.get().showToastText(message, msg.arg1);
            }

        }
    }
}
