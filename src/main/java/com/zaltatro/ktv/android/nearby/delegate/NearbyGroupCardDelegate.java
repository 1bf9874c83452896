/*
 * Drives a nearby group card: a fixed, non-interactive map with one marker, the group's name,
 * distance and feed count, the host's profile and one-liner, the pinned song, and a play toggle
 * tied to the global player. The owning fragment pushes data in through showTangInfo,
 * showTangByName, updateLeadOpus and updateDynamicVisibility. These store the current
 * GroupTangInfo in tangInfo and rebind the views, and most onClick branches read that same field,
 * so they do nothing until a group has been shown. The base class's player hooks recompute
 * isPlaying and the checkbox from EventRecordServiceTwo and KtvOpusGlobalPlayDelegate. The
 * TextureMapView gets onCreate in the constructor and needs onResume, pauseMap,
 * onSaveInstanceState and onDestroy called in step with the fragment.
 */
package com.zaltatro.ktv.android.nearby.delegate;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.PlayerAvatarHolder;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvSkinTextColorStrokeButton;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.nearby.fragment.GroupLeadSongFragment;
import com.zaltatro.ktv.android.nearby.fragment.GroupNoticeEditFragment;
import com.zaltatro.ktv.android.nearby.fragment.LBSNearbyGroupFragment;
import com.zaltatro.ktv.android.nearby.fragment.LBSNearbyLocationFragment;
import com.zaltatro.ktv.android.nearby.fragment.LocationAMapFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.KtvPassportCheckUtil;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.framework.common.util.UrlLauncher;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近唱聊群卡片区域
 *
 */
public class NearbyGroupCardDelegate extends DynamicBaseDelegate implements OnClickListener {
    //状态回调
    public interface PanelStateCallback {
        /**
         * updateDynamicVisibility calls this with false when it shows the empty-state layout and
         * with true when it hides it.
         */
        void onStateChanged(boolean hasTang);
    }

    @SuppressWarnings("unused")
    private KtvBaseFragment fragment;

    private AMap map;
    /**
     * Created once in the constructor and reused by every updateMarker call, so it must exist
     * before the first showTangInfo.
     */
    private BitmapDescriptor markerIcon; //地图标记图标

    private TextureMapView mapView;

    /**
     * Group location drawn by updateMarker and sent to LocationAMapFragment on a map tap; both
     * stay 0 until showTangInfo stores real values.
     */
    private double longitude;
    private double latitude;

    /**
     * Coordinates sent by the relocate button to LBSNearbyLocationFragment; while either one is at
     * or below 0, that click does nothing.
     */
    private double changeLongitude;
    private double changeLatitude;

    /**
     * Set only through setGaodeId and forwarded under key_gaodeId only when it is non-empty.
     */
    private String gaodeId;

    private GroupTangInfo tangInfo; //当前显示的唱聊群详情信息
    /**
     * Holds the last non-empty one-liner, or null, as set by showTangShuo; the notice edit click
     * passes it as key_tangShuo.
     */
    private String tangSpeech;
    /**
     * Reassigned in bindHostState before that method calls showTangShuo, which reads this field to
     * choose the empty-text variant.
     */
    private LBSNearbyGroupFragment.MemberRole userRole = LBSNearbyGroupFragment.MemberRole.GUEST;
    /**
     * True only after refreshCheckState finds this card's opus current with player state 5; when
     * it is true, the play click pauses instead of checking the player state.
     */
    private boolean isPlaying = false;

    //视图
    private TextView tangNameText; //唱聊群的名称
    private View locationView; //重新定位
    private TextView distanceText; //与唱聊群的当前距离
    private TextView feedCountText; //唱聊群的动态数
    private View privilegeView;

    /**
     *缺省页面
     */
    private RelativeLayout dynamicLayout;
    private View emptyView;

    /**
     * 主播的信息区域
     */
    private View playerInfoView;
    private PlayerAvatarHolder playerCardHelper;
    private TextView nicknameText;
    private TextView ownerHintText;
    private TextView cycCountText;
    private TextView shuoText;
    private View noticeView;

    private View leadSongView;

    private View opusContainer;
    private SkinSecondaryIconText iconText;

