/*
 * Backs an expandable list in which each group is one day's judge voting summary and each child is
 * either one vote on a two-player match (type 0) or a row whose player id is 0 (type 1). Groups
 * come from the JudgeDaySummaryList given to setDaySummaryList. A day's vote details may be absent
 * until its count header is tapped; toggleGroup then fetches them with JudgeVoteDetailRequest,
 * stores them on the summary, refreshes the list and expands the group. The list's own group
 * clicks are swallowed, so groups open and close only through this adapter's click handler. Child
 * row heights and top margins are computed by hand from a shared Paint and from pixel sizes
 * measured once in the constructor, and each child's isBreakTopBottom value chooses how the row is
 * shifted.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.StringSanitizer;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummary;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummaryList;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetail;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetailList;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseExpandableHolderAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.match.helper.MatchTimeConfigs;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.match.widget.RectangleView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgeVoteDetailRequest;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.UrlOpener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance serves as the adapter, as the list's group-expand and group-click listener, and as
 * the click listener for header, footer and avatar views set during binding.
 */
public class JudgeMyVotedParentAdapter extends BaseExpandableHolderAdapter implements View.OnClickListener,
											ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener {
	KtvBaseFragment fragment;
	Context context;
	private ArrayList<String> labelTexts = new ArrayList<String>();
	private ArrayList<Integer> selectIds = new ArrayList<Integer>();
	private ArrayList<Float> ratios = new ArrayList<Float>();
	private static final String TAG = "JudgeMyVotedParentAdapter";
	/**
	 * May be null; then no list listeners are attached and toggleGroup returns at once.
	 */
	private ExpandableListView listView;
    protected KGProgressDialog progressDialog;
    /**
     * Header holder last toggled open; toggleGroup compares it by identity with the tapped
     * header's holder to choose between collapsing and expanding.
     */
    private ViewHolder lastTagHolder;
    /**
     * Sent with the day's date when details are fetched, so it has to be set before a header is
     * tapped.
     */
    private int voteType;
    /**
     * Only source of groups and children; while null, the list has no groups.
     */
    private JudgeDaySummaryList daySummaryList;
    /**
     * Shared measuring Paint; bindChildView changes its text size between measurements, so each
     * measurement sets the size it needs first.
     */
    private Paint paint;
    
    private float textHeight;//字体高度
    private float halfGap;//空隙高度的一半
    private float bottomOffset;//底部偏移
    /**
     * Extra upward shift for the medal icon, in pixels, chosen by the screen checks in the
     * constructor.
     */
    private float markOffset;
    /**
     * Full child row height (55.5dp in pixels); rows with isBreakTopBottom 1, 2 or 3 subtract part
     * or all of textHeight from it.
     */
    private float rowHeight;
    /**
     * Top margin for the divider of every group after the first.
     */
    private int dividerMargin;

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    /**
     * Only stores the reference; no refresh happens here, so the caller has to trigger one for the
     * views to change.
     */
    public void setDaySummaryList(JudgeDaySummaryList daySummaryList) {
        this.daySummaryList = daySummaryList;
    }

    /**
     * Registers itself on the list and converts the fixed spacing sizes from dp to pixels once, so
     * binding reuses them.
     */
    public JudgeMyVotedParentAdapter(Context context,KtvBaseFragment fragment, ExpandableListView listView) {
		super(context);
		this.fragment = fragment;
		this.context = context;
		this.listView = listView;
		if (listView != null) {
			listView.setOnGroupExpandListener(this);
            listView.setOnGroupClickListener(this);
		}
		
        paint = new Paint();
		paint.setTextSize(NetworkUtils2.dip2px(context, 12f));
		halfGap = NetworkUtils2.dip2px(context, 1.5f);
		bottomOffset = NetworkUtils2.dip2px(context, 2.5f);
		rowHeight = NetworkUtils2.dip2px(context, 55.5f);
		// medal mark offset differs by screen type and device brand
		float markDp = 1.5f;
		// A context that is not an Activity skips both screen checks and keeps 1.5dp. The
		// standard-screen check runs only when the screen is not small.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if(PopupHelper.isSmallScreen(activity)){
				markDp = isOppoDevice() ? 0.5f : 2.5f;
			}else if(isStandardScreen(activity)){
				markDp = 0.5f;
			}
		}
		
		markOffset = NetworkUtils2.dip2px(context, markDp);
		String msg = context.getString(R.string.u_);
		// textBounds already exists here because field initializers run before the constructor
		// body. The bounds it receives are not used for textHeight, which comes from font metrics.
		paint.getTextBounds(msg, 0, msg.length(), textBounds);
		textHeight = getFontHeight(paint);
		dividerMargin = NetworkUtils2.dip2px(context, 11f);
	}

	/**
	 * True only when density is above DENSITY_HIGH and the display is exactly 720 wide by 1280
	 * high in pixels. The same panel in landscape reports 1280 by 720 and returns false.
	 */
	private boolean isStandardScreen(Activity context) {
		DisplayMetrics dpm = context.getResources().getDisplayMetrics();
		int width = dpm.widthPixels;
		int height = dpm.heightPixels;
		if(dpm.densityDpi > DisplayMetrics.DENSITY_HIGH 
				&& width == 720 && height == 1280){
			return true;
		}
		return false;
	}
	
	/**
	 * The sanitized model and brand are each checked, lower-cased, for a fixed substring; a match
	 * in either is enough, and empty values are skipped.
	 */
	private boolean isOppoDevice() {
		String brand = StringSanitizer.sanitize(DisplayUtils.getBrand());
		String model = StringSanitizer.sanitize(DisplayUtils.getModel());
		if (!TextUtils.isEmpty(model) && model.toLowerCase().contains("oppo")) {
			return true;
		}
		if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("oppo")) {
			return true;
		}
		return false;
	}
	
	Rect textBounds = new Rect();
    /**
     * Measures from font ascent to descent, so the height covers any glyph at the current text
     * size rather than the bounds of one string.
     */
    private float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return  (fm.descent - fm.ascent);
    }

    @Override
    public int getGroupCount() {
        // A null list object and a null inner list both give zero groups.
        List<JudgeDaySummary> daySummaries = daySummaryList == null ? null : daySummaryList.getJudgeDaySummaryList();
        return daySummaries != null ? daySummaries.size() : 0;
    }

	@Override
	public int getChildrenCount(int groupPostion) {
        List<JudgeDaySummary> daySummaries = daySummaryList == null ? null : daySummaryList.getJudgeDaySummaryList();
        JudgeDaySummary daySummary = null;
        // A group position past the end gives zero children instead of throwing.
        if (daySummaries != null && groupPostion < daySummaries.size()) {
            daySummary = daySummaries.get(groupPostion);
        }
        List<JudgeVoteDetail> details = null;
        if (daySummary != null) {
            details = daySummary.getJudgeVoteDetailList();
        }
        return details != null ? details.size() : 0;
	}

	@Override
	public Object getGroup(int groupPostion) {
        List<JudgeDaySummary> daySummaries = daySummaryList == null ? null : daySummaryList.getJudgeDaySummaryList();
		// Returns null instead of throwing when there is no data or the position is past the end;
		// bindGroupView then leaves the header unbound.
		return daySummaries == null || groupPostion >= daySummaries.size() ? null : daySummaries.get(groupPostion);
	}

	@Override
	public Object getChild(int groupPostion, int childPosition) {
        List<JudgeDaySummary> daySummaries = daySummaryList == null ? null : daySummaryList.getJudgeDaySummaryList();
        JudgeDaySummary daySummary = null;
        if (daySummaries != null && groupPostion < daySummaries.size()) {
            daySummary = daySummaries.get(groupPostion);
        }
        List<JudgeVoteDetail> details = null;
        if (daySummary != null) {
            details = daySummary.getJudgeVoteDetailList();
        }
        // Null here also covers a day whose details are not loaded yet; getChildType treats it as
        // type 0 and bindChildView skips the row.
        return details == null || childPosition >= details.size() ? null : details.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPostion) {
		return groupPostion;
	}

	@Override
	public long getChildId(int groupPostion, int childPosition) {
		// Ids repeat across groups; because hasStableIds returns false, the list does not depend
		// on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
    /**
     * A positive id puts the drawable on the right, with bounds set from its minimum size because
     * setCompoundDrawables needs explicit bounds, and switches the skin color type. Zero or a
     * negative id clears every compound drawable.
     */
    private void setTextIcon(SkinTextWithDrawable tv, int drawId) {
        if(drawId > 0){
            Drawable group_arrow = context.getResources().getDrawable(drawId);
            if(group_arrow != null){
                group_arrow.setBounds(0, 0, group_arrow.getMinimumWidth(),group_arrow.getMinimumHeight());
                tv.setCompoundDrawables(null, null, group_arrow, null);
            }
            tv.setSkinColorType(SkinColorKeys.DRAWABLE_TEXT); 
        }else{
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Rows react through click listeners on their own views, never through list item
        // selection.
        return false;
    }


    @Override
	public View inflateGroupView(LayoutInflater inflater, ViewGroup parent, int groupViewLayout) {
        // Every group uses the same layout; groupViewLayout is ignored.
        return inflater.inflate(R.layout.fj, parent, false);
    }

    @Override
    public View inflateChildView(LayoutInflater inflater, ViewGroup parent, int groupPostion, int childPosition) {
        // The layout chosen here must contain the ids that getChildViewIds returns for the same
        // type, because the holder looks those ids up in this view.
        int childType = getChildType(groupPostion, childPosition);
        return childType == 0 ? inflater.inflate(R.layout.fg, parent, false) :
                inflater.inflate(R.layout.fh, parent, false);
    }

	@Override
    public int[] getGroupViewIds(int gorupPostion) {
        // Same id set for every group; bindGroupView reads views for these ids from the holder.
        return new int[] {R.id.a4k, R.id.a4l, R.id.a4p, R.id.a4q, R.id.a4r, 
						  R.id.a4t, R.id.a4w, R.id.a4s, R.id.a4n, R.id.a4m,
						  R.id.a4i, R.id.a4j, R.id.a4u, R.id.a4v};
    }
    
    @Override
    public int[] getChildViewIds(int groupPosition, int childPosition, boolean isStandardScreen) {
        int childType = getChildType(groupPosition, childPosition);
        // Each list must match the layout that inflateChildView picks for the same type. The raw
        // numeric id in the type 0 list is also used as-is in bindChildView.
        return childType == 0 ? new int[]{R.id.a3z, R.id.a43, R.id.a45, 2131694312, R.id.fn,
                R.id.a44, R.id.a3w, R.id.a42, R.id.a3x, R.id.a3y, R.id.a40, R.id.a41} :
                new int[]{R.id.a47, R.id.a3w, R.id.a46, R.id.a48, R.id.a42, R.id.a49, R.id.a44};
    }
	
	@Override
	public void bindGroupView(int groupPostion, boolean isStandardScreen, View groupView, ViewHolder holder) {
		JudgeDaySummary group = (JudgeDaySummary) getGroup(groupPostion);
        if (group == null) {
            return;
        }
        // Stores the position on the summary; toggleGroup later expands or collapses by this index
        // because the clicked view carries only the holder.
        group.setGroupIndex(groupPostion);
		TextView tvLabel = (TextView) holder.getView(R.id.a4k);
		View topDivider = holder.getView(R.id.a4l);

		ImageViewCompat goldIcon = (ImageViewCompat) holder.getView(R.id.a4p);
		View gldDivider = holder.getView(R.id.a4q);
        ImageViewCompat giftIcon = (ImageViewCompat) holder.getView(R.id.a4r);
		SkinTextWithDrawable allNumText = (SkinTextWithDrawable) holder.getView(R.id.a4t);
        TextView dateText = (TextView) holder.getView(R.id.a4w);
		View allNumLayout = holder.getView(R.id.a4s);
		TextView rewardText = (TextView) holder.getView(R.id.a4n);
		View gldBottomLayout = holder.getView(R.id.a4m);
		RectangleView groupIcon = (RectangleView) holder.getView(R.id.a4i);
		boolean showBottomLayout = false;
		
		// The title view's tag carries the summary; toggleGroup reads it back through the holder.
		tvLabel.setTag(group);
		
		boolean hasResult = false;
		// Only position 0 consults getHasResult. Every older day is treated as having results and
		// shows its hit count and date.
		if (groupPostion == 0) {
		    hasResult = group.getHasResult() != 0;
		} else {
		    hasResult = true;
		}
		
		labelTexts.clear();
		selectIds.clear();
		ratios.clear();
		
		allNumText.setText(context.getString(R.string.lz, group.getTotalNum()));
		// Both count views carry the header holder, so a tap on either reaches toggleGroup with
		// this header's views.
		allNumText.setTag(holder);
		allNumLayout.setTag(holder);
		if (!hasResult) {
            tvLabel.setText(context.getString(R.string.ms, MatchTimeConfigs.getResultTimeText()));
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
            // The rate is printed as returned, with a percent sign added. The date below is parsed
            // as yyyy-MM-dd and shown as month and day.
            tvLabel.setText("投中" + group.getWinNum() + "组,投中率" + group.getWinRate() + "%");
            if (group.getDateStr() != null) {
                Date date = TimeFormat.parseDate(group.getDateStr(), "yyyy-MM-dd");
                if (date != null) {
                    dateText.setText(TimeFormat.formatDate(date, "MM月dd日"));
                }
            }
        }

		// Turns every reward view off first; the medal and gift checks below turn some of them
		// back on.
		topDivider.setVisibility(View.GONE);
		goldIcon.setVisibility(View.GONE);
        gldDivider.setVisibility(View.GONE);
        giftIcon.setVisibility(View.GONE);
        
        int giftId = group.getGiftId();
        String rewardStr = null;
        // A result of zero or less from MatchUtils means no medal icon.
        int medal = MatchUtils.getMedalIcon(group.getMedal());
        
		if (medal > 0) {
		    goldIcon.setVisibility(View.VISIBLE);
		    goldIcon.setImageResource(medal);
            // With a medal alone, the text is the medal phrase. Adding a gift appends the gift
            // suffix, and a gift alone uses the gift-only phrase. In every case a comma is added
            // below.
            rewardStr = "获得" + MatchUtils.getMedalName(context, group.getMedal()) + "勋章";
            showBottomLayout = true;
		} else {
		    goldIcon.setVisibility(View.GONE);
		    gldDivider.setVisibility(View.GONE);
		}
		
		if (giftId > 0) {
		    showBottomLayout = true;
		    giftIcon.setVisibility(View.VISIBLE);
		    // The divider between the two icons appears only when both a medal and a gift are
		    // shown.
		    if (medal > 0) {
		        gldDivider.setVisibility(View.VISIBLE);
		    }
		    giftIcon.setImageResource(R.drawable.o2);
		    if(rewardStr != null){
		        rewardStr += "+评委礼物";
		    }else{
		        rewardStr = "获得评委礼物";
		    }
		    
		} else {
		    giftIcon.setVisibility(View.GONE);
            gldDivider.setVisibility(View.GONE);
		}
		
		if (showBottomLayout) {
		    topDivider.setVisibility(View.VISIBLE);
        }

		// Cleared first so a reused header without rewards does not keep a listener from an
		// earlier binding.
		gldBottomLayout.setOnClickListener(null);
		
		if (rewardStr != null) {
			rewardStr += "，";
			rewardText.setText(rewardStr);
			gldBottomLayout.setOnClickListener(this);
		}
		
		long currentTime = 0;
		
		// When the server sent no time, the first header bound stores the device clock in the
		// list. Every later header then compares against that same moment.
		if (daySummaryList != null) {
		    currentTime = daySummaryList.getCurrentTime();
            if (currentTime == 0) {
                currentTime = System.currentTimeMillis();
                daySummaryList.setCurrentTime(currentTime);
            }
        }
      
		if (group.getDateStr() != null) {
			// A day diff of 7 or more makes the header impossible to open, because the listeners
			// and the arrow are removed. The exception is group 0 when its details are already
			// loaded. For example, a diff of 6 keeps the header tappable and a diff of 7 disables
			// it.
			if (TimeFormat.getDayDiff(group.getDateStr(), TimeFormat.formatTime("yyyy-MM-dd", currentTime), 0,
	                "yyyy-MM-dd") >= 7 && !( groupPostion == 0 && group.getJudgeVoteDetailList() != null && group.getJudgeVoteDetailList().size() > 0) ) {
			    if (isStandardScreen)
			        groupIcon.setStyleType(2);
			    allNumText.setOnClickListener(null);
			    allNumLayout.setOnClickListener(null);
			    setTextIcon(allNumText, 0);
			} else {
			    allNumText.setOnClickListener(this);
			    allNumLayout.setOnClickListener(this);
				// The arrow drawable and the group icon style follow the isStandardScreen flag
				// passed in.
				if(isStandardScreen){
					setTextIcon(allNumText, R.drawable.rt);
					groupIcon.setStyleType(2);
				}else{
					setTextIcon(allNumText, R.drawable.ru);
					groupIcon.setStyleType(0);
				}
			}
		} else {
		    // Without a date the header gets no listeners and no arrow.
		    allNumText.setOnClickListener(null);
		    allNumLayout.setOnClickListener(null);
		    setTextIcon(allNumText, 0);
		}
		
        // The first time group 0's header is bound, its holder is recorded. A later tap on that
        // header can then collapse it if it is already expanded.
        if (lastTagHolder == null && groupPostion == 0) {
            lastTagHolder = holder;
        }
		
        View divideDiv = holder.getView(R.id.a4j);
        if (divideDiv.getLayoutParams() instanceof LayoutParams) {
            // The first group's divider sits flush at the top; every other group gets the 11dp
            // margin.
            if (groupPostion == 0) {
                ((LayoutParams) divideDiv.getLayoutParams()).topMargin = 0;
            } else {
                ((LayoutParams) divideDiv.getLayoutParams()).topMargin = dividerMargin;
            }
        }
        
        View voteWeightDiv = holder.getView(R.id.a4u);
        voteWeightDiv.setVisibility(View.GONE);
        TextView voteWeightTxt = (TextView) holder.getView(R.id.a4v);
        int voteWeight = group.getVoteWeight();
        // A weight of 1 or less leaves the row hidden. For example, a weight of 3 writes the level
        // name with a plus-3 vote note, shown only when the isStandardScreen flag is set.
        if (voteWeight > 1) {
            voteWeightTxt.setText(group.getJudgeLevelName() + "评委投 +" + voteWeight + "票");
            if (isStandardScreen) {
                voteWeightDiv.setVisibility(View.VISIBLE);
            } else {
                voteWeightDiv.setVisibility(View.GONE);
            }
        }
	}

	@Override
	public void bindChildView(int groupPostion, int childPosition, boolean isStandardScreen, View convertView,
			ViewHolder holder) {

        // A type 0 row shows one vote: both avatars, the score, the song and the chosen player's
        // name. A type 1 row shows a fixed text plus the score and medal of the child after it.
        // Branches below read isBreakTopBottom as 0 to 3.
        JudgeVoteDetail voterData = (JudgeVoteDetail) getChild(groupPostion, childPosition);
        if (voterData == null) {
            if (DebugLog.enabled) {
                DebugLog.debug(TAG, "childPosition:" + childPosition + " is null");
            }
            return;
        }

        int childType = getChildType(groupPostion, childPosition);
        if (childType == 0) {
            ImageView vHeadView = (ImageView) holder.getView(R.id.a3z);
            View vHeadL = holder.getView(R.id.a43);
            View vHeadR = holder.getView(R.id.a45);
            TextView vPlayerName = (TextView) holder.getView(2131694312);
            TextView vSongName = (TextView) holder.getView(R.id.fn);

            TextView score = (TextView) holder.getView(R.id.a44);
            RectangleView rectangleIcon = (RectangleView) holder.getView(R.id.a3w);
            ImageViewCompat medalIcon = (ImageViewCompat) holder.getView(R.id.a42);

            int total = getChildrenCount(groupPostion);
            int isBreakTopBottom = voterData.getIsBreakTopBottom();

            // The last child gets style 3 when isBreakTopBottom is 0 and 5 otherwise. Every other
            // child gets 1 for values 0 and 1, and 4 for anything else.
            if ((childPosition != total - 1)) {
                if (isBreakTopBottom == 0 || isBreakTopBottom == 1) {
                    rectangleIcon.setStyleType(1);
                } else {
                    rectangleIcon.setStyleType(4);
                }
            } else {
                if (isBreakTopBottom == 0) {
                    rectangleIcon.setStyleType(3);
                }else{
                    rectangleIcon.setStyleType(5);
                }
            }

            int lefScore = 0, rightScore = 0;
            PlayerBase player1 = voterData.getPlayerBase1();
            PlayerBase player2 = voterData.getPlayerBase2();
            // Without both players the row stops after its icon style, before any avatar or text
            // is filled.
            if (player1 == null || player2 == null) {
                return;
            }

            String nickname = null;
            // The judge's chosen player id is compared with player1, and sides and scores follow
            // the choice. Example: choosing player2 with P1SelectNum 10 and P2SelectNum 25 gives a
            // left score of 25, a right score of 10, and player2's name and avatar on the left.
            if (voterData.getPlayerId() == player1.getPlayerId()) {
                lefScore = voterData.getP1SelectNum();
                rightScore = voterData.getP2SelectNum();
                nickname = player1.getNickname();
            } else {
                lefScore = voterData.getP2SelectNum();
                rightScore = voterData.getP1SelectNum();
                nickname = player2.getNickname();
                // the voted player is always shown on the left
                PlayerBase temp = player1;
                player1 = player2;
                player2 = temp;
            }
            String headImg = ImageUrlUtils.getFullUrl(player1.getHeadImg());
            // Glide.with(fragment) ties the load to the fragment's lifecycle. The image is cropped
            // to a circle, with a default placeholder while loading.
            Glide.with(fragment).load(headImg).placeholder(R.drawable.av_default)
                    .transform(new GlideCircleTransform(context)).into(vHeadView);
            
            // Both avatar containers carry player ids as tags, which onClick parses to open that
            // user's zone.
            vHeadL.setTag(player1.getPlayerId());

            vHeadL.setOnClickListener(this);
            // Each bind creates a new AvatarBinder for each container, sized to 35dp.
            AvatarBinder avatarBinder = new AvatarBinder(fragment, vHeadL);
            avatarBinder.setAvatarSize(NetworkUtils2.dip2px(context, 35f));
            avatarBinder.bindPlayer(player1, true);

            vHeadR.setTag(player2.getPlayerId());
            vHeadR.setOnClickListener(this);
            avatarBinder = new AvatarBinder(fragment, vHeadR);
            avatarBinder.setAvatarSize(NetworkUtils2.dip2px(context, 35f));
            avatarBinder.bindPlayer(player2, true);

            setScoreText(score, lefScore, rightScore);

            vSongName.setText(voterData.getSongName());
            vPlayerName.setText(nickname);
            
            int state = voterData.getState();
            medalIcon.setVisibility(View.GONE);
            // State 1 shows the medal. Its top margin is either reset or pulled up, so a reused
            // row does not keep an old offset.
            if (state == 1) {
                medalIcon.setVisibility(View.VISIBLE);
                LayoutParams iconLP = null;
                if (medalIcon.getLayoutParams() instanceof LayoutParams) {
                    iconLP = (LayoutParams) medalIcon.getLayoutParams();
                }
                if (isBreakTopBottom == 2 || (isBreakTopBottom == 3 && iconLP != null)) {
                    // Pulls the medal up by half the text height, minus halfGap, plus markOffset.
                    // For example, textHeight 32, halfGap 3 and markOffset 3 give a topMargin of
                    // -16.
                    iconLP.topMargin = - (int) (textHeight / 2 - halfGap + markOffset);
                } else {
                    if (iconLP != null) {
                        iconLP.topMargin = 0;
                    }
                }
            }
            RelativeLayout vScoreLayout = (RelativeLayout) holder.getView(R.id.a3x);
            LayoutParams scoreLayoutPara = null;
            if (vScoreLayout.getLayoutParams() instanceof LayoutParams) {
                scoreLayoutPara = (LayoutParams) vScoreLayout.getLayoutParams();
            }
            // Margin work runs only when the score container uses RelativeLayout params, and each
            // inner view is adjusted only if its own params are of that type.
            if (scoreLayoutPara != null) {
                RelativeLayout vLeftIconL = null, vLeftIconR = null;
                TextView vScoreText = (TextView) holder.getView(R.id.a3y);

                vLeftIconL = (RelativeLayout) holder.getView(R.id.a40);
                vLeftIconR = (RelativeLayout) holder.getView(R.id.a41);

                LayoutParams scoreTextPara = null;
                if (vScoreText.getLayoutParams() instanceof LayoutParams) {
                    scoreTextPara = (LayoutParams) vScoreText.getLayoutParams();
                }
                LayoutParams leftIconLPara = null;
                if (vHeadView.getLayoutParams() instanceof LayoutParams) {
                    leftIconLPara = (LayoutParams) vHeadView.getLayoutParams();
                }
                LayoutParams leftIconRPara = null;
                if (vLeftIconL.getLayoutParams() instanceof LayoutParams) {
                    leftIconRPara = (LayoutParams) vLeftIconL.getLayoutParams();
                }
                LayoutParams rightIconPara = null;
                if (vLeftIconR.getLayoutParams() instanceof LayoutParams) {
                    rightIconPara = (LayoutParams) vLeftIconR.getLayoutParams();
                }
                // Values 1 and 2 shorten the container by half the text height, drop vertical
                // centering and place each piece by hand. Value 2 shifts content a quarter of
                // textHeight above centre and value 1 a quarter below.
                if (isBreakTopBottom == 1 || isBreakTopBottom == 2) {
                    float extHeight = textHeight / 2;
                    int layoutHeight = (int) (rowHeight - extHeight);
                    scoreLayoutPara.height = layoutHeight;
                    if (scoreTextPara != null) {
                        // A rule value of 0 removes the centering, so the topMargin set below
                        // takes effect.
                        scoreTextPara.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        paint.setTextSize(context.getResources().getDimension(R.dimen.j5));
                        paint.getTextBounds("投", 0, "投".length(), textBounds);
                        float textViewHeight = getFontHeight(paint);
                        if (isBreakTopBottom == 2) {
                            // With layoutHeight 95, textViewHeight 40, extHeight 16 and
                            // bottomOffset 5, value 2 gives 27.5 - 8 - 5 = 14.5, stored as 14.
                            // Value 1 gives 30.5, stored as 30.
                            scoreTextPara.topMargin = (int) ((layoutHeight - textViewHeight) / 2 - extHeight / 2 - bottomOffset);
                        } else {
                            scoreTextPara.topMargin = (int) ((layoutHeight - textViewHeight) / 2 + extHeight / 2 - bottomOffset);
                        }
                    }
                    
                    if (leftIconLPara != null) {
                        leftIconLPara.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        int imgL = NetworkUtils2.dip2px(context, 24f);
                        if (isBreakTopBottom == 2) {
                            // The halving here is integer division. With layoutHeight 95 and a
                            // 48px image, (95-48)/2 is 23, so value 2 gives 15 and value 1 gives
                            // 31 when extHeight is 16.
                            leftIconLPara.topMargin = (int) ((layoutHeight - imgL) / 2 - extHeight / 2);
                        } else {
                            leftIconLPara.topMargin = (int) ((layoutHeight - imgL) / 2 + extHeight / 2);
                        }
                    }
                    
                    if (leftIconRPara != null) {
                        leftIconRPara.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        // Estimates the name-and-song block: the name line at one text size, a
                        // fixed 7dp gap, then the song line at another size.
                        paint.setTextSize(context.getResources().getDimension(R.dimen.c6));
                        paint.getTextBounds(nickname, 0, nickname.length(), textBounds);
                        float rHeight = getFontHeight(paint);
                        rHeight += NetworkUtils2.dip2px(context, 7f);
                        paint.setTextSize(context.getResources().getDimension(R.dimen.c5));
                        paint.getTextBounds("《", 0, "《".length(), textBounds);
                        rHeight += getFontHeight(paint);
                        if (isBreakTopBottom == 2) {
                            leftIconRPara.topMargin = (int) ((layoutHeight - rHeight) / 2 - extHeight / 2 - bottomOffset);
                        } else {
                            leftIconRPara.topMargin = (int) ((layoutHeight - rHeight) / 2 + extHeight / 2 - bottomOffset);
                        }
                    }
                    
                    if (rightIconPara != null) {
                        rightIconPara.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        int imgR = NetworkUtils2.dip2px(context, 35f);
                        if (isBreakTopBottom == 2) {
                            rightIconPara.topMargin = (int) ((layoutHeight - imgR) / 2 - extHeight / 2);
                        } else {
                            rightIconPara.topMargin = (int) ((layoutHeight - imgR) / 2 + extHeight / 2);
                        }
                    }
                    
                } else {
                    // Value 3 shortens the container by a full textHeight and keeps everything
                    // centred. Value 0 and any other value use the full row height.
                    if (isBreakTopBottom == 3) {
                        int layoutHeight = (int) (rowHeight - textHeight);
                        scoreLayoutPara.height = layoutHeight;
                    } else {
                        scoreLayoutPara.height = (int) rowHeight;
                    }
                    if (scoreTextPara != null) {
                        // addRule without a value turns centering back on, which undoes the manual
                        // placement a reused row may carry.
                        scoreTextPara.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    if (leftIconLPara != null) {
                        leftIconLPara.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    if (leftIconRPara != null) {
                        leftIconRPara.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    if (rightIconPara != null) {
                        rightIconPara.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                }
            }
        } else {
            // The fixed text is the same string measured in the constructor. The main icon takes
            // style 4 and both side icons take style 6.
            TextView scoreTextL = (TextView) holder.getView(R.id.a47);
            RectangleView icon = (RectangleView) holder.getView(R.id.a3w);
            ImageViewCompat vMedalIcon = (ImageViewCompat) holder.getView(R.id.a42);
            icon.setStyleType(4);
            scoreTextL.setText(R.string.u_);
            
            RectangleView iconL = (RectangleView) holder.getView(R.id.a46);
            RectangleView iconR = (RectangleView) holder.getView(R.id.a48);

            int nextTowIsChampion = 0;
            // Reads the child after this one. With no next child, the score is left as it was and
            // the medal is hidden. If the next child lacks either player, the method returns
            // before the medal and side icon styles are set.
            int lastIndex = childPosition + 1;
            TextView scoreTextR = (TextView) holder.getView(R.id.a44);
            if (lastIndex < getChildrenCount(groupPostion)) {
                JudgeVoteDetail player = (JudgeVoteDetail) getChild(groupPostion, lastIndex);
                if (player != null) {
                    nextTowIsChampion = player.getState();
                    PlayerBase player1 = player.getPlayerBase1();
                    PlayerBase player2 = player.getPlayerBase2();
                    if (player1 == null || player2 == null) {
                        return;
                    }
                    int lefScore = 0, rightScore = 0;
                    // Same side swap as type 0 rows, so this score also lists the chosen player's
                    // count first.
                    if (player.getPlayerId() == player1.getPlayerId()) {
                        lefScore = player.getP1SelectNum();
                        rightScore = player.getP2SelectNum();
                    } else {
                        lefScore = player.getP2SelectNum();
                        rightScore = player.getP1SelectNum();
                    }
                    setScoreText(scoreTextR, lefScore, rightScore);
                }
            }
            vMedalIcon.setVisibility(View.GONE);
            if (nextTowIsChampion == 1) {
                vMedalIcon.setVisibility(View.VISIBLE);
            }
            iconL.setStyleType(6);
            iconR.setStyleType(6);
            if (vMedalIcon.getLayoutParams() instanceof LayoutParams) {
                // Pushes the medal down by half the text height plus halfGap; textHeight 32 and
                // halfGap 3 give 19.
                int m = (int) (textHeight / 2 + halfGap);
                ((LayoutParams) vMedalIcon.getLayoutParams()).topMargin = m;
            }
        }
	}

    /**
     * Shrinks the text when both numbers together have more than 7 digits. For example, 1234 and
     * 5678 make 8 digits and use 14sp, showing "1234 : 5678"; 12 and 345 make 5 digits and use
     * 15sp.
     */
    private void setScoreText(TextView tvScore, int lefScore, int rightScore) {
        int len = (String.valueOf(lefScore) + String.valueOf(rightScore)).length();
        if(len > 7){
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else{
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        tvScore.setText(String.valueOf(lefScore) + " : " + String.valueOf(rightScore));
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.a45 || id == R.id.a43) {
			// The tag is turned into text before parsing; an id that comes out as 0 opens nothing.
			int userId = StringUtils.parseInt(v.getTag() + "", 0);
			if (userId != 0) {
				 openUserHome(userId);
			}
		} else if (id == R.id.a4t || id == R.id.a4s) {
			// Title area or count: toggles this header's group through the holder tag set in
			// bindGroupView.
			toggleGroup(v);
		}  else if (id == R.id.a4m) {
            // Reward footer: opens the rule URL read from config.
            UrlOpener.open(ConfigKeyHelper.getConfigString(UrlConfigKeys.staticCmtRule),
                    true);
		}
	}
    
    private void openUserHome(int userId) {
		ZoneNavigator.openUserZone(userId);
	}
	
    @Override
    public void onGroupExpand(int groupPosition) {
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "onGroupExpand groupPosition:" + groupPosition);
        }
    }
 
    // expanding is driven by the summary header clicks, not by the list itself
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        return true;
    }
    
    /**
     * Resolves the tapped header's summary through the holder and then collapses, expands, or
     * loads details and expands.
     */
    private void toggleGroup(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null || listView == null) {
            return;
        }
        TextView titleTxt = (TextView) holder.getView(R.id.a4k);
        final JudgeDaySummary day = (JudgeDaySummary) titleTxt.getTag();
        if (day == null) {
            return;
        }
        final List<JudgeVoteDetail> details = day.getJudgeVoteDetailList();
        // Collapses only when the tapped header is the one last opened and its group is expanded.
        // Any other tap opens the tapped group without closing a previously opened one.
        if (lastTagHolder != null && lastTagHolder == holder && listView.isGroupExpanded(day.getGroupIndex())) {
            JudgeDaySummary daySummary = (JudgeDaySummary) ((TextView) lastTagHolder
                    .getView(R.id.a4k)).getTag();
            if (daySummary == null) {
                return;
            }
            int groupIndex = daySummary.getGroupIndex();
            if (DebugLog.enabled) {
                DebugLog.debug(TAG, "收缩上一个 groupIndex:" + groupIndex);
            }
            listView.collapseGroup(groupIndex);
        } else {
            // Recorded before any request returns, so a second tap during loading is compared
            // against this header.
            lastTagHolder = holder;
            if (details!= null) {
                listView.expandGroup(day.getGroupIndex());
            } else {
                // The false flag only takes effect the first time the dialog is created.
                showProgressDialog(false);
                JudgeVoteDetailRequest request = new JudgeVoteDetailRequest(context);
                request.loadJudgeVoteDetails(voteType, day.getDateStr(), new JudgeVoteDetailRequest.Callback() {
                    @Override
                    public void onSuccess(JudgeVoteDetailList detail) {
                        dismissProgressDialog();
                        if (detail != null) {
                            List<JudgeVoteDetail> details = detail.getJudgeVoteDetailList();
                            // An empty or missing list only closes the dialog. The details stay
                            // null and the group stays collapsed, so the next tap requests them
                            // again.
                            if (details != null && details.size() != 0) {
                                day.setJudgeVoteDetailList(details);
                                // Refreshes before expanding so getChildrenCount sees the new
                                // details.
                                notifyDataSetChanged();
                                listView.expandGroup(day.getGroupIndex());
                            }
                        }
                    }
                    
                    @Override
                    public void onFail(int what, String errorMsg, ProtocolError error) {
                        // When offline, showToast replaces the server message with a fixed network
                        // error text.
                        showToast(errorMsg);
                        dismissProgressDialog();
                    }
                });
            }
        }
    }
    
    private void showToast(String msg) {
        // Offline always wins over the given message; an empty message shows no toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            msg = context.getResources().getString(R.string.ffl_err);
        }
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(context, msg);
        }
    }
    
    /**
     * The dialog is created once, and cancleAble is applied only at creation, so later values are
     * ignored. It is shown only while the fragment is alive and the dialog is not already up.
     */
    public void showProgressDialog(boolean cancleAble) {
        if (progressDialog == null)
        {
            progressDialog = new KGProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(cancleAble);
            progressDialog.setLoadingText("加载中，请稍候");
        }

        if (fragment.isAlive() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    
    /**
     * 取消进度对话框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
        {
            // Any exception from dismiss is caught; it is only logged when debug logging is on.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.debug(TAG, "zone dismissProgressDialog exception");
                }
            }
        }
    }

    @Override
    public int getChildTypeCount() {
        // Must cover both values that getChildType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        JudgeVoteDetail detail = (JudgeVoteDetail) getChild(groupPosition, childPosition);
        // Player id 0 marks type 1. A missing child counts as type 0, which bindChildView then
        // skips.
        return detail != null && detail.getPlayerId() == 0 ? 1 : 0;
    }
    
    public void hideProgress() {
        // Same as dismissProgressDialog; it exists as a separately named entry point.
        dismissProgressDialog();
    }
}
