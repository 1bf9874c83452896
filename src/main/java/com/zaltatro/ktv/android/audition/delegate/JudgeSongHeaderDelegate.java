/*
 * Fills the song header with the title and singer avatar of the second judge in the list. The
 * title comes from a formatted string resource; the first time a title is available it is set
 * after a two second delay, and later ones are set at once. The avatar is loaded with Glide
 * through a circle transform, and only when the opus has a player with a head image.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.List;

public class JudgeSongHeaderDelegate
  extends BaseDelegate
{
  private ImageView coverImage;
  private boolean firstBind = true;
  private TextView titleText;
  
  public JudgeSongHeaderDelegate(KtvBaseFragment fragment, View view)
  {
    super(fragment);
    bindViews(view);
  }
  
  private void bindViews(View view)
  {
    if (view != null)
    {
      this.coverImage = ((ImageView)view.findViewById(R.id.fj));
      this.titleText = ((TextView)view.findViewById(R.id.fn));
    }
  }
  
  /**
   * Needs at least two judges because index 1 is shown; a list of one or none leaves the header
   * unchanged.
   */
  public void bindJudges(List<RadioToJudge> judges)
  {
    if ((judges == null) || (judges.size() <= 1)) {
      return;
    }
    RadioToJudge judge = judges.get(1);
    if (judge == null) {
      return;
    }
    final String songName = judge.getSongName();
    if (!StringUtils.isEmpty(songName))
    {
      // firstBind is cleared before posting, so only the first call waits; the delayed task checks
      // that the delegate is still attached and that the title view was found.
      if (this.firstBind)
      {
        this.firstBind = false;
        postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            if ((JudgeSongHeaderDelegate.this.attached) && (JudgeSongHeaderDelegate.this.titleText != null)) {
              JudgeSongHeaderDelegate.this.titleText.setText(JudgeSongHeaderDelegate.this.activity.getString(R.string.n8, new Object[] { songName }));
            }
          }
        }, 2000L);
      }
      else
      {
        this.titleText.setText(this.activity.getString(R.string.n8, new Object[] { songName }));
      }
    }
    OpusBaseInfo opusBaseInfo = judge.getOpusBaseInfo();
    if (opusBaseInfo != null)
    {
      PlayerBase player = opusBaseInfo.getPlayer();
      if (player != null)
      {
        String headImg = player.getHeadImg();
        // An empty head image leaves the current avatar in place.
        if (!StringUtils.isEmpty(headImg))
        {
          String imageUrl = ImageUrlUtils.getImageUrl(headImg);
          Glide.with(this.activity).load(imageUrl).placeholder(2130838930).transform(new BitmapTransformation[] { new GlideCircleTransform(this.activity) }).into(this.coverImage);
        }
      }
    }
  }
}
