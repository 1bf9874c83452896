/*
 * Rotates tip texts in a ViewSwitcher, advancing to the next tip every 3 seconds through handler
 * message 0x1 and animating each change. setTips loads a list and starts the loop, onHandleMessage
 * steps it, and updateDisplay writes into one of the switcher's two TextViews. Tapping the tip
 * area records a statistic and sends event 343.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class LiveTipSwitcher extends LiveBaseDelegate implements
        View.OnClickListener {

    private TextView secondaryText;
    private TextView primaryText;
    
    private View container;

    /**
     * Owned copy of the last non-empty list given to setTips.
     */
    private List<String> tipList;
    
    private ViewSwitcher switcher;

    public LiveTipSwitcher(KtvBaseFragment fragment) {
        super(fragment);
        tipList=new ArrayList<String>();
    }
    
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        findViews(view);
    }
    
    private void findViews(View view) {
        switcher=(ViewSwitcher) view.findViewById(ResourceIds.id.live_tip_switcher);
        primaryText=(TextView) view.findViewById(ResourceIds.id.live_tip_text_first);
        secondaryText=(TextView) view.findViewById(ResourceIds.id.live_tip_text_second);
        switcher.setInAnimation(AnimationUtils.loadAnimation(
                context, ResourceIds.anim.live_tip_in));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(
                context, ResourceIds.anim.live_tip_out));
        container=view.findViewById(ResourceIds.id.live_tip_layout);
        container.setOnClickListener(this);
    }

    /**
     * 更新显示内容
     * @param list 显示列表文本
     */
    public void setTips(List<String> list) {
        // Nothing happens before findViews has run. A null or empty list keeps the current tips
        // and visibility; a new list restarts at its first tip, shown without animation, and the
        // timer runs only for more than one tip.
        if(switcher==null) return;
        if(!CollectionUtils.isEmpty(list)) {
            tipList.clear();
            tipList.addAll(list);
            container.setVisibility(View.VISIBLE);
            currentIndex=0;
            updateDisplay(tipList.get(currentIndex), true);
            if(tipList.size()>1) {
                // Clearing a queued switch first stops repeated setTips calls from stacking
                // timers.
                getHandler().removeMessages(messageWhatSwitch);
                getHandler().sendEmptyMessageDelayed(messageWhatSwitch, switchDelayMs);
            }
        }
    }
    
    public final int messageWhatSwitch=0x1;
    public final int switchDelayMs=3*1000;
    private int currentIndex;
    @Override
    public void onHandleMessage(Message msg) {
        if(msg==null) return;
        switch (msg.what) {
        // The index wraps: three tips show indexes 0, 1, 2, 0 at 3-second steps, and the step
        // reposts itself only while there is more than one tip.
        case messageWhatSwitch:
            if(CollectionUtils.isEmpty(tipList)) break;
            currentIndex++;
            if(currentIndex>=tipList.size()) 
                currentIndex=0;
            updateDisplay(tipList.get(currentIndex),false);
            if(tipList.size()>1) {
                getHandler().removeMessages(messageWhatSwitch);
                getHandler().sendEmptyMessageDelayed(messageWhatSwitch, switchDelayMs);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The first tip goes into the visible child with no switch; later tips go into the hidden
     * child and showNext animates them in. An empty string keeps that child's old text but still
     * switches.
     */
    private void updateDisplay(String str,boolean isFirst) {
        try {
            TextView update;
            View currentView=isFirst?switcher.getCurrentView():switcher.getNextView();
            if(currentView==secondaryText) {
                update=secondaryText;
            } else {
                update=primaryText;
            }
            if(update!=null&&(!CountFormatter.isEmpty(str))) {
                update.setText(str);
            }
            if(!isFirst)
            switcher.showNext();
        } catch (Exception e) {
            // A failing update is logged here instead of propagating to the handler that called
            // it.
            DebugLog.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==ResourceIds.id.live_tip_layout) {
            KtvStatistics.onEvent(context, "ktv_click_singroom_hour_list");
            notifyEvent(343);
        }
    }
}
