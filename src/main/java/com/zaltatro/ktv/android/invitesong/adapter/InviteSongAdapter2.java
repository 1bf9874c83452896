/*
 * Binds each invite-song entry to a list row. renderData pulls the row's views from the ViewHolder
 * and fills avatar, badges, nickname, song line, message, gift, reward and time, then calls
 * bindStatus to set the status label. bindStatus also writes the shared fields buttonText and
 * actionEnabled. renderData reads those fields right after to choose between the accept icon, the
 * accept button and the disabled label, so bindStatus must run before that block on every row.
 * Colors and icons are loaded once at construction, clicks go to an optional InviteSongListener,
 * and replace and updateInviteStatus change entries in mList and redraw.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

/**
 * 约歌列表适配器
 */
public class InviteSongAdapter2 extends BaseListAdapter2<SendInviteSongInfo> {

    /**
     * Activity of the fragment, taken at construction and used for every string, color and
     * drawable lookup.
     */
    private Context context;

    /**
     * Glide loads are started with this fragment, so image requests follow its lifecycle.
     */
    private Fragment fragment;

    private SkinManager skinManager;
    /**
     * Filter built from the skin's highlight color; bindStatus sets it on expiredIcon for the
     * ended statuses.
     */
    private ColorFilter highlightFilter;

    /**
     * Icon Drawables shared by all rows; bindStatus puts one at the left of the status text, so a
     * filter set on one stays on it for every later row that uses it.
     */
    private Drawable defaultIcon;
    private Drawable expiredIcon;
    private Drawable refusedIcon;
    private Drawable pendingIcon;
    /**
     * Status text colors: primaryColor is the default, highlightColor marks 2002 and 2005–2010,
     * and secondaryColor is used only for 2004.
     */
    private int highlightColor;
    private int secondaryColor;
    private int primaryColor;
    private int dimColor;

    /**
     * Per-row value written by bindStatus and read by renderData right after it; it belongs to no
     * item and holds only the last bound row's text, with an empty string meaning no action.
     */
    private String buttonText = "";
    /**
     * True shows the action as a tappable button or icon; false shows buttonText only as the plain
     * disableButName label.
     */
    private boolean actionEnabled = true;

    /**
     * Optional; each click handler checks it for null, so rows still render and ignore taps
     * without one.
     */
    private InviteSongListener listener;

    /**
     * Callbacks for the clickable parts of a row; each receives the item that was bound when the
     * listener was set.
     */
    public interface InviteSongListener {
        void onAcceptClick(SendInviteSongInfo info);

        void onAvatarClick(SendInviteSongInfo info);

        void onDetailClick(SendInviteSongInfo info);
    }

    /**
     * getActivity() supplies the Context used for all resources, so the fragment must be attached
     * when the adapter is built; resources are loaded at once so renderData can use them.
     */
    public InviteSongAdapter2(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.context = fragment.getActivity();
        loadResources();
    }

    /**
     * Bounds are set here because bindStatus attaches the icons with setCompoundDrawables, which
     * draws a Drawable only within bounds already set. Skin colors are read once, so a later skin
     * change shows only after this is called again.
     */
    public void loadResources() {
        defaultIcon = context.getResources().getDrawable(R.drawable.ql);
        defaultIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());

