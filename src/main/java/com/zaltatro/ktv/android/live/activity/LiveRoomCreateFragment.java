/*
 * Lets an anchor set a live room's cover image and name, then creates the room and switches to
 * LiveRoomFragment. On view creation it asks the server for the user's existing room info, which
 * reaches the form through an AsyncSubject that is subscribed on first start. The form edits one
 * LiveRoomEntity, liveInfo, which is later sent to the server. Pressing create checks the cover
 * and name, disables the button and asks whether the user is already live. It then creates the
 * room at once or first runs device location and an AMap reverse geocode to fill in coordinates,
 * city code and an AOI/POI id; every creation goes through MSG_CREATE_ROOM on the fragment's
 * handler.
 */
package com.zaltatro.ktv.android.live.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userinfo.ModifyPasswordActivity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.KtvSelectPicDialog;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.common.util.FileUploader;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.enitity.CreateRoomResult;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.enitity.LiveStatus;
import com.zaltatro.ktv.android.live.protocol.AnchorExitProtocol;
import com.zaltatro.ktv.android.live.protocol.CheckPlayerLivingProtocol;
import com.zaltatro.ktv.android.live.protocol.CreateLiveRoomProtocol;
import com.zaltatro.ktv.android.live.protocol.GetCreateRoomInfoProtocol;
import com.zaltatro.ktv.android.live.view.NameClickSpan;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.UrlOpener;

import java.io.UnsupportedEncodingException;
import java.util.List;

import rx.Subscription;
import rx.subjects.AsyncSubject;

/**
 * Room-creation form; it also acts as the click listener for the cover image and the create
 * button.
 */
