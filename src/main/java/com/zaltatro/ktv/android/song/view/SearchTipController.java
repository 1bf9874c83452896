/*
 * Shows search suggestions in a list under the search input and hands a tapped suggestion back to
 * the owning screen. setTips replaces the rows and shows the list, or hides it when there are no
 * tips. A tap is sent to the Handler.Callback as a message with what 4 and a Bundle holding the
 * suggestion, the stored input keyword and a 1-based index. Touching the list hides the soft
 * keyboard. The constructor builds the list, binds the listeners and starts with the list hidden.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.android.song.adapter.SearchTipAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * 搜索提示结果控制器
 */
public class SearchTipController extends BaseDelegate {

    private SearchTipAdapter tipAdapter;
    private ListViewCompat tipListView;
    private Activity activity;
    private Handler.Callback handlerCallback;
    /**
     * Keyword last given to setInputKeyword; it is sent along with a tapped suggestion so the
     * receiver gets both the typed text and the chosen tip.
     */
    private String inputKeyword;

    public SearchTipController(KtvBaseFragment fragment, Handler.Callback handlerCallback, View view) {
        super(fragment);
        this.activity = fragment.getActivity();
        this.handlerCallback = handlerCallback;
        this.initList(activity, view);
        this.bindListeners();
        // The list starts hidden and is shown only by setTips with a non-empty list or by an
        // explicit showList call.
        this.hideList();
    }

    private void initList(Activity activity, View view) {
        tipListView = (ListViewCompat)view.findViewById(R.id.be7);
        tipAdapter = new SearchTipAdapter(activity);
        tipListView.setAdapter(tipAdapter);
    }

    private void bindListeners() {
        tipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> item, View view, int position,
                    long arg3) {
                // Only positions in this range are looked up in the adapter; other taps are
                // ignored.
                if (position >= 0 && position <= tipAdapter.getCount()) {
                    String hintWord = tipAdapter.getItem(position).toString();
                    if (handlerCallback != null) {
                        Message msg = new Message();
                        msg.what = 4;
                        Bundle bundle = new Bundle();
                        bundle.putString("key", hintWord);
                        bundle.putString("inputKeyword", inputKeyword);
                        // The index is 1-based: the row at position 0 is reported as hintIndex 1.
                        bundle.putInt("hintIndex", position+1);
                        msg.setData(bundle);
                        // The callback is invoked directly, not posted through a Handler, so it
                        // runs on the UI thread before onItemClick returns.
                        handlerCallback.handleMessage(msg);
                    }
                }
            }
        });
        tipListView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideSoftInput(activity);
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
    }

    public void setTips(List<SearchTipEntity> list) {
        // The old rows are cleared first, so a null or empty list leaves the list both empty and
        // hidden rather than showing stale tips.
        tipAdapter.clear();
        if (CollectionUtils.isEmpty(list)) {
            hideList();
        } else {
            tipAdapter.addData(list);
            tipAdapter.notifyDataSetChanged();
            showList();
        }
    }

    public void setInputKeyword(String keyword) {
        this.inputKeyword = keyword;
        // The adapter gets the same keyword, keeping its copy in step with the one stored here.
        tipAdapter.setKeyword(keyword);
    }

    public String getInputKeyword() {
        return this.inputKeyword;
    }

    public void showList() {
        tipListView.setVisibility(View.VISIBLE);
    }

    public void hideList() {
        tipListView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the existing rows when the host starts again; the data itself is kept.
        tipAdapter.notifyDataSetChanged();
    }
}
