/*
 * Builds and runs the popup menu opened from the play page's top-right settings button. initViews
 * inflates and styles the menu once, showAtAnchor refreshes which items the current viewer sees
 * and places the popup, and onClick dismisses it before routing the tapped item. Deleting is a
 * chain of asynchronous steps: checkAndDelete asks the server whether a special prompt applies,
 * one of two confirmation dialogs follows, and deleteOpus2 sends the request and broadcasts the
 * outcome over EventBus. The favorite and icon-text items only post events for subscribers of
 * ReloadEvent and ShowDialogEvent.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.SkinColorUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.nearby.GetTangDelOpusPrompt;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.ReloadEvent;
import com.zaltatro.ktv.android.playopus.event.ShowDialogEvent;
import com.zaltatro.ktv.android.playopus.view.SkinPrimaryIconText;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusFlagProtocol;
import com.zaltatro.ktv.android.protocol.nearby.TangDelOpusPromptProtocol;
import com.zaltatro.ktv.android.share.activity.ChorusInviteFriendFragent;
import com.zaltatro.ktv.android.zone.model.TimeParams;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import de.greenrobot.event.EventBus;

/**
 * 右上角设置按钮 pop window
 */
public class OpusMorePopup2 extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * 0 means not favorited; any other value shows the favorited icon and label in
     * updateFavoriteView.
     */
    private int favoriteState = 0;
    private View contentView;
    private View backgroundView;
    private SkinPrimaryIconText iconText;
    private View deleteButton;
    private TextView favoriteText;
    private View reportButton;
    private PlayOpusHost opusHost;
    private View inviteChorusButton;

    public OpusMorePopup2(Context context, PlayOpusHost opusHost) {
        super(context);
        this.context = context;
        this.opusHost = opusHost;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout params are not applied; initViews sets
        // the popup's own width and height instead.
        contentView = inflater.inflate(R.layout.l3, null);
        initViews();
    }

    private void initViews() {
        backgroundView = contentView.findViewById(R.id.b2t);
        iconText = (SkinPrimaryIconText) contentView.findViewById(R.id.b2v);
        if (iconText != null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.a0a);
            if (drawable != null) {
                // mutate gives this drawable its own state, so setting bounds and skin tinting do
                // not change other users of the same resource.
                Drawable mutate = drawable.mutate();
                // setCompoundDrawables uses the drawable's current bounds rather than its
                // intrinsic size, so they must be set first or the icon draws with zero size.
                mutate.setBounds(0, 0, mutate.getMinimumWidth(), mutate.getMinimumHeight());
                iconText.setCompoundDrawables(mutate, null, null, null);
                iconText.updateSkin();
            }
            iconText.setOnClickListener(this);
        }
        deleteButton = contentView.findViewById(R.id.b2x);
        favoriteText = (TextView) contentView.findViewById(R.id.b2w);
        reportButton = contentView.findViewById(R.id.b2y);
        inviteChorusButton = contentView.findViewById(R.id.b2u);
        // Unlike the icon text above, these four views are not null-checked, so the layout must
        // contain all of them.
        reportButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        inviteChorusButton.setOnClickListener(this);
        Drawable drawupon = context.getResources().getDrawable(R.drawable.a0m);
        if (drawupon != null) {
            // Tints the background with the skin's popup colour at full alpha; SRC_ATOP keeps the
            // drawable's shape and replaces its colour.
            int color = SkinColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinColorKeys.POPUP_BACKGROUND), 1.0F);
            drawupon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            backgroundView.setBackgroundDrawable(drawupon);
        }
        // PopupWindow relies on a background drawable to handle outside touches and the back key,
        // so an empty one is set to go with setOutsideTouchable below.
        setBackgroundDrawable(new BitmapDrawable());
        int padding = DisplayUtils.dipToPx(context, 6.0F);
        setContentView(contentView);
        // Fixed width of 134dp; height follows the content.
        setWidth(NetworkUtils2.dipToPx(context, 134F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setPadding(padding, padding, padding, padding);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    /**
     * The owner sees delete, and also invite-chorus if ChorusUtils allows chorus for this opus,
     * but not report. Everyone else, including logged-out users, sees report only. Returns early
     * if the delete or invite view is missing.
     */
    private void updateMenuVisibility() {
        if (deleteButton == null || inviteChorusButton == null) {
            return;
        }

        boolean isAlreadyLogged = AccountManager.isLoggedIn();
        // 只有作品主人可以删除作品、邀请合唱
        if (isAlreadyLogged && opusHost.getOwnerId() == AccountManager.getUserId()) {
            reportButton.setVisibility(View.GONE);
            if (ChorusUtils.isChorusAllowed(opusHost.getBaseInfo())) {
                inviteChorusButton.setVisibility(View.VISIBLE);
            } else {
                inviteChorusButton.setVisibility(View.GONE);
            }
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            inviteChorusButton.setVisibility(View.GONE);
        }

    }


    public void showAtAnchor(View anchor) {
        // Recomputed on every show, because login state or the opus owner may have changed since
        // the popup was built.
        updateMenuVisibility();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // With TOP|RIGHT gravity, x is measured from the right screen edge (13dp). y puts the
        // popup's top 10px above the anchor's bottom edge; for example, an anchor at y=200 with
        // height 60 gives y=250.
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
                DisplayUtils.dipToPx(context, 13.0f), location[1] + anchor.getHeight() - 10);
    }

    public void setFavorite(int state) {
        favoriteState = state;
        // Only the label and icon change here; nothing is sent to the server.
        updateFavoriteView();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the menu for every item, including those that go on to open a
        // dialog or another fragment.
        dismiss();
        int id = v.getId();
        if (id == R.id.b2y) {
            Bundle data = new Bundle();
            // The report screen gets category 1 and the current opus id.
            data.putInt("report_cate", 1);
            data.putLong("PLAY_OPUS_ID_KEY", opusHost.getOpusId());
            FragmentLauncher.startFragment(FeedBackFragment.class, data, false);

        } else if (id == R.id.b2x) {
            // If the host has no base info yet, tapping delete does nothing.
            if (opusHost.getBaseInfo() != null) {
                checkAndDelete(opusHost.getBaseInfo());
            }

        } else if (id == R.id.b2w) {
            // The favorite item only posts a ReloadEvent; the label changes only when someone
            // later calls setFavorite.
            EventBus.getDefault().post(new ReloadEvent());

        } else if (id == R.id.b2u) {
            KtvStatistics.onEvent(context, "ktv_workplay_invitechorus");

            Bundle data = new Bundle();
            data.putLong("key_opus_id", opusHost.getOpusId());
            FragmentLauncher.startFragment(ChorusInviteFriendFragent.class, data);

        } else if (id == R.id.b2v) {
            EventBus.getDefault().post(new ShowDialogEvent());

        }
    }

    /**
     * A prompt status of 1 leads to the stronger confirmation that warns about losing host status.
     * Any other status, a null prompt or a failed lookup falls back to the plain confirmation, so
     * a failed check does not block deletion.
     */
    private void checkAndDelete(final OpusBaseInfo opusInfo) {
        if (opusInfo != null) {
            new TangDelOpusPromptProtocol(context).loadDelOpusPrompt(opusInfo.getOpusId(), new TangDelOpusPromptProtocol.TangDelOpusPromptCallback() {
                @Override
                public void onSuccess(GetTangDelOpusPrompt prompt) {
                    if (prompt != null && prompt.getStatus() == 1) {
                        confirmDeleteHost(opusInfo);

                    } else {
                        confirmDeleteOpus(opusInfo);
                    }
                }

                @Override
                public void onFailure(int code, String failMessage, ProtocolError errorType) {
                    confirmDeleteOpus(opusInfo);
                }
            });
        }

    }

    /**
     * The message warns that deleting the opus revokes the user's 堂主 qualification. Confirming
     * calls deleteOpus2; cancelling only closes the dialog.
     */
    private void confirmDeleteHost(final OpusBaseInfo opusInfo) {
        KtvDialogs.showConfirmDialog(context,
                "删除该作品时，将取消堂主资格。确定删除？",
                "删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOpus2(opusInfo);
                        dialog.dismiss();
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Plain confirmation, reached from checkAndDelete and callable from outside. Confirming calls
     * deleteOpus2; cancelling only closes the dialog.
     */
    public void confirmDeleteOpus(final OpusBaseInfo opusInfo) {
        KtvDialogs.showConfirmDialog(context,
                "确定删除这首作品？",
                "删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOpus2(opusInfo);
                        dialog.dismiss();
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The Boolean from OpusFlagProtocol is taken as the deletion outcome. True shows the success
     * toast, posts a TimeParams event and removes the opus from the global play delegate. False
     * shows the failure toast. Either way, a debug log is written.
     */
    protected void deleteOpus2(final OpusBaseInfo opusInfo) {
        final long opusId = opusInfo.getOpusId();
        final OpusFlagProtocol protocol = new OpusFlagProtocol(context);
        protocol.queryOpusFlag(opusId, new OpusFlagProtocol.Callback() {
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    ToastUtils.show(context, context.getResources().getString(R.string.a4m));
                    // The second TimeParams value classifies the deleted opus: 0 if it has an
                    // inviter with a positive player id, otherwise 1 for opus type 3, otherwise 2.
                    // The inviter check wins when both apply.
                    if (opusInfo.getInviterPlayer() != null && opusInfo.getInviterPlayer().getPlayerId() > 0) {
                        EventBus.getDefault().post(new TimeParams(opusId, 0));

                    } else if (opusInfo.getOpusType() == 3) {
                        EventBus.getDefault().post(new TimeParams(opusId, 1));

                    } else {
                        EventBus.getDefault().post(new TimeParams(opusId, 2));
                    }

                    // The cast requires the popup to have been created with an Activity context.
                    KtvOpusGlobalPlayDelegate.getInstance((Activity) context).deleteOpus(opusId);

                } else {
                    ToastUtils.show(context, context.getResources().getString(R.string.a4l));
                }

                if (DebugLog.isDebug) {
                    DebugLog.log("PlayOpusFragment", "DeleteOpusProtocol success! opusId:"
                            + opusId + " status:" + success);
                }
            }

            @Override
            public void onFailure(int what, String failMessage, ProtocolError errorType) {

                // Shows the server's message when there is one, otherwise the generic failure
                // string.
                if (!TextUtils.isEmpty(failMessage)) {
                    ToastUtils.show(context, failMessage);

                } else {
                    ToastUtils.show(context, context.getResources().getString(R.string.a4l));
                }

                if (DebugLog.isDebug) {
                    DebugLog.log("PlayOpusFragment",
                            "DeleteOpusProtocol fail! opusId:" + opusId + " msg:"
                                    + failMessage + " type：" + errorType);
                }
            }
        });

    }


    /**
     * Swaps the icon and label between 收藏 and 已收藏, then reapplies the skin after the drawable is
     * replaced. The casts require the b2w view to be a SkinPrimaryIconText.
     */
    private void updateFavoriteView() {
        if (favoriteState == 0) {
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zd, 0, 0, 0);
            favoriteText.setText("收藏");
            ((SkinPrimaryIconText) favoriteText).updateSkin();

        } else {
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ze, 0, 0, 0);
            favoriteText.setText("已收藏");
            ((SkinPrimaryIconText) favoriteText).updateSkin();
        }
    }
}