        expiredIcon = context.getResources().getDrawable(R.drawable.q3);
        expiredIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());

        refusedIcon = context.getResources().getDrawable(R.drawable.q2);
        refusedIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());

        pendingIcon = context.getResources().getDrawable(R.drawable.q1);
        pendingIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());

        primaryColor = context.getResources().getColor(R.color.ay);

        skinManager = SkinManager.getInstance();
        highlightColor = skinManager.getColor(SkinColorKeys.HIGHLIGHT);
        secondaryColor = context.getResources().getColor(R.color.az);
        dimColor = skinManager.getColor(SkinColorKeys.DIM);
        highlightFilter = skinManager.getColorFilter(skinManager.getColor(SkinColorKeys.HIGHLIGHT));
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
                R.id.b50,    //昵称
                R.id.b53,    //歌曲信息
                R.id.b55,    //约歌礼物图标
                R.id.b56,    //约歌礼物名字
                R.id.b58,    //约歌时间
                R.id.b59,    //约歌状态
                R.id.b5e,    //操作按钮
                R.id.b52,    //约歌内容
                R.id.b51,    //被拒次数
                R.id.b5b,    //详细
                R.id.b5f,
                R.id.b57,  //约歌奖励
                R.id.b5a,
                R.id.b5_,
                R.id.b5c,
                R.id.b5d,
        };
    }

    /**
     * Inflates the same row layout for every position, with no parent view.
     */
    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.lg, null);
    }

    /**
     * Fills one row. Because rows are recycled, visibility and text that vary per item are set for
     * each case, so nothing carries over from an earlier item. A null item leaves the row as it
     * was.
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
        TextView starImage1 = (TextView) viewHolder.getView(R.id.b50);
        TextView optionImage = (TextView) viewHolder.getView(R.id.b53);
        ImageView gift_image = (ImageView) viewHolder.getView(R.id.b55);
        TextView gift_name = (TextView) viewHolder.getView(R.id.b56);
        TextView expireTimer = (TextView) viewHolder.getView(R.id.b58);
        TextView status = (TextView) viewHolder.getView(R.id.b59);
        Button accept = (Button) viewHolder.getView(R.id.b5e);
        View acceptIcon = viewHolder.getView(R.id.b5d);
        // Hidden first; only the accept-icon branch below shows it again.
        acceptIcon.setVisibility(View.GONE);
        TextView content = (TextView) viewHolder.getView(R.id.b52);
        TextView beRefusedTimes = (TextView) viewHolder.getView(R.id.b51);
        TextView detail = (TextView) viewHolder.getView(R.id.b5b);
        View acceptIconPlay = viewHolder.getView(R.id.b5c);

        TextView disableButName = (TextView) viewHolder.getView(R.id.b5f);
        TextView award = (TextView) viewHolder.getView(R.id.b57);
        TextView giftLeftMsg = (TextView) viewHolder.getView(R.id.b5a);
        TextView leftMsg = (TextView) viewHolder.getView(R.id.b5_);
        disableButName.setVisibility(View.GONE);

        PlayerBase playerBase = info.getPlayerBase();

        Glide.with(fragment)
                .load(ImageUrlUtils.getImageUrl(info.getGiftIcon()))
                .into(gift_image);
        gift_name.setText(info.getGiftName());


        // The reward count is turned into a string and placed in the R.string.kf format.
        award.setText(context.getString(R.string.kf, String.valueOf(info.getKbAward())));
        // The avatar is cropped to a circle, with a placeholder shown until the image arrives.
        Glide.with(fragment).load(ImageUrlUtils.getImageUrl(playerBase.getHeadImg())).placeholder(2130838930)
                .transform(new GlideCircleTransform(fragment.getActivity())).into(image);

        // The star badge takes priority over the Fx badge. Each branch also sets the other
        // badge, so a recycled row does not keep a badge from a previous item.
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
        // Sex 0 and sex 1 each get their own end-side icon; any other value clears the icon, which
        // also removes one left by a recycled row.
        starImage1.setText(playerBase.getNickname());
        /*提示用户性别*/
        if (playerBase.getSex() == 0) {
            starImage1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
        } else if (playerBase.getSex() == 1) {
            starImage1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
        } else {
            starImage1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A songId of -1 uses the HTML format R.string.ww with the opus name and a sex-dependent
        // word from FileSizeFormat.getSexText. Any other id shows the opus name and singer joined
        // by "-".
        if (info.getSongId() == -1) {
            optionImage.setText(Html.fromHtml(context.getString(R.string.ww, info.getOpusName(), FileSizeFormat.getSexText(playerBase.getSex()))));
        } else {
            optionImage.setText(info.getOpusName() + "-" + info.getSingerName());
        }
        // The message is turned into a spannable with emoji spans. If setting it throws, the plain
        // string is shown instead, so the row still gets its text.
        SpannableString str = EmojiSpannableHelper.createEmojiSpannableForView(context, content, info.getContent());
        try {
            content.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
            content.setText(str.toString());
        }
        /**
         * 收到邀请多少次被拒绝
         */
        int beRefusedTime = info.getEvilRejectTimes();
        // A count of 0 hides the counter; any other count shows it through the HTML format
        // R.string.wx.
        if (beRefusedTime == 0) {
            beRefusedTimes.setVisibility(View.GONE);
        } else {
            beRefusedTimes.setVisibility(View.VISIBLE);
            beRefusedTimes.setText(Html.fromHtml(context.getString(R.string.wx, String.valueOf(beRefusedTime))));
        }


        // The creation time is shown as month, day, hour and minute; the pattern has no year.
        expireTimer.setText(TimeFormat.format("MM月dd日 HH:mm", info.getCreateTime()));

        // Must come before the button and leftMsg blocks, because it sets buttonText,
        // actionEnabled and the status text that those blocks read.
        bindStatus(status, detail, acceptIconPlay, giftLeftMsg, info);

        // The accept icon replaces the button only when buttonText equals the literal "接受约歌"
        // exactly. Any other enabled, non-empty text shows the button with that text, and an empty
        // or disabled action hides the button.
        if (actionEnabled && !TextUtils.equals("", buttonText)) {
            if (TextUtils.equals("接受约歌", buttonText)) {
                acceptIcon.setVisibility(View.VISIBLE);
                accept.setVisibility(View.GONE);

            } else {
                acceptIcon.setVisibility(View.GONE);
                accept.setVisibility(View.VISIBLE);
                accept.setText(buttonText);

            }

        } else {
            accept.setVisibility(View.GONE);
        }

        // A disabled action with text shows only the label. For example, status 2006 sets
        // actionEnabled to false and buttonText from R.string.kl, so with a non-empty kl the
        // button above is hidden and this label shows kl.
        if (!actionEnabled && !TextUtils.equals("", buttonText)) {
            disableButName.setVisibility(View.VISIBLE);
            disableButName.setText(buttonText);
        } else {
            disableButName.setVisibility(View.GONE);
        }

        // Repeats the time-left sum from bindStatus. For example, remainingTime 300 and
        // timeInterval 120000 give 300 - 120 = 180.
        int remainingTime = info.getRemainingTime();
        int left = remainingTime - (int) (info.getTimeInterval() / 1000);
        // leftMsg is chosen from the status text just written by bindStatus: the km text
        // (2005–2009) shows the reason, and the kx text (2003) shows the time left. A 2003 whose
        // time has run out becomes 2004 there, so left is above 0 whenever the kx branch runs.
        if (TextUtils.equals(status.getText(), context.getString(R.string.km))) {
            leftMsg.setVisibility(View.VISIBLE);
            leftMsg.setText(context.getString(R.string.k2, info.getReason()));
        } else if (TextUtils.equals(status.getText(), context.getString(R.string.kx))) {
            leftMsg.setVisibility(View.VISIBLE);
            leftMsg.setText(context.getResources().getString(R.string.x1, TextFormatter.formatTime(left)));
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
        // The button and the accept icon both report accept; at most one of them is visible.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAcceptClick(info);
                }
            }
        });
        acceptIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAcceptClick(info);
                }
            }
        });
        // The detail view is visible only for status 2001, as set in bindStatus.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(info);
                }
            }
        });
    }

    /**
     * Sets the status text, color and left icon from the status code and the time left, and as a
     * side effect sets buttonText and actionEnabled. Detail, play icon and tip start hidden: only
     * 2001 shows detail and the play icon, and no case shows tip.
     */
    public void bindStatus(TextView status, TextView detail, View playIcon, TextView tip, final SendInviteSongInfo info) {
        int s = info.getStatus();
        // Seconds left: remainingTime minus timeInterval scaled down by 1000. For example, 90 -
        // 100000/1000 = -10.
        int e = info.getRemainingTime() - (int) (info.getTimeInterval() / 1000);
        //剩余时间耗尽时，改为对应的结束状态
        if (e <= 0) {
            // With e at or below 0, 2001 becomes 2010 and 2003 becomes 2004. The -10 above turns a
            // 2001 row into the kq label with no action text.
            if (s == 2001) {
                s = 2010;
            } else if (s == 2003) {
                s = 2004;
            }
        }
        String ss = "";
        // A code outside 2001–2010 leaves the empty text, default color and no icon, and clears
        // buttonText, so no button from the previous row stays.
        Drawable d = null;
        // Statuses that don't set a color keep the default primaryColor.
        int textColor = primaryColor;
        detail.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        tip.setVisibility(View.GONE);
        switch (s) {
            // The only case that shows the time left in its text, enables the action and reveals
            // detail and the play icon.
            case 2001:
                ss = context.getString(R.string.wy, TextFormatter.formatTime(e));
                buttonText = context.getResources().getString(R.string.kk);
                d = defaultIcon;
                actionEnabled = true;
                detail.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                break;
            // The reason is shown in the wz format, highlighted, with no action text, so neither
            // button nor label appears.
            case 2002:
                ss = context.getString(R.string.wz, info.getReason());
                d = expiredIcon;
                // The filter is set on the shared expiredIcon, so it stays on that Drawable for
                // all rows.
                d.setColorFilter(highlightFilter);
                textColor = highlightColor;
                buttonText = "";
                actionEnabled = false;
                break;
            // Reached only while time remains; a run-out 2003 has already become 2004.
            case 2003:
                ss = context.getResources().getString(R.string.kx);
                d = defaultIcon;
                buttonText = context.getResources().getString(R.string.l1);
                actionEnabled = true;
                break;
            // Shares the l1 action text with 2003 but uses refusedIcon and secondaryColor.
            case 2004:
                ss = context.getResources().getString(R.string.kv);
                buttonText = context.getResources().getString(R.string.l1);
                d = refusedIcon;
                textColor = secondaryColor;
                actionEnabled = true;
                break;
            // 2005 to 2009 share the km text and the highlighted expired icon and differ only in
            // action text and whether it is enabled; only 2005 stays enabled.
            case 2005:
                ss = context.getString(R.string.km);
                d = expiredIcon;
                d.setColorFilter(highlightFilter);
                textColor = highlightColor;
                buttonText = context.getResources().getString(R.string.kw);
                actionEnabled = true;
                break;
            case 2006:
                ss = context.getString(R.string.km);
                d = expiredIcon;
                d.setColorFilter(highlightFilter);
                textColor = highlightColor;
                buttonText = context.getResources().getString(R.string.kl);
                actionEnabled = false;
                break;
            case 2007:
                ss = context.getString(R.string.km);
                d = expiredIcon;
                d.setColorFilter(highlightFilter);
                textColor = highlightColor;
                buttonText = context.getResources().getString(R.string.ku);
                actionEnabled = false;
                break;
            case 2008:
                ss = context.getString(R.string.km);
                d = expiredIcon;
                d.setColorFilter(highlightFilter);
                textColor = highlightColor;
                buttonText = context.getResources().getString(R.string.kt);
                actionEnabled = false;
                break;
            case 2009:
                ss = context.getString(R.string.km);
                d = expiredIcon;
                d.setColorFilter(highlightFilter);
                textColor = highlightColor;
                buttonText = context.getResources().getString(R.string.ks);
                actionEnabled = false;
                break;
            // Also reached from 2001 once the time runs out; leaves no action text.
            case 2010:
                ss = context.getResources().getString(R.string.kq);
                d = expiredIcon;
                d.setColorFilter(highlightFilter);
                textColor = highlightColor;
                buttonText = "";
                actionEnabled = false;
                break;
            default:
                buttonText = "";
                break;
        }

        // The Drawable keeps the bounds set in loadResources; null clears the icon, as in the
        // default case.
        status.setText(ss);
        status.setTextColor(textColor);
        status.setCompoundDrawables(d, null, null, null);
    }

    public void setListener(InviteSongListener listener) {
        this.listener = listener;
    }

    /** Puts the new state of an invite in place of the row with the same invite id, and redraws. */
    public void replace(SendInviteSongInfo info) {
        // Does nothing for a null item or a list that is not yet set.
        if (info == null || mList == null) {
            return;
        }
        // Only the first entry with the same invite id is replaced. If none matches, the list is
        // unchanged but still redrawn.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getInviteId() == info.getInviteId()) {
                mList.set(i, info);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes the first entry whose invite id matches. Status is always set, the remaining time
     * only when leftTime is not 0, and the entry is dropped when remove is true. It returns right
     * after, so the loop does not go on over the changed list; no match means no redraw.
     */
    public void updateInviteStatus(long inviteId, int status, int leftTime, boolean remove) {
        if (CollectionUtils.isNotEmpty(mList)) {
            for (SendInviteSongInfo info : mList) {
                if (inviteId == info.getInviteId()) {
                    info.setStatus(status);
                    if (leftTime != 0) {
                        info.setRemainingTime(leftTime);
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
