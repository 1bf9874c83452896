/*
 * Handles message-center actions. handleAction turns an action code into navigation. replyComment
 * posts a reply whose ids depend on the message type. playOpus, playVideo and updatePlayerId open
 * screens only for types that isOpusMessage or isVideoMessage accept. The messageType and inviteId
 * fields must be set through their setters before handleAction runs, because codes 209 and 213–222
 * read them.
 */
package com.zaltatro.ktv.android.message.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.android.chat.ChatInviteDetailFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.helper.ActivityHelper;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.contact.SendContactProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.opus.AddOpusCommentProtocol;
import com.zaltatro.ktv.android.protocol.video.VideoInfoProtocol;
import com.zaltatro.ktv.android.video.activity.VideoContainerFragment;
import com.zaltatro.ktv.delegate.BaseDelegate;

import java.util.ArrayList;

public class MessageHelper extends BaseDelegate {
    /**
     * Used as the auth type for the contact request under code 209. It stays 0 until
     * setMessageType is called.
     */
    private int messageType;

    /**
     * Put into the bundle under "inviteId" for the invite-detail codes. It is 0 if it was never
     * set.
     */
    private long inviteId;

    public void setInviteId(long id) {
        this.inviteId = id;
    }

    public void setMessageType(int type) {
        this.messageType = type;
    }

