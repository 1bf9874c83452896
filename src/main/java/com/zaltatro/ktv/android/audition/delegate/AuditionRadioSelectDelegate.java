/*
 * Drives the like and dislike judging of the front audition card. Swipes and button taps on the
 * card stack become a vote on the first entry of the judge list, sent through a vote protocol
 * whose callback shows the returned support rate on the card. Drag callbacks scale and fade the
 * two vote buttons and the overlays inside the current card, which are found through the card host
 * given to setCardHost. A canvass delegate, created in the constructor and registered with the
 * fragment, supplies the canvass player and same-opus flags sent with each vote and receives the
 * vote result. The host must call setCardHost, setSwipeView and setJudges first; without a card
 * host the vote methods return before sending anything.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.RadioJudgeVote;
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.protocol.audition.RadioJudgeVoteProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class AuditionRadioSelectDelegate
  extends BaseDelegate
  implements View.OnClickListener, SwipeFlingAdapterView.onFlingListener2
{
  /**
   * Current dislike button scale, kept by setCardScales so the exit animation in onCardExitBefore
   * starts where the drag left it; reset to 1 when that animation ends.
   */
  private float dislikeScale = 1.0F;
  private View dislikeVote;
  private int groupId;
  /**
   * Card host used to find views inside the current card and to check whether voting is enabled;
   * null until setCardHost, and most methods return early while it is null.
   */
  private AuditionRadioPlayerDelegate helper;
  /**
   * Current like button scale, kept by setCardScales for the same reason as dislikeScale and reset
   * to 1 after the like exit animation.
   */
  private float likeScale = 1.0F;
  private View likeVote;
  /**
   * Set by onClick when either vote button is tapped; voteDislike and restoreLyricView track their
   * events labelled "2" only while it is false, then clear it for the next card.
   */
  private boolean liked;
  /**
   * Judge queue supplied by the host; index 0 is the card being judged, as read by currentJudge
   * and submitVote.
   */
  private List<RadioToJudge> mList;
  private int roundId;
  private View rowView;
  private SwipeFlingAdapterView swipeView;
  private View topView;
  private SchoolPkCanvassDelegate voteHelper;
  /**
   * True from the moment a vote request is sent until either callback runs; onClick ignores taps
   * while it is set.
   */
  private boolean voting;
  private RadioJudgeVoteProtocol voteProtocol;
  
  /**
   * Builds the canvass delegate on the same root view and registers it with the fragment before
   * binding the vote buttons from that view.
   */
  public AuditionRadioSelectDelegate(KtvBaseFragment fragment, Bundle bundle, int roundId, int groupId, View view)
  {
    super(fragment);
    this.roundId = roundId;
    this.groupId = groupId;
    this.voteHelper = new SchoolPkCanvassDelegate(fragment, bundle, view);
    fragment.addDelegate(this.voteHelper);
    bindViews(view);
  }
  
  /**
   * Returns the judge at index 0, or null when the list is null or empty, so callers never index
   * an empty list.
   */
  private RadioToJudge currentJudge()
  {
    return (this.mList != null) && (this.mList.size() != 0) ? this.mList.get(0) : null;
  }
  
  private boolean isCurrentSelected()
  {
    RadioToJudge judge = currentJudge();
    return judge == null ? false : judge.isSelect();
  }
  
  /**
   * Flags the current judge as voted; from then on isCurrentSelected makes drags, taps and card
   * exits for that judge do nothing.
   */
  private void markSelected()
  {
    RadioToJudge judge = currentJudge();
    if (judge != null) {
      judge.setSelect(true);
    }
  }
  
  /**
   * Shows the given text, or a generic string resource when the text is null or empty; the success
   * callback passes null to get that generic text.
   */
  private void showVoteError(String message)
  {
    if (StringUtils.isEmpty(message)) {
      ToastUtils.showToast(this.activity, R.string.z8);
    } else {
      ToastUtils.showToast(this.activity, message);
    }
  }
  
  /**
   * Sends a vote for the judge at index 0, with voteType 1 from voteLike and 2 from voteDislike.
   * Nothing is sent when the host reports voting disabled, the list is empty, or the judge has no
   * opus info or no player.
   */
  private void submitVote(final int voteType)
  {
    if ((this.helper != null) && (!this.helper.checkVoteEnabled())) {
      return;
    }
    ApmReporter2.getInstance().startRecord(ApmDataEnum.RADIO_JUDGE_VOTE, -2L);
    if ((this.mList == null) || (this.mList.size() <= 0)) {
      return;
    }
    RadioToJudge judge = this.mList.get(0);
    if (this.voteProtocol == null) {
      this.voteProtocol = new RadioJudgeVoteProtocol(this.activity);
    }
    OpusBaseInfo opusBaseInfo = judge.getOpusBaseInfo();
    if (opusBaseInfo == null) {
      return;
    }
    AuditionPlayer player = judge.getPlayer();
    if (player == null) {
      return;
    }
    final long opusId = opusBaseInfo.getOpusId();
    final int playerId = player.getPlayerId();
    // Cleared in both callbacks, so taps stay blocked for the whole round trip.
    this.voting = true;
    // Non-positive canvass ids are sent as 0; for example -1 is sent as 0 while 57 is sent
    // unchanged.
    int canvassPlayerId = this.voteHelper.getCanvassPlayerId() > 0 ? this.voteHelper.getCanvassPlayerId() : 0;
    // Sent as 1 when the canvass delegate reports the same opus and player as this vote, otherwise
    // 0.
    int sameOpus = this.voteHelper.isSameOpus(opusId, playerId) ? 1 : 0;
    this.voteProtocol.submitVote(this.roundId, this.groupId, opusId, voteType, playerId, sameOpus, canvassPlayerId, new RadioJudgeVoteProtocol.RadioJudgeVoteCallback()
    {
      @Override
      public void onFail(int errorCode, String message, ProtocolError error)
      {
        AuditionRadioSelectDelegate.this.voting = false;
        // With no network available, a fixed string resource replaces the server message.
        String errorMessage = !NetworkUtils.isNetworkAvailable(AuditionRadioSelectDelegate.this.activity)
                ? AuditionRadioSelectDelegate.this.activity.getString(2131820752) : message;
        AuditionRadioSelectDelegate.this.showVoteError(errorMessage);
      }
      
      @Override
      public void onSuccess(RadioJudgeVote vote)
      {
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.RADIO_JUDGE_VOTE, true);
        ApmReporter2.getInstance().endRecord(ApmDataEnum.RADIO_JUDGE_VOTE, -2L);
        AuditionRadioSelectDelegate.this.voting = false;
        // A null result or an isSuccess of 0 counts as a failure and shows the generic error text.
        if ((vote != null) && (vote.getIsSuccess() != 0))
        {
          KtvStatistics.trackEvent(AuditionRadioSelectDelegate.this.activity, "ktv_schoolpk_voted", "" + voteType);
          // The canvass delegate gets the voted ids, whether the canvass is already full, and the
          // vote type.
          AuditionRadioSelectDelegate.this.voteHelper.onVoteResult(opusId, playerId, vote.getCanvassAlreadyFull(), voteType);
          float supportRate = vote.getSupportRate();
          AuditionRadioSelectDelegate.this.updateSupportRate(supportRate);
        }
        else
        {
          AuditionRadioSelectDelegate.this.showVoteError(null);
        }
      }
    });
  }
  
  /**
   * Writes the formatted rate into the current card's rate text and then re-measures the selected
   * card so its layout fits the new text; stops quietly when the card has no rate view.
   */
  private void updateSupportRate(float supportRate)
  {
    TextView rateText = (TextView)this.helper.findCardView(R.id.gf);
    if (rateText == null) {
      return;
    }
    rateText.setText(PercentFormatter.formatPercent(Float.valueOf(supportRate)));
    View selectedView = this.swipeView.getSelectedView();
    if (selectedView != null) {
      this.swipeView.measureCardView(selectedView);
    }
  }
  
  /**
   * Marks the current judge and sends a dislike. The "nolike" event with label "2" is tracked only
   * when liked is false, that is when no vote button tap was recorded for this card.
   */
  public void voteDislike()
  {
    if (this.helper == null) {
      return;
    }
    if (!this.liked) {
      KtvStatistics.trackEvent(this.activity, "ktv_schoolpk_vote_nolike", "2");
    }
    this.liked = false;
    markSelected();
    submitVote(2);
  }
  
  /**
   * Marking the judge before sending keeps any further exit or drag for the same card from acting
   * again.
   */
  private void voteLike()
  {
    if (this.helper == null) {
      return;
    }
    markSelected();
    submitVote(1);
  }
  
  /**
   * Returns the canvass player id held by the canvass delegate, or 0 without one.
   */
  public int getVoteCount()
  {
    return this.voteHelper != null ? this.voteHelper.getCanvassPlayerId() : 0;
  }
  
  public long getVoteOpusId()
  {
    return this.voteHelper != null ? this.voteHelper.getOpusId() : 0L;
  }
  
  /**
   * Runs as the top card leaves. A right exit plays the like animation and votes like; a left exit
   * votes dislike. Nothing happens when the host reports voting disabled or the current judge was
   * already voted.
   */
  @Override
  public void onCardExitBefore(boolean isLeft)
  {
    if (((this.helper != null) && (!this.helper.isVoteEnabled())) || (isCurrentSelected())) {
      return;
    }
    if (!isLeft)
    {
      View likeIconView = null;
      View likeBadgeView = null;
      if (this.helper != null)
      {
        likeIconView = (View)this.helper.findCardView(R.id.gb);
        likeBadgeView = (View)this.helper.findCardView(R.id.gd);
      }
      if (likeIconView != null) {
        likeIconView.setVisibility(View.VISIBLE);
      }
      if (likeBadgeView != null) {
        likeBadgeView.setVisibility(View.VISIBLE);
      }
      // All six animators run together for 250 ms: the like button grows from its drag scale to
      // 1.3 while the dislike button shrinks to 0, and both fade out.
      ObjectAnimator likeScaleX = ObjectAnimator.ofFloat(this.likeVote, "scaleX", new float[] { this.likeScale, 1.3F });
      likeScaleX.setDuration(250L);
      ObjectAnimator likeScaleY = ObjectAnimator.ofFloat(this.likeVote, "scaleY", new float[] { this.likeScale, 1.3F });
      likeScaleY.setDuration(250L);
      ObjectAnimator dislikeScaleX = ObjectAnimator.ofFloat(this.dislikeVote, "scaleX", new float[] { this.dislikeScale, 0.0F });
      dislikeScaleX.setDuration(250L);
      ObjectAnimator dislikeScaleY = ObjectAnimator.ofFloat(this.dislikeVote, "scaleY", new float[] { this.dislikeScale, 0.0F });
      dislikeScaleY.setDuration(250L);
      ObjectAnimator dislikeAlpha = ObjectAnimator.ofFloat(this.dislikeVote, "alpha", new float[] { 1.0F, 0.0F });
      dislikeAlpha.setDuration(250L);
      ObjectAnimator likeAlpha = ObjectAnimator.ofFloat(this.likeVote, "alpha", new float[] { 1.0F, 0.0F });
      likeAlpha.setDuration(250L);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.play(dislikeScaleX).with(dislikeScaleY).with(dislikeAlpha).with(likeScaleX).with(likeScaleY).with(likeAlpha);
      animatorSet.start();
      animatorSet.addListener(new AnimatorListenerAdapter()
      {
        @Override
        public void onAnimationEnd(Animator animation)
        {
          // Skips the reset when the delegate is no longer attached by the time the animation
          // ends.
          if (!AuditionRadioSelectDelegate.this.attached) {
            return;
          }
          // Restores scale and alpha for the next card but leaves both buttons hidden and the row
          // view shown; resetCardViews swaps them back.
          AuditionRadioSelectDelegate.this.likeScale = 1.0F;
          AuditionRadioSelectDelegate.this.dislikeScale = 1.0F;
          AuditionRadioSelectDelegate.this.dislikeVote.setScaleX(1.0F);
          AuditionRadioSelectDelegate.this.dislikeVote.setScaleY(1.0F);
          AuditionRadioSelectDelegate.this.dislikeVote.setAlpha(1.0F);
          AuditionRadioSelectDelegate.this.dislikeVote.setVisibility(View.INVISIBLE);
          AuditionRadioSelectDelegate.this.likeVote.setScaleX(1.0F);
          AuditionRadioSelectDelegate.this.likeVote.setScaleY(1.0F);
          AuditionRadioSelectDelegate.this.likeVote.setAlpha(1.0F);
          AuditionRadioSelectDelegate.this.likeVote.setVisibility(View.INVISIBLE);
          AuditionRadioSelectDelegate.this.rowView.setVisibility(View.VISIBLE);
        }
      });
      // The vote is sent straight away while the animation is still running.
      voteLike();
    }
    else
    {
      voteDislike();
    }
  }
  
  /**
   * Taps on the like or dislike button move the top card out through its listener and reveal the
   * matching overlay. Taps are ignored while a vote is in flight, when the current judge is
   * already voted, or when the host reports voting disabled.
   */
  @Override
  public void onClick(View view)
  {
    if (this.voting) {
      return;
    }
    if (isCurrentSelected())
    {
      DebugLog.debug("AuditionRadioSelectDelegate", "selected");
    }
    else if ((this.swipeView != null) && (this.helper != null) && (this.helper.checkVoteEnabled()))
    {
      int id = view.getId();
      if (id == R.id.g7)
      {
        if (this.swipeView.getTopCardListener() != null)
        {
          // Records the tap so voteDislike and restoreLyricView skip their events labelled "2" for
          // this card.
          this.liked = true;
          KtvStatistics.trackEvent(this.activity, "ktv_schoolpk_vote_like");
          this.swipeView.getTopCardListener().selectRight();
          View selectLikeView = (View)this.helper.findCardView(R.id.g_);
          View likeTitleView = (View)this.helper.findCardView(R.id.ga);
          View likeRateView = (View)this.helper.findCardView(R.id.gg);
          View likeActionView = (View)this.helper.findCardView(R.id.go);
          View swipeHintView = (View)this.helper.findCardView(R.id.gc);
          ImageView likeIconView = (ImageView)this.helper.findCardView(R.id.gb);
          View likeBadgeView = (View)this.helper.findCardView(R.id.gd);
          // The other overlay views are expected to exist whenever the like overlay is found, as
          // in onRightDrag.
          if (selectLikeView != null)
          {
            likeTitleView.setVisibility(View.VISIBLE);
            likeRateView.setVisibility(View.VISIBLE);
            likeActionView.setVisibility(View.VISIBLE);
            likeIconView.setVisibility(View.VISIBLE);
            swipeHintView.setVisibility(View.GONE);
            likeBadgeView.setVisibility(View.VISIBLE);
            // Animates the like overlay to full size and opacity over 200 ms.
            selectLikeView.animate().setDuration(200L).scaleY(1.0F).scaleX(1.0F).alpha(1.0F).start();
          }
        }
      }
      else if ((id == R.id.g6) && (this.swipeView.getTopCardListener() != null))
      {
        // Set for the dislike tap as well, so voteDislike skips its "nolike" event labelled "2".
        this.liked = true;
        KtvStatistics.trackEvent(this.activity, "ktv_schoolpk_vote_nolike");
        this.swipeView.getTopCardListener().selectLeft();
        View selectUnLikeView = (View)this.helper.findCardView(R.id.fy);
        if (selectUnLikeView != null) {
          selectUnLikeView.setAlpha(1.0F);
        }
      }
    }
  }
  
  /**
   * Progress is negative while the card is dragged left. The dislike overlay is shown at a scale
   * of the absolute progress, never below 0.5: -0.3 gives 0.5 and -0.8 gives 0.8. Zero or positive
   * progress hides it. The like overlay is collapsed first so only one overlay shows.
   */
  public void onLeftDrag(float progress)
  {
    if ((isCurrentSelected()) || (this.helper == null)) {
      return;
    }
    View selectUnLikeView = (View)this.helper.findCardView(R.id.fy);
    View selectLikeView = (View)this.helper.findCardView(R.id.g_);
    if (selectUnLikeView == null)
    {
      DebugLog.debug("AuditionRadioSelectDelegate", "selectUnLike is null");
      return;
    }
    if (selectLikeView != null)
    {
      selectLikeView.setAlpha(0.0F);
      selectLikeView.setScaleX(0.0F);
      selectLikeView.setScaleY(0.0F);
    }
    if ((!(progress >= 0.0F)) && (this.swipeView != null))
    {
      // Returns both buttons to normal size, since only right drags scale them.
      setCardScales(1.0F, 1.0F);
      float scale = Math.abs(progress);
      if (scale < 0.5F) {
        scale = 0.5F;
      }
      selectUnLikeView.setAlpha(1.0F);
      selectUnLikeView.setScaleX(scale);
      selectUnLikeView.setScaleY(scale);
    }
    else
    {
      selectUnLikeView.setAlpha(0.0F);
    }
  }
  
  /**
   * Runs the host's vote-enabled check when a card returns to rest; the returned value is not used
   * here.
   */
  @Override
  public void onResetCardView()
  {
    if (this.helper == null) {
      return;
    }
    this.helper.checkVoteEnabled();
  }
  
  /**
   * Positive progress shows the like overlay scaled and faded to the progress value, grows the
   * like button to 1 + progress capped at 1.3 and shrinks the dislike button to 1 - progress
   * floored at 0.65: 0.2 gives 1.2 and 0.8, 0.5 gives 1.3 and 0.65. At exactly 0 the overlay texts
   * are hidden; negative progress resets both buttons to 1.
   */
  public void onRightDrag(float progress)
  {
    if (isCurrentSelected()) {
      return;
    }
    if ((!(progress < 0.0F)) && (this.helper != null) && (this.swipeView != null))
    {
      View selectLikeView = (View)this.helper.findCardView(R.id.g_);
      if (selectLikeView == null) {
        return;
      }
      View likeTitleView = (View)this.helper.findCardView(R.id.ga);
      View likeRateView = (View)this.helper.findCardView(R.id.gg);
      View likeActionView = (View)this.helper.findCardView(R.id.go);
      ImageView likeIconView = (ImageView)this.helper.findCardView(R.id.gb);
      View swipeHintView = (View)this.helper.findCardView(R.id.gc);
      View likeBadgeView = (View)this.helper.findCardView(R.id.gd);
      View selectUnLikeView = (View)this.helper.findCardView(R.id.fy);
      if (progress > 0.0F)
      {
        likeTitleView.setVisibility(View.VISIBLE);
        likeRateView.setVisibility(View.VISIBLE);
        likeActionView.setVisibility(View.VISIBLE);
        swipeHintView.setVisibility(View.VISIBLE);
        likeIconView.setVisibility(View.INVISIBLE);
        likeBadgeView.setVisibility(View.INVISIBLE);
        selectUnLikeView.setAlpha(0.0F);
      }
      else
      {
        likeTitleView.setVisibility(View.INVISIBLE);
        likeRateView.setVisibility(View.INVISIBLE);
        likeActionView.setVisibility(View.INVISIBLE);
        swipeHintView.setVisibility(View.INVISIBLE);
      }
      // Scales the overlay around its horizontal centre and a point three quarters down its
      // height.
      setCardPivot(selectLikeView);
      selectLikeView.setAlpha(progress);
      selectLikeView.setScaleX(progress);
      selectLikeView.setScaleY(progress);
      float likeTarget = 1.0F + progress;
      float dislikeTarget = 1.0F - progress;
      setCardScales(likeTarget > 1.3F ? 1.3F : likeTarget, dislikeTarget < 0.65F ? 0.65F : dislikeTarget);
    }
    else
    {
      setCardScales(1.0F, 1.0F);
    }
  }
  
  /**
   * Switches the current card from its playing layout to its result layout: hides the frame, hint
   * and dislike overlay; shows the result, like overlay, icon and badge; and disables, hides and
   * returns the lyric view to the host. Each view may be missing. A "like" event labelled "2" is
   * tracked only when no tap was recorded, then the flag is cleared for the next card.
   */
  public void restoreLyricView()
  {
    if (this.helper == null) {
      return;
    }
    View frameView = (View)this.helper.findCardView(R.id.ff);
    View selectLikeView = (View)this.helper.findCardView(R.id.g_);
    KtvNewLyricView lyricView = (KtvNewLyricView)this.helper.findCardView(R.id.fg);
    View resultView = (View)this.helper.findCardView(R.id.gr);
    ImageView likeIconView = (ImageView)this.helper.findCardView(R.id.gb);
    View swipeHintView = (View)this.helper.findCardView(R.id.gc);
    View selectUnLikeView = (View)this.helper.findCardView(R.id.fy);
    View likeBadgeView = (View)this.helper.findCardView(R.id.gd);
    View resultHeaderView = (View)this.helper.findCardView(2131694312);
    View resultInfoView = (View)this.helper.findCardView(R.id.gj);
    View resultExtraView = (View)this.helper.findCardView(R.id.gk);
    if (resultHeaderView != null) {
      resultHeaderView.setVisibility(View.VISIBLE);
    }
    if (resultInfoView != null) {
      resultInfoView.setVisibility(View.VISIBLE);
    }
    if (resultExtraView != null) {
      resultExtraView.setVisibility(View.GONE);
    }
    if (frameView != null) {
      frameView.setVisibility(View.GONE);
    }
    if (likeBadgeView != null) {
      likeBadgeView.setVisibility(View.VISIBLE);
    }
    if (swipeHintView != null) {
      swipeHintView.setVisibility(View.GONE);
    }
    if (lyricView != null)
    {
      lyricView.setEnabled(false);
      lyricView.setAlpha(0.0F);
      lyricView.setVisibility(View.GONE);
      this.helper.releaseLyricView(lyricView);
    }
    if (resultView != null) {
      resultView.setVisibility(View.VISIBLE);
    }
    if (selectLikeView != null) {
      selectLikeView.setVisibility(View.VISIBLE);
    }
    if (likeIconView != null) {
      likeIconView.setVisibility(View.VISIBLE);
    }
    if (selectUnLikeView != null) {
      selectUnLikeView.setVisibility(View.GONE);
    }
    if (!this.liked) {
      KtvStatistics.trackEvent(this.activity, "ktv_schoolpk_vote_like", "2");
    }
    this.liked = false;
  }
  
  /**
   * Undoes the end state of the like exit animation by showing both vote buttons again and hiding
   * the row view.
   */
  public void resetCardViews()
  {
    this.likeVote.setVisibility(View.VISIBLE);
    this.rowView.setVisibility(View.GONE);
    this.dislikeVote.setVisibility(View.VISIBLE);
  }
  
  /**
   * Returns whether the canvass delegate finds a player and opus in the bundle; false when there
   * is no canvass delegate.
   */
  public boolean restoreState(Bundle bundle)
  {
    boolean restored = false;
    if (this.voteHelper != null) {
      restored = this.voteHelper.hasPlayerAndOpus(bundle);
    }
    return restored;
  }
  
  public void saveState(Bundle bundle)
  {
    if (this.voteHelper != null) {
      this.voteHelper.readArguments(bundle);
    }
  }
  
  public void setCardHost(AuditionRadioPlayerDelegate cardHost)
  {
    this.helper = cardHost;
  }
  
  public void setGroupId(int groupId)
  {
    this.groupId = groupId;
  }
  
  public void setJudges(List<RadioToJudge> judges)
  {
    this.mList = judges;
  }
  
  public void setRoundId(int roundId)
  {
    this.roundId = roundId;
  }
  
  /**
   * Registers this delegate as the fling listener so that drag and exit callbacks reach it;
   * passing null only clears the field.
   */
  public void setSwipeView(SwipeFlingAdapterView swipeView)
  {
    this.swipeView = swipeView;
    if (swipeView != null) {
      swipeView.setFlingListener2(this);
    }
  }
  
  /**
   * When the current card has both the frame view and the like overlay, the swipe view is told to
   * use the frame for right swipes; otherwise that mode is turned off and the frame cleared. A
   * fully opaque like overlay is first collapsed to zero scale and alpha.
   */
  public void updateFrameChild()
  {
    if ((this.helper == null) || (this.swipeView == null)) {
      return;
    }
    View frameView = (View)this.helper.findCardView(R.id.ff);
    View selectLikeView = (View)this.helper.findCardView(R.id.g_);
    if ((frameView != null) && (selectLikeView != null))
    {
      if (selectLikeView.getAlpha() == 1.0F)
      {
        selectLikeView.setAlpha(0.0F);
        selectLikeView.setScaleX(0.0F);
        selectLikeView.setScaleY(0.0F);
      }
      DebugLog.debug("AuditionRadioSelectDelegate", "set RightSwipeUseFrameChild true");
      this.swipeView.setRightSwipeUseFrameChild(true);
      this.swipeView.setFrameChild(frameView);
    }
    else
    {
      DebugLog.debug("AuditionRadioSelectDelegate", "set RightSwipeUseFrameChild false");
      this.swipeView.setRightSwipeUseFrameChild(false);
      this.swipeView.setFrameChild(null);
    }
  }
  
  private void bindViews(View view)
  {
    this.topView = view.findViewById(R.id.g5);
    this.likeVote = view.findViewById(R.id.g7);
    this.dislikeVote = view.findViewById(R.id.g6);
    // On small screens both vote buttons are forced to a 42 dp square before the click listeners
    // are attached.
    if (PopupHelper.isSmallScreen(this.activity))
    {
      int size = DisplayUtils.dipToPx(this.activity, 42.0F);
      ViewGroup.LayoutParams likeParams = this.likeVote.getLayoutParams();
      likeParams.width = size;
      likeParams.height = size;
      ViewGroup.LayoutParams dislikeParams = this.dislikeVote.getLayoutParams();
      dislikeParams.width = size;
      dislikeParams.height = size;
    }
    this.rowView = view.findViewById(R.id.g4);
    this.likeVote.setOnClickListener(this);
    this.dislikeVote.setOnClickListener(this);
  }
  
  private void setCardPivot(View view)
  {
    view.setPivotX(view.getWidth() / 2);
    view.setPivotY(view.getHeight() * 0.75F);
  }
  
  /**
   * Stores the scales so the exit animation starts from them, then applies them to whichever
   * buttons exist.
   */
  private void setCardScales(float likeScale, float dislikeScale)
  {
    this.likeScale = likeScale;
    this.dislikeScale = dislikeScale;
    if (this.likeVote != null)
    {
      this.likeVote.setScaleX(likeScale);
      this.likeVote.setScaleY(likeScale);
    }
    if (this.dislikeVote != null)
    {
      this.dislikeVote.setScaleX(dislikeScale);
      this.dislikeVote.setScaleY(dislikeScale);
    }
  }
}
