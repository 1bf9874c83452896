/*
 * Handles the chorus and more buttons on the opus page and tracks the user's favourite state for
 * the opus. Private info is fetched on start and on every later resume; it sets favoriteState and
 * praised, and praised is re-posted as a BooleanFlagEvent. A CommentCountEvent fills in the chorus
 * partner and participant count from the host. A ReloadEvent toggles the bookmark: it adds after
 * login when favoriteState is 0 or less and removes otherwise. The chorus button checks the opus
 * type, the allow-chorus type and the sound effect before openChorus starts ChorusOpusFragment.
 * The inherited attached and finishing flags guard callbacks that arrive after the page goes away.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.AddOrDelBookmarkResult;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusPrivateInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.ChorusOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.BooleanFlagEvent;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.ReloadEvent;
import com.zaltatro.ktv.android.playopus.gift.OpusMorePopup2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.BookmarkAddProtocol;
import com.zaltatro.ktv.android.protocol.opus.BookmarkProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusPrivateInfoProtocol;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import de.greenrobot.event.EventBus;

public class PlayOpusPraiseHelper extends BaseDelegate implements View.OnClickListener {

    private final String logTag = "PlayOpusPraiseHelper";

    private PlayOpusHost opusHost;
    private View chorusButton;
    private TextView chorusView;

    private TextView chorusCountView;
    /**
     * Set from the server's private info and then posted on the EventBus; nothing else in this
     * class reads it.
     */
    private boolean praised = false;
    private OpusMorePopup2 moreMenu;
    /**
     * Set by setOpusAvailable(false); while it is true, openChorus returns at once.
     */
    private boolean chorusDisabled = false;

    private ImageView moreButton;
    /**
     * Positive means favourited, and 0 or less means not favourited. It comes from the server's
     * getIsFavorite or from bookmark results, and the ReloadEvent toggle and the more popup read
     * it.
     */
    private int favoriteState = 0;
    /**
     * Red dot on the more button; once it is dismissed from the more menu, a stored config flag
     * keeps it hidden.
     */
    private View inviteRedPoint;

    public PlayOpusPraiseHelper(PlayOpusHost opusHost, KtvBaseFragment fragment) {
        super(fragment);
        this.opusHost = opusHost;

    }

    public void bindViews(View root) {
        super.bindView(root);
        chorusView = (TextView) root.findViewById(R.id.b2l);
        chorusCountView = (TextView) root.findViewById(R.id.b2m);

        chorusButton = root.findViewById(R.id.b2n);
        // The chorus button may be missing from the layout, so a listener is attached only when it
        // is found.
        if (chorusButton != null) {
            chorusButton.setOnClickListener(this);
        }


        moreButton = (ImageView) root.findViewById(R.id.ar);
        inviteRedPoint = root.findViewById(R.id.cl);
        // Entry type 1 hides the more button and attaches no listener to it.
        if (opusHost.getEntryType() == 1) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setOnClickListener(this);
        }
    }

    public void onEventMainThread(CommentCountEvent event) {
        if (finishing) {
            return;
        }
        if (opusHost.getOpusInfo() == null) {
            return;
        }
        if (opusHost.getOpusBaseInfo() == null) {
            return;
        }
        // The opus owner; their sex picks the pronoun in the participant count below.
        PlayerBase player = opusHost.getOpusBaseInfo().getPlayer();

        // The partner's nickname is set only when both the chorus info and the partner exist;
        // otherwise chorusView keeps its previous text.
        if (opusHost.getChorusOpusInfo() != null) {
            PlayerBase chorusPlayer = opusHost.getChorusOpusInfo().getChorusPlayer();
            if (chorusPlayer != null) {
                //显示对方昵称
                chorusView.setText("与" + chorusPlayer.getNickname() + "合唱");
            }
        }


        //显示参与合唱人数
        if (opusHost.getOpusInfo().getChorusPeopleNum() > 0) {
            // Example: 3 participants and an owner with sex 1 give "已有3人与他合唱", and any other sex
            // value uses 她. A count of 0 or less hides the view.
            chorusCountView.setVisibility(View.VISIBLE);
            String str;
            if (player.getSex() == 1) {
                str = "他";
            } else {
                str = "她";
            }
            chorusCountView.setText("已有" + opusHost.getOpusInfo().getChorusPeopleNum() + "人与" + str + "合唱");
        } else {
            chorusCountView.setVisibility(View.GONE);
        }

    }

    /**
     * The first resume is skipped because onFragmentStart has just made the same request; later
     * resumes request again.
     */
    private boolean firstResume = true;

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (DebugLog.enabled) {
            DebugLog.logDebug(logTag, "onFragmentResume");
        }
        if (attached) {
            if (firstResume) {
                firstResume = false;
            } else {
                requestPraiseInfo(opusHost.getOpusId(), AccountManager.getUserId());
            }
        }
    }

    @Override
    public void onFragmentStart() {
        super.onFragmentStart();
        // Every start requests the favourite and praise flags for the current user.
        requestPraiseInfo(opusHost.getOpusId(), AccountManager.getUserId());
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the previous one are ignored.
        if (ClickFilter.isFastClick(500))
            return;

        int id = v.getId();
        if (id == R.id.ar) {// 更多

            KtvStatistics.onEvent(activity, "ktv_click_av_more");
            // Without base info the host is told the opus is unavailable, and no menu is shown.
            if (opusHost.getOpusBaseInfo() == null) {
                opusHost.onOpusUnavailable();
                return;
            }
            // The popup is created once and reused; its favourite state is refreshed each time it
            // opens.
            if (moreMenu == null) {
                moreMenu = new OpusMorePopup2(activity, opusHost);
            }
            moreMenu.setFavorite(favoriteState);
            moreMenu.showAtAnchor(moreButton);

            // Dismissing the dot stores the config flag that showInviteRedPoint checks, so the dot
            // stays hidden from then on.
            if (inviteRedPoint != null) {
                if (inviteRedPoint.isShown()) {
                    //关闭红点
                    ConfigManager.putBoolean("keyPlayOpusChorusInviteRedPointShow", true);
                    inviteRedPoint.setVisibility(View.GONE);
                }
            }


        } else if (id == R.id.b2n) {//合唱按钮

            if (opusHost.getOpusBaseInfo() == null) {
                opusHost.onOpusUnavailable();
                return;
            }
            KtvStatistics.onEvent(activity, "ktv_click_avplaypage_chorus");

            // The sound-effects string is parsed as an int, falling back to 0 if it cannot be
            // parsed, then mapped to an effect index. Indices 9 and 6 block chorus below.
            String soundEffects = opusHost.getOpusBaseInfo().getSoundEffects();
            int mode = FileSizeFormat.parseInt(soundEffects, 0);
            int effectIndex = EffectIndexMapper.mapChangeIndex(mode);

            int opusType = opusHost.getOpusBaseInfo().getOpusType();
            // Type 3 opens chorus at once, with 3 as the chorus type, and skips every allow-chorus
            // check.
            if (opusType == 3) {
                openChorus(opusType);
            } else {
                int allowChorusType = opusHost.getOpusBaseInfo().getAllowChorusType();
                // allowChorusType 0 refuses outright. Opus types 4 to 7 each show their own
                // message. Effect index 9 or 6, or allowChorusType 1, show string up. Only then
                // does openChorus get allowChorusType. Example: opusType 1, allowChorusType 2 and
                // effect index 0 open chorus with type 2.
                if (allowChorusType == 0) {
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.ur));
                    return;
                } else {
                    if (opusType == 4) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.ut));
                    } else if (opusType == 5) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.uo));
                    } else if (opusType == 6) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.us));
                    } else if (opusType == 7) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.uu));
                    } else if (effectIndex == 9 || effectIndex == 6) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.up));
                    } else {
                        if (allowChorusType == 1) {
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.up));
                        } else {
                            openChorus(allowChorusType);
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(ReloadEvent event) {
        // A ReloadEvent acts here as the bookmark toggle, and does nothing while detached or when
        // the opus id is 0.
        if (attached) {
            long opusId = opusHost.getOpusId();
            if (opusId == 0) {
                return;
            }
            if (favoriteState <= 0) {
                KtvStatistics.onEvent(activity, "ktv_click_avplaypagesave");
                //收藏
                addBookmarkAfterLogin(opusId);
            } else {
                KtvStatistics.onEvent(activity, "ktv_click_cancel_save");
                //取消收藏
                removeBookmark(opusId);
            }

        }
    }

    private void addBookmarkAfterLogin(final long opusId) {
        // The add is wrapped in a runnable handed to LoginHelper.runAfterLogin instead of being
        // called directly.
        LoginHelper.runAfterLogin(activity, new Runnable() {
            @Override
            public void run() {
                addBookmark(opusId);
            }
        });
    }


    //收藏
    private void addBookmark(long opusId) {
        new BookmarkAddProtocol(this.activity).addBookmark(
                AccountManager.getUserId(), opusId,
                new BookmarkAddProtocol.AddCallback() {

                    @Override
                    public void onSuccess(AddOrDelBookmarkResult result) {
                        // Results that arrive after the delegate detaches are dropped.
                        if (attached) {
                            handleBookmarkResult(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorContent, ProtocolError error) {
                        if (attached) {
                            ToastUtils.showText(activity, "收藏失败，请重试。");

                        }
                    }
                });
    }

    //取消收藏
    private void removeBookmark(long opusId) {
        new BookmarkProtocol(activity).toggleBookmark(AccountManager.getUserId(),
                opusId,
                new BookmarkProtocol.Callback() {

                    @Override
                    public void onSuccess(AddOrDelBookmarkResult result) {
                        if (result == null || attached == false)
                            return;
                        int reState = result.getResult();
                        // Removal codes: 1 clears favoriteState, 0 reports failure, 2 reports too
                        // many operations, and any other value shows nothing.
                        if (reState == 1) {
                            favoriteState = 0;
                            ToastUtils.showText(activity, "取消收藏成功");
                            return;
                        }

                        if (reState == 0) {
                            ToastUtils.showText(activity, "取消收藏失败，请重试。");
                            return;

                        }


                        if (reState == 2) {
                            ToastUtils.showText(activity, "操作太频繁了哦");
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorContent,
                            ProtocolError error) {
                        if (attached) {
                            ToastUtils.showText(activity, "取消收藏失败，请重试。");
                        }
                    }
                });

    }


    /**
     * Add codes: -1 reports failure, 1 marks favourited, 3 means it was already favourited (state
     * 1), 2 means the limit is reached (state 0), and any other value reports too many operations.
     */
    private void handleBookmarkResult(AddOrDelBookmarkResult result) {
        if (result == null) {
            return;
        }
        int reState = result.getResult();
        if (reState == -1) {
            ToastUtils.showText(activity, "收藏失败，请重试。");
            return;
        }
        //收藏作品成功
        if (reState == 1) {
            favoriteState = reState;
            updateFavoriteView(true);
            ToastUtils.showText(activity, "收藏成功");
            return;
        }
        if (reState == 3 || reState == 2) {
            if (reState == 3) {
                //已收藏
                favoriteState = 1;
                updateFavoriteView(false);
                ToastUtils.showText(activity, "作品已收藏");
            }
            //收藏数已满
            if (reState == 2) {
                favoriteState = 0;
                updateFavoriteView(false);
                ToastUtils.showText(activity, "您收藏的作品数已达上限");
            }
            return;
        }
        ToastUtils.showText(activity, "操作太频繁了哦");

    }

    /**
     * Prevents overlapping private-info requests; both callbacks clear it.
     */
    private boolean requesting = false;

    public void requestPraiseInfo(long opusId, int userId) {
        // Invalid ids or a request already in flight skip the call. firstResume is also cleared,
        // so the first resume after a start that was skipped this way requests again.
        if (opusId <= 0 || userId <= 0 || requesting) {
            firstResume = false;
            return;
        }

        requesting = true;
        new OpusPrivateInfoProtocol(activity).requestOpusPrivateInfo(opusId, userId, new OpusPrivateInfoProtocol.OpusPrivateInfoCallback() {
            @Override
            public void onSuccess(SGetOpusPrivateInfo info) {
                requesting = false;
                if (info != null && attached) {
                    // The server's favourite flag replaces the local state, and praised goes to
                    // other listeners through the EventBus.
                    favoriteState = info.getIsFavorite();
                    praised = info.isPraise();
                    EventBus.getDefault().post(new BooleanFlagEvent(praised));
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                requesting = false;
                if (attached) {
                    // On failure the favourite state returns to 0, so the next ReloadEvent tries
                    // to add.
                    favoriteState = 0;
                }
            }
        });
    }




    /**
     * The body is empty, so the calls from handleBookmarkResult change no views.
     */
    private void updateFavoriteView(boolean fav) {
    }


    public void setMoreButtonVisible(boolean isVisible) {
        if (isVisible) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    public void showInviteRedPoint(boolean isShow){
        if (inviteRedPoint == null){
            return;
        }
        //点击过红点后不再显示
        boolean aBoolean = ConfigManager.getBoolean("keyPlayOpusChorusInviteRedPointShow", false);
        // The dot shows only when the caller asks for it and the dismissal flag has not been
        // stored.
        if (isShow && !aBoolean ){
            inviteRedPoint.setVisibility(View.VISIBLE);
        }else {
            inviteRedPoint.setVisibility(View.GONE);
        }

    }

    public void openChorus(int chorusType) {
        if (chorusDisabled) {
            return;
        }
        OpusBaseInfo opusBaseInfo = opusHost.getOpusBaseInfo();
        ChorusOpusInfo chorusOpusInfo = opusHost.getChorusOpusInfo();
        if (chorusOpusInfo == null || opusBaseInfo == null) {
            return;
        }
        // For base type 3 the player and the chorus partner are swapped in the chorus info before
        // it is passed on.
        if (opusBaseInfo.getType() == 3) {
            chorusOpusInfo.setPlayer(opusBaseInfo.getChorusPlayer());
            chorusOpusInfo.setChorusPlayer(opusBaseInfo.getPlayer());
        }
        Bundle bundle = new Bundle();
        // The fragment receives the chorus info under the "CHORUS_INFO" key.
        bundle.putParcelable("CHORUS_INFO", chorusOpusInfo);
        FragmentLauncher.startFragment(ChorusOpusFragment.class, bundle);
    }

    public void initView(View root) {
        bindViews(root);
    }

    public void loadPraiseState(long opusId, int userId) {
        requestPraiseInfo(opusId, userId);
    }

    /** An opus that is deleted or blocked offers no chorus. */
    public void setOpusAvailable(boolean available) {
        // Disables both the chorus button and the openChorus path.
        chorusDisabled = !available;
        if (chorusButton != null) {
            chorusButton.setEnabled(available);
        }
    }

    /** The owner's own chorus opus shows the invite red point on the more button. */
    public void setOwnerMode(boolean ownerMode) {
        showInviteRedPoint(ownerMode);
    }
}
