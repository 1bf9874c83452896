/*
 * Handles user actions on chat messages and replies to messages about works and videos.
 * handleAction turns a numeric position code into navigation or a contact-info request, and it
 * reads inviteId and replyType, so the setters must run first. The remaining public methods sort
 * the message type with isOpusType and isVideoType to choose ids and parameters. Network calls go
 * through protocol objects whose callbacks either pass results to the caller or show a toast.
 */
package com.zaltatro.ktv.android.message.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.entity.ChatMsgEntity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.android.chat.ChatInviteDetailFragment;
import com.zaltatro.ktv.android.common.account.AccountUtils;
import com.zaltatro.ktv.android.common.dialog.ActionDialogHelper;
import com.zaltatro.ktv.android.common.helper.ActivityHelper;
import com.zaltatro.ktv.android.common.helper.ChatSettingsHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.album.AlbumListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusCommentProtocol;
import com.zaltatro.ktv.android.protocol.video.VideoInfoProtocol;
import com.zaltatro.ktv.android.video.activity.VideoContainerFragment;
import com.zaltatro.ktv.delegate.BaseDelegate;

import java.util.ArrayList;

public class MessageChatHelper extends BaseDelegate {

    /**
     * Put into the invite-detail bundle; it stays 0 until setInviteId is called.
     */
    private long inviteId;
    /**
     * Passed as the request type to AlbumListProtocol when position 209 is handled.
     */
    private int replyType;

    public void setInviteId(long inviteId){
        this.inviteId = inviteId;
    }

    public void setReplyType(int replyType){
        this.replyType = replyType;
    }

