/*
 * Drives the chorus entry, the "more" button and the bookmark state of an opus play page on behalf
 * of a host fragment. onViewCreated binds the views, and each PlayOpusStateEvent decides from opus
 * type, allow-chorus type and sound effect whether chorus is offered, then fills the chorus
 * labels, falling back to a server request for the chorus count. Button clicks and
 * ChorusClickEvent go through startChorus, which either shows a toast or calls jumpToChorus to
 * open the chorus page or start a chorus recording. favoriteState is shared state: loadPrivateInfo
 * fills it on start and resume, the bookmark add and cancel callbacks change it, and the more
 * dialog and SaveBookmarkEvent read it.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.widget.SkinButtonNewStrokeView;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.AddOrDelBookmarkResult;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.RelevantChorusOpus;
import com.zaltatro.dto.sing.opus.SGetOpusPrivateInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.ChorusOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.event.ChorusClickEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.playopus.event.PraiseChangedEvent2;
import com.zaltatro.ktv.android.playopus.event.SaveBookmarkEvent;
import com.zaltatro.ktv.android.playopus.menu.PlayOpusMoreDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AddBookmarkRequest;
import com.zaltatro.ktv.android.protocol.opus.CancelBookmarkRequest;
import com.zaltatro.ktv.android.protocol.opus.PrivateInfoRequest;
import com.zaltatro.ktv.android.protocol.opus.RelevantChorusOpusRequest;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.record.helper2.ChorusOpusLoader;
import com.zaltatro.ktv.android.song.helper.AppGuideHelper;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

/**
 * The onEventMainThread methods follow greenrobot EventBus naming, so once the delegate is
 * registered they receive posted events on the main thread.
 */
