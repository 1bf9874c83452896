/*
 * Drives the header of a user's zone page: it binds views from the given parent, fills them from
 * player, attach and home-info data that the owning fragment pushes in, and routes clicks to
 * fragments, recharge screens and statistics events. The role given to setUserRole picks the
 * layout: HOST inflates a ViewStub into a one-page pager of download, local-record, kNum and coin
 * entries, while any other role hides that panel and shows the follow/chat bar. A blurred copy of
 * the skin's main background is built in the constructor and again on skin change, then posted to
 * a main-looper handler that sets it. A pre-draw listener on topView keeps that image's height
 * equal to nameRow plus bottomView. setUserRole(HOST) has to come before setHomeInfo, because the
 * host-only text views stay null until the stub is inflated.
 */
package com.zaltatro.ktv.android.zone.helper;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.BitmapBlurHelper;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.entity.SkinBitmapKey;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.scommon.FamilyAuthInfo;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.guide.GuideHelper;
import com.zaltatro.ktv.android.common.constant.ZoneRole;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.FlowLayout;
import com.zaltatro.ktv.android.common.widget.NoSkinFollowButton;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.protocol.contest.UserMatchInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.DownloadSongTitleFragment;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.zone.activity.KtvPicPreviewFullSreenActivity;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 唱区(我的唱区, 台长, 个人唱区页实现)
 */