    /**
     * Unknown position codes fall to default and do nothing.
     */
    public void handleAction(final AbsFrameworkFragment fragment, int position) {
        switch (position) {
            case 209:
                requestContactInfo(fragment, replyType);
                break;
            case 211:
                try {
                    // The activity class is looked up by name at runtime; if lookup or launch
                    // throws, the exception is only logged and nothing opens.
                    Class forName = Class.forName(
                            "com.zaltatro.android.useraccount.ModifyUserInfoActivity");
                    fragment.startActivity(new Intent(fragment.getActivity(), forName));
                } catch (Exception e) {
                    DebugLog.printStackTrace(e);
                }
                break;
            // 打开邀请详情
            case 213:
            // The seven codes 213, 214, 217, 218, 220, 221 and 222 fall through to one block that
            // opens invite detail using the stored inviteId.
            case 214:
            case 217:
            case 218:
            case 220:
            case 221:
            case 222:
            {
            	ActivityHelper.onMessageClick(fragment.getActivity());
                Bundle bundle = new Bundle();
                bundle.putLong("inviteId", inviteId);
                fragment.startFragment(ChatInviteDetailFragment.class, bundle);
            }
            break;
            case 208:
                ActivityHelper.onMessageClick(fragment.getActivity());
                // Opens chat settings for the logged-in player's own id rather than for a message
                // sender.
                ChatSettingsHelper.openChatSettings(AccountUtils.getPlayerId(),
                        false, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 回复作品/视频的互动消息
     *
     * @param msg      关联消息
     * @param content  回复内容
     * @param callback 回调
     */
    public void replyComment(ChatMsgEntity msg,
                             String content, ProtocolCallback2 callback) {
        // If the type matches neither set, these defaults (opusId -1, the rest 0) are sent to
        // addComment unchanged.
        long opusId = -1;
        int playerId = 0;
        int source = 0;
        long commentId = 0;
        if (isOpusType(msg.getType())) {
        	// For 604 and 618 the reply goes to the source opus id instead of the message's own
        	// opus id.
        	if (msg.getType() == 604 || msg.getType() == 618) {
        		opusId = msg.getSourceOpusId();
        	} else {
        		opusId = msg.getOpusId();
        	}
            try {
                // A comment id that does not parse leaves commentId at 0; the error is logged only
                // in debug builds.
                commentId = Long.parseLong(msg.getCommentId());
            } catch (Exception e) {
                if(DebugLog.isDebug){
                    DebugLog.error("devlog", e);
                }
            }
            // The message sender is the player being replied to, and this value is passed as both
            // the first and the sixth argument of addComment.
            playerId = msg.getSender().getPlayerId();
            source = 0;
        } else if (isVideoType(msg.getType())) {
            opusId = msg.getOpusId();
            commentId = 0;
            playerId = msg.getSender().getPlayerId();
            source = 1;
        }
        Context context = KGCommonApplication.getContext();
        OpusCommentProtocol commentProtocol = new OpusCommentProtocol(context);
        commentProtocol.setTag("ktv_message_comment");

        if (DebugLog.isDebug) {
            DebugLog.debug("devlog MsgChatHelper", "replayComment :\n" +
                    "playerId:" + playerId + "\n" +
                    "opusId:" + opusId + "\n" +
                    "source:" + source + "\n" +
                    "commentId:" + commentId);
        }
        // This flag overlaps both type sets. For example, 618 is an opus type, so it gets opusId
        // from getSourceOpusId, source 0 and isVideo 1. Type 617 gets source 1 and isVideo 1. Type
        // 601 gets source 0 and isVideo 0.
        boolean isVideo = msg.getType() == 615 || msg.getType() == 623 || msg.getType() == 619 || msg.getType() == 618 || msg.getType() == 617;
        // On success only the new comment id is passed to the caller; failures are forwarded
        // unchanged; a null callback is ignored in both cases.
        commentProtocol.addComment(playerId, opusId,
                content, commentId, AccountUtils.getPlayerId(),
                playerId, 2, 0, source, isVideo ? 1 : 0 ,
                new OpusCommentProtocol.Callback() {
                    @Override
                    public void success(Object o) {
                        handleComment((SAddOpusComment) o);
                    }

                    public void handleComment(SAddOpusComment sAddOpusComment) {
                        if (callback != null) {
                            callback.success(sAddOpusComment.getCommentId());
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errorMessage,
                                     ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMessage, error);
                        }
                    }

                });
    }

    /**
     * 打开作品播放页面
     *
     * @param fragment 当前页面
     * @param msg      关联消息
     */
    public void openOpus(final AbsFrameworkFragment fragment, ChatMsgEntity msg) {
        // Unlike replyComment, this always uses getOpusId, even for types 604 and 618; other types
        // do nothing.
        if (isOpusType(msg.getType()) || isVideoType(msg.getType())) {
            long opusId = msg.getOpusId();
            String filename = msg.getOpusName();
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
            bundle.putString("PLAY_OPUS_NAME_KEY", filename);
            fragment.startFragment(PlayOpusFragment.class, bundle);
        }
    }

    /**
     * 播放视频
     *
     * @param msg 关联消息
     */
    public void openVideo(final AbsFrameworkFragment fragment, ChatMsgEntity msg) {
        if (isOpusType(msg.getType()) || isVideoType(msg.getType())) {
            long opusId = msg.getOpusId();
            // An opus id of -1 skips the request entirely; otherwise the id is cast to int for the
            // protocol call.
            if (opusId != -1L) {
                VideoInfoProtocol videoInfoProtocol = new VideoInfoProtocol(
                        KGCommonApplication.getContext());
                videoInfoProtocol.requestVideoInfo(((int) opusId),
                        new com.zaltatro.ktv.android.protocol.video.VideoInfoProtocol.Callback() {
                            @Override
                            public void success(Object o) {
                                handleVideoInfo((VideoInfo) o);
                            }

                            public void handleVideoInfo(VideoInfo videoInfo) {


                                // The fetched video is wrapped in a one-item list with videoIndex
                                // 0 and fromType 9, and launched through FragmentLauncher rather
                                // than through the given fragment.
                                ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                                videoInfos.add(videoInfo);
                                Bundle bundle = new Bundle();
                                bundle.putInt("videoIndex", 0);
                                bundle.putParcelableArrayList("videoList",
                                        videoInfos);
                                bundle.putInt("fromType", 9);
                                FragmentLauncher.startFragment(VideoContainerFragment.class, bundle);

                            }

                            @Override
                            public void fail(int errorCode, String errorMessage,
                                             ProtocolError error) {
                                // An empty or null error message shows nothing.
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    ToastUtil.showToast(KGCommonApplication.getContext(), errorMessage);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 设置当前播放的用户id
     *
     * @param fragment 当前页面
     * @param msg      关联消息
     */
    public void setCurrentPlayer(AbsFrameworkFragment fragment, ChatMsgEntity msg) {
        // A message that is neither kind stores -1, which replaces any player id set earlier.
        int playId = -1;
        if (isOpusType(msg.getType()) || isVideoType(msg.getType())) {
            playId = msg.getSender().getPlayerId();
        }
        ChatSettingsHelper.setCurrentPlayerId(playId);
    }

    /**
     * 判断是否是作品类型的消息
     *
     * @param type 类型标示
     * @return true：是    false：否
     */
    private boolean isOpusType(int type) {
        // Six opus codes; 615, 623 and 618 also count as video in replyComment's isVideo flag.
        return type == 615 || type ==623 || type ==618 ||type ==601 || type ==604 || type ==607;
    }

    /**
     * 判断是否是视频类型的消息
     *
     * @param type 类型标志
     * @return true 是视频
     */
    private boolean isVideoType(int type) {
        // Four video codes, none of them in the opus set, so a type matches at most one of the two
        // checks.
        return type == 617 || type == 619 || type == 603 || type == 605;
    }

    /**
     * Sends the type and 10 to AlbumListProtocol, which returns a Boolean. True shows a success
     * toast; false offers to open the same profile-edit activity that position 211 opens.
     */
    private void requestContactInfo(AbsFrameworkFragment fragment, int type) {

        AlbumListProtocol protocol = new AlbumListProtocol(fragment.getActivity());
        protocol.request(type, 10, new AlbumListProtocol.Callback() {
            @Override
            public void success(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean sAlbumList) {
                // The returned Boolean is auto-unboxed here.
                if (sAlbumList) {
                    ToastUtil.showToast(fragment.getActivity(), "发送联系方式成功");
                    return;
                }

                // The dialog has a confirm button that opens the profile editor and a cancel
                // button that only closes the dialog.
                ActionDialogHelper.showConfirmDialog(fragment.getActivity()
                        , "你还没有填写联系方式，快去填写了发送给他",
                        "马上填写", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Class forName = Class.forName(
                                            "com.zaltatro.android.useraccount.ModifyUserInfoActivity");
                                    Intent intent = new Intent(fragment.getActivity(), forName);
                                    fragment.startActivity(intent);
                                } catch (Exception e) {
                                    DebugLog.printStackTrace(e);
                                }
                                // Reached even if the activity fails to launch, so the dialog
                                // always closes after a tap.
                                dialog.dismiss();
                            }
                        }, "暂不填写", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void fail(int errorCode, String errorMessage,
                             ProtocolError error) {
                // Unlike openVideo, this shows the error message without checking whether it is
                // empty.
                ToastUtil.showToast(fragment.getActivity(), errorMessage);
            }
        });
    }
}
