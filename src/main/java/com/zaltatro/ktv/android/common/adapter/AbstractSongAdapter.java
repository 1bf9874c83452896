/*
 * Base adapter for song lists. Each row binds through a holder cached on the row view, and its
 * action button is wired to a click handler. On a song row, the button reads the DownloadAction
 * stored on itself, then pauses, downloads or resumes the song, or opens it; a chorus row's button
 * opens the chorus preparation page instead. Before a song or chorus is opened, an optional
 * SongDownloadGuideHelper may show a guide or a download tip and end the flow. Otherwise the list
 * type decides between requesting the song after a record-audio permission check and opening
 * accompaniment preparation. Subclasses supply rows through getSongAt, getChorusOpus,
 * getFragmentPageOf and getListType, and callers set statistics and routing through the setters.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.base.DialogSource;
import com.zaltatro.common.base.OptionDialog;
import com.zaltatro.common.filemanager.entity.DownloadAction;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.kroom.event.SongRequestEvent;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.record.b.ChorusOpusConverter;
import com.zaltatro.ktv.android.song.helper.SongDownloadGuideHelper;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class AbstractSongAdapter<TItem> extends BaseListAdapter<TItem> {

    /**
     * Called after a song row's button click has been handled, with the button, the row's
     * SongInfo, the action taken and the row position; chorus rows never call it.
     */
    public interface OnSongActionListener {
        void onSongAction(View view, SongInfo info, DownloadAction action, int position);
    }

    protected KtvBaseFragment fragment;
    protected String fromTag;
    /**
     * When nonzero, onSongSelected reports it in an extra statistics event.
     */
    protected int pageIndex = 0;
    /**
     * Adapter-wide value, separate from getView's row position; when above 0 it is appended to the
     * click statistics.
     */
    protected int position;
    protected SongDownloadGuideHelper songHelper;
    protected OnSongActionListener actionListener;
    /**
     * 默认无曲库源标识
     */
    protected String sourceId = "0";
    /**
     * fragmentPage
     */
    protected int fragmentPage = AccompanyNavigator.PAGE_NONE;
    /**
     * 当前列表类型, 默认为0
     */
    private int typeIndex = 0;

    /**
     * The fragment's activity is passed to the base class, so the fragment must already be
     * attached; the fragment itself is kept for the mobile-download dialog and for holders built
     * in refreshDownloadItem.
     */
    public AbstractSongAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public void setSongHelper(SongDownloadGuideHelper helper) {
        this.songHelper = helper;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setFromTag(String label) {
        this.fromTag = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setFragmentPage(int fragmentPage) {
        this.fragmentPage = fragmentPage;
    }

    public void setActionListener(OnSongActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * May return null; getView then sets no click listener for that row but still calls
     * renderData.
     */
    public abstract SongInfo getSongAt(int position);

    /**
     * With this default, onChorusSelected only shows an error toast, so subclasses that mark rows
     * as chorus through getFragmentPageOf must override it.
     */
    protected ChorusOpus getChorusOpus(int position) {
        return null;
    }

    /**
     * 获取item处的FragmentPage，返回1时按合唱作品处理该item
     * @param position item
     * @return FragmentPage
     */
    protected int getFragmentPageOf(int position) {
        // The default of 0 makes every row a song row.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SongViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = getLayout(inflater, position);
            if (convertView == null) {
                // A subclass that gives no layout makes this row return null to the list.
                return null;
            }
            viewHolder = new SongViewHolder(mContext, convertView, getFindViewByIDs(position));
            // The holder is kept under a dedicated tag key because the view's plain tag is later
            // overwritten with the song hash for refreshDownloadItem's lookup.
            convertView.setTag(ResourceIds.ViewIds.song_holder_tag, viewHolder);
        } else {
            viewHolder = (SongViewHolder) convertView.getTag(ResourceIds.ViewIds.song_holder_tag);
        }
        // 设置列表类型
        viewHolder.setListType(getListType());

        // When getItemT gives null, the view comes back with no listener and no renderData, so a
        // recycled view keeps whatever it showed before.
        if (getItemT(position) == null) {
            return convertView;
        }
        // Chorus rows skip the network check and hand the row's opus straight to onChorusSelected.
        if (getFragmentPageOf(position) == 1) {
            // 合唱项目
            viewHolder.bindChorus();
            viewHolder.contentView.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onChorusSelected(getChorusOpus(position));
                }
            });
        } else {
            SongInfo info = getSongAt(position);
            if (info != null) {
                // The best hash in the plain tag lets refreshDownloadItem find this row. The same
                // hash fetches the download manager's record, which is null when the manager has
                // none; that decides below whether a pause is possible and which object is
                // downloaded.
                convertView.setTag(info.getBestHash());
                // 设置当前列表类型
                viewHolder.setTypeIndex(typeIndex);

                // 获取下载本地信息准备下载
                final SongInfo rec = KtvDownloadManager.getInstance(mContext).getSongInfo(info.getBestHash());
                // 显示歌曲操作按钮状态
                viewHolder.bindSong(rec);

                // A final copy so the click listener can hand the row's button to actionListener.
                final SongViewHolder vh = viewHolder;

                viewHolder.contentView.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String statistics = info.getStatistics();
                        // Uses the adapter-wide field, not the row position; with the field at 3,
                        // the reported string becomes the song's statistics followed by "#3".
                        if (AbstractSongAdapter.this.position > 0) {
                            statistics += "#" + AbstractSongAdapter.this.position;
                        }

                        // 搜索结果、推荐歌曲、歌曲点歌时 此处不加统计
                        if (!("ktv_sing_recommend_song".equals(fromTag)
                                || "ktv_click_homepage_search_sing".equals(fromTag) || "ktv_sing_type_song"
                                    .equals(fromTag))) {
                            // The three excluded tags are reported elsewhere: ktv_sing_type_song
                            // just below without the statistics string, and the other two in
                            // onSongSelected or openSearchResult.
                            KtvStatistics.onEvent(mContext, fromTag, statistics);
                        }

                        if ("ktv_sing_type_song".equals(fromTag)) {
                            KtvStatistics.onEvent(mContext, fromTag);
                        }

                        if ("ktv_myworks_click_accompaniment_ksong".equals(fromTag)) {
                            KtvStatistics.onEvent(mContext, fromTag, "1#"
                                    + (rec == null ? "" : rec.getBestHash()));
                        }

                        // Read from the clicked button's tag at click time rather than captured at
                        // bind time.
                        DownloadAction action = (DownloadAction) v.getTag();
                        if (!NetworkUtils.isNetworkAvailable(mContext) && action != DownloadAction.OPEN) {// 没有网络时，只有打开操作
                            ToastUtils.showToast(mContext, ResourceIds.StringIds.no_network_tip);
                            return;
                        }
                        switch (action) {
                        case NONE:
                            break;
                        // A pause needs an existing download record; without one the click changes
                        // nothing here.
                        case PAUSE:
                            // 暂停操作
                            if (rec != null)
                                KtvDownloadManager.getInstance(mContext).pause(
                                        rec.getKtvDownloadInfo().getDownloadKey());
                            break;
                        case DOWNLOAD:
                        case RESUME:
                            // Prefers the manager's record, which carries its download info; a
                            // song without one is passed as the row's SongInfo.
                            downloadSong(rec != null ? rec : info);
                            break;
                        case OPEN:
                            onSongSelected(info);
                            break;
                        default:
                            // Any action not listed opens the song, the same as OPEN.
                            onSongSelected(info);
                        }
                        // Reached for every action, including NONE; only offline clicks on an
                        // action other than OPEN return before this point.
                        if (actionListener != null) {
                            actionListener.onSongAction(vh.contentView
                                    .getSkinStateButton(), info, action, position);
                        }
                        // Redraws all rows so each button shows its state after the action.
                        notifyDataSetChanged();
                    }

                });
            }
        }
        renderData(position, convertView, viewHolder);
        return convertView;
    }

    /**
     * Checks run in order: offline toast, then login, then mobile-network confirmation. A
     * logged-out user gets the login dialog, and the download then runs only if login succeeded,
     * without the mobile-network check.
     */
    protected void downloadSong(final SongInfo rec) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, "似乎没有网络哦");
            return;
        }
        if (!LoginHelper.isLoggedIn()) {
            runIfLoggedIn(new Runnable() {
                @Override
                public void run() {
                    KtvDownloadManager.getInstance(mContext).download(rec,
                            true);
                }
            });
        } else if (DensityUtils.isMobileNetwork(mContext)) {
            confirmDownloadOnMobile(rec);
        } else {
            KtvDownloadManager.getInstance(mContext).download(rec,
                    true);
        }
    }

    /**
     * The task runs only when an option in the login dialog is clicked and the user is logged in
     * by then; cancelling does nothing.
     */
    private void runIfLoggedIn(final Runnable run) {
        DensityUtils.showLoginDialog(mContext, null, null, DialogSource.SONG_DOWNLOAD,
                new OptionDialog.Callback() {
                    @Override
                    public void onOptionClick(int viewId) {
                        if (LoginHelper.isLoggedIn()) {
                            if (run != null)
                                run.run();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                    }

                });
    }

    /**
     * 非wifi下提示是否要下载
     */
    private void confirmDownloadOnMobile(final SongInfo rec) {
        DensityUtils.showMobileDownloadDialog(fragment.getActivity(), DialogSource.SONG_DOWNLOAD,
                3, new OptionDialog.Callback() {

                    @Override
                    public void onOptionClick(int index) {
                        // Only option 0 downloads, and it also turns off the wifi-only download
                        // setting; other options and cancel leave both unchanged.
                        if (index == 0) {
                            CommonSettings.getInstance().setOnlyWifiDownload(false);
                            KtvDownloadManager.getInstance(mContext)
                                    .download(rec, true);
                        }
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }

    /**
     * 刷新下载item
     */
    public void refreshDownloadItem(ListView mListView, KtvDownloadInfo info) {
        if (info != null) {
            String hash = null;
            // The row is matched by the download's file hash; with no file info the hash stays
            // null.
            KGFileDownloadInfo file = info.getFileDownloadInfo();
            if (file != null) {
                hash = file.getFileHash();
            }
            SongInfo rec = KtvDownloadManager.getInstance(mContext).getSongInfo(hash);
            // Only songs the manager already tracks are updated: their record takes the new
            // download info before any visible row is rebound and the list is redrawn.
            if (rec != null) {
                rec.setKtvDownloadInfo(info);

                // findViewWithTag returns null when the row is off screen. When a view is found, a
                // fresh holder is built over it, using the ids for position 0.
                View view = mListView.findViewWithTag(hash);
                if (view != null) {
                    SongViewHolder vh = new SongViewHolder(fragment.getActivity(), view,
                            getFindViewByIDs(0));
                    vh.bindDownloadInfo(info);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Both paths post a SongRequestEvent carrying the stat type from toStatType and then start the
     * download. Without RECORD_AUDIO, both wait for the runtime grant; a denial only shows a
     * toast, so nothing is requested or downloaded.
     */
    private void requestRecordAndSing(final SongInfo songInfo) {
        if (!KGPermission.hasPermissions(mContext, new String[] { "android.permission.RECORD_AUDIO" })) {
            KGPermission
                    .with(mContext)
                    .runtime()
                    .permission(new String[] { "android.permission.RECORD_AUDIO" })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 发送点歌事件
                            SongRequestEvent event = new SongRequestEvent(songInfo, toStatType(fragmentPage));
                            EventBus.getDefault().post(event);

                            // 下载歌曲
                            KtvDownloadManager.getInstance(mContext).download(songInfo, true);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ToastUtils.showAlertToast(mContext, "您沒有录音权限，不能排麦");
                        }
                    })
                    .start();
        } else {
            // 发送点歌事件
            SongRequestEvent event = new SongRequestEvent(songInfo, toStatType(fragmentPage));
            EventBus.getDefault().post(event);
            // 下载歌曲
            KtvDownloadManager.getInstance(mContext).download(songInfo, true);
        }
    }

    protected void onSongSelected(SongInfo info) {
        // Statistics come first, then the guide helper may stop the flow, and only then does the
        // list type route the song.
        if (pageIndex != 0) {
            KtvStatistics.onEvent(mContext, "ktv_click_kpage_ksong", pageIndex + "");
        }

        if (info.getHasPitch() == 1) {
            KtvStatistics.onEvent(mContext, "ktv_click_grade_record_enter");
        }

        // 搜索结果、推荐歌曲点歌时在此统计
        if ("ktv_sing_recommend_song".equals(fromTag) || "ktv_click_homepage_search_sing".equals(fromTag)) {
            KtvStatistics.onEvent(mContext, fromTag);
        }

        // The helper is refreshed with this song, page and source before its checks. A guide of
        // type 1 or a download tip ends the selection after reporting entry "3" or "2". A guide of
        // any other type falls through and reports "1", as does the case with neither a guide nor
        // a tip.
        if (songHelper != null) {
            songHelper.setSongInfo(info);
            songHelper.setFragmentPage(fragmentPage);
            songHelper.setSourceId(sourceId);
            songHelper.refreshState();
            if (songHelper.needsGuide()) {
                if (songHelper.getGuideType() == 1) {
                    songHelper.reportEntry(null, "3");
                    songHelper.showGuide();
                    return;
                }
            } else if (songHelper.needsDownloadTip()) {
                songHelper.reportEntry(null, "2");
                songHelper.showDownloadTip();
                return;
            }
            songHelper.reportEntry(null, "1");
        }

        // List types 1 and 2 request the song after the record-audio check, and type 0 opens
        // accompaniment preparation; any other type does nothing more.
        if (getListType() == 1
                || getListType() == 2) {
            requestRecordAndSing(info);
        } else if (getListType() == 0) {
            AccompanyNavigator.openAccompanyPrepare(info,fragmentPage);
        }
    }

    protected void onChorusSelected(final ChorusOpus opus) {
        if (opus == null){
            ToastUtils.showToast(mContext, "数据错误");
            return;
        }
        Bundle b = new Bundle();
        // The converted info goes both to the helper and to the bundle for the preparation page.
        ChorusOpusInfo info = ChorusOpusConverter.convertToOpusInfo(opus);
        b.putParcelable(KtvIntent.CHORUS_OPUS_INFO, info);

        // Same guide and tip checks as onSongSelected, but with source "5" and no entry reports.
        if (songHelper != null) {
            songHelper.setChorusOpusInfo(info);
            songHelper.setSourceId("5");
            songHelper.setFragmentPage(fragmentPage);
            songHelper.refreshState();
            if (songHelper.needsGuide()) {
                if (songHelper.getGuideType() == 1) {
                    songHelper.showGuide();
                    return;
                }
            } else if (songHelper.needsDownloadTip()) {
                songHelper.showDownloadTip();
                return;
            }
        }
        AccompanyNavigator.openPrepareAtPage(b, fragmentPage);
    }

    protected void openSearchResult(SongInfo info, int results) {
        if (info != null && info.getHasPitch() == 1) {
            KtvStatistics.onEvent(mContext, "ktv_click_grade_record_enter");
        }
        // 搜索结果、推荐歌曲点歌时在此统计
        if ("ktv_sing_recommend_song".equals(fromTag) || "ktv_click_homepage_search_sing".equals(fromTag)) {
            KtvStatistics.onEvent(mContext, fromTag);
        }
        // Same guide and entry reporting as onSongSelected. If that does not stop the flow,
        // preparation opens directly, whatever the list type.
        if (songHelper != null) {
            songHelper.setSongInfo(info);
            songHelper.setSourceId(sourceId);
            songHelper.setFragmentPage(fragmentPage);
            songHelper.refreshState();
            if (songHelper.needsGuide()) {
                if (songHelper.getGuideType() == 1) {
                    songHelper.reportEntry(null, "3");
                    songHelper.showGuide();
                    return;
                }
            } else if (songHelper.needsDownloadTip()) {
                songHelper.reportEntry(null, "2");
                songHelper.showDownloadTip();
                return;
            }
            songHelper.reportEntry(null, "1");
        }

        Bundle b = new Bundle();
        b.putParcelable(KtvIntent.SONG_INFO, info);
        b.putInt("from_fragment_page", fragmentPage);
        // results is zero-based and the bundle stores it one higher, so the first result is sent
        // as 1.
        b.putInt("search_res_index", results + 1);
        AccompanyNavigator.openPrepareDefault(b);
    }

    /**
     * The default of 0 sends selections to accompaniment preparation; getView also hands this
     * value to each holder.
     */
    protected int getListType() {
        return 0;
    }

    /**
     * Maps the page to the stat type in SongRequestEvent: PAGE_10 gives 1, PAGE_9 gives 2, PAGE_11
     * gives 3, PAGE_7 gives 5, PAGE_8 gives 6, and any other page gives 0.
     */
    private int toStatType(int fragmentPage) {
        return fragmentPage == AccompanyNavigator.PAGE_10 ? 1
                : fragmentPage == AccompanyNavigator.PAGE_9 ? 2
                        : fragmentPage == AccompanyNavigator.PAGE_11 ? 3
                                : fragmentPage == AccompanyNavigator.PAGE_7 ? 5
                                        : fragmentPage == AccompanyNavigator.PAGE_8 ? 6 : 0;
    }

}
