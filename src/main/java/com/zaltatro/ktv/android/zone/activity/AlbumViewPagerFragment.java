/*
 * Shows one player's album photos in a swipeable pager, with an "index/total" title and a
 * more-menu that deletes, saves or reports the current photo. On view creation it reads the play
 * id, start index and album type from the arguments and gets the AlbumDataManager for that play
 * id. If the manager is empty it schedules a reload; otherwise it fills the adapter and attaches
 * the pager at once. The onEventMainThread handlers then fill the adapter, show the error view or
 * refresh after album changes. albumIndex is shared state: page selection writes it, and the
 * title, delete, save and report paths all read it.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.album.AlbumAddedEvent;
import com.zaltatro.ktv.android.event.album.AlbumChangedEvent;
import com.zaltatro.ktv.android.event.album.AlbumDeletedEvent;
import com.zaltatro.ktv.android.event.album.AlbumPhotoRegistry;
import com.zaltatro.ktv.android.common.SysWidgetOveride.KtvViewPager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AlbumType;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.playopus.gift.OpusMorePopup;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.PhotoSubmitProtocol;
import com.zaltatro.ktv.android.zone.adapter.AlbumViewPagerAdapter;
import com.zaltatro.ktv.android.zone.helper.AlbumDataManager;
import com.zaltatro.ktv.android.zone.entity.ZoneItem;

/**
 * The deleting flag stops a second delete request while one is in flight. adapterReady makes sure
 * the adapter is attached to the pager only once.
 */
