/*
 * Shows a ranking list in a dialog, with a header countdown, the host's avatar and name, and the
 * viewer's own rank. Opening the dialog calls loadRankInfo. When the response carries a nonzero
 * leave time, its success callback fills the shared adapter, reveals the header and starts a
 * CountdownTimer. That timer reloads the list every 30 seconds and again when it finishes, and
 * dismissing the dialog cancels it. The loading flag keeps requests from overlapping, and a failed
 * load can be retried by tapping the error view. Tapping a live player's row closes the dialog and
 * opens that player's room unless the dialog is read-only.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.helper.CountdownTimer;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.LiveRankAdapter;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;
import com.zaltatro.ktv.android.live.event.LiveEventMessage;
import com.zaltatro.ktv.android.live.protocol.LiveRankLoader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveRankDialog extends BaseDialog implements View.OnClickListener {
	private ListViewCompat listView;
	private KtvEmptyView emptyView;
	private TextView rankText;
	private TextView nicknameText;
	private TextView tipText;
	private TextView countdownText;
	private TextView sendGiftButton;
	private ImageViewCompat avatarView;

	private View headerView;
	/**
	 * Rows shown by rankAdapter. Each successful load replaces this reference with the server's
	 * list before handing it to the adapter.
	 */
	private List<LiveRankPlayer> players = new ArrayList<LiveRankPlayer>();
	private int userId;
	int roomId;
	/**
	 * Remaining milliseconds at the last refresh point. onTick reloads once the countdown has
	 * dropped 30000 ms below it and then moves the mark. Example: started at 120000, a tick at
	 * 90000 gives a difference of 30000, which triggers a reload, and the mark becomes 90000.
	 */
	private long leaveTime;
	private CountdownTimer countDownTimer;
	private LiveRankAdapter rankAdapter;
	/**
	 * True while a rank request is in flight. loadRankInfo returns early while it is set and both
	 * callbacks clear it, so timer ticks and retry taps cannot start a second request.
	 */
	private boolean loading;
	private boolean readOnly = false; // 是否只读，只读时不能点击进入直播间
	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.ktv_live_rank_dialog, null);
	}

	public LiveRankDialog(Context context, AbsFrameworkFragment fragment, boolean readOnly) {
		super(context, false);
		this.readOnly = readOnly;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initViews(fragment);
	}

	/**
	 * Compared against each tapped row's player id and sent with the gift event. The rank request
	 * itself reads its id from UserInfoHelper instead.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	private void initViews(AbsFrameworkFragment fragment) {
		listView = (ListViewCompat) findViewById(ResourceIds.ViewIds.ktv_live_rank_list);
		emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.ktv_live_rank_empty_view);
		rankText = (TextView) findViewById(ResourceIds.ViewIds.ktv_live_rank_my_rank);
		nicknameText = (TextView) findViewById(ResourceIds.ViewIds.ktv_live_rank_nickname);
		tipText = (TextView) findViewById(ResourceIds.ViewIds.ktv_live_rank_tip);
		sendGiftButton = (TextView) findViewById(ResourceIds.ViewIds.ktv_live_rank_send_gift);
		avatarView = (ImageViewCompat) findViewById(ResourceIds.ViewIds.ktv_live_rank_avatar);
		headerView = View.inflate(mContext, ResourceIds.LayoutIds.ktv_live_rank_header, null);
		countdownText = (TextView) headerView.findViewById(ResourceIds.ViewIds.ktv_live_rank_countdown);
		// The header holds the countdown, so it stays hidden until a response carries a nonzero
		// leave time. Adding it shifts every data row down by one list position.
		listView.addHeaderView(headerView);
		headerView.setVisibility(View.GONE);
		emptyView.setCustomTextColor(mContext.getResources().getColor(ResourceIds.ColorIds.ktv_empty_text));
		rankAdapter = new LiveRankAdapter(mContext, players, fragment);
		listView.setAdapter(rankAdapter);
		// On a freshly built dialog the list has not been filled, so the loading state shows until
		// onShow's request answers.
		if (CollectionUtils.isEmpty(players)) {
			emptyView.showLoading();
		} else {
			emptyView.hideAllView();
		}
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRankInfo();
			}
		});
		sendGiftButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - 1;//因为会有一个头部，所以这里需要减一
				// Position 0 is the header (pos -1), and read-only dialogs ignore taps, so only
				// data rows in an interactive dialog go further.
				if (pos >= 0 && !readOnly) {
					final LiveRankPlayer rankPlayer = rankAdapter.getItemT(position - 1);
					if (rankPlayer != null && rankPlayer.getPlayer() != null) {
						// Tapping the row of the user set through setUserId does nothing.
						if (rankPlayer.getPlayer().getPlayerId() == userId) {
							return;
						}
						// Only players flagged live (isLive 1) open a room. The dialog is
						// dismissed first, then the room fragment is started with that player's
						// id.
						if (rankPlayer.getIsLive() == 1) {
							KtvStatistics.onEvent(mContext, "ktv_click_singroom_hour_list_enter_live");
							dismiss();
							GotoLiveRoomHelper.startLiveRoomFragment(mContext, 0, rankPlayer.getPlayer().getPlayerId(), 14, true);
						}

					}
				}
			}
		});
	}

	/**
	 * A null host leaves the previous name and avatar in place. Otherwise the head image URL is
	 * resolved through ImageUrlUtils and loaded with an avatar transformation and a default
	 * placeholder.
	 */
	public void showHost(PlayerBase host) {
		if (host != null) {
			nicknameText.setText(host.getNickname());
			Glide.with(mContext).load(ImageUrlUtils.getImageUrl(host.getHeadImg()))
					.transform(new BitmapTransformation[]{new AvatarTransformation(mContext)})
					.placeholder(ResourceIds.DrawableIds.ktv_default_avatar).into(avatarView);
		}
	}

	/**
	 * An empty tip hides the tip row. rank -1 shows a fixed not-ranked label at 8 dip with no
	 * background. Ranks 1 to 3 clear the text and show a medal drawable instead. Any other value
	 * is printed as a number at 11 dip, so 27 shows "27".
	 */
	public void showRank(String tip, int rank) {
		if (tipText != null) {
			if (!CountFormatter.isEmpty(tip)) {
				tipText.setText(tip);
				tipText.setVisibility(View.VISIBLE);
			} else {
				tipText.setVisibility(View.GONE);
			}
		}
		if (rankText != null) {
			if (rank == -1) {
				rankText.setText("未上榜");
				rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
				rankText.setBackgroundDrawable(null);
			} else if (rank == 1) {
				rankText.setText("");
				rankText.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableIds.ktv_live_rank_first));
			} else if (rank == 2) {
				rankText.setText("");
				rankText.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableIds.ktv_live_rank_second));
			} else if (rank == 3) {
				rankText.setText("");
				rankText.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableIds.ktv_live_rank_third));
			} else {
				rankText.setText("" + rank);
				rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				rankText.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * Skipped while a request is pending or while the dialog is not showing.
	 */
	private void loadRankInfo() {
		if (loading || !isShowing())
			return;
		loading = true;
		LiveRankLoader loader = new LiveRankLoader(mContext);
		LiveRankLoader.Callback callback = new LiveRankLoader.Callback() {
			@Override
			public void success(Object result) {
				LiveRankInfo info = (LiveRankInfo) result;
				loading = false;
				// Success clears the loading or error view first. A null body then leaves the list
				// as it was.
				emptyView.hideAllView();
				if (info != null) {
					// A zero leave time leaves the header and any running countdown untouched.
					// Otherwise the countdown restarts from the new value.
					if (info.getLeaveTime() != 0) {
						startCountDown(info.getLeaveTime());
						headerView.setVisibility(View.VISIBLE);
					}
					players = info.getPlayerBaseList();
					// An empty or missing list clears the adapter and shows the empty state rather
					// than keeping earlier rows.
					if (CollectionUtils.isEmpty(players)) {
						rankAdapter.clear();
						emptyView.showEmpty();
					} else {
						rankAdapter.setList(players);
					}
				}
			}

			@Override
			public void fail(int code, String str, ProtocolError error) {
				loading = false;
				// The adapter is not cleared here. Tapping the error view calls loadRankInfo
				// again.
				emptyView.showError();
			}
		};
		loader.load(UserInfoHelper.getUserId(), 1, 10, 1, 3, callback);
	}

	@Override
	protected void onShow() {
		loadRankInfo();
	}

	/**
	 * Cancels any earlier timer so only one countdown ticks at a time. It then resets the refresh
	 * mark to the full leave time and ticks every 1000 ms, but is started only while the dialog is
	 * showing.
	 */
	private void startCountDown(long leaveTime) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		this.leaveTime = leaveTime;
		countDownTimer = new CountdownTimer(leaveTime, 1000){
			@Override
			public void onTick(long millisUntilFinished) {
				if (countdownText != null) {
					// Shown as minutes and seconds, with no hours field.
					countdownText.setText(formatTime(millisUntilFinished, false));
				}
				// 每过30秒刷新一次榜单
				if (LiveRankDialog.this.leaveTime - millisUntilFinished >= 30 * 1000) {
					loadRankInfo();
					LiveRankDialog.this.leaveTime = millisUntilFinished;
				}
			}

			@Override
			public void onPause(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Reloads when the countdown reaches zero. A nonzero leave time in that reply
				// starts the next countdown.
				loadRankInfo();
			}
		};
		if (isShowing()) {
			countDownTimer.start();
		}
	}
	
	@Override
	protected void onDismiss() {
		super.onDismiss();
		// Cancelling stops the periodic reloads once the dialog is gone. The next onShow starts a
		// fresh load.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.ViewIds.ktv_live_rank_send_gift) {
			KtvStatistics.onEvent(mContext, "ktv_click_singroom_hour_list_sendgifts");
			// The event (code 293, carrying userId) is posted only through the login check.
			// dismiss follows the checkLoginAndRun call in either case.
			LoginHelper.checkLoginAndRun(mContext, new Runnable() {
				@Override
				public void run() {
					LiveEventMessage msg = new LiveEventMessage(293);
					msg.setUserId(userId);
					EventBus.getDefault().post(msg);
				}
			});
			dismiss();
		}
	}

	/** A countdown's remaining time as mm:ss, or hh:mm:ss when withHours is set. */
	private static String formatTime(long millis, boolean withHours) {
		// Negative input clamps to 0 seconds. Example: 125000 ms is 125 s, giving "02:05". Without
		// hours the minutes are not wrapped, so 3725000 ms gives "62:05", while withHours gives
		// "01:02:05".
		long seconds = Math.max(0L, millis / 1000);
		if (withHours) {
			return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