public class ZoneHomeDelegate extends BaseDelegate implements
		View.OnClickListener {
	/**
	 * Created in the constructor after initViews; it binds the avatar and the auth icons shown
	 * next to the honor text.
	 */
	private AvatarBinder avatarHelper;

	private int offset = 0;

	/**
	 * Only touched in onDestroy, where its listener is cleared when it is non-null.
	 */
	private LocationHelper loader;
	/**
	 * viewpager含有的所有子view
	 */
	private List<View> pageViews = new ArrayList<View>();

	/**
	 * Built with a fixed guide key in the constructor; onDestroy dismisses it if it is still
	 * showing.
	 */
	private GuideHelper guideHelper;

	private int selectedPage = 0;

	private int bottomOffset = 0;

	/**
	 * Bound only in host mode by initHostViews.
	 */
	private SwipeViewPage viewPager;

	/** 显示用户数据 */
	private KtvPlayerInfoEntity playerInfo;

	/**
	 * Kept by setAttachInfo, which renders every field it reads on each call.
	 */
	private UserAttachInfo attachInfo;

	/** 关注与私聊按钮 */
	private NoSkinFollowButton followButton, chatButton;

	/** pkView 超越对手百分比 */
	private TextView pkScoreText;
	/** judgeView 超越对手百分比 */
	private TextView judgeScoreText;

	/** 歌曲荣誉 */
	private ImageView honorIcon;

	/** honorView 歌曲荣誉文字 */
	private TextView honorText;

	/** 台长信息界面 */
	private View hostPanel;

	/** 唱友信息 */
	private TextView nicknameText;
	/**
	 * Gets the blurred skin background and is resized by updateBackgroundHeight.
	 */
	private ImageView backgroundImage;
	private TextView followCountText;
	private TextView fansCountText;

	/**
	 * The host-only fields from here on stay null until initHostViews runs, so their setters check
	 * for null and do nothing for other roles.
	 */
	private TextView receivedSongText;
	private TextView initiateSongText;
	private TextView kNumText;
	private TextView totalKbText;
	/**
	 * Its visibility is decided only by updateBeansHint.
	 */
	private View beansHintView;

	/** 模糊背景高度调整所需view */
	private View topView;
	/**
	 * The heights of nameRow and bottomView together give the background image's height.
	 */
	private View nameRow;
	private View nameCardView;
	private View headerView;

	private View bottomView;
	private View familyView;
	private ImageView familyIcon;
	private TextView familyInfoText;
	private FlowLayout honorLayout;

	/**
	 * Holds the follow and chat buttons; it is shown for every role except HOST.
	 */
	private View bottomBar;

	/** 下载单曲，本地录音，赚K币，获取粉币 */
	private View downloadView, localRecordView, beansView, coinsView,
			extraView;

	/** 折扣图标所在的文字 */
	private TextView discountText;

	private PagerAdapter pagerAdapter;

	/**
	 * Null until setUserRole. onClick compares it by reference, so a null role counts as neither
	 * HOST nor GUEST.
	 */
	private ZoneRole userRole;

	/**
	 * Bound to the main looper, so the blurred bitmap is always applied on the UI thread.
	 */
	private ZoneHandler uiHandler;

	/**
	 * 视图脱离窗口时移除预绘制监听
	 */
	private AttachStateListener attachListener;
	/**
	 * 顶部变化高度背景处理
	 */
	private PreDrawListener preDrawListener;
	/** 缓存的最低经济门槛数 */
	private long lowestKNum;
	/** 缓存的K币数 */
	private long kNum;

	private int initiateSongCount, receivedSongCount;

	private View rootView;

	/**
	 * 60dp in pixels. It serves both as the target width for scaling and as the crop size for the
	 * blur input.
	 */
	private final int blurRadius;

	public ZoneHomeDelegate(KtvBaseFragment fragment, View parentView) {
		super(fragment);
		rootView = parentView;
		// Needs the context from BaseDelegate, which exists once super(fragment) has returned.
		guideHelper = new GuideHelper(context,
				"KTV_GUIDE_MULTI_WITHDRAW_ZONE");
		initViews(parentView);
		avatarHelper = new AvatarBinder(fragment, parentView);
		// Needs the views that initViews found. Calling it earlier would dereference null fields.
		setClickListeners(parentView);
		// Must exist before loadBlurredBackground posts to it. blurRadius is assigned next for the
		// same reason, since the scale and crop read it.
		uiHandler = new ZoneHandler(Looper.getMainLooper(), this);
		blurRadius = DisplayUtils.dipToPx(context, 60.0F);
		// Decoding and blurring run on the calling thread. Only the setting of the drawable goes
		// through the handler.
		loadBlurredBackground();
	}

	private void initViews(View parentView) {
		topView = parentView.findViewById(R.id.bpz);
		nameRow = parentView.findViewById(R.id.bq2);
		nameCardView = parentView.findViewById(R.id.bq3);
		bottomView = parentView.findViewById(R.id.bqg);

		backgroundImage = (ImageView) parentView.findViewById(R.id.bq1);
		headerView = parentView.findViewById(R.id.bq0);

		nicknameText = (TextView) parentView.findViewById(R.id.bq7);
		honorText = (TextView) parentView.findViewById(R.id.bqb);
		honorIcon = (ImageView) parentView.findViewById(R.id.bqb1);
		followView = parentView.findViewById(R.id.bqh);
		followCountText = (TextView) parentView.findViewById(R.id.bqi);
		fansView = parentView.findViewById(R.id.bql);
		fansCountText = (TextView) parentView.findViewById(R.id.bqm);
		pkView = parentView.findViewById(R.id.axa);
		pkScoreText = (TextView) parentView.findViewById(R.id.bqn);
		judgeView = parentView.findViewById(R.id.axe);
		judgeScoreText = (TextView) parentView.findViewById(R.id.bqo);

		familyView = parentView.findViewById(R.id.bq8);
		familyIcon = (ImageView) parentView.findViewById(R.id.bq_);
		familyInfoText = (TextView) parentView.findViewById(R.id.bq9);

		honorLayout = (FlowLayout) parentView.findViewById(R.id.bqa);
		bottomBar = parentView.findViewById(R.id.bqc);
		followButton = (NoSkinFollowButton) parentView.findViewById(R.id.bqe);
		chatButton = (NoSkinFollowButton) parentView.findViewById(R.id.bqf);
		followButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		honorLayout.setOnClickListener(this);

		// Each listener is created once and reused. This way onDestroy and the detach callback
		// remove the same instance that was added here.
		if (preDrawListener == null) {
			preDrawListener = new PreDrawListener(this);
		}
		// Fires before every frame and recomputes the background height. AttachStateListener
		// removes it when topView leaves the window.
		topView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		if (attachListener == null) {
			attachListener = new AttachStateListener(this);
		}
		topView.addOnAttachStateChangeListener(attachListener);
	}

	/**
	 * Runs only right after the host ViewStub is inflated. hostPanel and the pager exist only from
	 * that point on.
	 */
	private void initHostViews() {
		// 台长数据显示
		hostPanel = rootView.findViewById(R.id.br3);
		hostPanel.setVisibility(View.VISIBLE);

		viewPager = (SwipeViewPage) rootView.findViewById(R.id.br7);
		// Inflated without a parent, because the pager adapter adds it to the pager as its single
		// page.
		View downLoadLayout = LayoutInflater.from(context).inflate(
				R.layout.qg, null);

		// 下载单曲
		downloadView = downLoadLayout.findViewById(R.id.brg);

		receivedSongText = (TextView) downLoadLayout.findViewById(R.id.brh);

		// 本地录音
		localRecordView = downLoadLayout.findViewById(R.id.brj);

		initiateSongText = (TextView) downLoadLayout.findViewById(R.id.brk);

		// K币
		beansView = downLoadLayout.findViewById(R.id.brp);
		discountText = (TextView) downLoadLayout.findViewById(R.id.brs);
		kNumText = (TextView) downLoadLayout.findViewById(R.id.brt);
		beansHintView = downLoadLayout.findViewById(R.id.brr);
		// 粉币
		coinsView = downLoadLayout.findViewById(R.id.bru);
		totalKbText = (TextView) downLoadLayout.findViewById(R.id.brv);
		// 额外信息显示区域
		extraView = downLoadLayout.findViewById(R.id.brq);
		// pageViews is the same list the adapter reads, so this one entry makes getCount return 1.
		pageViews.add(downLoadLayout);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		// 设置适配器
		viewPager.setAdapter(pagerAdapter);
		downloadView.setOnClickListener(this);
		localRecordView.setOnClickListener(this);
		beansView.setOnClickListener(this);
		// The one-shot listener below sizes the pager once downloadView has a measured height.
		coinsView.setOnClickListener(this);
		// 当viewpager大小改变时，触发回调
		downloadView.getViewTreeObserver().addOnGlobalLayoutListener(
				pagerLayoutListener);

	}

	/**
	 * Assigned in initViews together with the other header views.
	 */
	private View followView, fansView, pkView, judgeView;

	/**
	 * Registers the header tiles. The follow and chat buttons and honorLayout are registered in
	 * initViews, and the host tiles in initHostViews.
	 */
	private void setClickListeners(View parent) {
		nameCardView.setOnClickListener(this);
		followView.setOnClickListener(this);
		fansView.setOnClickListener(this);
		pkView.setOnClickListener(this);
		judgeView.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id. Most branches need playerInfo for the target user's id, and a
		// click before setPlayerInfo does nothing in those branches.
		int id = view.getId();
		// Opens the full-screen preview with playerInfo.headImg resolved through ImageUrlUtils.
		if (id == R.id.bpc) {
			if (playerInfo != null) {
				Intent intent = new Intent(context,
						KtvPicPreviewFullSreenActivity.class);
				intent.putExtra("url", ImageUrlUtils.getImageUrl(playerInfo.headImg));
				context.startActivity(intent);
			}
		} else if (id == R.id.bq3) {
			// HOST opens its own user info with the arguments 3 and true. Any other role,
			// including null, opens the guest info page.
			if (userRole == ZoneRole.HOST) {
				KtvStatistics.onEvent(context, "ktv_click_myinfo_namecard");
				if (playerInfo != null) {
					FragmentLauncher.startUserInfo(playerInfo.playerId, 3, true);
				}

			} else {
				openGuestInfo();
			}

		} else if (id == R.id.bqh) {
            try{	if (userRole == ZoneRole.GUEST) {
					KtvStatistics.onEvent(context, "ktv_click_homepage_concern");
				}
				// The list fragments are loaded by class name. If the lookup fails, the exception
				// is printed and the click does nothing, but the GUEST event has already been
				// logged by then.
				Class c = Class
						.forName("com.zaltatro.android.userCenter.OherFollowListFragment");

				if (playerInfo != null) {
					openUserList(c, playerInfo.playerId);
				}

			}catch (Exception e) {
				e.printStackTrace();
			}

		} else if (id == R.id.bql) {
			if (userRole == ZoneRole.GUEST) {
				KtvStatistics.onEvent(context, "ktv_click_homepage_fans");
			}
			try {
				Class c = Class
						.forName("com.zaltatro.android.userCenter.OtherFansListFragment");
				if (playerInfo != null) {
					openUserList(c, playerInfo.playerId);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.axa) {
			// Statistics are logged only for GUEST, while navigation happens for every role.
			if (userRole == ZoneRole.GUEST) {
				KtvStatistics.onEvent(context, "ktv_userhomepage_pk");
			}
			if (playerInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("user_player_id", playerInfo.playerId);
				FragmentLauncher.startFragment(
						com.zaltatro.ktv.android.match.activity.MatchResultListFragment.class,
						bundle);
			}

		} else if (id == R.id.axe) {
			if (userRole == ZoneRole.GUEST) {
				KtvStatistics.onEvent(context, "ktv_userhomepage_judge");
			}
			if (playerInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("ktv_judge_player_id", playerInfo.playerId);
				bundle.putInt("ktv_judge_sex", playerInfo.sex);
				FragmentLauncher
						.startFragment(com.zaltatro.ktv.android.match.activity.JudgesCourseFragment.class,
								bundle);
			}

		} else if (id == R.id.brg) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_downloadacc");
			FragmentLauncher.startFragment(DownloadSongTitleFragment.class, new Bundle());
		} else if (id == R.id.brj) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_localrecord");
			FragmentLauncher.startFragment(LocalSongTitleFragment.class, new Bundle());
		} else if (id == R.id.bru) {
			KtvStatistics.onEvent(context, "ktv_userhomepage_mycoins");
			// The recharge screen opens only through runWithLogin, which gets the Runnable to run.
			LoginHelper.runWithLogin(context, new Runnable() {
				@Override
				public void run() {
					RechargeUtil.gotoRecharge(context, "4", 1);
				}
			});
		} else if (id == R.id.brp) {
			if (playerInfo != null) {
				// Inside the login wrapper, the current kNum is saved under a per-player key such
				// as "42keyZoneBeansNum" for player 42. That saved value is what updateBeansHint
				// compares against, so opening this entry hides the hint until lowestKNum rises
				// above it.
				LoginHelper.runWithLogin(context, new Runnable() {

					@Override
					public void run() {
						KtvStatistics.onEvent(context,
								"ktv_userhomepage_mybeans");
						ConfigManager.putLong(playerInfo.playerId
								+ "keyZoneBeansNum", kNum);
						RechargeUtil.gotoRecharge(context, "4", 0);
					}
				});
			}
		}else if (id == R.id.br6) {
			if (playerInfo != null) {
				// Unlike the pkView branch, this loads the match info first and then opens the
				// list with it.
				openMatchInfo(playerInfo.playerId);
			}
		} else if (id == R.id.bqe) {
            if (followButton != null) {

                // Status 1 or 3 logs the unfollow event and any other status logs the follow
                // event. The button's own handler then performs the action.
                int followStatus = followButton.getFollowStatus();
                if(followStatus == 1 || followStatus == 3){
                    KtvStatistics.onEvent(context, "ktv_click_space_bottom_unfollow");
                }else{
                    KtvStatistics.onEvent(context, "ktv_click_space_bottom_follow");
                }
                followButton.onClickHandler();
            }
            	
		} else if (id == R.id.bqf) {
			KtvStatistics.onEvent(context, "ktv_homepage_chat");
			if (chatButton != null) {
				chatButton.onClickHandler();
			}
		} else if (id == R.id.bqa) {
			// Navigation happens before the GUEST-only event. openAchievements does nothing when
			// playerInfo is null.
			openAchievements();
			if (userRole == ZoneRole.GUEST) {
				KtvStatistics.onEvent(context, "ktv_userhomepage_achievements");
			}
		}
	}

	private void openAchievements() {
		if (playerInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("playerInfo", playerInfo);
			FragmentLauncher.startFragment(ZoneAchievementFragment.class, bundle);
		}

	}

	public void setFollowButtons(int followStatus, String imageUrl,
			String nickName) {
		// Incoming status 4 is shown as 0 on the follow button, while the chat button is always
		// given 4. For example, setFollowButtons(4, url, name) leaves followButton at 0 and
		// chatButton at 4.
		if (followStatus == 4) {
			followStatus = 0;
		}
		followButton.setFollowStatus(followStatus);
		followButton.setImageUrl(imageUrl);
		followButton.setNickName(nickName);
		chatButton.setFollowStatus(4);
		chatButton.setImageUrl(imageUrl);
		chatButton.setNickName(nickName);
	}

	private void openMatchInfo(int userPlayerId) {
		// The request is asynchronous. On failure nothing is shown, and a null result on success
		// is ignored too.
		UserMatchInfoProtocol userMatchInfoProtocol = new UserMatchInfoProtocol(
				context);
		userMatchInfoProtocol.loadUserMatchInfo(userPlayerId,
				new UserMatchInfoProtocol.UserMatchInfoListener() {

					@Override
					public void onFail(int errorCode, String errorMsg,
							ProtocolError error) {

					}

					@Override
					public void onSuccess(UserMatchInfo userMatchInfo) {
						if (userMatchInfo != null) {
							Bundle bundle = new Bundle();
							bundle.putParcelable("user_match_info",
									userMatchInfo);
							FragmentLauncher.startFragment(
									com.zaltatro.ktv.android.match.activity.MatchResultListFragment.class,
									bundle);
						}

					}
				});
	}

	public void openGuestInfo() {
		// Public so the owner can open the details page directly. It passes source 2 and the
		// player's id as guest_user_id.
		if (playerInfo != null) {
			KtvStatistics.onEvent(context, "ktv_homepage_details");

			Bundle bundle = new Bundle();
			bundle.putInt("source", 2);
			bundle.putInt("guest_user_id", playerInfo.playerId);
			try {
				Class c = Class
						.forName("com.zaltatro.android.userCenter.GuestUserinfoMainFragment");
				FragmentLauncher.startFragment(c, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The follow list and the fans list get the same three arguments and differ only in the
	 * fragment class.
	 */
	private void openUserList(Class<?> c, int userId) {
		Bundle bundle = new Bundle();
		bundle.putInt("user_id", userId);
		bundle.putInt("source", 2);
		bundle.putInt("id_type", 2);
		FragmentLauncher.startFragment(c, bundle);
	}

	@Override
	public void onSkinAllChanged() {
		super.onSkinAllChanged();
		// A skin change swaps MAIN_BG, so the blur is redone from the new bitmap.
		if (backgroundImage != null) {
			loadBlurredBackground();
		}
	}

	private void setBlurredBackground(Bitmap blurredBitmap) {
		// A bitmap recycled after it was posted, or a view that has gone, is skipped and the old
		// background is kept.
		if (blurredBitmap != null && !blurredBitmap.isRecycled()
				&& backgroundImage != null) {
			backgroundImage.setBackgroundDrawable(BitmapUtil.toDrawable(blurredBitmap));
		}
	}

	private void loadBlurredBackground() {
		// Any failure, including OutOfMemoryError from decoding or blurring, is printed and leaves
		// the current background. If the skin bitmap is null, scaleBitmap throws here and nothing
		// is posted.
		try {
			Bitmap tmp = SkinManager.getInstance().getBitmap(SkinBitmapKey.MAIN_BG);
			SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
			tmp = blurBitmap(tmp);
			if (tmp != null && !tmp.isRecycled()) {
				uiHandler.obtainMessage(BG_RESET_EVENT, tmp).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private Bitmap blurBitmap(Bitmap origin) {
		// The bitmap is scaled to blurRadius wide with its aspect ratio kept, cropped to
		// blurRadius by cropToSize, and then blurred with a radius of 50. Shrinking it first keeps
		// the blur small.
		Bitmap cropped = BitmapUtil.cropToSize(scaleBitmap(origin, blurRadius),
				blurRadius);
		return BitmapBlurHelper.blur(context, cropped, 50);
	}

	private Bitmap scaleBitmap(Bitmap origin, int newWidth) {
		// The multiply by 1.0F makes the ratio a float, so integer division can't zero it. For
		// example, a blurRadius of 180 and a 1080x1920 origin give a height of 180/1080*1920 =
		// 320.
		return BitmapUtil.scaleBitmap(origin, newWidth,
				(int) (1.0F * newWidth / origin.getWidth() * origin.getHeight()));
	}

	/**
	 * 接收到下载单曲数量
	 */
	public void setReceivedSongText(int count) {
		if (receivedSongText != null) {
			// CountFormatter decides how large counts are abbreviated.
			receivedSongText.setText(CountFormatter.format(count));
		}
	}

	/**
	 * 发起点唱数量
	 */
	public void setInitiateSongText(int count) {
		if (initiateSongText != null) {
			initiateSongText.setText(CountFormatter.format(count));
		}
	}

	public void setUserRole(ZoneRole roleType) {
		userRole = roleType;
		// ViewStub.inflate replaces the stub in the hierarchy, so later lookups return null.
		// initHostViews therefore runs only once, and repeated HOST calls just toggle visibility.
		if (userRole == ZoneRole.HOST) {
			ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.bqp);
			if (viewStub != null) {
				viewStub.inflate();
				// 绑定控件
				initHostViews();
			}
			// hostPanel is assigned only inside initHostViews, so the first HOST call depends on
			// the stub being present.
			hostPanel.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		} else {
			if (hostPanel != null) {
				hostPanel.setVisibility(View.GONE);
			}
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	public void setPlayerInfo(KtvPlayerInfoEntity entity) {
		this.playerInfo = entity;
		// A null entity clears playerInfo but leaves the views showing the previous player.
		if (this.playerInfo != null) {
			followButton.setUserId(this.playerInfo.playerId);
			chatButton.setUserId(this.playerInfo.playerId);

			nicknameText.setText(entity.getNickname());
			fansCountText.setText(CountFormatter.format(entity.fansCount));
			followCountText.setText(CountFormatter.format(entity.followCount));
			// sex 1 gets one end drawable, and any other value, 0 included, gets the other.
			if (entity.sex == 1) {
				nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.dc3, 0);
			} else {
				// female
				nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.cjq, 0);
			}
			loadPlayerAvatar();

			// kNum and lowestKNum cached from an earlier setHomeInfo are checked again now that a
			// player id exists for the config key. This is skipped while either value is 0.
			if (kNum > 0 && lowestKNum > 0 && playerInfo!=null) {
				updateBeansHint(kNum, lowestKNum);
			}
		}

	}

	public void setHomeInfo(MyZoneHomeInfoEntity homeInfo) {
		// Writes to kNumText, totalKbText and discountText without a null check, so it needs host
		// views from setUserRole(HOST).
		if (homeInfo != null) {
			receivedSongCount = homeInfo.getReceivedSong();
			initiateSongCount = homeInfo.getInitiateSong();
			kNum = homeInfo.getkNum();
			lowestKNum = homeInfo.getLowestKNum();
			kNumText.setText(kNum + "");

			totalKbText.setText(homeInfo.getTotalKb() + "");
			// Only a discount of 1 shows the icon. Any other value passes 0, which clears the end
			// drawable.
			int discountDrawableIcon = (homeInfo.getDiscount() == 1) ? R.drawable.a8p
					: 0;
			discountText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					discountDrawableIcon, 0);

			kNum = homeInfo.getkNum();
			lowestKNum = homeInfo.getLowestKNum();
			// The hint key is built from the player id, so the check waits for setPlayerInfo when
			// no player is set yet.
			if (playerInfo != null) {
				updateBeansHint(kNum, lowestKNum);
			}
		}

	}

	public void loadPlayerAvatar() {
		if (playerInfo != null) {
			// Only the id and the head image are copied into a fresh PlayerBase for the binder.
			// The two flags are passed through as given.
			PlayerBase base = new PlayerBase();
			base.setPlayerId(playerInfo.playerId);
			base.setHeadImg(playerInfo.headImg);
			avatarHelper.bindAvatar(base,
					false, true);
		}

	}

	/**
	 * attachInfo must not be null. Images are loaded with context as the Activity, so the
	 * delegate must be built from an Activity context.
	 */
	public void setAttachInfo(UserAttachInfo attachInfo) {
		this.attachInfo = attachInfo;
		// Sizes honorIcon to 32x17dp before the first auth icon is shown in it.
		avatarHelper.setAuthIconSize(NetworkUtils2.dipToPx(context, 32.0F),
				NetworkUtils2.dipToPx(context, 17.0F), honorIcon);
		avatarHelper.showAuthIcon(attachInfo.getHonorAuthInfolist(), honorIcon);

		PlayerAuthInfo info = avatarHelper.getAuthInfo(attachInfo
				.getHonorAuthInfolist());
		// The honor caption appears only when the chosen auth info has non-empty content.
		// Otherwise the caption is removed from layout.
		if (info != null && !StringUtils.isEmpty(info.getContent())) {
			honorText.setText(context.getString(R.string.a4h, info.getContent()));
			honorText.setVisibility(View.VISIBLE);
		} else {
			honorText.setVisibility(View.GONE);
		}

		if (attachInfo.getFamilyAuthInfo() == null) {
			familyView.setVisibility(View.GONE);
		} else {
			FamilyAuthInfo familyAuthInfo = attachInfo.getFamilyAuthInfo();
			familyView.setVisibility(View.VISIBLE);
			familyInfoText.setText(familyAuthInfo.getFamilyInfo());
			// Loaded through Glide bound to context, which the Javadoc requires to be an Activity.
			Glide.with(context)
					.load(ImageUrlUtils.getImageUrl(familyAuthInfo.getUrl()))
					.into(familyIcon);
		}

		// Cleared first, so each call rebuilds the row instead of appending to icons from an
		// earlier call.
		honorLayout.removeAllViews();
		int honorMargin = NetworkUtils2.dipToPx(context, 10.0F);
		List<PlayerAuthInfo> authList = attachInfo.getHonorAuthInfolist();
		if (CollectionUtils.isEmpty(authList) == false) {
			// Sorted with a PlayerAuthInfo instance as the comparator, so the icon order follows
			// that comparator's ranking.
			Collections.sort(authList, new PlayerAuthInfo());
			for (int i = 0; i < authList.size(); i++) {
				if(authList.get(i).getRole() == 999){
					// role 为999的认证不显示
					continue;
				}
				// Each auth icon gets a fixed 32x22dp slot with a 10dp right margin, which matches
				// the gap that addHonorIcon uses.
				ImageView newImageView = (ImageView) LayoutInflater.from(
						context).inflate(R.layout.q7, null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						NetworkUtils2.dipToPx(context, 32.0F), // 宽度
						NetworkUtils2.dipToPx(context, 22.0F));
				layoutParams.setMargins(0, 0, honorMargin, 0);
				Glide.with(context)
						.load(ImageUrlUtils.getImageUrl(authList.get(i).getUrl()))
						.into(newImageView);
				honorLayout.addView(newImageView, layoutParams);
			}

		}
		// 百分比
		pkScoreText.setText(attachInfo.getPkScore() + "%");
		judgeScoreText.setText(attachInfo.getJudgeScore() + "%");

		int competitionRank = attachInfo.getCompetitionMedal();
		int judgeRank = attachInfo.getJudgeMedal();
		attachInfo.getRichMedal();
		int honorRank = attachInfo.getHonorMedal();

		// The placeholder icon is added only when no auth icon survived the role filter and all
		// three medal ranks are 0 or below. An example is a list made only of role-999 entries
		// with every rank at 0.
		if (honorLayout.getChildCount() == 0 && competitionRank <= 0
				&& judgeRank <= 0 && honorRank <= 0) {
			addHonorIcon(R.drawable.a8q);
		} else {
			// Ranks 1 to 3 map to gold, silver and bronze, in that order.
			if (honorRank > 0) {
				int honorResId = 0;
				if (honorRank == 1) {
					honorResId = R.drawable.common_golden_icon_big;
				} else if (honorRank == 2) {
					honorResId = R.drawable.common_silver_icon_big;
				} else if (honorRank == 3) {
					honorResId = R.drawable.common_bronze_icon_big;
				}
				addHonorIcon(honorResId);
			}

			// Competition ranks 1 to 4 each add one icon. Any other value adds none.
			switch (competitionRank) {
			case 1:
				addHonorIcon(R.drawable.ktv_medal_pk_gold);
				break;
			case 2:
				addHonorIcon(R.drawable.ktv_medal_pk_silver);
				break;
			case 3:
				addHonorIcon(R.drawable.ktv_medal_pk_copper);
				break;
			case 4:
				addHonorIcon(R.drawable.ktv_medal_pk_none);
				break;
			}

			// MatchUtils picks the judge icon, and it is added only when the returned resource id
			// is positive.
			int judgeResId = MatchUtils.getJudgeMedalIcon(judgeRank);
			if (judgeResId > 0) {
				addHonorIcon(judgeResId);
			}
		}
	}

	/** 名人堂奖杯icon */
	private void addHonorIcon(int iconResId) {
		int marginRight = NetworkUtils2.dipToPx(context, 10.0F);
		ImageView imageView = null;
		// If inflation fails, the error is logged and this icon is skipped without stopping the
		// rest of the row.
		try {
			imageView = (ImageView) LayoutInflater.from(context).inflate(
					R.layout.qj, null);
		} catch (Exception e) {
			imageView = null;
			e.printStackTrace();
			DebugLog.d("ZoneHomeDelegate", "addHonorView inflate exception");
		}
		if (imageView != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, marginRight, 0);
			imageView.setImageResource(iconResId);
			honorLayout.addView(imageView, layoutParams);
		}
	}

	private int lastTopHeight = 0;
	private int bottomHeight = 0;

	/**
	 * 动态更新背景高度
	 */
	private void updateBackgroundHeight() {
		// Called on every pre-draw pass. bottomHeight is refreshed each time, but the background
		// is resized only when topView's height has changed.
		int topViewHeight = topView.getHeight();
		int nameRowHeight = nameRow.getHeight();
		bottomHeight = bottomView.getHeight();
		// lastTopHeight starts at 0, so the first pass with a measured topView always applies. For
		// example, a nameRow of 200 and a bottomView of 300 set the image to 500 px high.
		if (lastTopHeight != topViewHeight) {
			lastTopHeight = topViewHeight;
			ViewGroup.LayoutParams layoutParams = backgroundImage
					.getLayoutParams();
			layoutParams.height = nameRowHeight + bottomHeight;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			backgroundImage.setLayoutParams(layoutParams);
		}
	}

	public void refreshBackgroundHeight() {
		// Public entry that runs the same check, so it does nothing unless topView's height
		// changed since the last pass.
		updateBackgroundHeight();
	}

	/**
	 * Pager 大小变化的时候回调
	 */
	private ViewTreeObserver.OnGlobalLayoutListener pagerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		// Created by the field initializer before the constructor body runs, so it already exists
		// when initHostViews registers it.
		@Override
		public void onGlobalLayout() {
			int pagerHeight = downloadView.getHeight();
			ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
			// 预设高度
			layoutParams.height = pagerHeight*2;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			viewPager.setLayoutParams(layoutParams);

			// The removal method was renamed in API 16. Removing the listener here makes this
			// sizing run once per registration.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				downloadView.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
			} else {
				downloadView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
			}
		}
	};

	@Override
	public void onDestroy() {
		if (topView != null) {
			// Stops the detach callback. Both listener references are then dropped so the view
			// tree keeps no path to them through this delegate.
			topView.removeOnAttachStateChangeListener(attachListener);
		}

		if (guideHelper != null && guideHelper.isShowing()) {
			guideHelper.dismiss();
		}
		attachListener = null;
		preDrawListener = null;

		if (loader != null) {
			// The cast picks the setListener overload that takes a LocationResult.Listener.
			loader.setListener((LocationResult.Listener) null);
		}
		super.onDestroy();
	}

	/**
	 * ViewPager 适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * The same list object as pageViews, so the adapter always sees the current pages. Each
		 * view doubles as its page key, and isViewFromObject checks it by identity.
		 */
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 销毁预加载以外的view对象, 会把需要销毁的对象的索引传入
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		/**
		 * 创建一个view
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	private void updateBeansHint(long kNum, long lowestKNum) {
		// Needs playerInfo to be non-null for the key. A hint is shown only if the saved value is
		// below lowestKNum and kNum has reached it. For example, saved 0, lowest 300 and kNum 500
		// show it, while kNum 200 hides it and saves 200. A later kNum of 500 with lowest 300
		// shows it again, since 200 is below 300.
		long lastLowestKNUm = ConfigManager.getLong(playerInfo.playerId
				+ "keyZoneBeansNum", 0L);
		if (lastLowestKNUm < lowestKNum && kNum >= lowestKNum) {
			beansHintView.setVisibility(View.VISIBLE);
		} else {
			beansHintView.setVisibility(View.GONE);
			// save the value
			ConfigManager.putLong(playerInfo.playerId + "keyZoneBeansNum",
					kNum);
		}
	}

	private static class AttachStateListener implements
			View.OnAttachStateChangeListener {
		/**
		 * Holds the delegate weakly so the view's listener list does not keep it alive.
		 */
		private WeakReference<ZoneHomeDelegate> zoneRef;

		public AttachStateListener(ZoneHomeDelegate zoneHomeDelegate) {
			zoneRef = new WeakReference<ZoneHomeDelegate>(zoneHomeDelegate);
		}

		@Override
		public void onViewAttachedToWindow(View view) {
			// do nothing
		}

		@Override
		public void onViewDetachedFromWindow(View view) {
			ZoneHomeDelegate holder = zoneRef.get();
			if (holder != null) {
				// Removes the pre-draw listener from the detached view's own observer, which is
				// the observer topView registered it on.
				view.getViewTreeObserver().removeOnPreDrawListener(
						holder.preDrawListener);
			}
		}
	}

	private static class PreDrawListener implements
			ViewTreeObserver.OnPreDrawListener {
		/**
		 * Holds the delegate weakly. After the delegate is collected, pre-draw passes do nothing.
		 */
		private WeakReference<ZoneHomeDelegate> zoneRef;

		public PreDrawListener(ZoneHomeDelegate zoneHomeDelegate) {
			zoneRef = new WeakReference<ZoneHomeDelegate>(zoneHomeDelegate);
		}

		@Override
		public boolean onPreDraw() {
			ZoneHomeDelegate holder = zoneRef.get();
			if (holder != null) {
				holder.updateBackgroundHeight();
			}
			// Returning true lets the frame draw.
			return true;
		}
	}

	/**
	 * The only message what value that ZoneHandler handles.
	 */
	private static final int BG_RESET_EVENT = 0x1;

	private static class ZoneHandler extends Handler {
		/**
		 * Holds the delegate weakly, so a message delivered after the delegate is gone is dropped.
		 */
		private WeakReference<ZoneHomeDelegate> zoneRef = null;

		public ZoneHandler(Looper loop, ZoneHomeDelegate zone) {
			super(loop);
			zoneRef = new WeakReference<ZoneHomeDelegate>(zone);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BG_RESET_EVENT:
				if (zoneRef != null && zoneRef.get() != null) {
					zoneRef.get().setBlurredBackground((Bitmap) msg.obj);
				}
				break;
			}
		}

	}

	public View getExtraView() {
		// Null unless host views were created.
		return extraView;
	}

	/** K币入口，月度K币提示气泡指向它；访客页没有（null） */
	public View getKNumAnchorView() {
		return beansView;
	}

	/** 关注、私聊按钮所对的用户 */
	public void setUserInfo(int userId, String imageUrl, String nickName) {
		// Sets the target user without changing either button's follow status, unlike
		// setFollowButtons.
		followButton.setUserId(userId);
		followButton.setImageUrl(imageUrl);
		followButton.setNickName(nickName);
		chatButton.setUserId(userId);
		chatButton.setImageUrl(imageUrl);
		chatButton.setNickName(nickName);
	}

	/** 登录状态变化后按现有数据重新显示 */
	public void refresh() {
		// For HOST the stub is already inflated, so this only restores visibility. setPlayerInfo
		// then rebinds the text, the avatar and the beans hint from the cached values.
		setUserRole(userRole);
		setPlayerInfo(playerInfo);
	}
}
