/*
 * Asks the server whether the current user may send a sing invite to a receiver, then picks the
 * next screen from the reply. acceptInvite shows a progress dialog on framework activities and
 * calls InviteTypeProtocol. Its callback dismisses that dialog before branching. Limit flags
 * produce an info dialog. An allowed type either notifies the H5 listener or opens
 * InviteSongFragment. Other types offer a dialog that opens a chat with the receiver.
 * openInviteSong opens the invite page directly, tagged as coming from H5.
 */
package com.zaltatro.ktv.android.invitesong.dispatch;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.utils.DateFormatter;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.SAcceptInviteType;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteTypeProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class InviteSongLauncher
{
  public static void acceptInvite(final Activity activity, long opusId, final long receiverId, final int price, final String senderNickname, final String ktvPortal, final H5InviteListener h5InviteListener)
  {
    // The progress dialog is only shown for AbsFrameworkActivity. Both callbacks repeat the same
    // check, so the dialog is dismissed on success and on failure alike.
    if ((activity instanceof AbsFrameworkActivity)) {
      ((AbsFrameworkActivity)activity).showProgressDialog(true);
    }
    InviteTypeProtocol inviteTypeProtocol = new InviteTypeProtocol(activity);
    inviteTypeProtocol.requestInviteType(opusId, receiverId, new InviteTypeProtocol.InviteTypeCallback()
    {
      @Override
      public void onSuccess(SAcceptInviteType inviteType)
      {
        if ((activity instanceof AbsFrameworkActivity)) {
          ((AbsFrameworkActivity)activity).dismissProgressDialog();
        }
        // A null reply ends the flow with nothing shown, after the progress dialog is already
        // dismissed.
        if (inviteType != null) {
          // The checks run in order. The over-limit flag wins over the evil-reject flag, which
          // wins over the type checks, so a reply with both flags set to 1 shows only the first
          // dialog.
          if (inviteType.getIsOverLimit() == 1)
          {
            KtvStatistics.onEvent(activity, "ktv_invitesong_invite_too_much_prompt");
            DialogHelper.showDialog(activity, "已经发起很多约歌啦，先和他们聊聊吧", "我知道了", new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                dialog.dismiss();
              }
            }, null, null);
          } else if (inviteType.getIsOverEvilRejectLimit() == 1)
          {
            // The limit value from the reply goes through DateFormatter.format and is embedded in
            // the message as the day count.
            String message = "近期有恶意拒收记录，已被限制" + DateFormatter.format(inviteType.getEvilRejectLimit()) + "天内无法发起约歌";
            DialogHelper.showDialog(activity, message, "我知道了", new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                dialog.dismiss();
              }
            }, null, null);
          } else if ((inviteType.getType() == 1) || ((inviteType.getType() == 2) && (inviteType.getStatus() == 1)))
          {
            // The invite may go ahead: hand over to the listener, or open the invite page.
            if (h5InviteListener != null) {
              h5InviteListener.onInviteAllowed();
            } else {
              // These are the same arguments that openInviteSong builds, minus the keyFrom entry.
              Bundle args = new Bundle();
              InviteSongInfo inviteSongInfo = new InviteSongInfo();
              inviteSongInfo.setUserId(receiverId);
              inviteSongInfo.setKtvPortal(ktvPortal);
              args.putParcelable("inviteSongInfo", inviteSongInfo);
              // The portal is stored twice, once inside the parcelable and once under its own key.
              args.putString("ktyPortal", ktvPortal);
              FragmentLauncher.startFragment(InviteSongFragment.class, args);
            }
          }
          else
          {
            // This branch is reached for any type other than 1, and for type 2 with a status other
            // than 1. The price is formatted once and reused in the button title and twice in each
            // message.
            String priceText = StringUtils.formatNumber(price);
            String title = activity.getString(ResourceIds.KtvStringResource.ktv_invite_chat_button, new Object[] { priceText });
            final String chat = activity.getString(ResourceIds.KtvStringResource.cancel);
            // Only type 0, and type 2 with status 0, show a dialog. Any other type and status
            // combination falls through with nothing shown.
            if (inviteType.getType() == 0)
            {
              String message = activity.getString(ResourceIds.KtvStringResource.ktv_invite_not_accepting_message, new Object[] { priceText, priceText });
              DialogHelper.showDialog(activity, message, title, new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  // The event value 8 here and 9 in the other branch tell which dialog led to the
                  // chat.
                  KtvStatistics.onEventWithValue(activity, "ktv_send_private_message", "8");
                  ChatLauncher.openChat(senderNickname, receiverId);
                  dialog.dismiss();
                }
              }, chat, new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  dialog.dismiss();
                }
              });
            }
            else if ((inviteType.getType() == 2) && (inviteType.getStatus() == 0))
            {
              String message = activity.getString(ResourceIds.KtvStringResource.ktv_invite_not_open_message, new Object[] { priceText, priceText });
              DialogHelper.showDialog(activity, message, title, new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  KtvStatistics.onEventWithValue(activity, "ktv_send_private_message", "9");
                  ChatLauncher.openChat(senderNickname, receiverId);
                  dialog.dismiss();
                }
              }, chat, new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  dialog.dismiss();
                }
              });
            }
          }
        }
      }
      
      @Override
      public void onFail(int errorCode, String errorMessage, ProtocolError protocolError)
      {
        if ((activity instanceof AbsFrameworkActivity)) {
          ((AbsFrameworkActivity)activity).dismissProgressDialog();
        }
        // A failure only shows the server's error message as a toast. No dialog or navigation
        // follows.
        ToastUtils.show(activity, errorMessage);
      }
    });
  }
  
  public static void openInviteSong(long userId, String portal)
  {
    Bundle args = new Bundle();
    InviteSongInfo inviteSongInfo = new InviteSongInfo();
    inviteSongInfo.setUserId(userId);
    inviteSongInfo.setKtvPortal(portal);
    args.putParcelable("inviteSongInfo", inviteSongInfo);
    args.putString("ktyPortal", portal);
    args.putString("keyFrom", "H5");
    FragmentLauncher.startFragment(InviteSongFragment.class, args);
  }
}