public class PlayOpusPraiseDelegate extends BaseDelegate
  implements View.OnClickListener
{
  private final String logTag = "PlayOpusPraiseDelegate";
  private View inviteRedPointView;
  private ImageView moreView;
  private TextView chorusNameView;
  private TextView chorusCountView;
  private View chorusButton;
  private PlayOpusInfo hostFragment;
  /**
   * Set only from the private-info response and then broadcast as PraiseChangedEvent2.
   */
  private boolean isPraised = false;
  private boolean chorusPending = false;
  /**
   * Zero or less means not bookmarked and positive means bookmarked; SaveBookmarkEvent picks add
   * or cancel from this value.
   */
  private int favoriteState = 0;
  /**
   * Computed in the PlayOpusStateEvent handler and handed to the more dialog so it can offer
   * joining the chorus.
   */
  private boolean allowChorus = false;

  // the first resume is skipped because the start callback already requests the private info
  private boolean skipResumeRefresh = true;
  /**
   * Blocks overlapping private-info requests; both callbacks clear it.
   */
  private boolean requestingPrivateInfo = false;

  /**
   * playOpusInfo supplies the opus data and player controls, while the fragment goes to
   * BaseDelegate, which provides activity, fragmentRef and the lifecycle flags.
   */
  public PlayOpusPraiseDelegate(PlayOpusInfo playOpusInfo, KtvBaseFragment fragment)
  {
    super(fragment);
    this.hostFragment = playOpusInfo;
  }

  @Override
  public void onViewCreated(View view)
  {
    super.onViewCreated(view);

    this.chorusButton = view.findViewById(ResourceIds.ViewIds.chorus_entry);
    this.chorusNameView = ((TextView)view.findViewById(ResourceIds.ViewIds.chorus_name));
    this.chorusCountView = ((TextView)view.findViewById(ResourceIds.ViewIds.chorus_count));
    SkinButtonNewStrokeView chorusStrokeButton = (SkinButtonNewStrokeView)view.findViewById(ResourceIds.ViewIds.chorus_button);
    // The corner radius is read as a float dimension and truncated to int.
    chorusStrokeButton.setCorner((int)getHostActivity().getResources().getDimension(ResourceIds.Dimens.chorus_button_corner));
    chorusStrokeButton.setOnClickListener(this);
    this.chorusButton.setOnClickListener(this);

    this.moreView = ((ImageView)view.findViewById(ResourceIds.ViewIds.more_button));
    this.inviteRedPointView = view.findViewById(ResourceIds.ViewIds.invite_red_point);
    // At play index 1 the more button is hidden and never gets a click listener, so a later
    // setMoreVisible(true) shows a button that does nothing.
    if (this.hostFragment.getPlayIndex() == 1)
      this.moreView.setVisibility(View.GONE);
    else
      this.moreView.setOnClickListener(this);
  }

  /**
   * Recomputes chorus availability and chorus labels each time the play state changes; views stay
   * untouched until both chorus info and base info exist.
   */
  public void onEventMainThread(PlayOpusStateEvent event)
  {
    if (this.destroyed) {
      return;
    }

    if ((this.hostFragment.getChorusInfo() == null) || (this.hostFragment.getBaseInfo() == null))
    {
      return;
    }
    // The sound-effect string is parsed with 0 as fallback, then mapped; mapped indices 6 and 9
    // block chorus.
    int soundEffectIndex = EffectIndexMapper.mapChangeIndex(StringUtils.parseInt(this.hostFragment.getBaseInfo().getSoundEffects(), 0));
    int opusType = this.hostFragment.getBaseInfo().getOpusType();
    // Opus type 3 always allows chorus; any other type allows it only when allowChorusType is 2,
    // the type is not 4 to 7 and the effect is not 6 or 9. Example: type 1, allowChorusType 2,
    // effect 0 gives true; type 5 with the same values gives false.
    boolean canChorus = false;
    if (opusType != 3)
    {
      int allowChorusType = this.hostFragment.getBaseInfo().getAllowChorusType();
      if ((allowChorusType == 0) || (opusType == 4) || (opusType == 5) || (opusType == 6) || (opusType == 7) || (soundEffectIndex == 9) || (soundEffectIndex == 6) || (allowChorusType == 1))
      {
        if (LogUtils.isDebug)
          LogUtils.debug(this.logTag, "opusType:" + opusType + " allowChorusType:" + allowChorusType);

        canChorus = false;
      }
      else if (allowChorusType == 2) {
        canChorus = true;
      } else {
        canChorus = false;
      }
    }
    else {
      canChorus = true;
    }
    this.allowChorus = canChorus;

    if (this.allowChorus)
      this.chorusButton.setVisibility(View.VISIBLE);
    else {
      this.chorusButton.setVisibility(View.GONE);
    }
    PlayerBase player = this.hostFragment.getBaseInfo().getPlayer();

    PlayerBase chorusPlayer = this.hostFragment.getChorusInfo().getChorusPlayer();
    if ((this.hostFragment.getChorusInfo() != null) && (chorusPlayer != null)) {
      // The chorus entry label names the chorus partner.
      this.chorusNameView.setText("与" + chorusPlayer.getNickname() + "合唱");
    }
    // The pronoun follows the player's sex: 1 and 0 pick the two gendered words, any other value
    // picks "TA". Example: sex 2 with 4 chorus people shows the count 4 with "TA".
    if (this.hostFragment.getChorusInfo().getChorusPeopleNum() > 0) {
      this.chorusCountView.setVisibility(View.VISIBLE);
      int sex = player.getSex();
      String pronoun = sex == 1 ? "他" : sex == 0 ? "她" : "TA";
      this.chorusCountView.setText("已有" + this.hostFragment.getChorusInfo().getChorusPeopleNum() + "人与" + pronoun + "合唱");
    } else {
      // The count request is asynchronous, so the view is hidden first and its callback may show
      // it again with the fetched count.
      refreshChorusCount();
      this.chorusCountView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onFragmentResume()
  {
    super.onFragmentResume();
    if (LogUtils.isDebug) {
      LogUtils.info(this.logTag, "onFragmentResume");
    }

    // Resumes while detached neither reload nor consume the skip flag.
    if (!this.attached) {
      return;
    }

    // The flag is consumed once, so only the resume right after start is skipped.
    if (this.skipResumeRefresh) {
      this.skipResumeRefresh = false;
      return;
    }

    loadPrivateInfo(this.hostFragment.getOpusId(), UserManager.getUserId());
  }

  @Override
  public void onFragmentStart()
  {
    super.onFragmentStart();
    // Every start reloads the bookmark and praise state.
    loadPrivateInfo(this.hostFragment.getOpusId(), UserManager.getUserId());
  }

  @Override
  public void onFragmentPause()
  {
    super.onFragmentPause();
  }

  @Override
  public void onClick(View view)
  {
    // Clicks within 1000 ms of the previous one are dropped, across all three buttons.
    if (ClickFilter.isFastDoubleClick(1000)) {
      return;
    }

    // Without base info no action can be decided, so the player is reset instead.
    if (this.hostFragment.getBaseInfo() == null) {
      this.hostFragment.resetPlayer();
      return;
    }

    int id = view.getId();
    if (id == ResourceIds.ViewIds.more_button) {
      KtvStatistics.onEvent(this.activity, "ktv_click_av_more");
      // Opening the menu while the red point shows stores a preference flag, so
      // setInviteRedPointVisible keeps it hidden afterwards.
      if ((this.inviteRedPointView != null) && (this.inviteRedPointView.isShown()))
      {
        ConfigPrefs.putBoolean("keyPlayOpusChorusInviteRedPointShow", true);
        this.inviteRedPointView.setVisibility(View.GONE);
      }
      PlayOpusMoreDialog moreDialog = new PlayOpusMoreDialog(this.fragment, this.hostFragment);
      moreDialog.setCollectState(this.favoriteState);
      moreDialog.setShowJoinChorus(this.allowChorus);
      moreDialog.show();
      return;
    }if (id == ResourceIds.ViewIds.chorus_button) {
      KtvStatistics.onEvent(this.activity, "ktv_click_avplaypage_chorus");
      startChorus();
      return;
    }if (id == ResourceIds.ViewIds.chorus_entry)
      jumpToChorus(true);
  }

  /**
   * Repeats the availability rules of the state handler, but reports why chorus is blocked; the
   * first matching check wins. Example: allowChorusType 0 with opus type 5 shows the not-allowed
   * text, not the type-5 tip. An allowChorusType outside 0, 1 and 2 that matches no other check
   * does nothing.
   */
  private void startChorus()
  {
    int soundEffectIndex = EffectIndexMapper.mapChangeIndex(StringUtils.parseInt(this.hostFragment.getBaseInfo().getSoundEffects(), 0));
    int opusType = this.hostFragment.getBaseInfo().getOpusType();
    if (opusType == 3) {
      jumpToChorus(false);
    } else {
      int allowChorusType = this.hostFragment.getBaseInfo().getAllowChorusType();
      if (allowChorusType == 0) {
        ToastUtils.show(this.activity, this.activity.getResources().getString(ResourceIds.KtvStringResource.chorus_not_allowed));
      } else if (opusType == 4) {
        ToastUtils.show(this.activity, this.activity.getResources().getString(ResourceIds.KtvStringResource.chorus_tip_opus_type_4));
      }
      else if (opusType == 5) {
        ToastUtils.show(this.activity, this.activity.getResources().getString(ResourceIds.KtvStringResource.chorus_tip_opus_type_5));
      }
      else if (opusType == 6) {
        ToastUtils.show(this.activity, this.activity.getResources().getString(ResourceIds.KtvStringResource.chorus_tip_opus_type_6));
      }
      else if (opusType == 7) {
        ToastUtils.show(this.activity, this.activity.getResources().getString(ResourceIds.KtvStringResource.chorus_tip_opus_type_7));
      } else if ((soundEffectIndex == 9) || (soundEffectIndex == 6))
      {
        ToastUtils.show(this.activity, this.activity.getResources().getString(ResourceIds.KtvStringResource.chorus_unavailable));
      }
      else if (allowChorusType == 1) {
        ToastUtils.show(this.activity, this.activity.getResources().getString(ResourceIds.KtvStringResource.chorus_unavailable));
      } else if (allowChorusType == 2)
        jumpToChorus(false);
    }
  }

  /**
   * Same path as the chorus button, but without the click debounce and the statistics event.
   */
  public void onEventMainThread(ChorusClickEvent event)
  {
    if (this.destroyed) {
      return;
    }
    if (this.attached)
      startChorus();
  }

  /**
   * Toggles the bookmark: with favoriteState 0 or less it adds one, otherwise it cancels it.
   */
  public void onEventMainThread(SaveBookmarkEvent event)
  {
    if (this.destroyed) {
      return;
    }
    if (this.attached) {
      final long opusId = this.hostFragment.getOpusId();
      // An opus id of 0 cannot be bookmarked, so only an error toast is shown.
      if (opusId == 0L)
      {
        ToastUtils.show(this.activity, "作品参数错误");
        return;
      }

      if (this.favoriteState <= 0) {
        KtvStatistics.onEvent(this.activity, "ktv_click_avplaypagesave");
        addBookmark(opusId);
      } else {
        KtvStatistics.onEvent(this.activity, "ktv_click_cancel_save");
        cancelBookmark(opusId);
      }
    }
  }

  /**
   * Passes the request to LoginHelper.checkLogin as a Runnable, tagged with this caller name.
   */
  private void addBookmark(long opusId) {
    LoginHelper.checkLogin(this.activity, "PlayOpusPraiseDelegate.addBookmark", new Runnable() {
      @Override
      public void run() {
        PlayOpusPraiseDelegate.this.requestAddBookmark(opusId);
      }
    });
  }

  /**
   * Both callbacks do nothing once the delegate is detached.
   */
  private void requestAddBookmark(long opusId) {
    new AddBookmarkRequest(this.activity).request(UserManager.getUserId(), opusId, new AddBookmarkRequest.AddBookmarkCallback()
    {
      @Override
      public void onSuccess(AddOrDelBookmarkResult result)
      {
        if (!PlayOpusPraiseDelegate.this.attached) return;
        PlayOpusPraiseDelegate.this.handleBookmarkResult(result);
      }

      public void onFail(int errorCode, String errorMsg, ProtocolError error)
      {
        if (!PlayOpusPraiseDelegate.this.attached) return;
        ToastUtils.showShort(PlayOpusPraiseDelegate.this.activity, "收藏失败，请重试。");
      }
    });
  }

  /**
   * Result code 1 clears favoriteState, codes 0 and 2 only toast, and any other code or a null
   * result is ignored.
   */
  private void cancelBookmark(long opusId)
  {
    new CancelBookmarkRequest(this.activity).request(UserManager.getUserId(), opusId, new CancelBookmarkRequest.CancelBookmarkCallback() {
      @Override
      public void onSuccess(AddOrDelBookmarkResult result) {
        if (result != null)
        {
          if (!PlayOpusPraiseDelegate.this.attached) return;
          int resultCode = result.getResult();
          if (resultCode == 1) {
            PlayOpusPraiseDelegate.this.favoriteState = 0;
            ToastUtils.showShort(PlayOpusPraiseDelegate.this.activity, "取消收藏成功");
          } else if (resultCode == 0) {
            ToastUtils.showShort(PlayOpusPraiseDelegate.this.activity, "取消收藏失败，请重试。");
          } else if (resultCode == 2)
            ToastUtils.showShort(PlayOpusPraiseDelegate.this.activity, "操作太频繁了哦");
        }
      }

      public void onFail(int errorCode, String errorMsg, ProtocolError error)
      {
        if (!PlayOpusPraiseDelegate.this.attached) return;
        ToastUtils.showShort(PlayOpusPraiseDelegate.this.activity, "取消收藏失败，请重试。");
      }
    });
  }

  /**
   * Maps add-bookmark codes: -1 toasts failure and keeps the state, 1 and 3 set favoriteState to
   * 1, 2 (limit reached) sets 0, and any other code toasts "too frequent". Example: code 3 sets
   * favoriteState to 1, so the next SaveBookmarkEvent cancels.
   */
  private void handleBookmarkResult(AddOrDelBookmarkResult result)
  {
    if (result != null) {
      int resultCode = result.getResult();
      if (resultCode == -1) {
        ToastUtils.showShort(this.activity, "收藏失败，请重试。");
      } else if (resultCode == 1) {
        this.favoriteState = resultCode;
        ToastUtils.showShort(this.activity, "收藏成功");
      }
      else if (resultCode == 3) {
        this.favoriteState = 1;
        ToastUtils.showShort(this.activity, "作品已收藏");
      }
      else if (resultCode == 2) {
        this.favoriteState = 0;
        ToastUtils.showShort(this.activity, "您收藏的作品数已达上限");
      }
      else {
        ToastUtils.showShort(this.activity, "操作太频繁了哦");
      }
    }
  }

  /**
   * Sends a request only with positive opus and user ids and none already in flight. Otherwise the
   * resume skip flag is cleared, so the next resume tries again; for example, with userId 0 the
   * start call sends nothing and the first resume reloads.
   */
  public void loadPrivateInfo(long opusId, long userId)
  {
    if ((opusId > 0L) && (userId > 0L) && (!this.requestingPrivateInfo)) {
      this.requestingPrivateInfo = true;

      new PrivateInfoRequest(this.activity).request(opusId, userId, new PrivateInfoRequest.PrivateInfoCallback() {
        @Override
        public void onSuccess(SGetOpusPrivateInfo privateInfo) {
          // The flag is cleared before the attached check, so a later call can send a new request
          // even if this response arrives after detaching.
          PlayOpusPraiseDelegate.this.requestingPrivateInfo = false;
          if ((privateInfo == null) || (!PlayOpusPraiseDelegate.this.attached)) {
            return;
          }
          // The raw favorite value from the server becomes favoriteState, and the praise flag is
          // posted so other listeners can update.
          PlayOpusPraiseDelegate.this.favoriteState = privateInfo.getIsFavorite();
          PlayOpusPraiseDelegate.this.isPraised = privateInfo.isPraise();
          EventBus.getDefault().post(new PraiseChangedEvent2(PlayOpusPraiseDelegate.this.isPraised));
        }

        public void onFail(int errorCode, String errorMsg, ProtocolError error)
        {
          PlayOpusPraiseDelegate.this.requestingPrivateInfo = false;
          if (!PlayOpusPraiseDelegate.this.attached) {
            return;
          }
          // A failed load falls back to not bookmarked, so the next save event adds a bookmark.
          PlayOpusPraiseDelegate.this.favoriteState = 0;
        }
      });
      return;
    }
    this.skipResumeRefresh = false;
  }

  public void setMoreVisible(boolean visible)
  {
    if (visible)
      this.moreView.setVisibility(View.VISIBLE);
    else
      this.moreView.setVisibility(View.GONE);
  }

  /**
   * Shows the red point only when asked and the stored flag from a previous menu click is still
   * false.
   */
  public void setInviteRedPointVisible(boolean visible)
  {
    if (this.inviteRedPointView == null)
      return;
    boolean redPointShown = ConfigPrefs.getBoolean("keyPlayOpusChorusInviteRedPointShow", false);
    if ((visible) && (!redPointShown))
      this.inviteRedPointView.setVisibility(View.VISIBLE);
    else
      this.inviteRedPointView.setVisibility(View.GONE);
  }

  /**
   * With openChorusPage true it opens ChorusOpusFragment with the chorus info as a parcelable
   * argument; with false it starts a chorus recording through ChorusOpusLoader.
   */
  private void jumpToChorus(boolean openChorusPage)
  {
    if (this.chorusPending)
      return;
    OpusBaseInfo baseInfo = this.hostFragment.getBaseInfo();
    ChorusOpusInfo chorusInfo = this.hostFragment.getChorusInfo();
    if ((chorusInfo == null) || (baseInfo == null))
    {
      return;
    }
    // For base type 3, player and chorus player are swapped onto the host's shared chorus info
    // object, which changes it for every later reader.
    if (baseInfo.getType() == 3) {
      chorusInfo.setPlayer(baseInfo.getChorusPlayer());
      chorusInfo.setChorusPlayer(baseInfo.getPlayer());
    }
    if (openChorusPage) {
      Bundle args = new Bundle();
      args.putParcelable("CHORUS_INFO", chorusInfo);
      FragmentLauncher.startFragment(ChorusOpusFragment.class, args);
    } else {
      ChorusOpusLoader chorusOpusLoader = new ChorusOpusLoader(true);
      AppGuideHelper appGuideHelper = this.hostFragment.getAppGuideHelper();
      // With a guide helper: an installed app with install-go type 1 reports "3", pauses playback
      // and stops; a missing install with a guide due reports "2", shows the dialog and stops; any
      // other case reports "1" and falls through to loading. Without a helper it loads directly.
      if (appGuideHelper != null) {
        appGuideHelper.setChorusInfo(chorusInfo);
        appGuideHelper.setSourceTag("15");
        appGuideHelper.refreshDownloadState();
        appGuideHelper.setRecordHelper(chorusOpusLoader);
        if (appGuideHelper.isInstallComplete()) {
          if (appGuideHelper.getInstallGoType() == 1) {
            appGuideHelper.reportClickEvent("ktv_tosing_search_chorus_click", "3");
            appGuideHelper.pausePlayback();
            return;
          }
        } else if (appGuideHelper.shouldShowGuide()) {
          appGuideHelper.reportClickEvent("ktv_tosing_search_chorus_click", "2");
          appGuideHelper.showGuideDialog();
          return;
        }

        appGuideHelper.reportClickEvent("ktv_tosing_search_chorus_click", "1");
      }

      chorusOpusLoader.loadChorusOpus(this.activity, (AbsFrameworkFragment)this.fragmentRef.get(), chorusInfo);
    }
  }

  /**
   * Needs a chorus partner, and asks for the partner's relevant chorus opus under the opus parent
   * id, passing 1 as the third argument.
   */
  private void refreshChorusCount() {
    if ((this.hostFragment == null) || (this.hostFragment.getChorusInfo() == null)) {
      return;
    }
    ChorusOpusInfo chorusInfo = this.hostFragment.getChorusInfo();
    if (chorusInfo.getChorusPlayer() == null) {
      return;
    }

    new RelevantChorusOpusRequest(this.activity).loadRelevantChorus(chorusInfo.getChorusPlayer().getPlayerId(), chorusInfo.getOpusParentId(), 1, new RelevantChorusOpusRequest.RelevantChorusOpusCallback()
    {
      @Override
      public void onSuccess(RelevantChorusOpus relevantChorusOpus) {
        if (relevantChorusOpus != null) {
          ChorusOpusInfo opusInfo = relevantChorusOpus.getOpusInfo();
          // A positive count from the response is shown with the same pronoun rule; a zero count
          // or missing opus info removes the chorus entry's click listener, so tapping it does
          // nothing.
          if ((opusInfo != null) && (opusInfo.getChorusPeopleNum() > 0)) {
            PlayOpusPraiseDelegate.this.chorusCountView.setVisibility(View.VISIBLE);
            int sex = PlayOpusPraiseDelegate.this.hostFragment.getBaseInfo().getPlayer().getSex();
            String pronoun = sex == 1 ? "他" : sex == 0 ? "她" : "TA";
            PlayOpusPraiseDelegate.this.chorusCountView.setText("已有" + opusInfo.getChorusPeopleNum() + "人与" + pronoun + "合唱");
          } else if (PlayOpusPraiseDelegate.this.chorusButton != null)
          {
            PlayOpusPraiseDelegate.this.chorusButton.setOnClickListener(null);
          }
        }
      }

      @Override
      public void onFail(int errorCode, String errorMsg, ProtocolError error)
      {
        // A failed request also removes the chorus entry's click listener.
        if (PlayOpusPraiseDelegate.this.chorusButton != null)
          PlayOpusPraiseDelegate.this.chorusButton.setOnClickListener(null);
      }
    });
  }
}
