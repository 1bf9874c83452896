/*
 * A paged pull-to-refresh list that asks a listener for each next page and shows the result as a
 * full-screen loading, empty or error layout, or as a footer spinner. Pulling down sets the reset
 * flag and loads; pulling up, or tapping the empty or error view, just loads. The host must answer
 * each load with finishLoadData, passing the number of rows loaded, or with error. More pages are
 * assumed only while that count is a whole multiple of the page size.
 */
package com.zaltatro.ktv.android.common.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class KtvPageListView extends KtvPullToRefreshListView {

    private OnLoadDataListener onLoadDataListener;

    private EmptyLayout emptyLayout;

    /**
     * The default of -1 never passes the page check in finishLoadData, so every load is treated as
     * the last until setPageSize gets a value above 1.
     */
    private int pageSize = -1;

    /**
     * Starts true, so the first load shows no footer spinner and its finish calls the listener's
     * reset.
     */
    private boolean reset = true;

    public KtvPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected AnimationStyle getLoadingAnimationStyle() {
        return AnimationStyle.mapIntToValue(5);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    private void initView() {
        ListViewUtils.setup((ListView) getRefreshableView());
        emptyLayout = new EmptyLayout(getContext(), this);
        emptyLayout.hideAllView();
        // Both the empty view and the error view retry by calling loadData.
        emptyLayout.setEmptyViewClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        emptyLayout.setErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        setOnRefreshListener(mListRefreshListener);
    }

    public void loadData() {
        // An empty adapter gets the full-screen loading view unless the empty type is 1. Otherwise
        // the footer spinner shows, but only when not resetting.
        if (this.getAdapter().isEmpty() && emptyLayout.getEmptyType() != 1) {
            emptyLayout.showLoading();
        } else if (!reset) {
            showFootLoading();
        }
        if (onLoadDataListener != null) {
            onLoadDataListener.loadNext();
        }
    }

    /**
     * An empty list shows the message in the tappable error view, while a list that already has
     * rows keeps them and only shows a toast.
     */
    public void error(int page, String message, ProtocolError protocolError) {
        onRefreshComplete();
        hiddenFootLoading();
        if (this.getAdapter().isEmpty()) {
            emptyLayout.hideAllView();
            emptyLayout.setErrorMessage(message);
            emptyLayout.showError();
        } else {
            ToastUtils.show(getContext(), message);
        }
    }

    public void setPageSize(int page_size) {
        pageSize = page_size;
    }

    public EmptyLayout getEmptyLayout() {
        return emptyLayout;
    }

    public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
        this.onLoadDataListener = onLoadDataListener;
    }

    private OnRefreshListener2<ListView> mListRefreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Set before loading, so loadData skips the footer spinner and the next finish calls
            // reset.
            reset = true;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadData();
        }
    };

    public void finishLoadData(int rows) {
        // The reset flag is cleared only when a listener is set, so without one it stays true.
        if (onLoadDataListener != null && reset) {
            onLoadDataListener.reset();
            reset = false;
        }
        onRefreshComplete();
        hiddenFootLoading();
        emptyLayout.hideAllView();
        // With pageSize 20, 40 rows gives loadFinish(false) and 35 rows gives loadFinish(true).
        // Zero rows also gives true and then shows the empty view.
        if (pageSize > 1 && rows != 0 && rows % pageSize == 0) {
            loadFinish(false);
        } else {
            loadFinish(true);
        }
        if (rows == 0) {
            emptyLayout.showEmpty();
        }
    }

    public interface OnLoadDataListener {
        /**
         * 加载数据
         */
        public void loadNext();

        /**
         * 重置
         */
        public void reset();
    }

    public boolean isReset() {
        return reset;
    }
}
