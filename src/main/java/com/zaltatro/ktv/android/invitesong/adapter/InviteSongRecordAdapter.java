/*
 * Binds invite records to list rows like the invite list does, with an extra pronoun line and
 * status codes 1001 to 1009 except 1002. renderData fills the row views, then calls bindStatus,
 * which sets the status label and the detail countdown and writes the shared buttonText field.
 * renderData reads buttonText right after to show or hide the single action button, and reads the
 * status text to decide on the reason line. Clicks on avatar, nickname and button go to an
 * optional InviteSongRecordListener, and updateInviteStatus edits an entry in mList and redraws.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

/**
 * Has no enabled flag: any non-empty buttonText shows a tappable button.
 */
public class InviteSongRecordAdapter extends BaseListAdapter2<SendInviteSongInfo> {

    /**
     * Activity of the fragment, used for every string, color and drawable lookup.
     */
    private Context context;

    /**
     * Glide loads are started with this fragment, so image requests follow its lifecycle.
     */
    private Fragment fragment;

    private SkinManager skinManager;

    /**
     * Icon Drawables shared by all rows; a filter set on one in bindStatus stays on it for every
     * row.
     */
    private Drawable defaultIcon;
    private Drawable expiredIcon;
    private Drawable refusedIcon;
    private Drawable pendingIcon;
    private int defaultColor;
    private int highlightColor;

    private int secondaryColor;
    /**
     * Holds a ColorFilter made from the skin's highlight color, set on the icons of the ended
     * statuses.
     */
    private ColorFilter dimColor;

    /**
     * Written by bindStatus and read by renderData right after it; it holds only the last bound
     * row's text, with an empty string meaning no button.
     */
    private String buttonText = "";

    /**
     * Optional; each click handler checks it for null.
     */
    private InviteSongRecordListener listener;

    /**
     * Callbacks for the accept button and for the avatar or nickname; detail here gets no click
     * handler.
     */
    public interface InviteSongRecordListener {
        void onAcceptClick(SendInviteSongInfo info);
        void onAvatarClick(SendInviteSongInfo info);
    }

