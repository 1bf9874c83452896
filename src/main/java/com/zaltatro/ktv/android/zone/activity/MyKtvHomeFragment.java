/*
 * Shows the signed-in user's own home page: a header with name, ID, avatar and badge, tiles for
 * follows, fans, albums and works, coin and gift counts, local song and recording counts, and
 * entries that open other fragments. onViewCreated sets up the handler, views, listeners and DAO,
 * then loads the skin background. onFragmentResume and onNewIntent run checkLoginAndLoad, which
 * either loads data or first logs in again with stored credentials. loadData chains
 * requestUserInfo into requestHomeInfo and refreshes the local counts; the playerInfo and homeInfo
 * fields filled by those callbacks are read later by the update methods and the click handlers.
 */
package com.zaltatro.ktv.android.zone.activity;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.base.BitmapBlurHelper;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.prompt.PromptHelper;
import com.zaltatro.common.skinpro.constant.SkinBitmapKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.MyHomeInfoEntity;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.invitesong.ReceiveInviteSongParentFragment;
import com.zaltatro.ktv.android.invitesong.SendInviteSongParentFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.MyHomeInfoProtocol;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.DownloadSongTitleFragment;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.zone.helper.UserInfoRequest;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.stats.StatsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 我的唱空间
 */
public class MyKtvHomeFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	/**
	 * Null until requestUserInfo succeeds; the name-card and honor click handlers check for null
	 * before using it.
	 */
	private UserInfo playerInfo;
	private View contentView;
	private ScrollView scrollView;

	private ImageView avatarImage;
	private TextView nameText;
	private TextView idText;
	private View vipBadge;
	private View starBadge;

	private TextView initiateSongText;
	private TextView receivedSongText;
	private TextView albumText;
	private TextView opusText;
	private TextView totalKbText;
	private TextView fansText;
	private TextView followText;
	private TextView localSongText;
	private TextView localRecordText;
	private TextView giftStorageText;
	private Button loginButton;
	/**
	 * Pixel size of 60dp, set in initViews; loadBackground also uses it as the target width and
	 * crop height.
	 */
	private int avatarSize;

	private View loadingView;
	private ImageView loadingImage;
	private ImageView backgroundImage;
	/**
	 * Runs on the main looper, so background bitmaps posted from loadBackground are applied on the
	 * UI thread.
	 */
	private HomeHandler handler;
	/**
	 * Created only after initViews; updateLocalRecordCount checks it for null before querying.
	 */
	private LocalSongDao localSongDao;

	private Button retryButton;
	private LinearLayout errorLayout;
	private TextView errorText;
	/**
	 * Replaced only by a non-null home-info result; updateHomeInfo reads all its counts from here.
	 */
	private MyHomeInfoEntity homeInfo;
	
	// 登录中标志
	private boolean loginInProgress;
	
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing null as the parent returns an unattached view; the fragment framework adds it to
		// the container.
		return inflater.inflate(R.layout.jm, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		StatsHelper.onPageCreated(context);
		super.onViewCreated(view, savedInstanceState);
		AccountManager.setEnabled(true);
		// Must exist before loadBackground runs at the end of this method, because loadBackground
		// posts its bitmap to it.
		handler = new HomeHandler(Looper.getMainLooper(), this);
		initViews(view);
		initListeners(view);
		localSongDao = new LocalSongDao(getActivity());
		// Builds the bitmap here on the calling thread; the handler applies it in a later
		// message-loop pass.
		loadBackground();
	}

	@Override
	public void scrollToTop() {
		// scrollView is null until initViews runs, so an early call does nothing.
		if (scrollView != null)
			scrollView.scrollTo(0, 0);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Every resume reloads, so counts change while the page is away are picked up on return.
		checkLoginAndLoad();
	}
	
	private void checkLoginAndLoad() {
		// Three cases: logged in loads at once; stored login info without an active session logs
		// in first; neither leaves the zero placeholders from initViews.
		if (AccountManager.isLogin()) {
			loadData();
		} else if (AccountManager.hasLoginInfo() && !AccountManager.isLogin()) {
			autoLogin();
		}
	}
	
	/**
	 * 自动重新登录
	 */
	private void autoLogin() {
		// Without a network no login is tried; the error layout replaces the content until the
		// retry button succeeds.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			errorText.setText("无法连接网络");
			errorLayout.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			ToastUtils.show(context, 2131820752);
		} else {
			// Captured before showLoggingIn overwrites the label, so both callbacks can put the
			// original text back.
			final CharSequence loginText = loginButton.getText();
			showLoggingIn(); // 登录时，进行状态切换
			loginInProgress = true;
			AccountManager.login(context, new AccountManager.LoginCallback() {
				public void onLoginSuccess() {
					loginInProgress = false;
					loginButton.setText(loginText);
					// Only a successful login loads data; a failed one just restores the button
					// label.
					loadData();
				}
				public void onLoginFail(String msg) {
					loginInProgress = false;
					loginButton.setText(loginText);
				}
			});
		}
	}
	
	/**
	 * 登录时，界面状态切换
	 */
	private void showLoggingIn() {
		loginButton.setText("登录中...");
	}

	private void showLoading() {
		try {
			// Catching OutOfMemoryError lets the loading view still appear, only without its
			// image, instead of crashing.
			loadingImage.setImageResource(2130837858);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFragmentPrepared() {
		super.onFragmentPrepared();
		// Unlike checkLoginAndLoad, this path loads data without checking the login state first.
		contentView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		loadData();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkLoginAndLoad();
	}

	public void loadData() {
		// Only this step uses the network; the two local counts below run whether or not it
		// succeeds.
		requestUserInfo();
		updateLocalRecordCount();
		updateLocalSongCount();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(View view) {
		initTitle();
		backgroundImage = (ImageView) view.findViewById(R.id.bjh);
		// For example, on a screen with density 3.0 this gives 180 pixels.
		avatarSize = DisplayUtils.dip2px(context, 60f);
		loadingView = view.findViewById(R.id.ass);
		loadingImage = (ImageView) view.findViewById(R.id.ast);
		loginButton = (Button) view.findViewById(R.id.asv);
		contentView = view.findViewById(R.id.arw);
		errorLayout = (LinearLayout) view.findViewById(R.id.asw);
		errorText = (TextView) view.findViewById(R.id.emptyTextView);
		retryButton = (Button) view.findViewById(R.id.errortipsbtn);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No network keeps the error layout and updates its text; a network with the
				// environment offline shows a hint; only when both checks pass is the content
				// shown and data reloaded.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					errorText.setText("无法连接网络");
					ToastUtils.show(context, 2131820752);
				} else if (!EnvironmentHelper.isOnline()) {
					DisplayUtils.showOfflineHint(getActivity());
				} else {
					// 正确网络，显示正常界面
					errorLayout.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
					// Reloads directly, without the stored-login path of checkLoginAndLoad.
					loadData();
				}
			}
		});
		scrollView = (ScrollView) view.findViewById(R.id.asx);
		totalKbText = (TextView) view.findViewById(R.id.at_);
		giftStorageText = (TextView) view.findViewById(R.id.atb);
		albumText = (TextView) view.findViewById(R.id.bjo);
		opusText = (TextView) view.findViewById(R.id.bjn);
		fansText = (TextView) view.findViewById(R.id.bjq);
		followText = (TextView) view.findViewById(R.id.bjp);
		localSongText = (TextView) view.findViewById(R.id.asz);
		localRecordText = (TextView) view.findViewById(R.id.at2);
		avatarImage = (ImageView) view.findViewById(R.id.bjk);
		// Default avatar until loadAvatar runs; the same resource is Glide's placeholder there.
		avatarImage.setImageResource(2130838933);
		nameText = (TextView) view.findViewById(R.id.bjm);
		vipBadge = view.findViewById(R.id.ckb);
		starBadge = view.findViewById(R.id.ckc);
		idText = (TextView) view.findViewById(R.id.bjl);
		initiateSongText = (TextView) view.findViewById(R.id.atf);
		receivedSongText = (TextView) view.findViewById(R.id.atj);
		// Stay hidden until updateHomeInfo finds a non-zero invitation count.
		initiateSongText.setVisibility(View.GONE);
		receivedSongText.setVisibility(View.GONE);
		// Placeholder zero counts, shown when no user is logged in and until the requests return.
		followText.setText(buildCountText(0, "关注"));
		fansText.setText(buildCountText(0, "粉丝"));
		albumText.setText(buildCountText(0, "相册"));
		opusText.setText(buildCountText(0, "作品"));
		// When the environment is not ready the loading view stays up until onFragmentPrepared swaps it
		// for the content and loads data.
		if (EnvironmentHelper.isReady()) {
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		} else {
			showLoading();
		}
	}

	// 设置背景模糊效果
	private void setBackground(Bitmap avatar) {
		// Skips null or recycled bitmaps and a missing view; the bitmap is set as the view
		// background, not its image source.
		if (avatar != null && !avatar.isRecycled()
				&& backgroundImage != null) {
			backgroundImage.setBackgroundDrawable(BitmapUtil.toDrawable(avatar));
		}
	}

	/**
	 * 获取背景图
	 */
	private void loadBackground() {
		try {
			// Reads the current skin background, scales and crops it to avatarSize, blurs it, then
			// hands it to the handler.
			Bitmap bg = cropBackground(SkinManager.getInstance().getBitmap(
					SkinBitmapKey.BACKGROUND));
			if (bg != null && !bg.isRecycled())
				handler.obtainMessage(HomeHandler.FLAG_BG, bg).sendToTarget();
		} catch (Exception e) {
			// Failures, including a null skin bitmap reaching scaleToWidth, only leave the current
			// background unchanged.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 截取背景
	 */
	private Bitmap cropBackground(Bitmap bitmap) {
		// For a 1080x1920 source and an avatarSize of 180, scaleToWidth gives 180x320, which is
		// then passed to cropHeight with 180 and blurred with an argument of 100.
		Bitmap bg = BitmapUtil.cropHeight(scaleToWidth(bitmap, avatarSize), avatarSize);
		bg = BitmapBlurHelper.blur(context, bg, 100);
		return bg;
	}
	/**
	 * 按比例放大或缩小图片
	 * 
	 * @param org
	 *            源图片
	 * @param newWidth
	 *            新宽度，新高度由原图比例算出
	 * @return 返回缩放后的图片
	 */
	private Bitmap scaleToWidth(Bitmap org, int newWidth) {
		// Dividing as floats before multiplying keeps the aspect ratio without truncating to zero:
		// 180 / 1080 * 1920 = 320.
		int newHeight = (int) ((float) newWidth / org.getWidth() * org
				.getHeight());
		return BitmapUtil.scale(org, newWidth, newHeight);
	}

	protected void initTitle() {
		// The delegate must be initialised before getTitleDelegate is used for the title and right
		// icon.
		initTitleDelegate();
		getTitleDelegate().setTitle("我的");
		getTitleDelegate().setRightIcon(2130838700);
		getTitleDelegate().enableRightIcon();
	}
	
	@Override
	protected void onSearchClick() {
		super.onSearchClick();
		try {
			// The target fragment is resolved by name at run time; if loading or starting it
			// throws, a prompt is shown instead.
			Class<?> clz = Class.forName("com.zaltatro.android.userCenter.SearchFriendFragment");
			startFragment(clz, new Bundle());
		} catch (Exception e) {
			PromptHelper.from(getActivity()).show();
		}
	}

	/**
	 * 绑定点击事件
	 */
	private void initListeners(View view) {
		// Every ID registered here has a branch in onClick; R.id.asv is the same view as
		// loginButton.
		view.findViewById(R.id.bjn).setOnClickListener(this);
		view.findViewById(R.id.bjq).setOnClickListener(this);
		view.findViewById(R.id.bjp).setOnClickListener(this);
		view.findViewById(R.id.bjo).setOnClickListener(this);
		view.findViewById(R.id.at4).setOnClickListener(this);
		view.findViewById(R.id.at9).setOnClickListener(this); // 我的币
		view.findViewById(R.id.asy).setOnClickListener(this);
		view.findViewById(R.id.at1).setOnClickListener(this);
		view.findViewById(R.id.atd).setOnClickListener(this);
		view.findViewById(R.id.ath).setOnClickListener(this);
		view.findViewById(R.id.atl).setOnClickListener(this);
		view.findViewById(R.id.ata).setOnClickListener(this);
		view.findViewById(R.id.at6).setOnClickListener(this);
		view.findViewById(R.id.bji).setOnClickListener(this);
		view.findViewById(R.id.asv).setOnClickListener(this);
	}

	/**
	 * 根据数字、文字生成spannable，其中文字部分为半透明白色，数字为-1时显示"-"
	 */
	private SpannableStringBuilder buildCountText(int digit, String desc) {
		// -1 renders as "-"; for example buildCountText(12, "粉丝") yields "12\n粉丝" with the colour
		// span covering indices 3 to 5.
		String source = digit == -1 ? "-" : String.valueOf(digit);
		SpannableStringBuilder content = new SpannableStringBuilder();
		content.append(source).append("\n");
		// The span starts after the newline, so only the label is coloured and the number keeps
		// the default colour.
		int start = content.length();
		content.append(desc);
		// Alpha 0x99 is 153 of 255, about 60 percent opaque white.
		content.setSpan(new ForegroundColorSpan(0x99FFFFFF), start,
				content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return content;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Both IDs open the user's own zone through the same login-checked path.
		if (vId == R.id.bji || vId == R.id.bjn) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_myspace");
			// Navigation is wrapped in a Runnable handed to LoginHelper.checkLogin rather than
			// started directly.
			LoginHelper.checkLogin(context, new Runnable() {
				public void run() {
					ZoneNavigator.openZone(AccountManager.getPlayerId());
				}
			});
		} else if (vId == R.id.bjp) {
			try {
				// Follow and fan lists are loaded by class name; if loading fails the stack trace
				// is printed and the click has no visible effect.
				Class<?> cls = Class
						.forName("com.zaltatro.android.userCenter.OherFollowListFragment");
				startUserListFragment(cls, AccountManager.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (vId == R.id.bjq) {
			try {
				Class<?> cls = Class
						.forName("com.zaltatro.android.userCenter.OtherFansListFragment");
				startUserListFragment(cls, AccountManager.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (vId == R.id.at4) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_namecard");
			LoginHelper.checkLogin(context, new Runnable() {
				public void run() {
					Bundle bundle = new Bundle();
					// Before user info arrives the bundle goes out empty and the card fragment
					// gets no playerInfo.
					if (null != playerInfo)
						bundle.putSerializable("playerInfo", playerInfo);
					startFragment(MyKtvCardFragment.class, bundle);
				}
			});
		} else if (vId == R.id.bjo) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_photos");
			LoginHelper.checkLogin(context, new Runnable() {
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("AlbumType", 0);
					bundle.putInt("play_id", AccountManager.getPlayerId());
					startFragment(AlbumMainFragment.class, bundle);
				}
			});
		} else if (vId == R.id.at9) { // 我的币
			KtvStatistics.onEvent(context, "ktv_click_myinfo_mykcoin");
			// This branch and the two below navigate without any login check.
			RechargeUtil.gotoRecharge(getActivity(), "4", 1);
		} else if (vId == R.id.asy) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_downloadacc");
			startFragment(DownloadSongTitleFragment.class, new Bundle());
		} else if (vId == R.id.at1) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_localrecord");
			startFragment(LocalSongTitleFragment.class, new Bundle());
		} else if (vId == R.id.atd) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_iinvitsong");
			LoginHelper.checkLogin(context, new Runnable() {
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("playerId", AccountManager.getPlayerId());
					startFragment(SendInviteSongParentFragment.class,
							bundle);
				}
			});
		} else if (vId == R.id.ath) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_ireceivesong");
			LoginHelper.checkLogin(context, new Runnable() {
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putInt("playerId", AccountManager.getPlayerId());
					startFragment(ReceiveInviteSongParentFragment.class,
							bundle);
				}
			});
		} else if (vId == R.id.atl) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_setting");
			LoginHelper.checkLogin(context, new Runnable() {
				public void run() {
					// Started with a null bundle, as is the gift storage fragment below.
					startFragment(ZoneSettingFragment.class, null);
				}
			});
		} else if (vId == R.id.ata) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_warehouse");
			LoginHelper.checkLogin(context, new Runnable() {
				public void run() {
					startFragment(MyGiftStorageFragment.class, null);
				}
			});
		} else if (vId == R.id.at6) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_honor");
			LoginHelper.checkLogin(context, new Runnable() {
				public void run() {
					// 用户信息尚未加载
					if (playerInfo == null)
						return;
					Bundle bundle = new Bundle();
					KtvPlayerInfoEntity playerEntity = new KtvPlayerInfoEntity();
					// playerId is filled from the user ID of the loaded UserInfo, not from
					// AccountManager.getPlayerId.
					playerEntity.playerId = playerInfo.getUserId();
					playerEntity.userConfig = playerInfo.getUserConfig();
					playerEntity.flag = playerInfo.getFlag();
					playerEntity.extraConfig = playerInfo.getExtraConfig();
					playerEntity.imgUrl = playerInfo.getImgUrl();
					playerEntity.nickName = playerInfo.getNickName();
					playerEntity.gender = playerInfo.getGender();
					bundle.putParcelable("playerInfo", playerEntity);
					startFragment(ZoneAchievementFragment.class,
							bundle);
				}
			});
		}else if(vId == R.id.asv){
			// A null Runnable means only the login check itself runs, with no navigation
			// afterwards.
			LoginHelper.checkLogin(context, null);
		}
	}

	private void startUserListFragment(Class<?> cls, int id) {
		Bundle bundle = new Bundle();
		// The list fragments receive the account's user ID under user_id together with a fixed
		// id_type.
		bundle.putInt("user_id", id);
		bundle.putInt("id_type", 2);
		startFragment(cls, bundle);
	}

	/**
	 * 请求网络数据
	 */
	public void requestUserInfo() {
		// The request is keyed by user ID, while the home-info request below uses the player ID.
		new UserInfoRequest(AccountManager.getUserId(),
				new UserInfoRequest.UserInfoCallback() {

					@Override
					public void onSuccess(UserInfo playerInfo) {
						// Stored before the next two calls because updateUserInfo and updateHeader
						// read the field.
						MyKtvHomeFragment.this.playerInfo = playerInfo;
						// The home-info request is started before the header and follow counts are
						// drawn.
						requestHomeInfo();
						updateUserInfo();
					}

					@Override
					public void onFail(String string) {
						// Hides the content so only the error layout and its retry button remain.
						contentView.setVisibility(View.GONE);
						errorText.setText("数据加载失败");
						errorLayout.setVisibility(View.VISIBLE);
					}
				}).request();
	}

	/**
	 * 更新关注，粉丝
	 */
	public void updateUserInfo() {
		// Relies on playerInfo already being set; its only caller assigns it first.
		followText.setText(buildCountText(playerInfo.getFollowCount(), "关注"));
		fansText.setText(buildCountText(playerInfo.getFansCount(), "粉丝"));
		updateHeader(playerInfo.getNickName(), playerInfo.getImgUrl(), playerInfo.getFlag(),
				playerInfo.getUserConfig(), playerInfo.getExtraConfig());
	}

	public void requestHomeInfo() {
		MyHomeInfoProtocol pro = new MyHomeInfoProtocol(getActivity());
		pro.setUseCache(true);
		pro.requestMyHomeInfo(AccountManager.getPlayerId(),
				new MyHomeInfoProtocol.MyHomeInfoCallback() {
					@Override
					public void onSuccess(MyHomeInfoEntity myHomeInfo) {
						// A null result changes nothing: neither the content nor the error layout
						// is toggled.
						if (null != myHomeInfo) {
							homeInfo = myHomeInfo;
							updateHomeInfo();
							// 成功时，设置显示
							contentView.setVisibility(View.VISIBLE);
							errorLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFail(int what, String e,
							ProtocolError error) {
						// Any protocol failure shows the same message as a user-info failure.
						contentView.setVisibility(View.GONE);
						errorText.setText("数据加载失败");
						errorLayout.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 更新作品、相册、K币、仓库及邀唱数量
	 */
	public void updateHomeInfo() {
		// 作品，相册
		albumText.setText(buildCountText(homeInfo.getAlbumNum(), "相册"));
		opusText.setText(buildCountText(homeInfo.getOpusNum(), "作品"));
		// K币
		totalKbText.setVisibility(View.VISIBLE);
		// Once home info arrives the coin total is always shown, even when it is zero.
		totalKbText.setText(String.valueOf(homeInfo.getTotalKb()));
		// 仓库
		if (homeInfo.getGiftStorageNum() == 0) {
			giftStorageText.setVisibility(View.GONE);
		} else {
			giftStorageText.setText(String.valueOf(homeInfo
					.getGiftStorageNum()));
			giftStorageText.setVisibility(View.VISIBLE);
		}
		// 发起的邀唱
		if (homeInfo.getInitiateSong() != 0) {
			initiateSongText.setVisibility(View.VISIBLE);
			initiateSongText.setText(context.getString(R.string.u0, homeInfo
					.getInitiateSong()));
		} else {
			initiateSongText.setVisibility(View.GONE);
		}
		// 被邀唱的
		if (homeInfo.getReceivedSong() != 0) {
			receivedSongText.setVisibility(View.VISIBLE);
			receivedSongText.setText(context.getString(
					R.string.tw, homeInfo.getReceivedSong()));
		} else {
			receivedSongText.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新头部信息
	 */
	private void updateHeader(String name, String imgUrl, int flag,
			int userConfig, int extraConfig) {
		nameText.setVisibility(View.VISIBLE);
		// An empty nickname falls back to the account user name.
		if (StringUtils.isEmpty(name))
			name = playerInfo.getUserName();
		nameText.setText(name);
		// The displayed ID comes from AccountManager, not from the loaded playerInfo.
		idText.setText(getString(R.string.tn, AccountManager
				.getUserId()));
		// The URL is formatted here and formatted again inside loadAvatar.
		loadAvatar(ImageUrlUtils.formatUrl(imgUrl));
		// The star badge takes precedence; the VIP badge is shown only when the star flag is not
		// active. Each branch hides the other badge, so only one badge is visible at a time.
		if (ConfigFlags.isActive(flag)) {
			starBadge.setVisibility(View.VISIBLE);
			vipBadge.setVisibility(View.GONE);
		} else if (ConfigFlags.isBothActive(userConfig, extraConfig)) {
			vipBadge.setVisibility(View.VISIBLE);
			starBadge.setVisibility(View.GONE);
		} else {
			vipBadge.setVisibility(View.GONE);
			starBadge.setVisibility(View.GONE);
		}
	}

	private void updateLocalSongCount() {
		// Queried on the calling thread; a null result leaves the previous text in place.
		List songs = BackgroundServiceUtil.queryAllSong();
		if(songs != null){
			// Both branches give the same text, so an empty list shows "0".
			localSongText.setText(songs.size() == 0 ? "0" : String.valueOf(songs.size()));
		}
	}

	private void updateLocalRecordCount() {
		// The DAO query runs on the io scheduler and the result is delivered on the main thread,
		// so the view is only touched there.
		Observable.create(new Observable.OnSubscribe<String>() {

			public void call(Subscriber<? super String> subscriber) {
				List<LocalSongInfo> list = new ArrayList<LocalSongInfo>();
				// Without a DAO the empty list is used, producing an empty string.
				if (localSongDao != null)
					list = localSongDao
							.getLocalSongList(AccountManager.getPlayerId());
				// An empty or null list shows "" rather than "0", unlike the local song count.
				subscriber.onNext(list == null || list.size() == 0 ? ""
						: String.valueOf(list.size()));
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<String>() {

			@Override
			public void onCompleted() {
			}

			public void onError(Throwable e) {
				// On error the count is cleared, as for an empty list.
				localRecordText.setText("");
			}

			public void onNext(String s) {
				localRecordText.setText(s);
			}

		});
	}

	/***
	 * 更新头像
	 */
	private void loadAvatar(String imgUrl) {
		// Without a network the avatar is left unchanged, which at first is the default resource.
		if (NetworkUtils.isNetworkAvailable(context)) {
			Glide.with(this).load(ImageUrlUtils.formatUrl(imgUrl))
					.placeholder(2130838933)
					.transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(avatarImage);
		}
	}

	/**
	 * 换肤处理
	 */
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// Only reloads once initViews has found the view, since setBackground needs it.
		if (backgroundImage != null) {
			loadBackground();
		}
	}

	/**
	 * 更新背景
	 */
	private static class HomeHandler extends Handler {
		/**
		 * The only message what handled; any other message is ignored.
		 */
		public static final int FLAG_BG = 1; // 更新背景
		/**
		 * A weak reference keeps a queued message from holding the fragment; once it is collected
		 * the bitmap is dropped unused.
		 */
		private WeakReference<MyKtvHomeFragment> fragmentRef = null;

		public HomeHandler(Looper looper, MyKtvHomeFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<MyKtvHomeFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_BG:
				if (fragmentRef != null && fragmentRef.get() != null)
					fragmentRef.get().setBackground((Bitmap) msg.obj);
				break;
			}
		}
	}
}
