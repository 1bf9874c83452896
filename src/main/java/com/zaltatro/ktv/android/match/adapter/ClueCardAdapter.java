/*
 * Renders a list of clue-card groups, each as a row of four sub-card slots, in one of three row
 * layouts chosen by the group's card type. renderData picks the layout and labels the row.
 * bindCards sorts the group's sub-cards into the four slots by show weight, and bindCardView fills
 * each slot's image, title, action button and voice or video controls. Binding stores state in
 * view tags: the sub-card on the container, an action code on the button, the compose id and type
 * on tag views. onClick and shareClueCard read those tags back to preview an image, toggle voice
 * playback, open a video or share a card.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.ClueCardList;
import com.zaltatro.dto.sing.match.MaskedSinger;
import com.zaltatro.dto.sing.match.SubClueCard;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.VideoPlayFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundBgRelativeLayoutView;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.match.dialog.ImagePreviewDialog;
import com.zaltatro.ktv.android.match.helper.ClueCardShareHelper;
import com.zaltatro.ktv.android.match.helper.ClueCardShareHelper.ClueShareCallback;
import com.zaltatro.ktv.android.match.helper.ClueCardVoicePlayDelegate;
import com.zaltatro.ktv.android.match.helper.JudgePreference;
import com.zaltatro.ktv.android.match.widget.ClueImageView;
import com.zaltatro.ktv.android.match.widget.PlayClueVoiceAminView;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ClueCardAdapter extends BaseListAdapter2<ClueCardList> implements View.OnClickListener {
    /**
     * Card background colour, read once in the constructor and applied to every row's background
     * layout in renderData.
     */
    int skinColor;
    /**
     * Horizontal margin of each row: 8dp on a small-screen Activity and 18dp otherwise. It is also
     * subtracted when itemWidth is computed.
     */
    private int sideMargin;
    /**
     * Supplies the image URL handed to the share helper. shareClueCard does nothing while this is
     * null, so setSinger must be called before sharing works.
     */
    private MaskedSinger singer;
    /**
     * Captured at construction and re-read in onClick while it is zero or negative, so a login
     * after the adapter was built is picked up before sharing.
     */
    private int userId;
    /**
     * Per-slot width derived from the screen width. It is applied as the left margin of slot
     * containers two to four on every bind.
     */
    private int itemWidth;
    /**
     * Created on the first share and reused for later shares.
     */
    private ClueCardShareHelper shareHelper;
    private ClueShareCallback shareListener;
    /**
     * When null, voice clips never play and bindCardView leaves the voice view's background
     * unchanged.
     */
    private ClueCardVoicePlayDelegate voicePlayer;

    /**
     * The listener is passed to the share helper after each share call, so a replacement takes
     * effect from the next share.
     */
    public void setShareListener(ClueShareCallback shareListener) {
        this.shareListener = shareListener;
    }

    public void setSinger(MaskedSinger singer) {
        this.singer = singer;
    }

    public void setVoicePlayer(ClueCardVoicePlayDelegate voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    /**
     * Reads the screen width, the user id and the card colour once, and derives sideMargin and
     * itemWidth from them.
     */
    public ClueCardAdapter(Context context) {
        super(context);
        int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
        this.userId = AccountManager.getUserId();
        // The small-screen check needs an Activity, so any other Context always gets the 18dp
        // margin.
        if(this.mContext instanceof Activity && PopupHelper.isSmallScreen((Activity)this.mContext)) {
            this.sideMargin = DisplayUtils.dip2px(this.mContext, 8.0F);
        } else {
            this.sideMargin = DisplayUtils.dip2px(this.mContext, 18.0F);
        }

        // Worked example at 1080px wide and density 3 on a normal screen, if R.dimen.cg were 12px:
        // 15dp is 45px and 18dp is 54px, so (1080 - 90 - 108 - 48) / 3 = 834 / 3 = 278px. Integer
        // division drops any remainder.
        this.itemWidth = (screenWidthPx - DisplayUtils.dip2px(context, 15.0F) * 2 - this.sideMargin * 2 - (int)this.mContext.getResources().getDimension(R.dimen.cg) * 4) / 3;
        this.skinColor = SkinManager.getInstance().getColor(SkinColorKeys.CARD_BACKGROUND);
    }

    /**
     * Maps clue type 2 to view type 1 and type 3 to view type 2. Every other type maps to 0, and a
     * null item maps to 1. renderData adds one to this value, which gives bindCards types 1, 2 and
     * 3.
     */
    public int getItemViewType(int position) {
        ClueCardList card = this.getItemT(position);
        return card == null?1:(card.getClueCardType() == 2?1:(card.getClueCardType() == 3?2:0));
    }

    /**
     * Must match the three values 0 to 2 that getItemViewType returns.
     */
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * These are the ids that renderData and bindCards later fetch through viewHolder.getView. The
     * list is the same for every position.
     */
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.lx, R.id.ly, R.id.lz, R.id.m0, R.id.lv, R.id.lq};
    }

    /**
     * Each view type gets its own layout. A view of one type is therefore never bound as another.
     */
    public View getLayout(LayoutInflater inflater, int position) {
        switch(this.getItemViewType(position)) {
            case 1:
                return inflater.inflate(R.layout.bt, (ViewGroup)null);
            case 2:
                return inflater.inflate(R.layout.br, (ViewGroup)null);
            default:
                return inflater.inflate(R.layout.bp, (ViewGroup)null);
        }
    }

    /**
     * Sets the row label, binds the four slots, then styles the row's background layout and its
     * margins.
     */
    public void renderData(int position, View convertView, ViewHolder viewHolder) {
        int type = this.getItemViewType(position);
        ClueCardList clueCard = this.getItemT(position);
        if(clueCard != null) {
            TextView hot = (TextView)viewHolder.getView(R.id.lv);
            int isWholeCard = clueCard.getIsWholeCard();
            List subSize = clueCard.getSubClueCardList();
            // A null sub-card list counts as zero. Format string R.string.co then receives 0.
            int subSize1 = subSize != null?subSize.size():0;
            if(isWholeCard == 1) {
                hot.setText(R.string.cn);
            } else {
                hot.setText(this.mContext.getString(R.string.co, new Object[]{Integer.valueOf(subSize1)}));
            }

            // Converts view type 0, 1 or 2 into bind type 1, 2 or 3. This bind type selects the
            // slot behaviour in bindCardView and is stored on each sub-card.
            this.bindCards(type + 1, isWholeCard, clueCard, viewHolder);
            RoundBgRelativeLayoutView hzLayout = (RoundBgRelativeLayoutView)viewHolder.getView(R.id.lq);
            hzLayout.setBgColor(this.skinColor);
            if(hzLayout != null && hzLayout.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams)hzLayout.getLayoutParams();
                // Every row resets its bottom margin because row views are reused. Only the last
                // row keeps the R.dimen.k spacing.
                if(position != this.getCount() - 1) {
                    lp.bottomMargin = 0;
                } else {
                    lp.bottomMargin = (int)this.mContext.getResources().getDimension(R.dimen.k);
                }

                int margin = this.sideMargin;
                lp.leftMargin = margin;
                lp.rightMargin = margin;
            }

        }
    }

    /**
     * Fills four local slots from the group's sub-cards, then binds each slot container. The title
     * number passed for each slot depends on whether the group is a whole card.
     */
    private void bindCards(int type, int isWholeCard, ClueCardList clueCard, ViewHolder viewHolder) {
        RelativeLayout cardContainer1 = (RelativeLayout)viewHolder.getView(R.id.lx);
        RelativeLayout cardContainer2 = (RelativeLayout)viewHolder.getView(R.id.ly);
        RelativeLayout cardContainer3 = (RelativeLayout)viewHolder.getView(R.id.lz);
        RelativeLayout cardContainer4 = (RelativeLayout)viewHolder.getView(R.id.m0);
        // Each bind sets the left margin of containers two to four to itemWidth. Container one
        // keeps its layout margin.
        if(cardContainer2 != null && cardContainer2.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams)cardContainer2.getLayoutParams()).leftMargin = this.itemWidth;
        }

        if(cardContainer3 != null && cardContainer3.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams)cardContainer3.getLayoutParams()).leftMargin = this.itemWidth;
        }

        if(cardContainer4 != null && cardContainer4.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams)cardContainer4.getLayoutParams()).leftMargin = this.itemWidth;
        }

        SubClueCard firstCard = null;
        SubClueCard secondCard = null;
        SubClueCard thirdCard = null;
        SubClueCard fourthCard = null;
        // An empty or missing list leaves all four slots null, so every container is drawn in its
        // empty state.
        boolean hasSubCards = clueCard != null && clueCard.getSubClueCardList() != null && clueCard.getSubClueCardList().size() != 0;

        // Whole-card mode puts the sub-card with compose id 0 in slot one. Every other sub-card is
        // held by weight 1 to 4; a later card with the same weight replaces an earlier one, and
        // weights outside 1 to 4 are dropped.
        if(hasSubCards && isWholeCard == 1) {
            SubClueCard weight1Card = null;
            SubClueCard weight2Card = null;
            SubClueCard weight3Card = null;
            SubClueCard weight4Card = null;
            for(SubClueCard subCard : clueCard.getSubClueCardList()) {
                int weight = subCard.getShowWeight();
                if(subCard.getComposeClueCardId() == 0) {
                    firstCard = subCard;
                } else {
                    switch(weight) {
                        case 1:
                            weight1Card = subCard;
                            break;
                        case 2:
                            weight2Card = subCard;
                            break;
                        case 3:
                            weight3Card = subCard;
                            break;
                        case 4:
                            weight4Card = subCard;
                            break;
                        default:
                            break;
                    }
                }
            }

            // shift the remaining cards forward so no empty slot precedes a filled one
            if(weight1Card == null) {
                if(weight2Card != null) {
                    weight1Card = weight2Card;
                    weight2Card = null;
                } else if(weight3Card != null) {
                    weight1Card = weight3Card;
                    weight3Card = null;
                } else if(weight4Card != null) {
                    weight1Card = weight4Card;
                    weight4Card = null;
                }
            }

            // Example with only weights 2 and 4 present: the first step moves the weight-2 card
            // into weight1Card. This step then moves the weight-4 card into weight2Card, and the
            // next step copies the now-null weight4Card into weight3Card.
            if(weight2Card == null) {
                if(weight3Card != null) {
                    weight2Card = weight3Card;
                    weight3Card = null;
                } else if(weight4Card != null) {
                    weight2Card = weight4Card;
                    weight4Card = null;
                }
            }

            // Only weight1Card to weight3Card reach the slots, so at most three weighted cards are
            // shown here. If all four weights are present, the weight-4 card is dropped.
            if(weight3Card == null) {
                weight3Card = weight4Card;
            }

            secondCard = weight1Card;
            thirdCard = weight2Card;
            fourthCard = weight3Card;
        } else if(hasSubCards) {
            for(SubClueCard card : clueCard.getSubClueCardList()) {
                switch(card.getShowWeight()) {
                    case 1:
                        firstCard = card;
                        break;
                    case 2:
                        secondCard = card;
                        break;
                    case 3:
                        thirdCard = card;
                        break;
                    case 4:
                        fourthCard = card;
                        break;
                    default:
                        break;
                }
            }
        }

        // Partial groups title each slot by position 1 to 4. Whole-card slots use the card's own
        // weight, or -1 when empty, so a weight-4 card shifted into slot three is still titled 4.
        if(isWholeCard != 1) {
            this.bindCardView(type, clueCard, cardContainer1, firstCard, 1);
            this.bindCardView(type, clueCard, cardContainer2, secondCard, 2);
            this.bindCardView(type, clueCard, cardContainer3, thirdCard, 3);
            this.bindCardView(type, clueCard, cardContainer4, fourthCard, 4);
        } else {
            this.bindCardView(type, clueCard, cardContainer1, firstCard, 1);
            this.bindCardView(type, clueCard, cardContainer2, secondCard, secondCard == null?-1:secondCard.getShowWeight());
            this.bindCardView(type, clueCard, cardContainer3, thirdCard, thirdCard == null?-1:thirdCard.getShowWeight());
            this.bindCardView(type, clueCard, cardContainer4, fourthCard, fourthCard == null?-1:fourthCard.getShowWeight());
        }

    }

    /**
     * Type 1 shows a tappable image, type 2 a voice clip with its duration, and type 3 a masked
     * image with a play control. A null subCard draws the slot's empty placeholder.
     */
    private void bindCardView(int type, ClueCardList clueCard, final View cardContainer, final SubClueCard subCard, int cardWeight) {
        final ClueImageView imageClueImageView = (ClueImageView)cardContainer.findViewById(R.id.m3);
        TextView textClueCardTitle = (TextView)cardContainer.findViewById(R.id.m5);
        RoundRectTextView btnDisabled = (RoundRectTextView)cardContainer.findViewById(R.id.m6);
        TextView textDuration = (TextView)cardContainer.findViewById(R.id.m7);
        View layoutClueTag = cardContainer.findViewById(R.id.m2);
        TextView combineCount = (TextView)cardContainer.findViewById(R.id.m4);
        // Hidden by default so a reused view never shows a stale count. The type stored in the tag
        // is read back by shareClueCard to choose its statistics event.
        combineCount.setVisibility(View.GONE);
        combineCount.setTag(Integer.valueOf(type));
        if(clueCard != null) {
            // shareClueCard reads this compose id back and passes it to the share helper.
            layoutClueTag.setTag(Integer.valueOf(clueCard.getComposeClueCardId()));
        }

        final PlayClueVoiceAminView playClueVoiceAminView = (PlayClueVoiceAminView)cardContainer.findViewById(R.id.m8);
        btnDisabled.setOnClickListener(this);
        // Stays -1 for an empty slot so that it cannot match the compose-card branch below.
        int composeClueCardId = -1;
        if(subCard != null) {
            composeClueCardId = subCard.getComposeClueCardId();
        }

        if(cardContainer != null) {
            // The sub-card, or null, in the container tag guards the image callback. shareClueCard
            // also reads it for the clue card id.
            cardContainer.setTag(subCard);
        }

        // Button tag codes: 3 for the compose card, 1 for a filled slot and 2 for an empty one.
        // onClick asks for confirmation only for code 1, and shareClueCard passes the code to the
        // helper.
        if(composeClueCardId == 0) {
            textClueCardTitle.setText(R.string.cs);
            btnDisabled.setText(R.string.cz);
            btnDisabled.setNormalColor(Color.parseColor("#FF6D1D"));
            btnDisabled.setTag(Integer.valueOf(3));
            btnDisabled.setNoFillStyle(false);
            btnDisabled.setTextColor(-1, -16777216);
        } else if(subCard != null) {
            btnDisabled.setTag(Integer.valueOf(1));
            btnDisabled.setText(R.string.cu);
            btnDisabled.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY));
            textClueCardTitle.setText(this.mContext.getString(R.string.cr, new Object[]{Integer.valueOf(cardWeight)}));
            btnDisabled.setNoFillStyle(false);
            btnDisabled.setTextColor(-1, -16777216);
        } else {
            btnDisabled.setTag(Integer.valueOf(2));
            btnDisabled.setText(R.string.ct);
            int cnf = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
            btnDisabled.setNormalColor(cnf);
            btnDisabled.setNoFillStyle(true);
            btnDisabled.setTextColor(cnf, -1);
            // Empty whole-card slots carry -1 and get the generic R.string.cq title. Any other
            // value is formatted into R.string.cr.
            if(cardWeight != -1) {
                textClueCardTitle.setText(this.mContext.getString(R.string.cr, new Object[]{Integer.valueOf(cardWeight)}));
            } else {
                textClueCardTitle.setText(this.mContext.getString(R.string.cq));
            }
        }

        if(subCard != null) {
            // Writes the bind type onto the sub-card object. onClick reads it back to decide
            // between video and voice handling.
            subCard.setClueCardType(type);
            // The count badge appears only when the sub-card's count is above one.
            if(combineCount != null && subCard.getClueCardNum() > 1) {
                combineCount.setVisibility(View.VISIBLE);
                combineCount.setText("" + subCard.getClueCardNum());
            }

            switch(type) {
                // Tagging the image with its sub-card lets onClick open the preview for the right
                // card.
                case 1:
                    imageClueImageView.refresh();
                    imageClueImageView.setImageResource(R.drawable.kt);
                    imageClueImageView.setOnClickListener(this);
                    imageClueImageView.setTag(subCard);
                    break;
                case 2:
                    if(playClueVoiceAminView != null) {
                        playClueVoiceAminView.setVisibility(View.VISIBLE);
                        String imgUrl = subCard.getClueCardContent();
                        // The background is reset only when this clip is not the one currently
                        // playing, leaving the view handed to voicePlayer.play untouched.
                        if(this.voicePlayer != null && !this.voicePlayer.isPlayingClue(imgUrl)) {
                            playClueVoiceAminView.setBackgroundResource(R.drawable.l4);
                        }

                        playClueVoiceAminView.setOnClickListener(this);
                        playClueVoiceAminView.setTag(subCard);
                    }

                    imageClueImageView.refresh();
                    imageClueImageView.setImageResource(R.drawable.l3);
                    // The duration is end minus start. Example: start 12, end 27 gives a label of
                    // 15″. A zero or negative result hides the label.
                    int duration = subCard.getPlayTimeEnd() - subCard.getPlayTimeStart();
                    if(textDuration != null && duration > 0) {
                        textDuration.setVisibility(View.VISIBLE);
                        textDuration.setText(duration + "″");
                        textDuration.setTag(Integer.valueOf(duration));
                    } else if(textDuration != null) {
                        textDuration.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // Video slots show the image masked, with the same duration rule as voice
                    // slots.
                    imageClueImageView.setMask(true);
                    if(playClueVoiceAminView != null) {
                        playClueVoiceAminView.setVisibility(View.VISIBLE);
                        playClueVoiceAminView.setOnClickListener(this);
                        playClueVoiceAminView.setTag(subCard);
                    }

                    int duration1 = subCard.getPlayTimeEnd() - subCard.getPlayTimeStart();
                    if(textDuration != null && duration1 > 0) {
                        textDuration.setVisibility(View.VISIBLE);
                        textDuration.setText(duration1 + "″");
                        textDuration.setTag(Integer.valueOf(duration1));
                    } else if(textDuration != null) {
                        textDuration.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            String imgUrl1 = subCard.getClueCardImg();
            // The remote image replaces the type's placeholder when it loads. An empty path keeps
            // the placeholder.
            if(!StringUtils.isEmpty(imgUrl1)) {
                // The callback writes into the captured view only while its container still
                // holds this sub-card. Failures keep the placeholder already shown.
                Glide.with(this.mContext).load(ImageUrlUtils.getFullUrl(imgUrl1)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        if(bitmap != null && cardContainer.getTag() == subCard) {
                            imageClueImageView.refresh();
                            imageClueImageView.setImageBitmap(bitmap);
                        }

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });
            }
        } else {
            // Empty slots reset every view a filled slot may have changed, since container views
            // are reused between rows.
            switch(type) {
                case 1:
                    imageClueImageView.refresh();
                    imageClueImageView.setImageResource(R.drawable.kt);
                    // Clearing the listener stops a reused image view from opening a preview for
                    // an empty slot.
                    imageClueImageView.setOnClickListener(null);
                    break;
                case 2:
                    imageClueImageView.refresh();
                    imageClueImageView.setImageResource(R.drawable.l1);
                    if(textDuration != null) {
                        textDuration.setVisibility(View.GONE);
                    }

                    if(playClueVoiceAminView != null) {
                        playClueVoiceAminView.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    imageClueImageView.refresh();
                    imageClueImageView.setImageResource(R.drawable.ky);
                    // Undoes the mask that a filled video slot may have set on this reused view.
                    imageClueImageView.setMask(false);
                    if(playClueVoiceAminView != null) {
                        playClueVoiceAminView.setVisibility(View.GONE);
                    }

                    if(textDuration != null) {
                        textDuration.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Ignores rapid repeat clicks, then dispatches on the view id: image preview, voice or video
     * view, or the action button.
     */
    public void onClick(final View v) {
        if(!ClickFilter.isFastClick()) {
            int id = v.getId();
            SubClueCard subCard;
            // The sub-card comes from the tag set in bindCardView. A null tag does nothing.
            if(id == R.id.m3) {
                subCard = (SubClueCard)v.getTag();
                if(subCard != null) {
                    KtvStatistics.onEvent(this.mContext, "ktv_kucard_clue_pic");
                    String imgUrl = ImageUrlUtils.getFullUrl(subCard.getClueCardImg());
                    (new ImagePreviewDialog(this.mContext, imgUrl)).show();
                }
            } else {
                int clueCardType;
                RelativeLayout rlContainer;
                TextView tvDuration;
                String contentUrl;
                // Behaviour on the voice or video view depends on the type stamped onto the
                // sub-card during binding.
                if(id == R.id.m8) {
                    subCard = (SubClueCard)v.getTag();
                    if(subCard != null) {
                        clueCardType = subCard.getClueCardType();
                        // For a video, any playing voice clip is stopped and a ShareEvent is
                        // posted. The content value then opens VideoPlayFragment under the key
                        // "VideoPlayHash".
                        if(clueCardType == 3) {
                            KtvStatistics.onEvent(this.mContext, "ktv_kucard_clue_video");
                            contentUrl = subCard.getClueCardContent();
                            if(!StringUtils.isEmpty(contentUrl)) {
                                if(this.voicePlayer != null) {
                                    this.voicePlayer.stop();
                                }

                                EventBus.getDefault().post(new ShareEvent());
                                Bundle bundle = new Bundle();
                                bundle.putString("VideoPlayHash", contentUrl);
                                FragmentLauncher.startFragment(VideoPlayFragment.class, bundle);
                            }
                        } else if(clueCardType == 2 && this.voicePlayer != null) {
                            rlContainer = null;
                            if(v.getParent() instanceof RelativeLayout) {
                                rlContainer = (RelativeLayout)v.getParent();
                            }

                            if(rlContainer != null) {
                                tvDuration = (TextView)rlContainer.findViewById(R.id.m7);
                                if(tvDuration != null) {
                                    KtvStatistics.onEvent(this.mContext, "ktv_kucard_clue_voice");
                                    contentUrl = subCard.getClueCardContent();
                                    if(!StringUtils.isEmpty(contentUrl)) {
                                        // Clicking the clip that is already playing stops it.
                                        // Clicking any other clip starts it.
                                        if(this.voicePlayer.isPlayingClue(contentUrl)) {
                                            this.voicePlayer.stop();
                                        } else {
                                            this.voicePlayer.play(contentUrl, (PlayClueVoiceAminView)v, tvDuration);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if(id == R.id.m6) {
                    if(this.userId <= 0) {
                        this.userId = AccountManager.getUserId();
                    }

                    // Only code 1 asks for confirmation, and only while the tip is enabled for
                    // this user. Any button that reaches the listener dismisses the dialog and
                    // shares; when the listener receives which equal to 1, the tip is also
                    // disabled.
                    if(StringUtils.parseInt("" + v.getTag(), 0) == 1 && !JudgePreference.getInstance().isShareTipDisabled(this.userId)) {
                        KtvDialogs.showConfirmDialog(this.mContext, "确定送给朋友吗？", "1小时后无人领取则自动返回", "确定", this.mContext.getString(R.string.vn), "取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ClueCardAdapter.this.shareClueCard(v);
                                if(which == 1) {
                                    JudgePreference.getInstance().disableShareTip(ClueCardAdapter.this.userId);
                                }

                            }
                        }, null);
                    } else {
                        this.shareClueCard(v);
                    }
                }
            }
        }

    }

    /**
     * Reads the slot's compose id, bind type and sub-card from tags set in bindCardView. It needs
     * a RelativeLayout parent, an Activity context, a singer and a user id above zero; when any is
     * missing it only logs or returns.
     */
    private void shareClueCard(View v) {
        if(v.getParent() != null) {
            RelativeLayout rlContainer = null;
            if(v.getParent() instanceof RelativeLayout) {
                rlContainer = (RelativeLayout)v.getParent();
            }

            if(rlContainer != null) {
                View compositedId = rlContainer.findViewById(R.id.m2);
                View dotEnableTag = rlContainer.findViewById(R.id.m4);
                if(compositedId != null && dotEnableTag != null) {
                    // The compose id comes from the R.id.m2 tag, with 0 as the fallback value.
                    int compositedId1 = StringUtils.parseInt("" + compositedId.getTag(), 0);
                    Activity activity = null;
                    if(this.mContext instanceof Activity) {
                        activity = (Activity)this.mContext;
                    }

                    if(activity != null) {
                        SubClueCard subCardNotShareTag = rlContainer.getTag() instanceof SubClueCard?(SubClueCard)rlContainer.getTag():null;
                        if(this.singer != null) {
                            // The button's action code, 1, 2 or 3, becomes the second argument to
                            // share.
                            int dotEnable = StringUtils.parseInt("" + v.getTag(), 0);
                            if(this.userId <= 0) {
                                DebugLog.debug("ClueCardAdapter", "clueShare 未登陆");
                            } else {
                                // The bind type from the count badge tag picks the statistics
                                // event, with 1 as the fallback value. Values outside 1 to 3 log
                                // no event.
                                int dotEnable1 = StringUtils.parseInt("" + dotEnableTag.getTag(), 1);
                                // Remains 0 when the slot is empty, that is when its container tag
                                // holds no sub-card.
                                int clueCardId = 0;
                                if(subCardNotShareTag != null) {
                                    clueCardId = subCardNotShareTag.getClueCardId();
                                }

                                if(this.shareHelper == null) {
                                    this.shareHelper = new ClueCardShareHelper(activity);
                                }

                                switch(dotEnable1) {
                                    case 1:
                                        KtvStatistics.onEvent(activity, "ktv_kucard_clue_pic_operate");
                                        break;
                                    case 2:
                                        KtvStatistics.onEvent(activity, "ktv_kucard_clue_voice_operate");
                                        break;
                                    case 3:
                                        KtvStatistics.onEvent(activity, "ktv_kucard_clue_video_operate");
                                        break;
                                    default:
                                        break;
                                }

                                // The singer image path is expanded to a full URL here. The
                                // callback is then re-applied, so the helper always holds the
                                // latest listener from setShareListener.
                                this.shareHelper.share(this.userId, dotEnable, clueCardId, ImageUrlUtils.getFullUrl(this.singer.getMaskedSingerImg()), compositedId1);
                                this.shareHelper.setCallback(this.shareListener);
                            }
                        }

                    }
                }
            }
        }
    }
}
