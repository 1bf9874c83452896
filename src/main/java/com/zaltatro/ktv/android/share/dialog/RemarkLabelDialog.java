/*
 * Lets the user pick a remark label from pages of labels and sends the choice out on EventBus. The
 * constructor sets up the views and starts loading. On success the list is rebuilt with a blank
 * PlayerRemark at index 0 followed by the server's remarks, and the pager is bound. Label taps
 * arrive as PageSelectEvent while the dialog is registered on EventBus, between onShow and
 * onDismiss. They set selectedRemark, which confirm posts in a RemarkSelectedEvent before
 * dismissing. The pager's page changes update pageIndex and the dot indicator.
 */
package com.zaltatro.ktv.android.share.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.dto.sing.opus.PlayerRemark;
import com.zaltatro.dto.sing.opus.PlayerRemarkList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus2.PlayerRemarkProtocol;
import com.zaltatro.ktv.android.share.adapter.PersonalizedLabelPageAdapter;
import com.zaltatro.ktv.android.share.model.PageSelectEvent;
import com.zaltatro.ktv.android.share.model.RemarkSelectedEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RemarkLabelDialog extends BaseDialog2 implements ViewPager.OnPageChangeListener, SwipeViewPage.PageChangeCallback{

    private TextView confirmButton;
    private TextView cancelButton;

    private KtvEmptyView emptyView;
    private SwipeViewPage pager;
    private CircleFlowIndicator indicator;
    /**
     * Static, so it is shared by every instance of this dialog and readable from outside; each
     * PageSelectEvent sets it.
     */
    public static int selectedIndex = 0;

    private PersonalizedLabelPageAdapter adapter;
    private int pageIndex = 0;
    private List<PlayerRemark> remarks = new ArrayList<>();
    private View labelContainer;
    private PlayerRemark selectedRemark;
    /**
     * Stops loadRemarks from starting a second request while one is running; both callbacks clear
     * it.
     */
    private boolean loading = false;

    public RemarkLabelDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
        loadRemarks();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.remark_label_dialog, null);
    }

    private void bindPages() {
        // A new adapter is created on each bind, and pageIndex is reset to 0 to match the pager's
        // first page.
        adapter = new PersonalizedLabelPageAdapter(mContext);
        pageIndex = 0;
        adapter.setData(remarks);
        pager.setAdapter(adapter);
        // Dots appear only when there is more than one page; a single page hides the indicator.
        if (CollectionUtils.isNotEmpty(remarks) && adapter.getPageCount() > 1) {
            indicator.setCount(adapter.getPageCount());
            indicator.requestLayout();
            indicator.setVisibility(View.VISIBLE);
        }else{
            indicator.setVisibility(View.GONE);
        }
        labelContainer.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        confirmButton = (TextView) findViewById(ResourceIds.ViewIds.remark_confirm);
        cancelButton = (TextView) findViewById(ResourceIds.ViewIds.remark_cancel);
        emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.empty_view);

        pager = (SwipeViewPage) findViewById(ResourceIds.ViewIds.remark_pager);
        indicator = (CircleFlowIndicator) findViewById(ResourceIds.ViewIds.remark_indicator);
        labelContainer = findViewById(ResourceIds.ViewIds.remark_label_container);
        // Hidden until the first successful load, while emptyView shows its loading state.
        labelContainer.setVisibility(View.GONE);
        pager.setOnPageChangeListener(this);
        pager.setPageChangeCallback(this);

        indicator.setActiveType(1);
        indicator.setInactiveType(1);
        indicator.setFillColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY));
        indicator.setStrokeColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY));
        indicator.setVisibility(View.GONE);

        emptyView.showLoading();
        emptyView.setErrorDrawable(ResourceIds.DrawableRes.remark_load_error);
        setListeners();
    }


    private void setListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, retry is refused with a toast and the error view stays.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showResource(mContext, ResourceIds.KtvStringResource.network_unavailable);
                    return;
                }
                emptyView.showLoading();
                loadRemarks();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectedRemark is null when nothing was tapped or the tapped position was
                // outside the list; the event is posted either way.
                EventBus.getDefault().post(new RemarkSelectedEvent(selectedRemark));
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
        // Calls super only while showing and logs any exception, so a dismiss on a closed dialog,
        // or one that throws, does not propagate.
        try {
            if (isShowing())
                super.dismiss();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void onEventMainThread(PageSelectEvent event) {
        // Cleared first so that an out-of-range position leaves no remark selected.
        selectedRemark = null;
        selectedIndex = event.getPage();
        if (CollectionUtils.isNotEmpty(remarks) && remarks.size()>event.getPosition()) {
            // Position 0 is the blank placeholder added by loadRemarks, so tapping it selects an
            // empty PlayerRemark rather than null.
            PlayerRemark remark = remarks.get(event.getPosition());
            if (remark!=null){
                selectedRemark = remark;
            }
        }
    }

    public boolean hasPrevious() {
        return pageIndex > 0;
    }

    public boolean hasNext() {
        // Before pages are bound there is no adapter, and a next page is reported.
        if (adapter == null)
            return true;
        // Example: with 3 pages, pageIndex 2 is the last one, so hasNext is false.
        return pageIndex != adapter.getPageCount() - 1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /** Both listeners name this form; it is the same selection as onPageSelected(position). */
    @Override
    public void onPageSelected(int position, boolean fromUser) {
        onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageChanged(int position, boolean invert) {
        // This callback, not onPageSelected, keeps pageIndex and the dots in step with the pager.
        this.pageIndex = position;
        if (this.indicator != null)
            this.indicator.setIndicatorOffset(position);
    }

    private void loadRemarks() {
        if (loading) {
            return;
        }
        // Set before the request starts, so a retry tap during loading is ignored.
        loading = true;
        PlayerRemarkProtocol playerRemarkProtocol = new PlayerRemarkProtocol(mContext);
        playerRemarkProtocol.queryPlayerRemarks(1, new PlayerRemarkProtocol.PlayerRemarkCallback() {
            @Override
            public void onSuccess(PlayerRemarkList entity) {
                loading = false;
                emptyView.hideAllView();
                remarks.clear();
                // Blank placeholder at index 0; with a null entity the list holds only this entry.
                remarks.add(new PlayerRemark());
                if (entity != null) {
                    remarks.addAll(entity.getPlayerRemarkList());
                }
                bindPages();
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                loading = false;
                emptyView.showError();
                // The label pages are hidden so only the error view shows; its click listener
                // retries.
                labelContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // EventBus registration lasts only while the dialog is shown, so PageSelectEvents are
        // received only during that time.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
    }
}
