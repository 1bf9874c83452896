/*
 * Loads a list of personalized labels, shows them on swipeable pages with a dot indicator, and
 * lets the user pick one and confirm it. The constructor builds the views and starts loading at
 * once. A successful load rebuilds the list with an empty "no choice" entry first and resets the
 * pager. A failed load shows a retry view. Selections arrive as RemarkSelectEvent on the EventBus
 * while the dialog is shown, and confirming posts a RemarkConfirmEvent carrying the chosen remark.
 */
package com.zaltatro.ktv.android.share.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.dto.sing.opus.PlayerRemark;
import com.zaltatro.dto.sing.opus.PlayerRemarkList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.remark.RemarkListProtocol;
import com.zaltatro.ktv.android.share.adapter.PersonalizedLabelPageAdapter;
import com.zaltatro.ktv.android.share.event.RemarkConfirmEvent;
import com.zaltatro.ktv.android.share.event.RemarkSelectEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化标签选择弹窗
 */
public class RemarkListDialog extends BaseDialog implements ViewPager.OnPageChangeListener, SwipeViewPage.SwipeListener {
    /**
     * This is static, so every instance shares it and it keeps its value after a dialog closes; it
     * is written only from RemarkSelectEvent.
     */
    public static int selectedIndex = 0;
    private KtvEmptyView emptyView;
    private SwipeViewPage viewPager;
    private CircleFlowIndicator indicator;
    private PersonalizedLabelPageAdapter adapter;
    private int currentPage = 0;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Index 0 always holds an empty PlayerRemark after a successful load, and event positions
     * index into this list.
     */
    private List<PlayerRemark> remarks = new ArrayList<>();
    private View pagerContainer;
    /**
     * This flag stops overlapping requests; every callback clears it, so a retry can run again.
     */
    private boolean loading = false;
    /**
     * This stays null until a valid selection arrives, so confirming without one posts an event
     * carrying null.
     */
    private PlayerRemark selectedRemark;

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_dialog_personalized_label, null);
    }

    /**
     * 更新配置的标签信息
     */
    private void updateAdapter() {
        // Each load gets a fresh adapter and restarts at page 0, so the swipe bounds and indicator
        // match the new data.
        adapter = new PersonalizedLabelPageAdapter(mContext);
        currentPage = 0;
        adapter.setData(remarks);
        viewPager.setAdapter(adapter);
        // The indicator appears only for more than one page; with a single page it stays hidden.
        if (CollectionUtils.isNotEmpty(remarks) && adapter.getPageCount() > 1) {
            indicator.setCount(adapter.getPageCount());
            indicator.requestLayout();
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        pagerContainer.setVisibility(View.VISIBLE);
    }

    public RemarkListDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The views must exist before loading starts, because the load callbacks use emptyView,
        // pagerContainer and the pager.
        initViews();
        loadRemarks();
    }

    private void initViews() {
        confirmButton = findViewById(ResourceIds.ViewIds.ktv_label_confirm);
        cancelButton = findViewById(ResourceIds.ViewIds.ktv_label_cancel);
        emptyView = findViewById(ResourceIds.ViewIds.ktv_empty_view);
        viewPager = findViewById(ResourceIds.ViewIds.ktv_label_view_pager);
        indicator = findViewById(ResourceIds.ViewIds.ktv_label_indicator);
        pagerContainer = findViewById(ResourceIds.ViewIds.ktv_label_pager_container);
        // The pager area stays hidden until a successful load calls updateAdapter.
        pagerContainer.setVisibility(View.GONE);
        viewPager.setOnPageChangeListener(this);
        viewPager.setSwipeListener(this);
        indicator.setActiveType(1);
        indicator.setInactiveType(1);
        indicator.setFillColor(SkinManager.getInstance().getColor(SkinColorKeys.FILL));
        indicator.setStrokeColor(SkinManager.getInstance().getColor(SkinColorKeys.STROKE));
        indicator.setVisibility(View.GONE);
        emptyView.showLoading();
        emptyView.setErrorDrawable(ResourceIds.DrawableIds.ktv_label_load_error);
        initListeners();
    }

    private void initListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry without a network shows a toast and keeps the error view, with no
                // request sent.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToastRes(mContext, ResourceIds.StringIds.ktv_no_network);
                    return;
                }
                emptyView.showLoading();
                loadRemarks();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This posts the remark the user picked; choosing the first entry posts the empty
                // placeholder rather than null.
                EventBus.getDefault().post(new RemarkConfirmEvent(selectedRemark));
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public void onEventMainThread(RemarkSelectEvent event) {
        // The selection is cleared first, so an out-of-range position leaves nothing selected. For
        // example, with 5 entries (placeholder plus 4), position 4 selects the last one, while
        // position 5 leaves it null.
        selectedRemark = null;
        selectedIndex = event.getSelectedIndex();
        if (CollectionUtils.isNotEmpty(remarks) && remarks.size() > event.getPosition()) {
            PlayerRemark remark = remarks.get(event.getPosition());
            if (remark != null) {
                selectedRemark = remark;
            }
        }
    }

    @Override
    public boolean canLeftSwipe() {
        // The user can't swipe left from the first page.
        return currentPage > 0;
    }

    @Override
    public boolean canRightSwipe() {
        // With 3 pages and currentPage 2, right swipes are blocked; before any adapter exists they
        // are allowed.
        return adapter == null || currentPage != adapter.getPageCount() - 1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position, boolean b) {
        // This keeps currentPage current for canLeftSwipe and canRightSwipe.
        currentPage = position;
        if (indicator != null) {
            indicator.setIndicatorOffset(position);
        }
    }

    @Override
    public void onPageSelectedAfterAnimation(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void loadRemarks() {
        if (loading) {
            return;
        }
        loading = true;
        RemarkListProtocol protocol = new RemarkListProtocol(mContext);
        protocol.request(1, new RemarkListProtocol.Callback() {
            @Override
            public void success(PlayerRemarkList list) {
                loading = false;
                emptyView.hideAllView();
                // Clearing first means a reload replaces the old labels instead of adding to them.
                remarks.clear();
                //加1个空的remark在第一个，表示不选择
                remarks.add(new PlayerRemark());
                // A null list leaves only the placeholder entry.
                if (list != null) {
                    remarks.addAll(list.getPlayerRemarkList());
                }
                updateAdapter();
            }

            @Override
            public void fail(int errorCode, String errorMessage, ProtocolError errorData) {
                loading = false;
                emptyView.showError();
                // The pager area is hidden so only the error view with its retry click remains.
                pagerContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Registration here is matched by unregistering in onDismiss, so selection events are
        // handled only while the dialog is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
    }
}