public class LiveRoomCreateFragment extends BaseSelectPicFragment implements View.OnClickListener {
    private static final String TAG = "LiveRoomCreateFragment";
    /**
     * Handler message that triggers createLiveRoom; location and geocode callbacks post it instead
     * of calling createLiveRoom directly.
     */
    private static final int MSG_CREATE_ROOM = 1;
    /**
     * 获取房间信息时的回调subject，fragment第一次开启时订阅
     */
    private AsyncSubject<LiveRoomEntity> asyncSubject;
    private ImageViewCompat roomImg;
    private EditText editNameText;
    private Button createButton;
    private Subscription getLiveSubscription;
    private LiveRoomEntity liveInfo;
    private CheckBox checkBox;
    private KtvEmptyView ktvEmptyView;
    private View createLayout;
    /**
     * Device coordinates from the last successful location fix; they stay 0 until one arrives and
     * are sent with the create request as they are.
     */
    private double mUserLongitude;
    private double mUserLatitude;
    /**
     * AOI id from reverse geocoding, or the first POI's id when no AOI is found; checkPlayerLiving
     * skips locating only when this is non-empty and isLocatedSuccess is true.
     */
    private String mAoiGaodeId;
    /**
     * City code parsed from the reverse-geocode result and sent with the create request.
     */
    private int mCityCode;
    private boolean isLocatedSuccess;
    /**
     * Limits the room name to 24 GB2312 bytes (12 Chinese characters, or 24 ASCII ones), copies
     * the trimmed name into liveInfo, and refreshes the create button's look on every edit.
     */
    private TextWatcher nickNameWatcher = new TextWatcher() {
        private int maxByteLength = 24;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkCreateBtnStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // strGB2ISO turns each GB2312 byte into one ISO-8859-1 char, so str.length() is the
            // GB2312 byte count; for example "你好ab" gives 2+2+1+1 = 6.
            String editable = null;

            if (s != null) {
                editable = s.toString();
                String str = strGB2ISO(editable);
                if (str.length() > maxByteLength) {
                    ToastUtils.showMessage(context, "最多输入12个字");
                    String newEditable = str;
                    // Keeps the longest prefix that fits in 24 bytes, starting at 11 characters.
                    // Each character counts for at most 2 bytes here, so an 11-character prefix
                    // (22 bytes at most) always fits. Example: 13 Chinese characters (26 bytes)
                    // keep i=11 (22) and i=12 (24), so 12 characters remain.
                    for (int i = 11; i < s.length(); i++) {
                        if (strGB2ISO(s.toString().substring(0, i)).length() <= 24) {
                            newEditable = s.toString().substring(0, i);
                        } else {
                            break;
                        }
                    }
                    //设置新的光标所在位置
                    editNameText.setText(newEditable);
                    // setText fires this watcher again, but the shortened text is within 24 bytes,
                    // so the nested call only updates liveInfo and the button.
                    editNameText.setSelection(newEditable.length());
                }
            }
            if (editNameText != null) {
                // Runs after any truncation, so liveInfo holds the trimmed, length-limited name,
                // or "" for blank input.
                liveInfo.setRoomName(checkEditText(editNameText));
            }
        }
    };
    private KtvSelectPicDialog ktvSelectPicDialog;
    private TextView creatProtocolTv;
    private Dialog dialog;

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        int i = msg.what;
        if (i == MSG_CREATE_ROOM) {
            createLiveRoom();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gn, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        liveInfo = new LiveRoomEntity();
        initView(view);
        addListener();
        getLiveInfo();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Binds the views, makes part of the protocol text clickable, and hides the form behind a
     * loading view until room info arrives.
     */
    public void initView(View view) {
        this.initTitleDelegate();
        this.getTitleBar().show();
        this.getTitleBar().setTitle("房间信息");
        roomImg = (ImageViewCompat) view.findViewById(R.id.abl);
        editNameText = (EditText) view.findViewById(R.id.abq);
        createButton = (Button) view.findViewById(R.id.abs);
        ktvEmptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        createLayout = view.findViewById(R.id.abk);
        creatProtocolTv = (TextView) view.findViewById(R.id.abt);
        String str = context.getString(R.string.ob);
        SpannableString sp = new SpannableString(str);
        final NameClickSpan span1 = new NameClickSpan(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT_TEXT));
        span1.setOnClickListener(new NameClickSpan.OnClickListener() {
            @Override
            public void onNameClick(View view) {
                UrlOpener.openUrl(ConfigKeyHelper.getValue(UrlConfigKeys.staticCreateLiveroomRule));
            }
        });
        // The clickable span starts at the sixth character of the string resource and runs to its
        // end; tapping it opens the URL stored under staticCreateLiveroomRule.
        sp.setSpan(span1, 5, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        creatProtocolTv.setMovementMethod(new LinkMovementMethod());
        creatProtocolTv.setText(sp);
        checkBox = (CheckBox) view.findViewById(R.id.abr);
        checkBox.setChecked(false);
        // Contact support starts off, matching the unchecked box; the checkbox listener later sets
        // it to 1 or 0.
        liveInfo.setSupportContact(0);
        createLayout.setVisibility(View.GONE);
        ktvEmptyView.showLoading();

        ktvSelectPicDialog = new KtvSelectPicDialog(this, "上传封面");
    }

    /**
     * Must run after initView because it attaches listeners to the views found there.
     */
    private void addListener() {
        roomImg.setOnClickListener(this);
        editNameText.addTextChangedListener(nickNameWatcher);
        createButton.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    liveInfo.setSupportContact(1);
                } else {
                    liveInfo.setSupportContact(0);
                }
            }
        });
        editNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    DisplayUtils.hideSoftInput(context, v);
                } else {
                    DisplayUtils.showSoftInput(context, v);
                }
            }
        });
    }

    /**
     * Only restyles the create button (grey when incomplete, theme colour when ready, 4dp
     * corners); it does not change clickability, which checkPlayerLiving enforces on its own.
     */
    private void initRoundCorner(boolean enable) {
        int radius = NetworkUtils2.dip2px(context, 4.0F);
        int color;
        if (!enable) {
            color = Color.parseColor("#cccccc");
        } else {
            color = SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        if (createButton != null)
            createButton.setBackgroundDrawable(drawable);
    }

    @Override
    protected void onBitmapSelected(final Bitmap bitmap) {
        super.onBitmapSelected(bitmap);
        uploadBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastDoubleClick(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.abl:
                if (ktvSelectPicDialog != null) {
                    ktvSelectPicDialog.show();
                }
                break;
            case R.id.abs:
                // This is a second filter on top of the 500 ms fast-click check. The create button
                // is also made unclickable inside checkPlayerLiving while requests are pending.
                if (!ClickFilter.isRepeatedClick()) {
                    checkPlayerLiving();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 创建直播间
     */
    private void createLiveRoom() {
        // The same APM key and -2L id are used for start and for both end calls, so one timing
        // record covers the request.
        ApmReporter2.getInstance().start(ApmDataEnum.CREATE_LIVE_ROOM, -2L);
        // Reports "1" when contact support is off and "2" when it is on.
        ApmReporter2.getInstance().addParam(ApmDataEnum.CREATE_LIVE_ROOM, "para", this.liveInfo.getSupportContact()
                == 0 ? "1" : "2");
        new CreateLiveRoomProtocol(context).request(liveInfo, mUserLongitude, mUserLatitude, mAoiGaodeId, mCityCode,
                new CreateLiveRoomProtocol.Callback() {

                    @Override
                    public void onSuccess(CreateRoomResult result) {
                        // Only a non-null result with succ 0 counts as created; any other value
                        // takes the failure branch.
                        if (result != null && result.getSucc() == 0) {
                            KtvStatistics.trackEvent(context, "ktv_live_host_roomset_ok");
                            ApmReporter2.getInstance().setSuccess(ApmDataEnum.CREATE_LIVE_ROOM, true);
                            ApmReporter2.getInstance().end(ApmDataEnum.CREATE_LIVE_ROOM, -2L);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ROOM_ID", result.getRoomId());
                            bundle.putInt("ANCHOR_ID", AccountManager.getUserId());
                            bundle.putInt("SUPPORT_CONTACT", liveInfo.getSupportContact());
                            bundle.putString("ROOM_IMG", liveInfo.getRoomImg());
                            bundle.putBoolean("IS_ROOM_ANCHOR", true);
                            // The new room fragment receives the server's room id, the current
                            // user as anchor, and the cover and contact settings from liveInfo.
                            replaceFragment(LiveRoomFragment.class, bundle);
                        } else {
                            //创建失败，上报数据
                            KtvStatistics.trackEventWithValue(context, "ktv_live_host_roomset_ok", "0");
                            ApmReporter2.getInstance().addParam(ApmDataEnum.CREATE_LIVE_ROOM, "te", "E2");
                            ApmReporter2.getInstance().addParam(ApmDataEnum.CREATE_LIVE_ROOM, "position", "00");
                            ApmReporter2.getInstance().addParam(ApmDataEnum.CREATE_LIVE_ROOM, "fs", "1");
                            ApmReporter2.getInstance().setSuccess(ApmDataEnum.CREATE_LIVE_ROOM, false);
                            ApmReporter2.getInstance().end(ApmDataEnum.CREATE_LIVE_ROOM, -2L);
                            ToastUtils.show(context, "创建房间失败,请稍后再试");
                            // After a failed create, an exit request is sent for the room id
                            // loaded earlier. It uses the loaded player's id, or the current
                            // user's id when no player base was loaded.
                            new AnchorExitProtocol(context).request(liveInfo.getRoomId(),
                                    liveInfo.getPlayerBase() == null ? AccountManager.getUserId()
                                            : liveInfo.getPlayerBase().getPlayerId(), null);
                        }
                        // Re-enabled in both branches, undoing setClickable(false) from
                        // checkPlayerLiving.
                        createButton.setClickable(true);
                    }

                    @Override
                    public void onFail(int code, String message, ProtocolError error) {
                        ToastUtils.show(context, message);
                        createButton.setClickable(true);
                    }

                });

    }

    /**
     * 验证是否可以开播
     */
    private void checkPlayerLiving() {

        // Validation happens here rather than through the button's look: a missing cover or blank
        // name stops the flow before any request is made.
        if (TextUtils.isEmpty(liveInfo.getRoomImg())) {
            ToastUtils.show(context, "请上传封面");
            return;
        }
        if (TextUtils.isEmpty(liveInfo.getRoomName())) {
            ToastUtils.show(context, "请输入房间名称");
            return;
        }

        // Blocks repeat taps while the live check and the possible location and create requests
        // are pending.
        this.createButton.setClickable(false);

        new CheckPlayerLivingProtocol(context).request(AccountManager.getUserId(), new CheckPlayerLivingProtocol.Callback() {

            @Override
            public void onSuccess(LiveStatus result) {
                // Status 1 stops creation with a message dialog and gives the button back.
                if (result != null && result.getStatus() == 1) {
                    KtvDialogs.showMessageDialog(context, getString(R.string.op), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    createButton.setClickable(true);
                } else if (isLocatedSuccess && !TextUtils.isEmpty(mAoiGaodeId)) {
                    getHandler().sendEmptyMessage(MSG_CREATE_ROOM);
                } else {
                    //进入直播间之前先定位
                    initLbsTask();
                }

            }

            @Override
            public void onFail(int code, String message, ProtocolError error) {
                ToastUtils.show(context, message);
                createButton.setClickable(true);
            }
        });

    }

    /**
     * 上传本地图片，获取服务器返回的url
     *
     * @param bitmap
     */
    private void uploadBitmap(final Bitmap bitmap) {
        // With no network, nothing is uploaded and the current cover stays as it is.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showMessage(context, 2131822666);
            return;
        }
        // The progress dialog is cancelable; both upload callbacks dismiss it.
        dialog = ProgressDialog.show(context, "", "请稍候");
        dialog.setCancelable(true);
        dialog.show();

        FileUploader srcMusicUpload = new FileUploader(context, "sing_img");
        srcMusicUpload.upload(bitmap, new FileUploader.UploadCallback() {

            @Override
            public void onUploaded(String fileUrl) {
                KtvStatistics.trackEvent(context, "ktv_live_host_changecover");
                dialog.dismiss();
                if (DebugLog.isDebug) {
                    DebugLog.log("UploadFileProtocol fileUrl: " + fileUrl);
                }

                // The server URL, not the local bitmap, is what createLiveRoom sends as the room
                // image.
                liveInfo.setRoomImg(fileUrl);
                checkCreateBtnStatus();
                // An OutOfMemoryError while showing the preview is caught, so the upload still
                // counts even if the image does not display.
                try {
                    roomImg.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onUploadFailed(String message, ProtocolError err) {
                dialog.dismiss();
                DebugLog.log("UploadFileProtocol fail: " + message);
                ToastUtils.showMessage(context, message);
            }
        });


    }


    /**
     * Called on text change, after an upload and on resume; the button looks enabled only when the
     * name field is non-empty and a cover URL is set.
     */
    private void checkCreateBtnStatus() {
        if (editNameText != null) {
            if (!TextUtils.isEmpty(editNameText.getText()) && !TextUtils.isEmpty(liveInfo.getRoomImg())) {
                initRoundCorner(true);
            } else {
                initRoundCorner(false);
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        checkCreateBtnStatus();
    }

    /**
     * The byte-count helper used by the name watcher. If the JVM lacks the encoding it returns "",
     * whose length 0 never triggers truncation.
     */
    private String strGB2ISO(String strParame) {
        String strReturn;
        try {
            strReturn = new String(strParame.getBytes("gb2312"), "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            strReturn = "";
            e.printStackTrace();
        }
        return strReturn;
    }

    /**
     * Trims the text and returns "" for null or whitespace-only input, so a name of spaces fails
     * the check in checkPlayerLiving.
     */
    private String checkEditText(EditText editText) {
        if (editText != null && editText.getText() != null
                && !editText.getText().toString().trim().equals("")) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    private void jumpToEditPassword() {
        Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        DisplayUtils.hideSoftInputForActivity(getActivity());
    }

    /**
     * The callback feeds the subject one value then completion, or an error. AsyncSubject replays
     * that final outcome to later subscribers, so a response that arrives before
     * onFragmentFirstStart subscribes is not lost.
     */
    public void getLiveInfo() {
        if (asyncSubject == null) {
            asyncSubject = AsyncSubject.create();
        }
        new GetCreateRoomInfoProtocol(context).request(AccountManager.getUserId(), new GetCreateRoomInfoProtocol.Callback() {

                    @Override
                    public void onSuccess(LiveRoomEntity entity) {
                        asyncSubject.onNext(entity);
                        asyncSubject.onCompleted();
                    }

                    @Override
                    public void onFail(int code, String message, ProtocolError error) {
                        Throwable throwable = new Throwable(message);
                        asyncSubject.onError(throwable);
                        asyncSubject.onCompleted();
                    }
                }
        );
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Whichever callback runs, the loading view is hidden and the form is shown, so the user
        // can fill it in even when loading failed.
        getLiveSubscription = asyncSubject.subscribe(new rx.Observer<LiveRoomEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(context, e.getMessage());
                // On error the avatar is only shown as a preview; liveInfo's room image stays
                // empty, so a cover must still be uploaded before creating.
                com.bumptech.glide.Glide.with(context).load(ImageUrlUtils.toImageUrl(AccountManager.getAvatar())).placeholder(2130838931)
                        .into(roomImg);
                ktvEmptyView.hideAllView();
                createLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(LiveRoomEntity result) {
                onRoomInfoLoaded(result);
            }

            // Copies the server's player base, image, name and room id into liveInfo. Setting the
            // name text runs nickNameWatcher, which may shorten it and writes it back into
            // liveInfo.
            private void onRoomInfoLoaded(LiveRoomEntity result) {
                if (result != null) {
                    liveInfo.setPlayerBase(result.getPlayerBase());
                    liveInfo.setRoomImg(result.getRoomImg());
                    liveInfo.setRoomName(result.getRoomName());
                    liveInfo.setRoomId(result.getRoomId());
                    editNameText.setText(liveInfo.getRoomName());
                    com.bumptech.glide.Glide.with(context).load(ImageUrlUtils.toImageUrl(liveInfo.getRoomImg()))
                            .placeholder(2130838931).into(roomImg);
                } else {
                    // A null result shows the avatar like the error path, leaving liveInfo's cover
                    // empty.
                    com.bumptech.glide.Glide.with(context).load(ImageUrlUtils.toImageUrl(AccountManager.getAvatar()))
                            .placeholder(2130838931).into(roomImg);
                }
                ktvEmptyView.hideAllView();
                createLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each call replaces the LocationHelper callback and starts locating. A failed fix still posts
     * MSG_CREATE_ROOM, so creation goes on with the coordinates already stored.
     */
    private void initLbsTask() {
        LocationHelper.getInstance(context).setShowError(false);
        LocationHelper.getInstance(context).setCallback(new LocationResult.PlayerCallback() {
            @Override
            public void onLocated(LocationResult.Point point, int errorCode) {
                // The errorCode is not checked here; any fix counts as success and moves on to
                // reverse geocoding.
                isLocatedSuccess = true;
                mUserLongitude = point.longitude;
                mUserLatitude = point.latitude;
                // The false flag marks this as the first geocode pass, which allows one retry from
                // a POI.
                gaodeCodeQuery(point.latitude, point.longitude, false);
            }

            @Override
            public void onLocateFailed(int errorCode) {
                isLocatedSuccess = false;
                getHandler().sendEmptyMessage(MSG_CREATE_ROOM);
            }
        });
        LocationHelper.getInstance(context).start();
    }

    /**
     * Reverse-geocodes a point to fill mCityCode and mAoiGaodeId. When no AOI is found it retries
     * once at the first POI's coordinates, and on that second pass it uses the POI's id. Example:
     * the first pass finds no AOI and POI P at (lat, lng), so it queries again with true; if that
     * pass also finds no AOI, mAoiGaodeId becomes P's POI id.
     */
    private void gaodeCodeQuery(double mLatitude, double mLongitude, final boolean isContinueGaodeQuery) {
        com.amap.api.services.geocoder.GeocodeSearch geocodeSearch = new com.amap.api.services.geocoder.GeocodeSearch(context);
        LatLonPoint latLonPoint = new LatLonPoint(mLatitude, mLongitude);
        // 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        com.amap.api.services.geocoder.RegeocodeQuery query = new com.amap.api.services.geocoder.RegeocodeQuery(latLonPoint, 2000.0F, "autonavi");
        geocodeSearch.setOnGeocodeSearchListener(new com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult result, int rCode) {
                // Only rCode 1000 reads the address. Any other code posts MSG_CREATE_ROOM with
                // whatever location data is already stored.
                if (rCode == 1000) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    if (regeocodeAddress == null) {
                        getHandler().sendEmptyMessage(MSG_CREATE_ROOM);
                        return;
                    }
                    String cityCode = regeocodeAddress.getCityCode();
                    // The city code string is converted with FileSizeFormat.toInt, with 110100
                    // passed as its second argument.
                    mCityCode = FileSizeFormat.toInt(cityCode, 110100);
                    List<AoiItem> aoiItems = regeocodeAddress.getAois();
                    if (CollectionUtils.isEmpty(aoiItems)) {
                        List<PoiItem> poilist = regeocodeAddress.getPois();
                        if (CollectionUtils.isEmpty(poilist)) {
                            getHandler().sendEmptyMessage(MSG_CREATE_ROOM);
                            return;
                        } else {
                            if (poilist.size() > 0) {
                                PoiItem poiItem = poilist.get(0);
                                if (poiItem != null && poiItem.getLatLonPoint() != null) {
                                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                                    // The retry only moves the geocode point; mUserLongitude and
                                    // mUserLatitude keep the device fix.
                                    if (!isContinueGaodeQuery) {
                                        // 没有Aoi时，用第一个Poi的经纬度再查询一次
                                        gaodeCodeQuery(latLonPoint.getLatitude(), latLonPoint.getLongitude(), true);
                                    } else {
                                        mAoiGaodeId = poiItem.getPoiId();
                                        getHandler().sendEmptyMessage(MSG_CREATE_ROOM);
                                    }
                                }
                            }
                        }
                    } else {
                        if (aoiItems.size() > 0) {
                            AoiItem aoiItem = aoiItems.get(0);
                            if (aoiItem != null) {
                                // The first AOI wins; its id is sent with the create request.
                                mAoiGaodeId = aoiItem.getAoiId();
                                getHandler().sendEmptyMessage(MSG_CREATE_ROOM);
                            }
                        }
                    }
                } else {
                    getHandler().sendEmptyMessage(MSG_CREATE_ROOM);
                }
            }

            @Override
            public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult result, int rCode) {

            }
        });
        // The query runs asynchronously, and its result arrives in onRegeocodeSearched above.
        geocodeSearch.getFromLocationAsyn(query);
    }
}
