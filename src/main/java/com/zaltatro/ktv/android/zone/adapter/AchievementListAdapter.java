/*
 * Adapts a ListView over either a per-song honor list (mode 0) or a spending list (any other
 * mode); each row shows a time, a rank badge and an expandable panel of the top three users.
 * Expansion and load-failure flags are kept per list position in two maps, which are cleared when
 * new data arrives or the mode changes. The first time a row is opened, the click handler asks the
 * listener to load its top three. The caller then hands the result to updateHonorInfo or
 * updateRichInfo, or reports failure with markErrorState. Each of these refreshes the list, and
 * getView then draws the panel as loading, error or the three place views.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.msgcenter.utils.MsgTimeUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.dto.sing.achievement.AchievementList.HonorInfo;
import com.zaltatro.dto.sing.achievement.AchievementList.RichInfo;
import com.zaltatro.dto.sing.achievement.HonorTopThreeListEntity;
import com.zaltatro.dto.sing.achievement.RichTopThreeListEntity;
import com.zaltatro.glide.HeadImageTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AchievementListAdapter extends KtvBaseAdapter {
  /**
   * Caches a row's child views after the single findViewById pass, and is stored as the row's tag
   * so that recycled rows skip the lookups.
   */
  class ViewHolder {
    TextView timeView;
    TextView rankView;
    SkinCommonIconText opusView;

    View itemLayout;
    TextView spendView;
    View richRow;
    SkinCommonIconText actionIcon;
    View topThreeContainer;
    View richErrorRow;
    View firstPlaceView;
    View secondPlaceView;
    View thirdPlaceView;
    KtvEmptyView errorView;
  }
  /**
   * Holds the last data passed to setAchievementList; the two lists below are taken from it.
   */
  private AchievementList achievementList;
  /**
   * These start empty so that getCount works before any data is set; setAchievementList replaces
   * them with whatever the data object returns.
   */
  private List<HonorInfo> honorList = new ArrayList();
  private List<RichInfo> richList = new ArrayList();
  /**
   * Keyed by list position: true means expanded, false means collapsed by the user after being
   * opened, and no entry means never opened, which is the only case that triggers a load request.
   */
  private Map<Integer, Boolean> expandedStates;
  /**
   * Positions whose top-three load failed; set by markErrorState and removed by a successful
   * update or by a retry click.
   */
  private Map<Integer, Boolean> errorStates;
  private KtvBaseFragment fragment;
  private Context context;
  /**
   * 0 selects the honor list; getCount and getItem use the rich list for any other value.
   */
  private int mode;
  private com.zaltatro.ktv.android.zone.adapter.AchievementListAdapter.OnAchievementActionListener actionListener;

  public AchievementListAdapter(Context context, KtvBaseFragment fragment) {
     this.context = context;
     this.fragment = fragment;
     this.expandedStates = new HashMap();
     this.errorStates = new HashMap();
  }

  /**
   * Both maps are cleared because their keys are positions in the old lists and would point at
   * unrelated rows in the new data.
   */
  public void setAchievementList(AchievementList achievementList) {
    this.achievementList = achievementList;
    this.honorList = this.achievementList.getHonorList();
    this.richList = this.achievementList.getRichList();
    this.expandedStates.clear();
    this.errorStates.clear();
  }

  /**
   * Clearing happens only on an actual change, so setting the same mode again keeps the rows that
   * are already open.
   */
  public void setMode(int mode) {
    if (this.mode != mode) {
      this.expandedStates.clear();
      this.errorStates.clear();
    }
    this.mode = mode;
  }

  /**
   * rank is a list index, the same position the listener received in onAction, not the displayed
   * rank. An index outside the list is ignored with no refresh; for example, with 5 items, rank 5
   * fails 5 <= 4.
   */
  public void updateHonorInfo(int rank, HonorInfo topinfo) {
    if (this.honorList == null) {
      this.honorList = new ArrayList();
    }

    if (rank >= 0 && rank <= this.honorList.size() - 1) {
      // Dropping the failure flag lets getView show the new top three instead of the error view
      // for this index.
      Boolean errorState = this.errorStates.get(rank);
      if (errorState != null && errorState) {
        this.errorStates.remove(rank);
      }

      this.honorList.set(rank, topinfo);
      this.notifyDataSetChanged();
    }
  }

  /**
   * Same as updateHonorInfo, but for the rich list; the failure flags are shared by both lists and
   * are only safe because a mode change clears them.
   */
  public void updateRichInfo(int rank, RichInfo info) {
    if (this.richList == null) {
      this.richList = new ArrayList();
    }

    if (rank >= 0 && rank <= this.richList.size() - 1) {
      Boolean errorState = this.errorStates.get(rank);
      if (errorState != null && errorState) {
        this.errorStates.remove(rank);
      }

      this.richList.set(rank, info);
      this.notifyDataSetChanged();
    }
  }

  /**
   * There is no range check. The flag only matters when getView finds this row expanded with an
   * empty top-three list.
   */
  public void markErrorState(int rank) {
    this.errorStates.put(rank, true);
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    int count = 0;
    // A null or empty list yields 0 rows.
    if (this.mode == 0) {
      if (!CollectionUtils.isEmpty(this.honorList)) {
        count = this.honorList.size();
      }
    } else if (!CollectionUtils.isEmpty(this.richList)) {
      count = this.richList.size();
    }

    return count;
  }

  @Override
  public Object getItem(int position) {
    // Returns null for any position at or past the end of the active list.
    if (this.mode == 0) {
      int size = this.honorList.size();
      if (size > 0 && position < size) {
        return this.honorList.get(position);
      }
    } else {
      int size = this.richList.size();
      if (size > 0 && position < size) {
        return this.richList.get(position);
      }
    }

    return null;
  }

  @Override
  public long getItemId(int position) {
    return (long)position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A view without a holder tag is treated as fresh and inflated, so only views made by this
    // adapter are reused.
    if (convertView == null || convertView.getTag() == null) {
      viewHolder = new AchievementListAdapter.ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(LayoutIds.ktv_achievement_list_item, null);
      viewHolder.timeView = (TextView)convertView.findViewById(ViewIds.achievement_time);
      viewHolder.rankView = (TextView)convertView.findViewById(ViewIds.achievement_rank);
      viewHolder.opusView = (SkinCommonIconText)convertView.findViewById(ViewIds.achievement_opus_name);
      viewHolder.itemLayout = convertView.findViewById(ViewIds.achievement_item_layout);
      viewHolder.spendView = (TextView)convertView.findViewById(ViewIds.achievement_spend);
      viewHolder.richRow = convertView.findViewById(ViewIds.achievement_rich_layout);
      viewHolder.actionIcon = (SkinCommonIconText)convertView.findViewById(ViewIds.achievement_expand_btn);
      viewHolder.topThreeContainer = convertView.findViewById(ViewIds.achievement_top_three_layout);
      viewHolder.richErrorRow = convertView.findViewById(ViewIds.achievement_top_three_list);
      viewHolder.firstPlaceView = convertView.findViewById(ViewIds.achievement_top_first);
      viewHolder.secondPlaceView = convertView.findViewById(ViewIds.achievement_top_second);
      viewHolder.thirdPlaceView = convertView.findViewById(ViewIds.achievement_top_third);
      viewHolder.errorView = (KtvEmptyView)convertView.findViewById(ViewIds.ktv_empty_view);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (AchievementListAdapter.ViewHolder)convertView.getTag();
    }

    // Read once and captured by the click listeners below. Each click calls notifyDataSetChanged,
    // which rebinds the row, so the captured value is refreshed before the next click.
    final Boolean expanded = this.expandedStates.get(position);

    Drawable simpleView;
    // Honor rows show the song name and hide the spend row; rich rows do the reverse. Both
    // properties are set every time because row views are recycled between positions.
    if (this.mode == 0) {
      viewHolder.richRow.setVisibility(View.GONE);
      viewHolder.opusView.setVisibility(View.VISIBLE);
      final HonorInfo honorInfo = this.honorList.get(position);
      viewHolder.timeView.setText(MsgTimeUtils.formatTime(honorInfo.getCreateTime(), ""));
      viewHolder.opusView.setText(honorInfo.getOpusName());
      this.setRankStyle(honorInfo.getRank(), honorInfo.getCityName(), viewHolder.rankView);

      List<HonorTopThreeListEntity> topThreeList = honorInfo.getHonorTopThreeList();

      // Place views are filled only when the row is open and has data; otherwise they keep stale
      // content, but the container is hidden further down.
      if (!CollectionUtils.isEmpty(topThreeList) && expanded != null && expanded) {
        this.bindHonorTopThree(viewHolder, topThreeList);
      }

      // A new listener is set on every bind so that the click opens this position's song, not that
      // of the row the view last showed.
      viewHolder.opusView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AchievementListAdapter.this.openPlayOpus(honorInfo.getOpusId());
        }
      });

    } else {
      viewHolder.richRow.setVisibility(View.VISIBLE);
      viewHolder.opusView.setVisibility(View.GONE);
      RichInfo richInfo = this.richList.get(position);
      viewHolder.timeView.setText(MsgTimeUtils.formatTime(richInfo.getCreateTime(), ""));
      // Concatenating with an empty string turns the numeric spend into text.
      viewHolder.spendView.setText("" + richInfo.getSpend());
      this.setRankStyle(richInfo.getRank(), richInfo.getCityName(), viewHolder.rankView);
      List<RichTopThreeListEntity> richTopThreeList = richInfo.getRichTopThreeList();
      if (!CollectionUtils.isEmpty(richTopThreeList) && expanded != null && expanded) {
        this.bindRichTopThree(viewHolder, richTopThreeList);
      }
    }

    // -2 and -1 are the LayoutParams constants WRAP_CONTENT and MATCH_PARENT. The bottom margin,
    // in dp, grows with the day gap to the next row. The first row also gets a 22dp top margin.
    int height1 = -2;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height1);
    params.setMargins(0, 0, 0, DensityUtils.dip2px(this.context, (float)this.getItemSpacing(position)));
    if (position == 0) {
      params.setMargins(0, DensityUtils.dip2px(this.context, 22.0F), 0, DensityUtils.dip2px(this.context, (float)this.getItemSpacing(position)));
    }

    viewHolder.itemLayout.setLayoutParams(params);
    // An open row shows the container. If its top-three list is empty, the place row is hidden and
    // the empty view shows either the flagged error or a loading state. If it has data, the place
    // row is shown and the empty view is hidden.
    if (expanded != null && expanded) {
      viewHolder.topThreeContainer.setVisibility(View.VISIBLE);
      simpleView = this.context.getResources().getDrawable(ResourceIds.DrawableIds.achievement_arrow_expanded);
      if (this.mode == 0 && CollectionUtils.isEmpty(this.honorList.get(position).getHonorTopThreeList()) || this.mode == 1 && CollectionUtils.isEmpty(this.richList.get(position).getRichTopThreeList())) {
        viewHolder.richErrorRow.setVisibility(View.GONE);
        Boolean errorState = this.errorStates.get(position);
        if (errorState != null && errorState) {
          // The error text depends on whether the network is reachable at bind time, not on what
          // caused the failure.
          if (ScreenUtils.isNetworkAvailable(this.context)) {
            viewHolder.errorView.setErrorMessage(this.context.getResources().getString(ResourceIds.StringIds.load_fail_message));
          } else {
            viewHolder.errorView.setErrorMessage(this.context.getResources().getString(ResourceIds.StringIds.no_network_message));
          }

          viewHolder.errorView.showError();
        } else {
          viewHolder.errorView.showLoading();
        }
      } else {
        viewHolder.richErrorRow.setVisibility(View.VISIBLE);
        viewHolder.errorView.hideAllView();
      }
    } else {
      viewHolder.topThreeContainer.setVisibility(View.GONE);
      simpleView = this.context.getResources().getDrawable(ResourceIds.DrawableIds.achievement_arrow_collapsed);
    }

    // setCompoundDrawables does not size the drawable, so its bounds are set from its minimum size
    // first. It is tinted with the current skin's icon color on every bind so that it follows skin
    // changes.
    if (simpleView != null) {
      simpleView.setBounds(0, 0, simpleView.getMinimumWidth(), simpleView.getMinimumHeight());
      simpleView.setColorFilter(SkinManager.getColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.ICON)));
      viewHolder.actionIcon.setCompoundDrawables((Drawable)null, (Drawable)null, simpleView, (Drawable)null);
    }

    // All clicks are ignored while no listener is set. From the true state, a click collapses the
    // row. From false, it reopens the row without a new request, keeping its data or error flag.
    // From null, it opens the row and calls onAction to fetch the top three. The statistics event
    // is logged on opening only.
    viewHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         String mark = "";
         if (AchievementListAdapter.this.mode == 0) {
           mark = "ktv_click_songkingmenu";
         } else {
           mark = "ktv_click_richmenu";
         }

         if (AchievementListAdapter.this.actionListener != null) {
           if (expanded != null) {
             if (expanded) {
               AchievementListAdapter.this.expandedStates.put(position, false);
             } else {
               KtvStatistics.onEvent(AchievementListAdapter.this.context, mark);
               AchievementListAdapter.this.expandedStates.put(position, true);
             }

             AchievementListAdapter.this.notifyDataSetChanged();
           } else {
             KtvStatistics.onEvent(AchievementListAdapter.this.context, mark);
             AchievementListAdapter.this.expandedStates.put(position, true);
             AchievementListAdapter.this.notifyDataSetChanged();
             AchievementListAdapter.this.actionListener.onAction(position, v);
           }
         }

      }
    });
    // Retry forces the row open and clears its error flag, so the next bind shows loading before
    // the listener is asked to load again.
    viewHolder.errorView.setErrorViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (AchievementListAdapter.this.actionListener != null) {
          AchievementListAdapter.this.expandedStates.put(position, true);
          AchievementListAdapter.this.errorStates.remove(position);
          AchievementListAdapter.this.notifyDataSetChanged();
          AchievementListAdapter.this.actionListener.onAction(position, view);
        }

      }
    });
    return convertView;
  }

  /**
   * Entities are placed by their rank field, not their list order. Ranks other than 1 to 3 are
   * skipped, and a missing rank leaves that place view as it was last drawn.
   */
  private void bindHonorTopThree(ViewHolder viewHolder, final List<HonorTopThreeListEntity> list) {
    viewHolder.topThreeContainer.setVisibility(View.VISIBLE);
    Iterator<HonorTopThreeListEntity> iterator = list.iterator();

    while(iterator.hasNext()) {
      final HonorTopThreeListEntity entity = iterator.next();
      if (entity.getRank() == 1) {
        this.bindHonorUser(entity, viewHolder.firstPlaceView);
      } else if (entity.getRank() == 2) {
        this.bindHonorUser(entity, viewHolder.secondPlaceView);
      } else if (entity.getRank() == 3) {
        this.bindHonorUser(entity, viewHolder.thirdPlaceView);
      }
    }

  }

  /**
   * Fills one place view in honor style: it shows the song block, hides the spend block and loads
   * the avatar through Glide, scoped to the fragment, with HeadImageTransformation. Sex 1 gets the
   * male icon and 0 the female icon. Any other value passes null, which removes an icon left over
   * from recycling.
   */
  private void bindHonorUser(final HonorTopThreeListEntity entity, View itemView) {
    ImageView rankIcon = (ImageView)itemView.findViewById(ViewIds.top_user_rank_icon);
    if (entity.getRank() == 1) {
      rankIcon.setImageResource(ResourceIds.DrawableIds.rank_medal_first);
    } else if (entity.getRank() == 2) {
      rankIcon.setImageResource(ResourceIds.DrawableIds.rank_medal_second);
    } else if (entity.getRank() == 3) {
      rankIcon.setImageResource(ResourceIds.DrawableIds.rank_medal_third);
    }

    View view = itemView.findViewById(ViewIds.top_user_opus_layout);
    view.setVisibility(View.VISIBLE);
    itemView.findViewById(ViewIds.top_user_spend_layout).setVisibility(View.GONE);
    ImageView avatarview = (ImageView)itemView.findViewById(ViewIds.top_user_avatar);
    Glide.with(this.fragment).load(ImageUrlUtils.formatUrl(entity.getHeadImg())).transform(new BitmapTransformation[]{new HeadImageTransformation(this.context)}).into(avatarview);
    ((SkinCommonIconText)itemView.findViewById(ViewIds.top_user_opus_name)).setText(entity.getOpusName());
    TextView nameview = (TextView)itemView.findViewById(ViewIds.top_user_honor_nickname);
    nameview.setText(entity.getNickName());
    Drawable sexIcon = null;
    if (entity.getSex() == 1) {
      sexIcon = this.context.getResources().getDrawable(ResourceIds.DrawableIds.sex_male_icon);
    } else if (entity.getSex() == 0) {
      sexIcon = this.context.getResources().getDrawable(ResourceIds.DrawableIds.sex_female_icon);
    }

    if (sexIcon != null) {
      sexIcon.setBounds(0, 0, sexIcon.getMinimumWidth(), sexIcon.getMinimumHeight());
    }

    nameview.setCompoundDrawables((Drawable)null, (Drawable)null, sexIcon, (Drawable)null);
    // The avatar opens the player's zone; the song block opens the song.
    avatarview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AchievementListAdapter.this.openUserProfile(entity.getPlayerId());
      }
    });
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AchievementListAdapter.this.openPlayOpus(entity.getOpusId());
      }
    });
  }

  /**
   * Same placement rule as bindHonorTopThree, using the rich-style binder.
   */
  private void bindRichTopThree(ViewHolder viewHolder, final List<RichTopThreeListEntity> list) {
    viewHolder.topThreeContainer.setVisibility(View.VISIBLE);
    Iterator<RichTopThreeListEntity> iterator = list.iterator();

    while(iterator.hasNext()) {
      final RichTopThreeListEntity entity = iterator.next();
      if (entity.getRank() == 1) {
        this.bindRichUser(entity, viewHolder.firstPlaceView);
      } else if (entity.getRank() == 2) {
        this.bindRichUser(entity, viewHolder.secondPlaceView);
      } else if (entity.getRank() == 3) {
        this.bindRichUser(entity, viewHolder.thirdPlaceView);
      }
    }

  }

  /**
   * Fills one place view in rich style: it hides the song block, shows the spend block and formats
   * the spend through a string resource. Both the avatar and the spend block open the player's
   * zone.
   */
  private void bindRichUser(final RichTopThreeListEntity entity, View convertView) {
    ImageView rankIcon = (ImageView)convertView.findViewById(ViewIds.top_user_rank_icon);
    if (entity.getRank() == 1) {
      rankIcon.setImageResource(ResourceIds.DrawableIds.rank_medal_first);
    } else if (entity.getRank() == 2) {
      rankIcon.setImageResource(ResourceIds.DrawableIds.rank_medal_second);
    } else if (entity.getRank() == 3) {
      rankIcon.setImageResource(ResourceIds.DrawableIds.rank_medal_third);
    }

    convertView.findViewById(ViewIds.top_user_opus_layout).setVisibility(View.GONE);
    View textView = convertView.findViewById(ViewIds.top_user_spend_layout);
    textView.setVisibility(View.VISIBLE);
    ImageView avatarView = (ImageView)convertView.findViewById(ViewIds.top_user_avatar);
    Glide.with(this.fragment).load(ImageUrlUtils.formatUrl(entity.getHeadImg())).transform(new BitmapTransformation[]{new HeadImageTransformation(this.context)}).into(avatarView);
    TextView nameView = (TextView)convertView.findViewById(ViewIds.top_user_rich_nickname);
    nameView.setText(entity.getNickName());
    Drawable sexIcon = null;
    if (entity.getSex() == 1) {
      sexIcon = this.context.getResources().getDrawable(ResourceIds.DrawableIds.sex_male_icon);
    } else if (entity.getSex() == 0) {
      sexIcon = this.context.getResources().getDrawable(ResourceIds.DrawableIds.sex_female_icon);
    }

    if (sexIcon != null) {
      sexIcon.setBounds(0, 0, sexIcon.getMinimumWidth(), sexIcon.getMinimumHeight());
    }

    nameView.setCompoundDrawables((Drawable)null, (Drawable)null, sexIcon, (Drawable)null);
    ((TextView)convertView.findViewById(ViewIds.top_user_spend)).setText(this.context.getResources().getString(ResourceIds.StringIds.top_user_spend_format, new Object[]{Integer.valueOf(entity.getSpend())}));
    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AchievementListAdapter.this.openUserProfile(entity.getPlayerId());
      }
    });
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AchievementListAdapter.this.openUserProfile(entity.getPlayerId());
      }
    });

  }

  /**
   * PlayOpusFragment receives the song id as a long under "PLAY_OPUS_ID_KEY", started through the
   * hosting fragment.
   */
  private void openPlayOpus(long opusId) {
    Bundle bundle = new Bundle();
    bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
    this.fragment.startFragment(PlayOpusFragment.class, bundle);
  }

  private void openUserProfile(int playerId) {
    ActivityNavigator.openUserZone(playerId);
  }

  /**
   * Both mode branches do the same work. Ranks 1 to 3 set the city name as text and pick the
   * matching background. For any other rank the drawable stays null, so only the background is
   * cleared.
   */
  public void setRankStyle(int rank, String cityName, TextView rankView) {
    Drawable drawable = null;
    int color;
    if (this.mode == 0) {
      if (rank == 1) {
        rankView.setText(cityName + "");
        drawable = this.context.getResources().getDrawable(ResourceIds.DrawableIds.rank_bg_first);
        color = this.context.getResources().getColor(ResourceIds.ColorIds.rank_color_first);
      } else if (rank == 2) {
        rankView.setText(cityName + "");
        drawable = this.context.getResources().getDrawable(ResourceIds.DrawableIds.rank_bg_second);
        color = this.context.getResources().getColor(ResourceIds.ColorIds.rank_color_second);
      } else if (rank == 3) {
        rankView.setText(cityName + "");
        drawable = this.context.getResources().getDrawable(ResourceIds.DrawableIds.rank_bg_third);
        color = this.context.getResources().getColor(ResourceIds.ColorIds.rank_color_third);
      }
    } else if (rank == 1) {
      rankView.setText(cityName + "");
      drawable = this.context.getResources().getDrawable(ResourceIds.DrawableIds.rank_bg_first);
      color = this.context.getResources().getColor(ResourceIds.ColorIds.rank_color_first);
    } else if (rank == 2) {
      rankView.setText(cityName + "");
      drawable = this.context.getResources().getDrawable(ResourceIds.DrawableIds.rank_bg_second);
      color = this.context.getResources().getColor(ResourceIds.ColorIds.rank_color_second);
    } else if (rank == 3) {
      rankView.setText(cityName + "");
      drawable = this.context.getResources().getDrawable(ResourceIds.DrawableIds.rank_bg_third);
      color = this.context.getResources().getColor(ResourceIds.ColorIds.rank_color_third);
    }

    rankView.setBackgroundDrawable(drawable);

  }

  /**
   * Returns the dp gap below a row, based on the days between its create time and the next row's.
   * The last row gets 20, and a position past the end gets 0.
   */
  public int getItemSpacing(int position) {
    int spacing = 0;
    int size;
    long createTime;
    if (this.mode == 0) {
      size = this.honorList.size();
      if (size > 0 && position < size) {
        createTime = this.honorList.get(position).getCreateTime();
        spacing = position + 1 < size ? this.spacingForGap(TimeFormatter.daysBetween(createTime, this.honorList.get(position + 1).getCreateTime())) : 20;
      }
    } else {
      size = this.richList.size();
      if (size > 0 && position < size) {
        createTime = this.richList.get(position).getCreateTime();
        spacing = position + 1 < size ? this.spacingForGap(TimeFormatter.daysBetween(createTime, this.richList.get(position + 1).getCreateTime())) : 20;
      }
    }

    return spacing;
  }

  /**
   * Any gap of 1 or less, including a negative one, gives 19, exactly 2 gives 37, and 3 or more
   * gives 53. For example, rows 4 days apart are separated by 53dp.
   */
  public int spacingForGap(int gap) {
    return gap <= 1 ? 19 : (gap > 1 && gap <= 2 ? 37 : 53);
  }

  /**
   * Until this is called, expand and retry clicks do nothing.
   */
  public void setOnActionListener(OnAchievementActionListener listener) {
    this.actionListener = listener;
  }

  /**
   * Called with the row position and the clicked view when a row's top three must be loaded,
   * either on first opening or on retry.
   */
  public interface OnAchievementActionListener {
    void onAction(int position, View view);
  }
}
