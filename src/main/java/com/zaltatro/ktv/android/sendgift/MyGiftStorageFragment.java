/*
 * Shows the signed-in user's gift storage as a list with two sections, each filled by its own
 * paged server query. Section 0 is loaded by loadNewestGifts (query type 1) and section 1 by
 * loadMoreGifts (query type 2); both run side by side on first start, on resume and on error
 * retry. Each request has its own in-flight flag, which blocks a second call of the same loader
 * until its callback clears it. The empty message appears only when both sections came back empty;
 * either request failing shows the error view instead.
 */
package com.zaltatro.ktv.android.sendgift;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.gift.GiftStorageEntity;
import com.zaltatro.dto.sing.gift.GiftStorageList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.GiftStorageListProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.GiftStorageAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.Collection;

/**
 * 我的仓库
 */

public class MyGiftStorageFragment extends KtvBaseTitleFragment implements View.OnClickListener{
    private KtvEmptyView emptyView;
    private ListView listView;
    private GiftStorageAdapter adapter;
    /**
     * True while a section 0 request is outstanding; set before the query and cleared in both
     * callbacks.
     */
    private boolean isLoadingLatest;
    /**
     * Same role as isLoadingLatest, for the section 1 request.
     */
    private boolean isLoadingMore = false;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(ResourceIds.LayoutIds.ktv_my_gift_storage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindAdapterCallbacks();
    }

