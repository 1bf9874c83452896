/*
 * Lets the user choose a run of lyric lines to record and passes that range to RecordFragment as
 * times in the shared arguments bundle. initData joins each line's words for the list adapter.
 * ChooseLyricListView reports the chosen start and end indices through an ItemChangeListener,
 * which updates selectedStart and selectedEnd and recolours rows. The first global layout applies
 * the default rows 0 to 7. Confirming turns the indices into times, sends a save request when the
 * range differs from the default, and opens RecordFragment. The title back view and the Back key
 * open it with the whole song instead.
 */
package com.zaltatro.ktv.android.record.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.opus.RecordOpusRequest;
import com.zaltatro.ktv.android.record.adapter.SongScoreAdapter;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.record.view.ChooseLyricListView;
import com.zaltatro.ktv.android.record.view.ItemChangeListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;

public class RecordPartFragment extends KtvBaseTitleFragment implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    
    private ChooseLyricListView lyricListView;
    private SongScoreAdapter lyricAdapter;
    
    private Button confirmButton;
    // 歌词数据
    private LyricData lyricData;

    private RecordOpusRequest saveRequest;
    
    private int defaultStartPosition;
    private int defaultEndPosition;
    private int selectedStart;
    private int selectedEnd;

    /**
     * Stays true until the first global layout has applied the default range, so onGlobalLayout
     * does its work only once.
     */
    private boolean firstLayout;

    private String lyricId = "";
    
    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
    		return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugLog.isDebug) {
            DebugLog.log("RecordPartFragment onCreate");
        }
        super.onCreate(savedInstanceState);
        initData();

        saveRequest = new RecordOpusRequest(mContext);
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        if (DebugLog.isDebug) {
            DebugLog.log("RecordPartFragment onFragmentFirstStart");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // 先固定0～7
        defaultStartPosition = 0;
        defaultEndPosition = 7;

        firstLayout = true;

        Bundle bundle = getArguments();
        lyricAdapter = new SongScoreAdapter(getActivity());
        lyricData = bundle.getParcelable("lyricData");
        lyricId = bundle.getString("lyricId");
        
        // Without lyric data the page closes before the adapter is given any lines.
        if (lyricData == null) {
            // 获取歌词出错
          finish();
            return;
        }
        // 有导唱时暂不调整默认开始结束位置
        if (bundle.containsKey(KtvIntent.KEY_LYRIC_GUIDE)) {
        }

        // Each entry of getLineWords is one line split into words, joined here with no separator,
        // so {"Hel", "lo"} becomes "Hello". A list index is the same as a lyric line index.
        List<String> list = new ArrayList<String>();
        StringBuilder sb = null;
        for (String[] lyrics : lyricData.getLineWords()) {
            sb = new StringBuilder("");
            for (String word : lyrics) {
                sb.append(word);
            }
            list.add(sb.toString());
        }
        lyricAdapter.setList(list);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (DebugLog.isDebug) {
            DebugLog.log("RecordPartFragment onCreateView");
        }
        return inflater.inflate(R.layout.mh, container, false);
    }
    
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (DebugLog.isDebug) {
            DebugLog.log("RecordPartFragment onViewCreated");
        }

        initTitleDelegate();
        getTitleDelegate().enableBack();
        getTitleDelegate().setTitle("截取片段");
        // Replaces the listener set on the back view, so back goes through onClick and
        // openRecordFragment.
        getTitleDelegate().getBackView().setOnClickListener(this);
        
        initViews(view);
    }
    
    private void initViews(View view) {
    	   lyricListView = (ChooseLyricListView)view.findViewById(R.id.ba3);
        confirmButton = (Button) view.findViewById(R.id.ba4);
        // 点击和开始时间变化时，重新设置一下颜色
        lyricListView.setChooseCallBack(new ItemChangeListener(){

			@Override
			public void onPositionChanged(int startIndex, int endIndex) {
				setSelection(startIndex, endIndex);
			}

			@Override
			public void onViewChanged(View child, int position) {
				updateItemColor(child, position);
			}
        	
        });

        lyricListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        lyricListView.setAdapter(lyricAdapter);
        confirmButton.setOnClickListener(this);
    }

	// 改变选中区域起始位置
	private void setSelection(int startIndex, int endIndex) {
		this.selectedStart = startIndex;
		this.selectedEnd = endIndex;
	}
	
	private void updateItemColor(View child, int position){
		TextView lTv = (TextView) child.findViewById(R.id.ba7);
		TextView rTv = (TextView) child.findViewById(R.id.ba6);
		
		// Rows inside the inclusive range are opaque white, and all others use the same white at
		// alpha 0x33, about 20 percent. With start 2 and end 5, rows 2 to 5 are bright and rows 1
		// and 6 are dim.
		if (selectedStart <= position && position <= selectedEnd) {
			lTv.setTextColor(Color.parseColor("#ffffff"));
			rTv.setTextColor(Color.parseColor("#ffffff"));
		} else {
			lTv.setTextColor(Color.parseColor("#33ffffff"));
			rTv.setTextColor(Color.parseColor("#33ffffff"));
		}
	}


    @Override
    public void onClick(View v) {
        // Clicks within 2000 ms of the previous click are dropped, which prevents a double save or
        // a double navigation.
        if(ClickFilter.isFastClickWithin(2000)) {
            return;
        }
        if (v == confirmButton) {
            // Statistics label 1 means the default rows 0 to 7 were kept; label 2 means the range
            // was changed.
            if(selectedStart == defaultStartPosition && selectedEnd == defaultEndPosition){
                KtvStatistics.onEvent(mContext, "ktv_click_record_confirm","1");
            } else {
                KtvStatistics.onEvent(mContext, "ktv_click_record_confirm","2");
            }
            saveAndRecord();
        } else if (v == getTitleDelegate().getBackView()) {
            // 返回录制页
            openRecordFragment();
        }
    }

    // 打开RecordFragment，按钮和返回事件可以直接用
    private void openRecordFragment() {
        // Writes into the same arguments bundle this fragment received, so RecordFragment gets
        // every original key. It also gets a start of 0 and an end of Integer.MAX_VALUE, which
        // together stand for the whole song.
        final Bundle bundle = getArguments();
        bundle.putLong("record_start", 0);
        bundle.putLong("record_end", Integer.MAX_VALUE);

        startFragmentFromRecent(RecordFragment.class, bundle);
    }

    // 保存设置并且开始继续录制
    private void saveAndRecord() {
        // 开始，结束时间
        int total = lyricData.getLineWords().length;
        // Both indices must be valid line indices or confirming does nothing. For example, with no
        // lyric lines, total is 0 and any index fails this check.
        if (selectedStart < 0 || selectedStart >= total || selectedEnd < 0
                || selectedEnd >= total) {
            return;
        }
        final Bundle bundle = getArguments();
        // 开始时间取选中首行的起始时间
        long start = lyricData.getLineStartTimes()[selectedStart];
        // 结束时间取选中末行的结束时间
        long end = LyricDataUtil.getRowSwitchTime(lyricData, selectedEnd);
        // 上传时的开始结束时间只要和原始的不一样就传
        bundle.putLong("record_start",
                lyricData.getLineStartTimes()[selectedStart]);
        if (selectedEnd != total - 1) {
            bundle.putLong("record_end", end);
        } else {
            bundle.putLong("record_end", Integer.MAX_VALUE);
            // 全选时直接打开录制页
            if (selectedStart == 0) {
                openRecordFragment();
                return;
            }
        }
        
        // The save request goes out only for a non-default range. It sends the computed end time
        // even when record_end was set to Integer.MAX_VALUE, and navigation does not wait for its
        // result.
        if (!(selectedStart == defaultStartPosition && selectedEnd == defaultEndPosition)) {
            int lryricId = 0;
            // A lyricId that is null or not a number leaves the id at 0, and the request is still
            // sent.
            try {
                lryricId = Integer.valueOf(lyricId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveRequest.setLyricId(lryricId);
            saveRequest.setStartTime(start);
            saveRequest.setEndTime(end);
            saveRequest.buildParams();
            saveRequest.send();
        }
        startFragmentFromRecent(RecordFragment.class, bundle);
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed and leads to RecordFragment with the full range, as the title
        // back view does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openRecordFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


	@Override
    public void onGlobalLayout() {
        if (firstLayout) {
            firstLayout = false;
            // Applies the default range once the list has been laid out. It then reads the
            // positions back from the view, so the fields and the adapter highlight match what the
            // view holds.
            lyricListView.setStartPosition(defaultStartPosition);
            lyricListView.setEndPosition(defaultEndPosition);
            lyricListView.invalidate();

            selectedStart = lyricListView.getStartPosition();
            selectedEnd = lyricListView.getEndPosition();
            lyricAdapter.setHighlightStart(selectedStart);
            lyricAdapter.setHighlightEnd(selectedEnd);
            lyricAdapter.notifyDataSetChanged();
            // removeOnGlobalLayoutListener exists from API 16; older versions have only the
            // deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					 lyricListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		     } else {
			      @SuppressWarnings("deprecation")
				 ViewTreeObserver obs = lyricListView.getViewTreeObserver();
			      obs.removeGlobalOnLayoutListener(this);
		     }
         
        }
    }
}