    /**
     * getActivity() supplies the Context for all resources, so the fragment must be attached when
     * the adapter is built.
     */
    public InviteSongRecordAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.context = fragment.getActivity();
        loadResources();
    }

    /**
     * Each icon gets bounds from its own minimum size, which setCompoundDrawables in bindStatus
     * needs in order to draw it. Colors are read once, at construction.
     */
    private void loadResources() {
        defaultIcon = context.getResources().getDrawable(R.drawable.ql);
        defaultIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());

        expiredIcon = context.getResources().getDrawable(R.drawable.q3);
        expiredIcon.setBounds(0, 0, expiredIcon.getMinimumWidth(), expiredIcon.getMinimumHeight());

        refusedIcon = context.getResources().getDrawable(R.drawable.q2);
        refusedIcon.setBounds(0, 0, refusedIcon.getMinimumWidth(), refusedIcon.getMinimumHeight());

        pendingIcon = context.getResources().getDrawable(R.drawable.q1);
        pendingIcon.setBounds(0, 0, pendingIcon.getMinimumWidth(), pendingIcon.getMinimumHeight());

        skinManager = SkinManager.getInstance();
        defaultColor = context.getResources().getColor(R.color.ay);
        highlightColor = skinManager.getColor(SkinColorKeys.HIGHLIGHT);
        secondaryColor = context.getResources().getColor(R.color.az);
        dimColor = skinManager.getColorFilter(skinManager.getColor(SkinColorKeys.HIGHLIGHT));
    }

    /**
     * View ids the base adapter collects into the ViewHolder; renderData fetches these same ids.
     */
    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{
                R.id.b4z,    //头像
                2131694252,  //Fx标识
                2131694253,  //明星标识
                R.id.bg0,    //昵称
                R.id.bg3,    //歌曲信息
                R.id.bg5,    //约歌礼物图标
                R.id.bg6,    //约歌礼物名字
                R.id.bg7,    //约歌时间
                R.id.bg8,    //约歌状态
                R.id.bg9,    //剩余时间
                R.id.bga,    //操作按钮
                R.id.bg_,
                R.id.bg1,
                R.id.bg2, //对此人代词
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflates the same row layout for every position, with no parent view.
        return inflater.inflate(R.layout.nw, null);
    }

    /**
     * Fills one row. Views that vary are set for each case so a recycled row keeps nothing from an
     * earlier item, and bindStatus must run before the button and reason-line blocks because it
     * sets the data they read.
     */
    @Override
    public void renderData(int position, View convertView, ViewHolder viewHolder) {
        // A position with no item returns before any view is touched.
        final SendInviteSongInfo info = getItemT(position);
        if (info == null) {
            return;
        }

        ImageView image = (ImageView) viewHolder.getView(R.id.b4z);
        ImageView fxImage = (ImageView) viewHolder.getView(2131694252);
        ImageView starImage = (ImageView) viewHolder.getView(2131694253);
        TextView starImage1 = (TextView) viewHolder.getView(R.id.bg0);
        TextView optionImage = (TextView) viewHolder.getView(R.id.bg3);
        TextView pronoun = (TextView) viewHolder.getView(R.id.bg2);
        ImageView gift_image = (ImageView) viewHolder.getView(R.id.bg5);
        TextView gift_name = (TextView) viewHolder.getView(R.id.bg6);
        TextView expireTimer = (TextView) viewHolder.getView(R.id.bg7);
        TextView status = (TextView) viewHolder.getView(R.id.bg8);
        TextView detail = (TextView) viewHolder.getView(R.id.bg9);
        Button accept = (Button) viewHolder.getView(R.id.bga);
        TextView leftMsg = (TextView) viewHolder.getView(R.id.bg_);

        PlayerBase playerBase = info.getPlayerBase();

        Glide.with(fragment)
                .load(ImageUrlUtils.getImageUrl(info.getGiftIcon()))
                .into(gift_image);
        gift_name.setText(info.getGiftName());

        // The avatar is cropped to a circle, with a placeholder shown until the image arrives.
        Glide.with(fragment).load(ImageUrlUtils.getImageUrl(playerBase.getHeadImg())).placeholder(2130838930)
                .transform(new GlideCircleTransform(fragment.getActivity())).into(image);

        // The star badge takes priority over the Fx badge, and each branch sets both badges so no
        // old badge remains.
        if (ConfigFlags.isEnabled(playerBase.getIsStar())) {
            starImage.setVisibility(View.VISIBLE);
            fxImage.setVisibility(View.GONE);
        } else if (ConfigFlags.isFxVisible(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
            fxImage.setVisibility(View.VISIBLE);
            starImage.setVisibility(View.GONE);
        } else {
            fxImage.setVisibility(View.GONE);
            starImage.setVisibility(View.GONE);
        }
        starImage1.setText(playerBase.getNickname());
        /*提示用户性别*/
        if (playerBase.getSex() == 0) {
            // Sex 0 and sex 1 each get an end-side icon; any other value clears it.
            starImage1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
        } else if (playerBase.getSex() == 1) {
            starImage1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
        } else {
            starImage1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The pronoun format gets "她" for sex 0 and "他" for every other value, including values
        // outside 0 and 1.
        pronoun.setText(context.getResources().getString(R.string.ji, (playerBase.getSex() == 0) ? "她" : "他"));

        // A null or empty singer name shows the opus name alone; otherwise the opus name and
        // singer are joined by "-".
        if (TextUtils.isEmpty(info.getSingerName())) {
            optionImage.setText(info.getOpusName());
        } else {
            optionImage.setText(info.getOpusName() + "-" + info.getSingerName());
        }

        // The creation time is shown as month, day, hour and minute; the pattern has no year.
        expireTimer.setText(TimeFormat.format("MM月dd日 HH:mm", info.getCreateTime()));

        bindStatus(status, detail, info);

        // Any non-empty buttonText shows the button with that text; an empty one hides it.
        if (TextUtils.equals("", buttonText)) {
            accept.setVisibility(View.GONE);
        } else {
            accept.setVisibility(View.VISIBLE);
            accept.setText(buttonText);
        }

        // The reason line appears when the status text contains the kr text, which bindStatus sets
        // for 1005. Because the test is contains, not equals, any longer status text holding kr
        // also shows it.
        if (status.getText() != null && status.getText().toString().contains(context.getString(R.string.kr))) {
            leftMsg.setVisibility(View.VISIBLE);
            leftMsg.setText(context.getString(R.string.k2, info.getReason()));
        } else {
            leftMsg.setVisibility(View.GONE);
        }

        /**  头像 */
        image.setOnClickListener(new View.OnClickListener() {
            // Each listener captures this call's info and is replaced at the next bind, so a
            // recycled row reports its current item.
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(info);
                }
            }
        });
        // Tapping the nickname opens the same avatar callback as tapping the picture.
        starImage1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(info);
                }
            }
        });
        // Reports accept for whatever action text is shown; the handler does not check the status.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAcceptClick(info);
                }
            }
        });
    }

    /**
     * Detail starts visible and only 1001 keeps it, with its countdown text. A code outside the
     * handled set hides detail and clears buttonText.
     */
    public void bindStatus(TextView status, TextView detail, final SendInviteSongInfo info) {
        int s = info.getStatus();
        // Seconds left: remainingTime minus timeInterval scaled down by 1000. For example, 60 -
        // 60000/1000 = 0.
        int e = info.getRemainingTime() - (int) (info.getTimeInterval() / 1000);
        //剩余时间耗尽时，改为对应的结束状态
        if (e <= 0) {
            // With e at or below 0, 1001 becomes 1006 and 1003 becomes 1004. The 0 above turns a
            // 1001 record into the kq text with the pending icon and no button.
            if (s == 1001) {
                s = 1006;
            } else if (s == 1003) {
                s = 1004;
            }
        }
        String ss = "";
        Drawable d = null;
        int textColor = defaultColor;
        detail.setVisibility(View.VISIBLE);
        switch (s) {
            // Reached only while e is above 0, so detail always shows a positive countdown in the
            // zf format.
            case 1001:
                ss = context.getResources().getString(R.string.ky);
                buttonText = context.getResources().getString(R.string.j2);
                d = defaultIcon;
                detail.setText(context.getString(R.string.zf, TextFormatter.formatTime(e)));
                break;
            case 1003:
                // Puts the countdown into the status text itself and hides detail.
                ss = context.getResources().getString(R.string.kz, TextFormatter.formatTime(e));
                buttonText = context.getResources().getString(R.string.k1);
                d = defaultIcon;
                detail.setVisibility(View.GONE);
                break;
            // Shares the l1 action text with the invite list's refused state, drawn with
            // refusedIcon and secondaryColor.
            case 1004:
                ss = context.getResources().getString(R.string.kv);
                buttonText = context.getResources().getString(R.string.l1);
                d = refusedIcon;
                textColor = secondaryColor;
                detail.setVisibility(View.GONE);
                break;
            // Sets the kr text that renderData looks for to show the reason line.
            case 1005:
                ss = context.getString(R.string.kr);
                d = expiredIcon;
                // The filter is set on the shared expiredIcon, so it stays on that Drawable for
                // all rows.
                d.setColorFilter(dimColor);
                textColor = highlightColor;
                buttonText = "";
                detail.setVisibility(View.GONE);
                break;
            // 1007 to 1009 are ended states with no button; only 1007 puts the reason into its
            // text.
            case 1007:
                ss = context.getString(R.string.kn, info.getReason());
                d = expiredIcon;
                d.setColorFilter(dimColor);
                textColor = highlightColor;
                buttonText = "";
                detail.setVisibility(View.GONE);
                break;
            case 1008:
                ss = context.getString(R.string.kp);
                d = expiredIcon;
                d.setColorFilter(dimColor);
                textColor = highlightColor;
                buttonText = "";
                detail.setVisibility(View.GONE);
                break;
            case 1009:
                ss = context.getString(R.string.ko);
                d = expiredIcon;
                d.setColorFilter(dimColor);
                textColor = highlightColor;
                buttonText = "";
                detail.setVisibility(View.GONE);
                break;
            // Also reached from 1001 once the time runs out; unlike the other ended states, it
            // uses pendingIcon.
            case 1006:
                ss = context.getResources().getString(R.string.kq);
                d = pendingIcon;
                d.setColorFilter(dimColor);
                textColor = highlightColor;
                buttonText = "";
                detail.setVisibility(View.GONE);
                break;
            default:
                buttonText = "";
                detail.setVisibility(View.GONE);
                break;
        }

        // The Drawable keeps the bounds set in loadResources; null clears the icon for the default
        // case.
        status.setText(ss);
        status.setTextColor(textColor);
        status.setCompoundDrawables(d, null, null, null);
    }

    public void setListener(InviteSongRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the first entry whose invite id matches. Status and reason are written every time,
     * an opusId of 0 keeps the stored opus id, and remove drops the entry. It returns right after,
     * so the loop does not go on over the changed list; no match means no redraw.
     */
    public void updateInviteStatus(long inviteId, String reason, int status, Long opusId, boolean remove) {
        if (CollectionUtils.isNotEmpty(mList)) {
            for (SendInviteSongInfo info: mList) {
                if (inviteId == info.getInviteId()) {
                    info.setStatus(status);
                    info.setReason(reason);
                    if (opusId != 0) {
                        info.setOpusId(opusId);
                    }
                    if (remove) {
                        mList.remove(info);
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