    /**
     * The adapter's own lists are reset before both sections are fetched from page 0.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (adapter != null) {
            adapter.resetList();
        }
        emptyView.showLoading();
        loadNewestGifts(0);
        loadMoreGifts(0);
    }

    /**
     * Each resume hides the list and refetches both sections, so changes made on other screens
     * show up when the user returns.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resetList();
        refreshAdapter();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Passing page 0 makes each callback replace its section instead of appending to it.
     */
    public void resetList() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        emptyView.showLoading();
        loadNewestGifts(0);
        loadMoreGifts(0);
    }

    /** Puts the title bar into the screen. */
    private void initTitle() {
        initTitleDelegate();
    }

    public void initViews(View view){
        initTitle();
        getTitleDelegate().setTitle("我的仓库");
        getTitleDelegate().showCommonTitle();
        emptyView = (KtvEmptyView) view.findViewById(ResourceIds.ViewIds.ktv_empty_view);
        // Hides both the loading and error states until the first load begins.
        emptyView.hideAllView();
        listView = (ListView) view.findViewById(ResourceIds.ViewIds.ktv_gift_storage_list);
        adapter = new GiftStorageAdapter(this);
        listView.setAdapter(adapter);
        // Tapping the error view retries both sections from page 0. A loader whose request is
        // still running skips the call because of its flag.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                loadNewestGifts(0);
                loadMoreGifts(0);
            }
        });
    }
    /**
     * Must run after initViews, because it uses the adapter created there.
     */
    private void bindAdapterCallbacks(){
        adapter.setListener(new GiftStorageAdapter.OnGiftActionListener() {
            @Override
            public void onSectionMore(int section) {
                // Section 0 asks for more from the type 1 query and any other section from type 2.
                // Page 1 tells the callback to append to the list it already has.
                if (section == 0) {
                    loadNewestGifts(1);
                }else {
                    loadMoreGifts(1);
                }
            }
            @Override
            public void onHeaderClick(View view, int position) {
                // Header 0 gets the newest-gifts tip and every other header gets the total tip.
                if (position == 0) {
                    showTipPopup(view, activity.getResources().getString(ResourceIds.KtvStringResource.ktv_gift_storage_newest_tip));
                }else {
                    showTipPopup(view, activity.getResources().getString(ResourceIds.KtvStringResource.ktv_gift_storage_total_tip));
                }

            }
            @Override
            public void onGiftClick(GiftStorageEntity giftEntity) {
                startFragment(InviteFriendFragment.class,null);
            }
        });
    }

    /**
     * 弹出解释
     */
    private void showTipPopup(View view, String msg){
        View contentView = activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.ktv_gift_storage_tip_popup, null);
        TextView textView = (TextView) contentView.findViewById(ResourceIds.ViewIds.ktv_gift_storage_tip_text);
        textView.setText(msg);
        // The popup is created focusable, and it gets a background drawable and outside-touchable,
        // so a tap outside it closes it.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
    }
    /**
     * page is 0 for a full reload or 1 for "more". The shown callers pass no other values.
     */
    private void loadNewestGifts(final int page){
        // Drops the call while a section 0 request is in flight.
        if (isLoadingLatest) return;
        isLoadingLatest = true;
        adapter.setSelectMode(true);
        GiftStorageListProtocol protocol = new GiftStorageListProtocol(activity);
        protocol.queryGiftStorageList(UserManager.getUserId(), 1, page,
                new GiftStorageListProtocol.GiftStorageListCallback(){
                    @Override
                    public void onSuccess(GiftStorageList list) {
                        isLoadingLatest = false;
                        adapter.setSelectMode(false);
                        // An empty result counts as "no data" only on page 0. On page 1 the code
                        // goes on and appends whatever came back.
                        if ((list == null ||CollectionUtils.isEmpty((Collection) list.getGiftWarehouseInfo()))
                                && page == 0){
                            // The empty view is shown only if section 1 is also empty and not
                            // loading. Example: this request returns empty while section 1 is
                            // still loading, so nothing is shown here. The section 1 callback then
                            // sees the first list empty and isLoadingLatest false, and shows the
                            // message itself.
                            if (adapter.isSecondListEmpty() && !isLoadingMore){
                                showEmptyState();
                            }
                            return;
                        }
                        emptyView.hideAllView();
                        listView.setVisibility(View.VISIBLE);
                        // The server-reported total becomes section 0's limit, or 0 if no list
                        // object came back.
                        adapter.setFirstLimit(list == null ? 0 : list.getTotal());
                        // Page 1 appends to section 0, and any other page replaces it.
                        if (page == 1){
                            adapter.appendFirstList(list == null ? null : list.getGiftWarehouseInfo());
                        }else {
                            adapter.setFirstList(list == null ? null : list.getGiftWarehouseInfo());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                        adapter.setSelectMode(false);
                        isLoadingLatest = false;
                        showErrorState();
                    }
                });
    }
    /**
     * Mirror of loadNewestGifts for section 1, using query type 2 and the second-list adapter
     * methods.
     */
    private void loadMoreGifts(final int page){
        if (isLoadingMore) return;
        isLoadingMore = true;
        adapter.setSelectMode(true);
        GiftStorageListProtocol protocol = new GiftStorageListProtocol(activity);
        protocol.queryGiftStorageList(UserManager.getUserId(), 2, page,
                new GiftStorageListProtocol.GiftStorageListCallback(){
                    @Override
                    public void onSuccess(GiftStorageList list) {
                        isLoadingMore = false;
                        adapter.setSelectMode(false);
                        if ((list == null ||CollectionUtils.isEmpty((Collection) list.getGiftWarehouseInfo()))
                                && page == 0){
                            // This is the reverse check. If section 0 is empty and its request has
                            // finished, this is the last response, so it shows the empty message.
                            if (adapter.isFirstListEmpty() && !isLoadingLatest){
                                listView.setVisibility(View.GONE);
                                emptyView.setEmptyMessage("仓库空空的");
                                emptyView.showEmpty();
                            }
                            return;
                        }
                        emptyView.hideAllView();
                        listView.setVisibility(View.VISIBLE);
                        // The server total becomes section 1's limit, or 0 when the list is null.
                        adapter.setSecondLimit(list == null ? 0 : list.getTotal());
                        if (page == 1){
                            adapter.appendSecondList(list == null ? null : list.getGiftWarehouseInfo());
                        }else {
                            adapter.setSecondList(list == null ? null : list.getGiftWarehouseInfo());
                        }
                    }

                    // A failure here replaces the whole screen with the error view, even if
                    // section 0 loaded.
                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                        adapter.setSelectMode(false);
                        isLoadingMore = false;
                        showErrorState();
                    }
                });
    }

    /**
     * 显示空通知
     */
    private void showEmptyState() {
        // Repeats the check made by the caller before showing the empty message.
        if (adapter.isSecondListEmpty() && !isLoadingMore) {
            listView.setVisibility(View.GONE);
            emptyView.setEmptyMessage("仓库空空的");
            emptyView.showEmpty();
        }
    }
    /**
     * 显示错误通知
     */
    private void showErrorState() {
        // The message says "no network" when no connection is available and "load failed"
        // otherwise. The same error view then offers a retry tap.
        listView.setVisibility(View.GONE);
        if (DisplayUtils.isNetworkAvailable(activity)) {
            emptyView.setErrorMessage(this.getResources().getString(ResourceIds.KtvStringResource.ktv_load_fail));
        } else {
            emptyView.setErrorMessage(this.getResources().getString(ResourceIds.KtvStringResource.ktv_no_network));
        }
        emptyView.showError();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Returns false, so this fragment has no menu.
     */
    @Override
    public boolean hasMenu() {
        return false;
    }

}