    /**
     * Codes not listed in the switch do nothing.
     */
    public void handleAction(AbsFrameworkFragment fragment, int actionCode) {
        Intent intent;
        switch (actionCode) {

            case 208:
                ActivityHelper.beforeLeave(fragment.getActivity());
                ActivityNavigator.openPlayerZone(UserInfoHelper.getCurrentPlayerId(), false, 2);
                break;

            case 209:
                showContactDialog(fragment, messageType);
                break;

            case 211:
                try {
                    // The activity class is loaded by name at run time. If loading or starting it
                    // throws, the exception is only logged and no screen opens.
                    Class targetActivity = Class.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
                    intent = new Intent(fragment.getActivity(), targetActivity);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
                break;

            // These seven codes share one path: leave the current activity, then open
            // ChatInviteDetailFragment with the stored inviteId.
            case 213:
            case 214:
            case 217:
            case 218:
            case 220:
            case 221:
            case 222:
                Bundle bundle;
                ActivityHelper.beforeLeave(fragment.getActivity());
                bundle = new Bundle();
                bundle.putLong("inviteId", inviteId);
                fragment.startFragment(ChatInviteDetailFragment.class, bundle);
                break;
        }
    }

    /**
     * Sends authType with the fixed value 10. A true result shows a success toast, and a false
     * result opens a prompt to fill in contact details. On failure the server's error message is
     * shown as a toast.
     */
    private void showContactDialog(final AbsFrameworkFragment fragment, int authType) {
        SendContactProtocol p = new SendContactProtocol(fragment.getActivity());
        p.send(authType, 10, new SendContactProtocol.Callback<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                handleContactResult(aBoolean);
            }

            @Override
            public void fail(int what, String errorMessage, ProtocolError error) {
                ToastUtils.show(fragment.getActivity(), errorMessage);
            }

            public void handleContactResult(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils.show(fragment.getActivity(), "发送联系方式成功");
                } else {
                    // The confirm button opens the same activity as code 211. It then dismisses
                    // the dialog, even if the launch threw. The other button only dismisses.
                    KtvDialogs.showConfirmDialog(fragment.getActivity(), "你还没有填写联系方式，快去填写了发送给他", "马上填写", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Class targetActivity = Class.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
                                Intent intent = new Intent(fragment.getActivity(), targetActivity);
                                fragment.startActivity(intent);
                            } catch (Exception e) {
                                DebugLog.printException(e);
                            }
                            dialog.dismiss();
                        }
                    }, "暂不填写", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * The ids start as playerId 0, opusId -1, type 0 and replyId 0. A message that is neither an
     * opus nor a video type is still sent with these defaults. On success the listener gets the
     * new comment id; on failure it gets the error.
     */
    public void replyComment(MsgEntity message, String commentContent, final ProtocolListener listener) {
        int playerId = 0;
        long opusId = -1;
        int type = 0;
        long replyId = 0;
        if (isOpusMessage(message.getType())) {
            // Types 604 and 618 take relatedId, and every other opus type takes resourceId. For
            // example, type 601 uses getResourceId().
            opusId = (message.getType() == 604 || message.getType() == 618) ? message.getRelatedId() : message.getResourceId();
            try {
                // A comment id that is missing or not numeric throws here and leaves replyId at 0.
                // The exception is logged only in debug builds.
                replyId = Long.parseLong(message.getCommentId());
            } catch (Exception e) {
                if (DebugLog.isDebug) {
                    DebugLog.logException("devlog", e);
                }
            }
            playerId = message.getSender().getPlayerId();
            // The opus branch sends source 0 and the video branch sends 1, as passed to addComment
            // below and shown in the debug log.
            type = 0;
        } else if (isVideoMessage(message.getType())) {
            opusId = message.getResourceId();
            playerId = message.getSender().getPlayerId();
            type = 1;
        }
        Context context = KGCommonApplication.getContext();
        AddOpusCommentProtocol api = new AddOpusCommentProtocol(context);
        api.setStatKey("ktv_message_comment");
        if (DebugLog.isDebug) {
            DebugLog.log("devlog MsgChatHelper", "replayComment :\nplayerId:" + playerId
                    + "\nopusId:" + opusId + "\nsource:" + type + "\ncommentId:" + replyId);
        }
        // These five types all belong to the opus or video sets. For example, 618 gives isOfficial
        // 1, while 601 keeps 0.
        int isOfficial = 0;
        if (message.getType() == 615
                || message.getType() == 623
                || message.getType() == 619
                || message.getType() == 618
                || message.getType() == 617) {
            isOfficial = 1;
        }

        // The same playerId fills both player arguments. The current user's id is passed as the
        // replier.
        api.addComment(playerId, opusId, commentContent, replyId, UserInfoHelper.getCurrentPlayerId(), playerId, 2, 0,
                type, isOfficial, new AddOpusCommentProtocol.Callback() {
                    @Override
                    public void success(SAddOpusComment proto) {
                        handleComment(proto);
                    }

                    @Override
                    public void fail(int what, String errorMessage, ProtocolError error) {
                        if (listener != null)
                            listener.fail(what, errorMessage, error);
                    }

                    private void handleComment(SAddOpusComment proto) {
                        if (listener != null)
                            listener.success(proto.getCommentId());
                    }
                });
    }

    /**
     * Six types count as opus messages. None of them is in the video set, so the branches in
     * replyComment never overlap.
     */
    private boolean isOpusMessage(int eventType) {
        return eventType == 615
                || eventType == 623
                || eventType == 618
                || eventType == 601
                || eventType == 604
                || eventType == 607;
    }

    /**
     * Four types count as video messages. 617 and 619 are also in the isOfficial list used by
     * replyComment.
     */
    private boolean isVideoMessage(int eventType) {
        return eventType == 617
                || eventType == 619
                || eventType == 603
                || eventType == 605;
    }

    /**
     * Opens PlayOpusFragment with the resource id and name under the PLAY_OPUS keys. Any other
     * type is ignored.
     */
    public void playOpus(final AbsFrameworkFragment fragment, MsgEntity message) {
        if (isOpusMessage(message.getType()) || isVideoMessage(message.getType())) {
            long resId = message.getResourceId();
            String name = message.getResourceName();
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", resId);
            bundle.putString("PLAY_OPUS_NAME_KEY", name);
            fragment.startFragment(PlayOpusFragment.class, bundle);
        }
    }

    public void playVideo(final AbsFrameworkFragment fragment, MsgEntity message) {
        if (isOpusMessage(message.getType()) || isVideoMessage(message.getType())) {
            long resId = message.getResourceId();
            // A resource id of -1 skips the request. Otherwise the id is narrowed to int before it
            // is sent.
            if (resId != -1) {
                VideoInfoProtocol protocol = new VideoInfoProtocol(KGCommonApplication.getContext());
                protocol.request((int) resId, new VideoInfoProtocol.Callback<VideoInfo>() {

                    @Override
                    public void success(VideoInfo videoInfo) {
                        openVideo(videoInfo);
                    }

                    @Override
                    public void fail(int what, String errorMessage, ProtocolError error) {
                        // An empty or null error message shows no toast.
                        if (!android.text.TextUtils.isEmpty(errorMessage))
                            ToastUtils.show(KGCommonApplication.getContext(), errorMessage);
                    }

                    // Wraps the single result in a one-item list with index 0 and fromType 9. It
                    // starts through FragmentLauncher rather than the calling fragment.
                    private void openVideo(VideoInfo videoInfo) {
                        ArrayList<Parcelable> list = new ArrayList<Parcelable>();
                        list.add(videoInfo);

                        Bundle bundle = new Bundle();
                        bundle.putInt("videoIndex", 0);
                        bundle.putParcelableArrayList("videoList", list);
                        bundle.putInt("fromType", 9);
                        FragmentLauncher.start(VideoContainerFragment.class, bundle);
                    }
                });
            }
        }
    }

    /**
     * Types that are neither opus nor video still open the player page, but with playerId -1.
     */
    public void updatePlayerId(AbsFrameworkFragment fragment, MsgEntity message) {

        int playerId = -1;
        if (isOpusMessage(message.getType()) || isVideoMessage(message.getType())) {
            playerId = message.getSender().getPlayerId();
        }
        ActivityNavigator.openPlayerPage(playerId);
    }

}