    private ImageViewCompat coverImage;
    private CheckBox playCheckBox;
    private View songView;
    private TextView opusNameText;
    private ImageView scoreIcon;
    private ImageView typeIcon;
    private TextView listenCountText;

    private KtvSkinTextColorStrokeButton leadSongButton;

    /**
     * Optional; every use checks it for null, so a card without a listener still updates its own
     * layout.
     */
    private PanelStateCallback panelStateCallback;

    /**
     * 全局播放delegate
     */
    private KtvOpusGlobalPlayDelegate globalPlayDelegate;

    /**
     * The order is needed: initViews finds every view and starts the map before bindClickListeners
     * sets listeners on those views.
     */
    public NearbyGroupCardDelegate(KtvBaseFragment fragment, View parentView, Bundle savedInstanceState) {
        super(fragment);
        this.fragment = fragment;
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ok);
        initViews(parentView, savedInstanceState);
        bindClickListeners();

        globalPlayDelegate = KtvOpusGlobalPlayDelegate.getInstance(getActivity());
    }

    private void initViews(View parent, Bundle savedInstanceState) {

        mapView = (TextureMapView) parent.findViewById(R.id.au9);
        // The map view's own lifecycle starts here with the saved state, before initMap calls
        // getMap.
        mapView.onCreate(savedInstanceState);
        getFragment().addIgnoredView(mapView);
        initMap();

        tangNameText = (TextView) parent.findViewById(R.id.au_);
        emptyView = parent.findViewById(R.id.aua);
        locationView = parent.findViewById(R.id.aub);
        distanceText = (TextView) parent.findViewById(R.id.auc);
        feedCountText = (TextView) parent.findViewById(R.id.aud);
        privilegeView = parent.findViewById(R.id.aue);

        dynamicLayout = (RelativeLayout) parent.findViewById(R.id.auf);

        playerInfoView = parent.findViewById(R.id.auh);
        // The avatar holder gets the parent view and the fragment, and its clicks are reported
        // through the callback set in bindPlayerInfo.
        playerCardHelper = new PlayerAvatarHolder(getFragment(), parent);
        playerCardHelper.setFromSource("唱附近");
        nicknameText = (TextView) parent.findViewById(R.id.auj);
        ownerHintText = (TextView) parent.findViewById(R.id.auk);
        cycCountText = (TextView) parent.findViewById(R.id.aul);
        shuoText = (TextView) parent.findViewById(R.id.aum);
        noticeView = parent.findViewById(R.id.aun);

        leadSongView = parent.findViewById(R.id.auo);//唱主打歌区域
        opusContainer = parent.findViewById(R.id.aup); //歌曲视图容器
        iconText = (SkinSecondaryIconText) parent.findViewById(R.id.auq);

        coverImage = (ImageViewCompat) parent.findViewById(R.id.aur);
        playCheckBox = (CheckBox) parent.findViewById(R.id.aus);
        songView = parent.findViewById(R.id.aut);
        opusNameText = (TextView) parent.findViewById(R.id.auu);
        scoreIcon = (ImageView) parent.findViewById(R.id.auv);
        typeIcon = (ImageView) parent.findViewById(R.id.auw);
        listenCountText = (TextView) parent.findViewById(R.id.av2);

        leadSongButton = (KtvSkinTextColorStrokeButton)parent.findViewById(R.id.av3); //唱歌按钮
    }

    /**
     * Leaves the map static: gestures and controls are off and the zoom is fixed at 14, so a tap
     * is the only interaction.
     */
    private void initMap() {
        map = mapView.getMap();
        // A negative bottom margin of 20dp, converted to pixels for this screen, moves the logo
        // below the visible edge.
        map.getUiSettings().setLogoBottomMargin(-NetworkUtils2.dip2px(activity, 20));// 隐藏logo

        map.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tap reads longitude and latitude when it happens, so it always sends the
                // coordinates from the last showTangInfo.
                if (getFragment() != null) {
                    //跳转到地图页面, 传经纬度信息
                    Bundle bundle = new Bundle();
                    bundle.putDouble("key_longitude", longitude);
                    bundle.putDouble("key_latitude", latitude);
                    getFragment().startFragment(LocationAMapFragment.class, bundle);
                }
            }
        });
        map.setMyLocationEnabled(true);// 可触发定位并显示当前位置

        map.moveCamera(CameraUpdateFactory.zoomTo(14));//固定定位放大比例

    }

    /**
     * 更新标记信息(经纬度)
     */
    private void updateMarker() {
        // clear() removes the previous marker, so exactly one marker shows after each call;
        // moveCamera changes only the center and keeps the zoom set in initMap.
        map.clear();
        //移动到经纬度
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.icon(markerIcon);
        markerOptions.draggable(false);
        map.addMarker(markerOptions);
    }

    /**
     * Every view sends its clicks to onClick, which picks a branch by view id; the cover and the
     * checkbox share one branch, as do the lead song button and area.
     */
    private void bindClickListeners() {
        nicknameText.setOnClickListener(this);
        locationView.setOnClickListener(this);
        privilegeView.setOnClickListener(this);
        noticeView.setOnClickListener(this);
        leadSongView.setOnClickListener(this);
        leadSongButton.setOnClickListener(this);
        songView.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        playCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branches compare against the same resource ids that initViews used to find the
        // views, so the two lists must stay in step.
        int id = v.getId();
        if (id == R.id.auj) { //进入歌友主页
            if (tangInfo != null && tangInfo.getPlayerBase() != null) {
                KtvStatistics.onEvent(activity, "ktv_click_lbs_group_profile");
                ZoneNavigator.openZoneWithSource(tangInfo.getPlayerBase().getPlayerId(),"唱附近");
            }
        } else if (id == R.id.aub) { //重新定位

            //先判断经纬度信息是否异常
            if (changeLongitude <= 0 || changeLatitude <= 0) {
                return;
            }

            KtvStatistics.onEvent(activity, "ktv_click_lbs_group_change");
            if (getFragment() != null) {
                //跳转到地图页面, 传经纬度信息
                Bundle bundle = new Bundle();
                bundle.putDouble("key_longitude", changeLongitude);
                bundle.putDouble("key_latitude", changeLatitude);
                if (!TextUtils.isEmpty(gaodeId)) {
                    bundle.putString("key_gaodeId", gaodeId);
                }
                getFragment().startFragment(LBSNearbyLocationFragment.class, bundle);
            }
        } else if (id == R.id.aun) { //编辑群公告
            if (tangInfo != null) {
                KtvStatistics.onEvent(activity, "ktv_click_lbs_group_notice");
                if (getFragment() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("key_tangId", tangInfo.getTangId());
                    if (!TextUtils.isEmpty(tangSpeech)) {
                        bundle.putString("key_tangShuo", tangSpeech);
                    }
                    getFragment().startFragment(GroupNoticeEditFragment.class, bundle);
                }
            }
        } else if (id == R.id.av3 || id == R.id.auo) { //唱主打歌
            if (tangInfo != null) {
                KtvStatistics.onEvent(activity, "ktv_click_lbs_group_ownersong");
                if (getFragment() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("key_tangId", tangInfo.getTangId());
                    getFragment().startFragment(GroupLeadSongFragment.class, bundle);
                }
            }
        } else if (id == R.id.aut) { //跳转到歌曲详情页
            // Opens the detail page and also starts the group's song as a one-item list.
            // buildOpusList returns null when the host's PlayerBase is missing, and that null is
            // passed on to playAll as is.
            if (tangInfo != null && tangInfo.getOpusInfo() != null) {
                KtvStatistics.onEvent(activity, "ktv_click_lbs_group_song_view");
                if (getFragment() != null) {
                    OpusBaseInfo opusInfo = tangInfo.getOpusInfo();
                    Bundle bundle = new Bundle();
                    bundle.putLong("PLAY_OPUS_ID_KEY", opusInfo.getOpusId());
                    bundle.putString("PLAY_OPUS_NAME_KEY", opusInfo.getOpusName());
                    if (opusInfo.getPlayer() != null) {
                        bundle.putInt("PLAY_OWNER_ID_KEY", opusInfo.getPlayer().getPlayerId());
                    }
                    if (!TextUtils.isEmpty(opusInfo.getOpusHash())) {
                        bundle.putString("PLAY_OPUS_HASH_KEY", opusInfo.getOpusHash());
                    }

                    bundle.putInt("PLAY_OPUS_PAGE_FROM_FOR_UMS", 1);

                    getFragment().startFragment(PlayOpusFragment.class, bundle);
                }

                //加入歌单和列表播放
                List<GroupTangInfo> tangList = buildOpusList(tangInfo);
                OpusPlayHelper.playAll(activity, tangList);
            }
        } else if (id == R.id.aus || id == R.id.aur) { //播放按钮
            if (tangInfo != null && tangInfo.getOpusInfo() != null) {
                if (isPlaying) {
                    pausePlay();
                } else {
                    if (isCurrentOpus()) { //如何当前就是此播放记录
                        if (EventRecordServiceTwo.getInstance().getPlayState() == 6) {
                            resumePlay();
                        } else if (EventRecordServiceTwo.getInstance().getPlayState() == 8) {
                            playTangOpus();
                        } else if (EventRecordServiceTwo.getInstance().getPlayState() == 5) {
                            pausePlay();
                        }
                    } else { //直接新数据播放
                        playTangOpus();
                    }
                }
            }
        } else if (id == R.id.aue) { //权益操作
            KtvStatistics.onEvent(activity, "ktv_click_lbs_group_privilege");
            // This is one of two branches that does not need tangInfo; the URL is read from remote
            // config on each click.
            String url = ConfigKeyHelper.getConfigValue(UrlConfigKeys.staticChurchRule);
            UrlLauncher.open(url);
        }
    }

    public void setGaodeId(String gaodeId) {
        this.gaodeId = gaodeId;
    }

    public void showTangInfo(GroupTangInfo tangInfo, double longitude, double latitude, double changeLongitude, double changeLatitude) {
        // A null argument is ignored, so the previous tangInfo, coordinates and views stay as they
        // were.
        if (tangInfo != null) {

            this.changeLongitude = changeLongitude;
            this.changeLatitude = changeLatitude;

            //记录信息
            this.tangInfo = tangInfo;

            // The coordinates must be stored before updateMarker, which reads these fields rather
            // than taking parameters.
            this.longitude = longitude;
            this.latitude = latitude;
            updateMarker(); //更新地图标记信息

            tangNameText.setText(tangInfo.getTangName()); //唱聊群名称
            distanceText.setText(DistanceUtils.formatDistance(tangInfo.getDistance()));

            //动态数
            int feedCount = tangInfo.getFeedCount();
            // A count of 0 or below selects the i2 text; a count of 12, for example, is formatted
            // into i3.
            feedCountText.setText(feedCount > 0 ? activity.getString(R.string.i3, feedCount) : activity.getString(R.string.i2));

            // A host counts only with a non-null PlayerBase and a positive id. Otherwise the
            // player block is hidden and the three bind steps are skipped.
            if (tangInfo.getPlayerBase() != null && tangInfo.getPlayerBase().getPlayerId() > 0) {
                emptyView.setVisibility(View.GONE); //隐藏缺省页面
                playerInfoView.setVisibility(View.VISIBLE);

                //显示声音卡
                bindPlayerInfo(tangInfo);
                //显示主打歌
                bindOpusInfo(tangInfo.getOpusInfo(), tangInfo.getAlbumURL(), tangInfo.getListenNum());
                //显示编辑群信息和主打歌按钮
                bindHostState(tangInfo);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                playerInfoView.setVisibility(View.GONE);
                //显示缺省页面
            }

        }
    }

    /**
     * 绑定主播信息
     */
    private void bindPlayerInfo(GroupTangInfo tangInfo) {
        PlayerBase player = tangInfo.getPlayerBase();
        if (player != null) {
            playerCardHelper.bind(player, true);
            playerCardHelper.setClickCallback(new PlayerAvatarHolder.ClickCallback() {
                @Override
                public void onClick2() {
                    KtvStatistics.onEvent(activity, "ktv_click_lbs_group_profile");
                }
            });

            //昵称处理

            int drawId;
            // Sex 1 selects one drawable resource id and any other value selects the other; the id
            // is drawn to the right of the nickname.
            if (player.getSex() == 1) {
                drawId = 2130840613;
            } else {
                drawId = 2130840548;
            }
            nicknameText.setText(player.getNickname()); //昵称处理
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawId, 0);

            //拥有者状态和称呼的显示
            ownerHintText.setText(activity.getString(R.string.ig, tangInfo.getTangName()));

            //创建的唱聊群的数量
            cycCountText.setText(activity.getString(R.string.in, tangInfo.getCycCount()));
        }
    }

    /**
     * 绑定歌曲信息
     */
    private void bindOpusInfo(OpusBaseInfo opusInfo, String uri, int listenCount) {
        // An opus counts only with a positive id; a null opus or an id of 0 hides the whole song
        // container.
        if (opusInfo != null && opusInfo.getOpusId() > 0) {
            opusContainer.setVisibility(View.VISIBLE);

            //封面的显示处理
            if (!TextUtils.isEmpty(uri)) {
                // The cover load needs an Activity context. The a65
                // drawable is also the fallback when the url is empty.
                Glide.with(activity).load(ImageUrlUtils.formatUrl(uri))
                        .placeholder(2130840654).error(R.drawable.a65).into(coverImage);
            } else {
                coverImage.setImageResource(R.drawable.a65);
            }

            //处理分数的显示
            String score = opusInfo.getScore();
            if (TextUtils.isEmpty(score)) {
                scoreIcon.setVisibility(View.GONE);
            } else {
                scoreIcon.setVisibility(View.VISIBLE);
                String[] scores = new String[1];
                // The one-element scores array works as an out parameter. The decoder fills it and
                // returns floats, and the first entry of each picks the level icon.
                float[] decryptAverageScore = SongScoreHelper.decryptAverageScore(score, scores);
                scoreIcon.setImageResource(SongScoreHelper.getLevelForSmallIconRest(decryptAverageScore[0], scores[0]));
            }

            //合唱			OpusType = 3
            //无伴奏合唱		OpusType = 10
            //剧本          OpusType = 5
            //分段						IsSnippet = 1

            //处理类型显示
            typeIcon.setVisibility(View.GONE); //先默认隐藏掉
            // Later checks override earlier ones: activity status first, then the snippet flag,
            // then the opus type. For example, a snippet of type 3 ends with the yb icon. If
            // nothing matches, the icon stays hidden from the line above.
            if (opusInfo.getActivityStatus() == -1) { //直播
                typeIcon.setVisibility(View.GONE);
            } else if (opusInfo.getActivityStatus() == 0 || opusInfo.getActivityStatus() == 1) {
                typeIcon.setImageResource(R.drawable.y_);
                typeIcon.setVisibility(View.VISIBLE);
            }

            if (opusInfo.getIsSnippet() == 1) { //分段
                typeIcon.setImageResource(R.drawable.ye);
                typeIcon.setVisibility(View.VISIBLE);
            }

            //合唱
            if (opusInfo.getOpusType() == 3) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.yb);
            } else if (opusInfo.getOpusType() == 10) { //无伴奏
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.yd);
            } else if (opusInfo.getOpusType() == 5) { //剧本、话剧
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.yc);
            }

            opusNameText.setText(opusInfo.getOpusName());
            opusNameText.requestLayout();

            // The listen count is shortened by FileSizeFormat.formatCount and followed by a fixed
            // suffix.
            listenCountText.setText(FileSizeFormat.formatCount(listenCount) + "人听过");

            //显示播放按钮信息
            refreshCheckState();
        } else {
            opusContainer.setVisibility(View.GONE); //隐藏歌曲视图区域
        }
    }

    /**
     * 主播状态和线上权益等状态的显示
     */
    private void bindHostState(GroupTangInfo tangInfo) {
        PlayerBase player = tangInfo.getPlayerBase();
        if (player != null) {
            // The viewer is HOST only when the host's id equals the signed-in user's id; every
            // other viewer is GUEST.
            if (player.getPlayerId() == AccountManager.getUserId())
                userRole = LBSNearbyGroupFragment.MemberRole.HOST;
            else
                userRole = LBSNearbyGroupFragment.MemberRole.GUEST;

            //显示唱聊群的一句话信息
            showTangShuo(tangInfo.getTangShuo());

            //显示编辑群公告
            if (userRole == LBSNearbyGroupFragment.MemberRole.HOST) {
                noticeView.setVisibility(View.VISIBLE);
                leadSongButton.setVisibility(View.VISIBLE);
            } else {
                noticeView.setVisibility(View.GONE);
                leadSongButton.setVisibility(View.GONE);
            }

            //显示唱主打歌按钮 主播 并且没设置主打歌
            OpusBaseInfo opusInfo = tangInfo.getOpusInfo();
            // The pin-song prompt shows only to a host with no opus of positive id. A guest never
            // sees it, and a host with a pinned song sees the button but not the prompt.
            if ((opusInfo == null || opusInfo.getOpusId() <= 0) && userRole == LBSNearbyGroupFragment.MemberRole.HOST) {
                leadSongView.setVisibility(View.VISIBLE);
            } else {
                leadSongView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据群动态和主播信息决定缺省区域显示
     */
    public void updateDynamicVisibility(List<NearbyDynamicEntity> dynamicInfo) {
        // The empty layout is shown only when the feed list is empty and there is no host with a
        // positive id. Either a feed or a host hides it and reports true to the callback.
        if (!KtvPassportCheckUtil.isNotEmpty(dynamicInfo)
                && (tangInfo == null || tangInfo.getPlayerBase() == null || tangInfo.getPlayerBase().getPlayerId() <= 0)) {
            dynamicLayout.setVisibility(View.VISIBLE);

            if (panelStateCallback != null) {
                panelStateCallback.onStateChanged(false);
            }
        } else {
            dynamicLayout.setVisibility(View.GONE);

            if (panelStateCallback != null) {
                panelStateCallback.onStateChanged(true);
            }
        }
    }

    /**
     * 显示唱聊群的一句话信息
     */
    public void showTangShuo(String shuo) {
        // If the text is empty, the host sees the ik prompt as plain text, while others see the i6
        // template filled with ij and a bold prefix. Non-empty text is stored and shown through
        // the same template.
        if (TextUtils.isEmpty(shuo)) {
            tangSpeech = null;
            if (userRole == LBSNearbyGroupFragment.MemberRole.HOST) {
                shuoText.setText(activity.getString(R.string.ik));
            } else {
                setBoldShuoText(activity.getString(R.string.i6, activity.getString(R.string.ij)));
            }
        } else {
            tangSpeech = shuo;

            setBoldShuoText(activity.getString(R.string.i6, shuo));
        }
    }

    private void setBoldShuoText(String text) {
        SpannableStringBuilder shuoBuilder = new SpannableStringBuilder(text);
        // Bolds the first three characters; setSpan throws if the text is shorter than three
        // characters, so the formatted i6 text needs at least that length.
        shuoBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        shuoText.setText(shuoBuilder);
    }

    /**
     * The non-null branch writes into tangInfo, so an earlier showTangInfo must have set it.
     * Copying the opus into tangInfo lets later clicks and isCurrentOpus see the new song.
     */
    public void updateLeadOpus(TangLeadOpusEntity leadOpus) {
        // This branch shows the prompt and hides the song area without checking userRole.
        if (leadOpus == null) { //没有设置歌曲信息, 显示唱歌按钮的状态
            leadSongView.setVisibility(View.VISIBLE);
            opusContainer.setVisibility(View.GONE);
        } else { //设置歌曲信息了
            leadSongView.setVisibility(View.GONE);

            OpusBaseInfo opusInfo = leadOpus.getOpusInfo();

            tangInfo.setOpusInfo(opusInfo);
            tangInfo.setAlbumURL(leadOpus.getAlbumURL());
            tangInfo.setListenNum(leadOpus.getListenNum());

            bindOpusInfo(opusInfo, leadOpus.getAlbumURL(), leadOpus.getListenNum());
        }
    }

    /**
     * 只根据名称显示唱聊群
     */
    public void showTangByName(String tangName, double longitude, double latitude, double changeLongitude, double changeLatitude) {
        // The new info carries only a name, with no host, so showTangInfo takes its empty path.
        // Afterwards the empty layout is re-evaluated with a null feed list.
        GroupTangInfo tangInfo = new GroupTangInfo();
        tangInfo.setTangName(tangName);
        showTangInfo(tangInfo, longitude, latitude, changeLongitude, changeLatitude);
        updateDynamicVisibility((List<NearbyDynamicEntity>) null);
    }

    /**
     * 对应 KtvBaseFragment 的 onStart
     */
    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the player state on start, so the checkbox shows any playback change made while
        // the fragment was stopped.
        refreshCheckState();
    }

    /**
     * 对应于生命周期 KtvBaseFragment的onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * No onPause override exists, so the fragment must call this itself to pair with onResume.
     */
    public void pauseMap() {
        mapView.onPause();
    }

    /**
     * 对应于生命周期 KtvBaseFragment的onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The map view is destroyed after the base delegate's own teardown.
        mapView.onDestroy();
    }

    /**
     * 对应 KtvBaseFragment生命周期
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState); //高德地图保存状态
    }

    public void setPanelStateCallback(PanelStateCallback panelStateCallback) {
        this.panelStateCallback = panelStateCallback;
    }

    private void pausePlay() {
        // The statistics event is sent even when the delegate is null; value 2 marks a pause, and
        // value 1 marks a play or resume in the two helpers below.
        if(globalPlayDelegate!=null){
            globalPlayDelegate.pause();
        }
        KtvStatistics.onEventWithValue(activity, "ktv_click_lbs_group_song_play", "2");
    }

    private void resumePlay() {
        if(globalPlayDelegate!=null){
            globalPlayDelegate.continuePlay();
        }
        KtvStatistics.onEventWithValue(activity, "ktv_click_lbs_group_song_play", "1");
    }

    private void playTangOpus() {
        List<GroupTangInfo> tangList = buildOpusList(tangInfo);
        OpusPlayHelper.playAll(activity, tangList);
        KtvStatistics.onEventWithValue(activity, "ktv_click_lbs_group_song_play", "1");
    }

    /**
     * Returns a one-element list only when the opus info and the host PlayerBase are both present,
     * and null otherwise; callers pass the result straight to playAll.
     */
    private List<GroupTangInfo> buildOpusList(GroupTangInfo tang) {
        List<GroupTangInfo> tangList = null;
        if (tang != null && tang.getOpusInfo() != null && tang.getPlayerBase() != null) {
            tangList = new ArrayList<GroupTangInfo>();
            tangList.add(tang);
        }
        return tangList;
    }

    /**
     * Compares the pinned opus id with the global player's current KtvOpusId; the result is false
     * when either side is missing.
     */
    private boolean isCurrentOpus() {
        boolean isCurrentOpus = false;
        if (tangInfo != null && tangInfo.getOpusInfo() != null) {
            KtvGenericOpus currentOpus = globalPlayDelegate.getCurrentOpus();
            if (currentOpus != null) {
                long ktvOpusId = currentOpus.getKtvOpusId();
                if (tangInfo.getOpusInfo().getOpusId() == ktvOpusId) {
                    isCurrentOpus = true;
                }
            }
        }
        return isCurrentOpus;
    }

    private void refresh() {
        refreshCheckState();
    }

    /**
     * isPlaying and the checkbox become true only when this opus is current and the player state
     * is 5; every other case clears both.
     */
    private void refreshCheckState() {

        if (isCurrentOpus()) {
            if (EventRecordServiceTwo.getInstance().getPlayState() == 5) {
                isPlaying = true;
                setCheckedState(true);
            } else {
                isPlaying = false;
                setCheckedState(false);
            }
        } else {
            isPlaying = false;
            setCheckedState(false);
        }
    }

    private void setCheckedState(boolean checked) {
        if (playCheckBox != null) {
            playCheckBox.setChecked(checked);
        }
    }

    /**
     * onPrepared and onPlayerInfo both recompute the state from the player, while onCompletion and
     * onPlayError only clear a state this card already set.
     */
    @Override
    protected void onPrepared() {
        refresh();
    }

    /**
     * 播放器网络状态变化
     */
    @Override
    protected void onPlayerInfo(int what, int extra) {
        refreshCheckState();
    }

    @Override
    protected void onCompletion() {
        if (isPlaying) {
            isPlaying = false;
            setCheckedState(false);
        }
    }

    @Override
    protected void onPlayError(int what, int extra) {
        if (isPlaying) {
            isPlaying = false;
            setCheckedState(false);
        }
    }

    @Override
    protected void onPlayProgress(int position, int duration) {
        if (isPlaying) {
            isPlaying = false;
            setCheckedState(false);
        }
    }
}
