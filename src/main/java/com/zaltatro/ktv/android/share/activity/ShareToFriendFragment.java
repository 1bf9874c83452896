/*
 * Shows a friend list as share targets and sends either a song work or a card to the friend the
 * user picks. On first start it reads the share parameters from the fragment arguments and fills a
 * recent section from the message center's cached friends. It then asks UserInfoLoader for the
 * full list, which replaces the loading view when it arrives. Tapping a friend opens a confirm
 * dialog; the chosen path checks connectivity, submits a request, and on success offers to open a
 * chat with that friend or close the page. Scrolling keeps the side letter index in step with the
 * first visible friend, and touching the index scrolls the list.
 */
package com.zaltatro.ktv.android.share.activity;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.userCenter.FriendItem;
import com.zaltatro.common.userCenter.FriendListResult;
import com.zaltatro.common.userinfo.entity.FriendEntity;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LetterListView;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.UserInfoLoader;
import com.zaltatro.ktv.android.protocol.opus2.PlayerTargetRequest;
import com.zaltatro.ktv.android.protocol.opus2.PlayerTargetTypeRequest;
import com.zaltatro.ktv.android.share.widget.ShareListAdapter;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareToFriendFragment extends KtvBaseTitleFragment {
    // 最近好友最多取的个数
    private final int maxShareCount = 5;
    private KtvPTRPinnedHeaderListView listView;
    private ShareListAdapter adapter;
    private TextView tipView;

    /**
     * Set once onFragmentResume has run; until then scroll callbacks leave the letter index
     * untouched.
     */
    private boolean resumed = false;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.o2, container, false);
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The arguments are kept in a field because loadArguments and shareOpus read them later.
        // Without arguments there is nothing to share, so the page closes before any loading
        // starts.
        arguments = getArguments();
        if (arguments == null) {
            finish();
            return;
        }
        // Order matters: parameters first, then the cached recent friends so the list has content
        // at once, then the network request, whose result arrives later through onFriendsLoaded.
        loadArguments();
        loadLocalFriends();
        loadFriendList();
    }

    private int playerId;
    private int type;
    private String url;
    private String maskSingerImg;

    /**
     * Copies each share parameter only when its key is present, so a missing key leaves playerId
     * and type at 0 and url and maskSingerImg at null; a type of 0 later sends the share down the
     * work path instead of the card path.
     */
    private void loadArguments() {
        if (arguments.containsKey("playerId")) {
            playerId = arguments.getInt("playerId");
        }
        if (arguments.containsKey("type")) {
            type = arguments.getInt("type");
        }

        if (arguments.containsKey("url")) {
            url = arguments.getString("url");
        }
        if (arguments.containsKey("maskSingerImg")) {
            maskSingerImg = arguments.getString("maskSingerImg");
        }
    }

    private Bundle arguments;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // The tip view was added straight to the WindowManager rather than to this fragment's
        // layout, so it stays on screen after the view is gone unless it is removed here; tipAdded
        // limits the removal to a view that was really added.
        adapter.release();
        if (tipAdded) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .removeViewImmediate(tipView);
            tipAdded = false;
        }
        super.onDestroyView();
    }

    @Override
    public AbsListView getAbsListView() {
        // Returns the inner list of the pull-to-refresh wrapper, the view the base fragment
        // scrolls.
        return (AbsListView) listView.getRefreshableView();
    }

    @Override
    public void onScrollToTop() {
        super.onScrollToTop();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumed = true;
    }

    /**
     * Last letter sent to the index; it starts empty, so the first real letter always differs and
     * is pushed.
     */
    private String lastLetter = "";

    private KtvEmptyView emptyView;
    private LetterListView2 letterListView;

    /**
     * Sets up the title, list, side index, empty view and tip window, then wires the listeners;
     * the empty view shows loading until onFriendsLoaded or showEmptyState changes it.
     */
    private void initViews(View view) {
        enableTitleDelegate();
        getTitleDelegate().initDefaultStyle();
        getTitleDelegate().setTitle(getString(R.string.a0m));

        listView = (KtvPTRPinnedHeaderListView) view
                .findViewById(R.id.bh3);
        letterListView = (LetterListView2) view
                .findViewById(R.id.bh4);
        // The index stays hidden until onFriendsLoaded finds more than ten friends.
        letterListView.setVisibility(View.GONE);
        int dip45 = DisplayUtils.dip2px(context, 45.0f);
        int dip28 = DisplayUtils.dip2px(context, 28.0f);
        // The index column is 28 dp wide and pinned to the end edge, with 45 dp kept free above
        // and below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip28,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dip45, 0, dip45);
        params.gravity = Gravity.END;
        letterListView.setLayoutParams(params);
        letterListView.requestLayout();
        adapter = new ShareListAdapter(this);
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(true);
        // Pull-to-refresh is switched off; the list is filled only by the local and network loads.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        emptyView.hideAllView();
        emptyView.showLoading();

        // Must run before any tip is shown, since it creates tipView.
        addTipView();

        bindListeners();
    }

    private void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads are held while the list flings and resumed for any other scroll
                // state, so fast scrolling does not start a request for every row passing by.
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(ShareToFriendFragment.this)
                            .pauseRequests();
                } else {
                    Glide.with(ShareToFriendFragment.this)
                            .resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (adapter != null) {
                    if (!resumed) {
                        return;
                    }
                    // Nothing to read when the adapter is empty or has no item at the first
                    // visible position.
                    if (adapter.getCount() <= 0
                            || adapter.getAllItemAt(firstVisibleItem) == null) {
                        return;
                    }
                    FriendItem item = (FriendItem) adapter
                            .getAllItemAt(firstVisibleItem);
                    if (item != null) {
                        String letter = item.getSortLetter();
                        // Letters are lower-cased and anything outside a to z becomes #, so a sort
                        // letter B selects b and a sort letter 7 selects #. The index is only told
                        // when the letter differs from lastLetter, which keeps it from being
                        // redrawn on every scroll frame.
                        if (!TextUtils.isEmpty(letter)) {
                            letter = letter.toLowerCase();
                            if (!letter.matches("[a-z]")) {
                                letter = "#";
                            }
                            if (!letter.equals(lastLetter)) {
                                letterListView.changeChosenLetter(letter);
                            }
                            lastLetter = letter;
                        }
                    }
                }
            }
        });

        letterListView
                .setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String str) {
                        // A negative position means the touched letter has no section in the
                        // adapter, so the list is left where it is.
                        int position = adapter.getSectionPosition(str);
                        if (position >= 0) {
                            ((android.widget.ListView) listView.getRefreshableView()).setSelection(position);
                        }
                    }

                    @Override
                    public void onScrolledAndHandUp() {
                    }
                });

        adapter.setItemClickListener(new ShareListAdapter.ShareItemListener() {

            @Override
            public void onIndexChanged(Map map, int position) {
            }

            @Override
            public void onItemClick(final FriendItem item) {
                showShareDialog(item);
            }
        });
    }

    private boolean tipAdded = false;

    /**
     * Inflates the centered tip as a separate application window that takes no touches or focus,
     * so it floats over the list while touches still reach the list below. It starts hidden, and
     * tipAdded records that the window was added.
     */
    private void addTipView() {
        tipView = (TextView) LayoutInflater.from(context).inflate(
                R.layout.ke, null);
        tipView.setVisibility(View.GONE);
        //布局params
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        //WindowManager
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (!tipAdded) {
            //添加视图
            windowManager.addView(tipView, params);
            tipAdded = true;
        }

    }

    private HideTipTask hideTipTask = new HideTipTask();

    /**
     * Hides the tip when run; it holds no state of its own and reads tipView from the fragment.
     */
    private class HideTipTask implements Runnable {

        @Override
        public void run() {
            tipView.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the friend list and hands the result to onFriendsLoaded, which checks isAlive
     * because the answer can come back after the page is closed.
     */
    private void loadFriendList() {
        new UserInfoLoader(0, new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onUserInfo(FriendListResult data) {
                onFriendsLoaded(data);
            }
        }).load();
    }

    private void loadLocalFriends() {
        // 检查下本地是否有缓存
        List<FriendEntity> list = MsgCenterManager
                .getRecentFriends();
        // 设置到adapter
        setFriendEntries(list);
    }

    /**
     * A non-empty result replaces the adapter's full list, and the letter index appears only above
     * ten friends: 11 friends show it and 10 do not. A null or empty result goes to
     * showEmptyState.
     */
    private void onFriendsLoaded(FriendListResult result) {
        if (isAlive()) {
            if (result != null && result.getFriendList().size() > 0) {
                emptyView.hideAllView();
                adapter.setAllItems(result.getFriendList());
                if (result.getFriendList().size() > 10) {
                    letterListView.setVisibility(View.VISIBLE);
                }
            } else {
                showEmptyState();
            }
        }
    }

    private void showEmptyState() {
        // 如果没有数据
        emptyView.hideAllView();
        ArrayList<FriendItem> recentItems = adapter.getRecentItems();
        // The empty message appears only when the recent list exists and is empty; if cached
        // recent friends were set, they stay as the only content and no message is shown.
        if (recentItems != null && recentItems.size() <= 0) {
            emptyView.setEmptyMessage(getString(R.string.a0b));
            emptyView.showEmpty();
        }
    }

    /**
     * The confirm dialog names the picked friend. With type 3 and a non-empty url the card path
     * runs; with type 0 or an empty url the work path runs, even if the other value is set.
     */
    private void showShareDialog(final FriendItem item) {

        KtvDialogs.showConfirmDialog(getActivity(), getString(R.string.zv),
                item.getNickName(), getString(R.string.zb),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 有类型和地址时按卡片分享，否则分享作品
                        if (type > 0 && !FileSizeFormat.isEmpty(url)) {
                            shareToKugouCard(item);
                        } else {
                            shareOpus(item);

                            KtvStatistics.onEvent(context, "ktv_share_av_private");
                        }
                    }
                }, getString(R.string.b_), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 单曲作品分享到个人
     */
    private void shareOpus(final FriendItem item) {
        // checkCanShare returns true when sharing is blocked, which stops the share here.
        if (checkCanShare()) {
            return;
        }
        // Without an opusId argument, or with 0, there is no work to send, and the tap does
        // nothing further.
        long opusId = arguments.getLong("opusId", 0);
        if (opusId == 0) {
            return;
        }
        arguments.getString("opusName");
        // Submits the current user, the friend and the work; success asks whether to chat, and
        // failure shows a toast.
        new PlayerTargetRequest(getActivity()).submitPlayerTarget(
                AccountManager.getUserId(), item.getUserId(), opusId,
                new PlayerTargetRequest.Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        confirmShare(item);
                    }

                    @Override
                    public void onFail(int errorCode, String msg,
                                       ProtocolError error) {
                        ToastUtils.show(getActivity(), getString(R.string.zz));
                    }
                });
    }

    /**
     * Offers to open a chat with the friend; the other button closes this page.
     */
    private void confirmShare(final FriendItem item) {

        KtvDialogs.showConfirmDialog(getActivity(), "",
                getString(R.string.a0l), getString(R.string.a00),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openChat(item);
                    }
                }, getString(R.string.a01), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

    }

    private void openChat(FriendItem item) {
        // The chat is opened with the friend's picture, nickname and user id.
        ChatLauncher.launchChat(item.getPic(), item.getNickName(), item.getUserId());
    }

    /**
     * Turns cached entities into FriendItems marked with type -1, stopping after maxShareCount of
     * them. Null entries are skipped and not counted: from eight entries with a null at index 1,
     * the items come from indexes 0, 2, 3, 4 and 5. An empty or null list leaves the adapter's
     * recent items unchanged.
     */
    private void setFriendEntries(List<FriendEntity> friendList) {
        if(friendList != null) {
            int size = friendList.size();
            ArrayList<FriendItem> items = new ArrayList<FriendItem>();
            int count = 0;
            for (int i = 0; i < size; i++) {
                FriendEntity friendEntity = friendList.get(i);
                if (friendEntity != null) {
                    FriendItem item = new FriendItem();
                    item.setUserId(friendEntity.getUserId());
                    item.setNickName(friendEntity.getNickName());
                    item.setPic(friendEntity.getPic());
                    item.setType(-1);
                    items.add(item);
                    count++;
                    if (count >= maxShareCount) {
                        break;
                    }
                }
            }
            if (items.size() > 0) {
                adapter.setRecentItems(items);
            }
        }
    }

    /**
     * Returns true when the share must not go on. With no network a toast is shown. When the app
     * is offline a dialog is shown, but only on the main thread; off the main thread the offline
     * case falls through and returns false.
     */
    private boolean checkCanShare() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.show(context, getResources().getString(2131822666));
            return true;
        }
        if (!EnvironmentHelper.isOnline()
                && Looper.getMainLooper() == Looper.myLooper()) {
            DisplayUtils.showOfflineDialog(context);
            return true;
        }
        return false;
    }

    /**
     * A null friend is ignored, as is a blocked share.
     */
    private void shareToKugouCard(final FriendItem item) {
        if (checkCanShare() || item == null) {
            return;
        }
        // Sends the player id, friend, card type, url and mask image read from the arguments.
        new PlayerTargetTypeRequest(context).submitPlayerTargetType(
                playerId, item.getUserId(), type, url, maskSingerImg,
                new PlayerTargetTypeRequest.Callback() {

                    @Override
                    public void onSuccess(Object obj) {
                        KtvDialogs.showConfirmDialog(getActivity(), "",
                                getString(R.string.a0l), getString(R.string.a00),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The statistics value records the choice: 2 for opening
                                        // the chat, 1 for closing the page.
                                        KtvStatistics.onEventWithValue(context, "ktv_kucard_give_chat", "2");
                                        openChat(item);
                                    }
                                }, getString(R.string.b9), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        KtvStatistics.onEventWithValue(context, "ktv_kucard_give_chat", "1");
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onFail(int errorCode, String msg,
                                       ProtocolError error) {
                        ToastUtils.show(getActivity(), getString(R.string.zz));
                    }
                });
    }
}
