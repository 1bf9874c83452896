/*
 * Shows one chorus opus taken from the CHORUS_INFO argument: a header with its name, singer,
 * participant count and a blurred copy of the singer's avatar, a pull-to-refresh list of related
 * chorus opuses, and a button that starts a chorus. onViewCreated builds the list and header, and
 * the first start loads page 1. Pull-down and the error view reload page 1, and pull-up loads the
 * page held in pageIndex. pageIndex, loading, opusList and chorusInfo are shared between these
 * paths. The chorus button runs an opus-status check, then a message-settings check, then opens
 * the prepare screen, and tapping a list item opens PlayOpusFragment.
 */
package com.zaltatro.ktv.android.playopus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.base.BitmapBlurHelper;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.entity.MsgSettingEntity;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.RelevantChorusOpus;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.playopus.adapter.ChorusAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.MessageLoader;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusProtocol;
import com.zaltatro.ktv.android.protocol.opus.RelevantChorusProtocol;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 合唱作品
 */
@SuppressWarnings("deprecation")
public class ChorusOpusFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;
    private View topBgView;
    private ChorusAdapter adapter;
    /**
     * Page the next load requests. Page 1 means a fresh load that replaces the list, and each
     * non-empty result advances it by one.
     */
    private int pageIndex = 1;
    /**
     * Set while a list request is in flight, so loadOpusList drops overlapping calls. Refresh and
     * error retry clear it to force a new page-1 load.
     */
    private boolean loading = false;

    /**
     * Set while the opus-status request from the chorus button runs, so repeated taps send only
     * one request.
     */
    private boolean submitting = false;
    private View blurBgView;
    private TextView opusNameText;
    private TextView nicknameText;
    private TextView peopleCountText;
    private SkinCommonWidgetCornerButton chorusButton;
    private View playerCardView;

    private AvatarBinder playerCard;
    /**
     * Opus shown in the header and used for every request. Page-1 results and the status check
     * write fresh values back into it.
     */
    private ChorusOpusInfo chorusInfo;
    /**
     * Collects every loaded page and is handed to the adapter. It is created on the first load and
     * cleared when page 1 returns.
     */
    private ArrayList<ChorusOpusInfo> opusList;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Initial load of page 1. The empty layout is already showing its loading state from
        // initViews.
        loadOpusList(pageIndex);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View view) {
        // Title setup and reading the arguments come first, because the adapter and header below
        // read chorusInfo.
        initTitleDelegate();
        getTitleDelegate().setTitle(activity.getString(R.string.c4));
        getTitleDelegate().show();
        Bundle b = getArguments();
        if (b != null && b.getParcelable("CHORUS_INFO") != null) {
            chorusInfo = b.getParcelable("CHORUS_INFO");
        }
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.k7);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    com.zaltatro.common.widget.listview.extra.PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1 and clears loading, so the in-flight guard
                // cannot drop the request.
                pageIndex = 1;
                loading = false;
                loadOpusList(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(
                    com.zaltatro.common.widget.listview.extra.PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for pageIndex, which the last non-empty page has already advanced.
                loadOpusList(pageIndex);
            }
        });

        topBgView = view.findViewById(R.id.jw);
        topBgView.setBackgroundResource(R.drawable.a7n);
        adapter = new ChorusAdapter(this, activity, chorusInfo.getOpusName());
        emptyLayout = new EmptyLayout(activity, listView);
        emptyLayout.setEmptyMessage(getString(R.string.bu));
        emptyLayout.showLoading();
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view behaves like a pull-down refresh.
                pageIndex = 1;
                loading = false;
                loadOpusList(pageIndex);

            }
        });
        listView.setLoadMoreEnable(true);
        listView.setAdapter(adapter);

        adapter.setListener(new ChorusAdapter.ChorusClickListener() {

            @Override
            public void onItemClick(long opusId, String opusName, String opusHash,
                    int ownerId) {
                // Item taps open the player for that opus with the values the adapter reports.
                openPlayOpus(opusId, opusName, opusHash, ownerId);

            }
        });

        initHeader(view);
        ListViewUtil.configure(listView.getRefreshableView());
    }

    /**
     * Builds the header only when chorusInfo is present. blurBgView and playerCard are assigned
     * here, and bindHeader needs both, so it runs after them.
     */
    private void initHeader(View view) {
        if (chorusInfo != null) {
            blurBgView = view.findViewById(R.id.k0);
            playerCardView = view.findViewById(R.id.k1);
            playerCard = new AvatarBinder(this, playerCardView);
            // Converts 60 dp to pixels for the avatar size.
            playerCard.setAvatarSize(NetworkUtils2.dip2px(activity, 60f));
            playerCard.setup();
            chorusButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.jb);
            chorusButton.setText(getString(R.string.c0));
            chorusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkAndStartChorus(chorusInfo);
                }
            });

            bindHeader(blurBgView);
        }
    }

    /**
     * Fills the header text views, which are looked up inside the passed view. When a chorus
     * player exists, it also binds the avatar card and starts a Glide bitmap load, which
     * BlurBackgroundTarget turns into the blurred background. Without a player, only the opus name
     * is set.
     */
    @SuppressWarnings("deprecation")
    public void bindHeader(View view) {
        opusNameText = (TextView) view.findViewById(R.id.k3);
        nicknameText = (TextView) view.findViewById(R.id.k4);
        peopleCountText = (TextView) view.findViewById(R.id.k6);

        opusNameText.setText(chorusInfo.getOpusName());
        if (chorusInfo.getChorusPlayer() != null) {

            nicknameText.setText(chorusInfo.getChorusPlayer().getNickname());
            String numberDesc = getString(R.string.a1e,
                    FileSizeFormat.formatNumber(chorusInfo.getChorusPeopleNum()));
            peopleCountText.setText(numberDesc);
            // Grey until the blur is applied; the same grey is used whenever it cannot be.
            blurBgView.setBackgroundColor(0xFF666666);
            playerCard.bindPlayer(chorusInfo.getChorusPlayer(), false);
            Glide.with(this)
                    .load(ImageUrlUtils.getAvatarUrl(chorusInfo.getChorusPlayer().getHeadImg()))
                    .asBitmap()
                    .placeholder(R.drawable.dz)
                    .into(new BlurBackgroundTarget());
        }
    }

    /**
     * Receives the avatar bitmap from Glide. Blurring needs the view's size, so it either blurs at
     * once or waits for the first layout pass.
     */
    private class BlurBackgroundTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
            // A height of 0 means the view is not laid out yet, and applyBlur needs a non-zero
            // size to work out its crop.
            if (blurBgView.getHeight() != 0) {
                applyBlur(bitmap);
            } else {
                // 等布局完成、背景有尺寸后再模糊
                blurBgView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                applyBlur(bitmap);
                                // The listener removes itself after the first layout so the blur
                                // runs once. Release 16 renamed the removal method, and older
                                // releases only have the deprecated name.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    blurBgView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    blurBgView.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // When the avatar load fails, the header keeps the plain grey background.
            blurBgView.setBackgroundColor(0xFF666666);
        }
    }

    @Override
    protected void onDownloadInfo(KtvDownloadInfo info) {
        super.onDownloadInfo(info);

    }

    private void resetBackground() {
        // Same grey as bindHeader and onLoadFailed, used when no bitmap arrives.
        blurBgView.setBackgroundColor(0xFF666666);
    }

    /**
     * Blurs the bitmap with radius 18 and falls back to the sharp bitmap when blurring throws or
     * runs out of memory. Either way it keeps the full width and the top height*bitmapHeight/width
     * rows, so the background matches the view's shape. For a 1080x540 view and a 200x200 bitmap
     * that is 540*200/1080 = 100 rows. If the result exceeds the bitmap's height, createBitmap
     * throws and the outer catch leaves the current background.
     */
    private void applyBlur(Bitmap bitmap) {
        try {
            int height = blurBgView.getHeight();
            int width = blurBgView.getWidth();
            if (bitmap != null) {
                Bitmap blur = null;
                try {
                    blur = BitmapBlurHelper.blur(activity, bitmap, 18);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (blur != null) {
                    Bitmap scale = Bitmap.createBitmap(blur, 0, 0, blur.getWidth(), height
                            * blur.getHeight() / width, null, false);
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), scale);
                    blurBgView.setBackgroundDrawable(drawable);
                } else {
                    Bitmap scale = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height
                            * bitmap.getHeight() / width, null, false);
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), scale);
                    blurBgView.setBackgroundDrawable(drawable);
                }
            } else {
                resetBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看原唱状态
     */
    private void checkAndStartChorus(final ChorusOpusInfo info) {
        // Taps made while submitting are ignored. Both callbacks clear the flag together with the
        // progress dialog.
        if (!submitting) {
            showProgressDialog();
            submitting = true;
            // Status is requested for opusParentId. The checks below run in order (deleted, chorus
            // not allowed, no vocal hash), and each one stops with its own message.
            new OpusStatusProtocol(activity).requestOpusStatus(info.getOpusParentId(),
                    new OpusStatusProtocol.OpusStatusCallback() {

                        @Override
                        public void onResult(final SOpusStatus status) {

                            dismissProgressDialog();
                            submitting = false;
                            if (status.isDel()) {
                                ToastUtils.show(activity,
                                        getResources().getString(R.string.uz));
                                return;
                            }
                            if (!status.isAllowChorus()) {
                                ToastUtils
                                        .show(activity, getString(R.string.uq));
                                return;
                            }
                            if (TextUtils.isEmpty(status.getVocalOpusHash())) {
                                ToastUtils.show(activity,
                                        getResources().getString(R.string.ur));
                                return;
                            }
                            // Fresh status values are copied into info before recording, so the
                            // prepare screen gets the current vocal hash, size, pitch and effects.
                            // From the button, info is the chorusInfo field itself.
                            info.setChorusPlayer(status.getChorusPlayer());
                            info.setSentenceScore(status.getSentenceScore());
                            info.setVocalOpusHash(status.getVocalOpusHash());
                            info.setVocalOpusSize(status.getVocalOpusSize());
                            info.setPitch(status.getPitch());
                            // The sound-effects string is parsed with 0 as the default.
                            info.setSoundEffects(FileSizeFormat.parseInt(status.getSoundEffects(), 0));
                            startRecord(info);
                        }

                        @Override
                        public void onError(int code, String msg, ProtocolError error) {
                            dismissProgressDialog();
                            submitting = false;
                            ToastUtils.show(activity, msg);
                        }
                    });
        }
    }

    /**
     * Checks the chorus player's message settings before navigating. With no info or no player,
     * nothing happens.
     */
    private void startRecord(final ChorusOpusInfo info) {
        if (info != null && info.getChorusPlayer() != null) {
            new MessageLoader(info.getChorusPlayer().getPlayerId(), new MessageLoader.Listener() {

                @Override
                public void onResult(MsgSettingEntity result) {
                    // The response can arrive after the fragment has gone, so it is ignored unless
                    // the fragment is still alive.
                    if (isAlive()) {
                        if (result != null) {
                            int ownerMsgReceiveType = result.receiveType;
                            // 按原唱者的消息设置决定是否允许进入录制
                            if (result.blockFlag > 0 || ownerMsgReceiveType == 4
                                    || ownerMsgReceiveType == 6) {
                                ToastUtils.showShort(activity, getString(R.string.uq));
                            } else {
                                Bundle b = new Bundle();
                                // The updated info travels to the prepare screen under
                                // KEY_CHORUS_OPUS.
                                b.putParcelable(KtvIntent.KEY_CHORUS_OPUS, info);
                                AccompanyNavigator.openPrepareDefault(b);
                            }
                        } else {
                            // A missing settings result gets the same refusal message as a block.
                            ToastUtils.showShort(activity, getString(R.string.uq));
                        }
                    }

                }
            }).execute();
        }
    }

    /**
     * 分页加载相关合唱作品
     */
    private void loadOpusList(final int page) {
        // pageIndex is set even when the call is then dropped, so a later pull-up asks for this
        // page again.
        pageIndex = page;
        if (loading) {
            return;
        }
        if (opusList == null) {
            opusList = new ArrayList<>();
        }
        if (page == 1) {
            emptyLayout.showLoading();
        }
        // With no chorus player there is nothing to request, so the refresh ends and the empty
        // view is shown.
        if (chorusInfo == null || chorusInfo.getChorusPlayer() == null) {
            listView.onRefreshComplete();
            emptyLayout.showEmpty();
            return;
        }

        // Set only after the guards, so an early return never leaves the list locked.
        loading = true;
        new RelevantChorusProtocol(activity).loadRelevantChorus(
                chorusInfo.getChorusPlayer().getPlayerId(), chorusInfo.getOpusParentId(),
                page, new RelevantChorusProtocol.Callback() {

                    @Override
                    public void onResult(RelevantChorusOpus data) {
                        // Any response ends the refresh animation and hides the loading and empty
                        // views before the content is checked.
                        listView.onRefreshComplete();
                        emptyLayout.hideAllView();
                        List<ChorusOpusInfo> result = null;
                        loading = false;
                        if (data != null) {
                            result = data.getOpusInfos();
                            ChorusOpusInfo info = data.getOpusInfo();
                            // Header info from the first page updates both the visible texts and
                            // chorusInfo, so the chorus button and later requests use the server's
                            // values.
                            if (info != null && page == 1) {
                                opusNameText.setText(info.getOpusName());
                                String numberDesc = getString(R.string.a1e,
                                        FileSizeFormat.formatNumber(info.getChorusPeopleNum()));
                                peopleCountText.setText(numberDesc);
                                chorusInfo.setOpusName(info.getOpusName());
                                chorusInfo.setSongId(info.getSongId());
                                chorusInfo.setChorusNum(info.getChorusNum());
                                chorusInfo.setChorusPeopleNum(info.getChorusPeopleNum());
                                chorusInfo.setSongHash(info.getSongHash());
                            }
                        }

                        // An empty page marks the end of data. On page 1 the list is also emptied
                        // and the empty view shown, while on later pages the loaded items stay.
                        if (CollectionUtils.isEmpty(result)) {
                            listView.loadFinish(true);
                            if (page == 1) {
                                opusList.clear();
                                adapter.setList(opusList);
                                emptyLayout.showEmpty();

                            }
                        } else {

                            // A page shorter than 20 items is taken as the last one. For example,
                            // 20 items keep load-more enabled, while 13 end it.
                            listView.loadFinish(result == null || result.size() < 20);
                            if (page == 1) {
                                opusList.clear();
                            }
                            opusList.addAll(result);
                            adapter.setList(opusList);
                            // Advanced only after a non-empty page, so the next pull-up asks for
                            // the following page.
                            pageIndex++;

                        }
                    }

                    @Override
                    public void onError(int code, String msg, ProtocolError error) {
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }
                        // A failed later page only shows a toast and keeps what is loaded. A
                        // failed page 1 clears the list and shows the error view, whose click
                        // retries page 1.
                        if (page != 1) {
                            ToastUtils.showShort(activity, msg);
                        } else {
                            adapter.clear();
                            emptyLayout.showError();
                        }
                        loading = false;
                    }
                });

    }

    /**
     * The owner id from the adapter arrives as type and is stored under PLAY_OWNER_ID_KEY. The
     * click is also reported as a statistics event.
     */
    private void openPlayOpus(long id, String name, String hash, int type) {

        Bundle b = new Bundle();
        b.putLong("PLAY_OPUS_ID_KEY", id);
        b.putString("PLAY_OPUS_NAME_KEY", name);
        b.putString("PLAY_OPUS_HASH_KEY", hash);
        b.putInt("PLAY_OWNER_ID_KEY", type);
        FragmentLauncher.startFragment(PlayOpusFragment.class, b);
        KtvStatistics.onEvent(activity, "ktv_click_avplaypage_choruslist_works");
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Jumps the list back to its first row.
        listView.setSelection(0);
    }

}