public class AlbumViewPagerFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private AlbumDataManager dataManager;
    private KtvViewPager viewPager;
    private AlbumViewPagerAdapter adapter;
    private ImageViewCompat moreButton;
    private int playId;
    private int albumIndex = 0;
    private KtvEmptyView emptyView;
    private boolean adapterReady = false;
    private OpusMorePopup menuPopup;
    private AlbumType albumType = AlbumType.GUEST;
    private boolean deleting = false;
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h,
                null);
        return view;
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initTitleDelegate();
        // All three arguments are read without defaults, so the caller must supply play_id,
        // album_index and album_type.
        playId = getArguments().getInt("play_id");
        albumIndex = getArguments().getInt("album_index");
        dataManager = AlbumDataManager.getInstance(playId);
        albumType = (AlbumType) getArguments().getSerializable("album_type");
        // For HOST albums a positive index is shifted down by one, so an argument of 3 selects
        // page 2. An index of 0 stays 0.
        if (albumType == AlbumType.HOST && albumIndex > 0) {
            albumIndex--;
        }
        initViews(view);
    }

    private void initViews(View view) {
        viewPager = (KtvViewPager) view.findViewById(R.id.ac);
        moreButton = (ImageViewCompat) view.findViewById(R.id.ar);
        moreButton.setOnClickListener(this);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry click does nothing while the network is unavailable, so no request is
                // made offline.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    reloadAlbums();
                }
            }
        });
        updateTitle();
        addIgnoredView(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps albumIndex in step with swiping, because delete, save, report and the
                // title all use it as the current page.
                albumIndex = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapter = new AlbumViewPagerAdapter(mContext, getChildFragmentManager());
        // An empty manager means nothing is cached yet, so the pager stays detached and loads 500
        // ms later. When dataManager is null, this takes the else branch and attaches an empty
        // adapter.
        if (dataManager != null && dataManager.isEmpty()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadAlbums();

                }
            }, 500);
        } else {
            if (dataManager != null) {
                adapter.updateData(dataManager.getAlbumList(), dataManager.getTotalCount());
            }
            setupPager();
        }

        getTitleBar().applyAlbumStyle();
    }

    /**
     * setupPager is called both here and from the AlbumPhotoRegistry handler. The flag makes the
     * first call the only one that sets the adapter, the offscreen limit of 3 pages per side, and
     * the start page. Later data only goes through adapter.updateData.
     */
    private void setupPager() {
        if (!adapterReady) {
            adapterReady = true;
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(this.albumIndex);
        }
    }

    /**
     * Shows the loading state, clears the manager and starts a fresh load without waiting for it.
     * The pager is filled later, in the AlbumPhotoRegistry handler.
     */
    private void reloadAlbums() {
        emptyView.setVisibility(View.VISIBLE);
        this.emptyView.showLoading();
        dataManager.reset();
        dataManager.load();
    }


    private void updateTitle() {
        getTitleBar().setTitle(buildTitle());
    }

    /**
     * Shows a one-based index over the server's total count, not over the loaded count. For
     * example, albumIndex 0 with a total of 12 gives "1/12".
     */
    private String buildTitle() {
        return (this.albumIndex + 1) + "/" + dataManager.getTotalCount();
    }

    /**
     * Sends submitPhoto with the photo's url, album id, source and time. Both callbacks dismiss
     * the dialog and clear deleting, so another delete can follow. On result type 1, the photo is
     * removed from the manager. The fragment closes when no photos remain; otherwise it re-selects
     * albumIndex.
     */
    private void deleteAlbum(final AlbumInfo albumInfo) {
        dialog = KtvDialogs.createProgressDialog(mContext,R.string.zj);
        dialog.show();
        if (!deleting) {
            deleting = true;
            new PhotoSubmitProtocol(mContext).submitPhoto(AccountManager.getUserId(),
                    albumInfo.getUrl(), albumInfo.getAlbumId(), albumInfo.getSource(),albumInfo.getTime(), new PhotoSubmitProtocol.PhotoSubmitCallback() {
                        @Override
                        public void onSuccess(int type) {
                            // Only type 1 removes the photo; any other type just closes the dialog
                            // and allows further deletes.
                            if (type == 1) {
                                dataManager.removeAlbum(albumInfo);
                                ToastUtils.showToastRes(mContext, R.string.vc);
                                dialog.dismiss();
                                deleting = false;
                                if (dataManager.isEmpty()) {
                                    finish();
                                } else {
                                    viewPager.setCurrentItem(albumIndex);
                                }
                            } else {
                                dialog.dismiss();
                                deleting = false;
                            }
                        }

                        @Override
                        public void onFailure(String msg, ProtocolError error, int retryTimes) {
                            Log.w("KG_CHANG", "删除照片失败:" + msg);
                            ToastUtils.showToast(mContext, msg);
                            dialog.dismiss();
                            deleting = false;
                        }
                    });
        }
    }

    /**
     * Asks the page fragment at albumIndex to save its image. If the adapter has no fragment for
     * that page yet, nothing happens.
     */
    public void showFullScreenAlbum() {
        AlbumFullScreenFragment fragment = adapter.getFragment(albumIndex);
        if (fragment != null) {
            fragment.saveImage();
        }
    }

    /**
     * getAlbum returns null while the photo is not loaded, and a toast is shown instead. On
     * confirm, albumIndex is checked again against the loaded count; an out-of-range index only
     * dismisses the dialog. The photo deleted is the one captured before the dialog opened.
     */
    public void confirmDelete() {
        final AlbumInfo albumInfo = dataManager.getAlbum(albumIndex);
        if (albumInfo == null) {
            ToastUtils.showToast(getActivity(), "图片还没加载出来呢!");
            return;
        }

        KtvDialogs.showConfirmDialog(mContext, getString(R.string.va),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (albumIndex < 0 || albumIndex >= dataManager.getLoadedCount()) {
                            dialog.dismiss();
                        } else {
                            deleteAlbum(albumInfo);
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Uses the same not-loaded guard as confirmDelete before opening the feedback screen for the
     * current photo.
     */
    private void reportAlbum() {

        final AlbumInfo albumInfo = dataManager.getAlbum(albumIndex);
        if (albumInfo == null) {
            ToastUtils.showToast(getActivity(), "图片还没加载出来呢!");
            return;
        }
        startFeedBack(albumInfo);
    }

    /**
     * Report category 2 plus the photo's id, url, upload time and owner. The owner's player id is
     * cast from long to int, so values outside the int range wrap.
     */
    private void startFeedBack(AlbumInfo albumInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("report_cate", 2);
        bundle.putLong("albumId", albumInfo.getAlbumId());
        bundle.putString("albumUrl", albumInfo.getUrl());
        bundle.putLong("uploadTime", albumInfo.getTime());
        bundle.putInt("onwerId", (int) albumInfo.getPlayerId());
        startFragment(FeedBackFragment.class, bundle, false);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ar) {
            showMenu();
        }
    }


    /**
     * The popup is built on first use and reused after that, which is fine because albumType does
     * not change after onViewCreated. Its type is 1 for GUEST albums and 0 otherwise. The first
     * action asks to delete, the second saves the current image, and the third reports it.
     */
    private void showMenu() {
        if (menuPopup == null) {
            int opusType = albumType == AlbumType.GUEST ? 1 : 0;
            menuPopup = new OpusMorePopup(getActivity(), opusType);
            menuPopup.setListener(new OpusMorePopup.OpusMenuListener() {
                @Override
                public void onFirstAction() {
                    confirmDelete();
                }

                @Override
                public void onSecondAction() {
                    showFullScreenAlbum();
                }

                @Override
                public void onThirdAction() {
                    reportAlbum();
                }
            });
        }
        menuPopup.showAnchoredTo(this.moreButton);

    }

    /**
     * Detaches every listener set in initViews and releases the adapter before the view goes away.
     * Each field is null-checked because the view may be torn down before initViews ran.
     */
    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (adapter != null) {
            adapter.setItemLongClickListener(null);
            adapter.release();
        }
        if (emptyView != null) {
            emptyView.setErrorViewClickListener(null);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    /**
     * Runs when album data is ready. It hides the loading or error view and gets the manager again
     * if it is null. Then it fills the adapter, attaches the pager if this is the first time, and
     * updates the count in the title.
     */
    public void onEventMainThread(AlbumPhotoRegistry albumPhotoRegistry) {
        emptyView.hideAllView();
        if (dataManager == null) {
            dataManager = AlbumDataManager.getInstance(playId);
        }
        adapter.updateData(dataManager.getAlbumList(), dataManager.getTotalCount());
        setupPager();
        updateTitle();
    }

    /**
     * Shows the error view; its retry click calls reloadAlbums.
     */
    public void onEventMainThread(ZoneItem zoneItem) {
        emptyView.showError();
    }

    public void onEventMainThread(AlbumChangedEvent event) {
        refreshAlbums();
    }

    public void onEventMainThread(AlbumAddedEvent event) {
        refreshAlbums();
    }

    public void onEventMainThread(AlbumDeletedEvent event) {
        refreshAlbums();
    }

    /**
     * The null checks cover events that arrive before the view is set up. This path only updates
     * data and the title and never attaches the pager.
     */
    private void refreshAlbums() {
        if (dataManager != null && adapter != null) {
            adapter.updateData(dataManager.getAlbumList(), dataManager.getTotalCount());
            updateTitle();
        }
    }

}
