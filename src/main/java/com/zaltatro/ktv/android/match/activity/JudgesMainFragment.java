/*
 * Shows the judges main page: a title fragment with no menu and no slide gesture that inflates its
 * layout and stops global opus playback once the view exists. It passes the view, saved state and
 * arguments to a JudgesMainDelegate registered with addDelegate. Only a weak reference to that
 * delegate is kept, so getHelper can return null. The back key goes to the delegate first, and the
 * base handling runs only when the delegate is absent or declines the key.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.match.helper.JudgesMainDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import java.lang.ref.WeakReference;

public class JudgesMainFragment extends KtvBaseTitleFragment {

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
    	super.onCreate(savedInstanceState);
        // Start and end are reported one after the other with the same -2L value, so this APM
        // entry closes within onCreate and does not span any loading.
        ApmReporter2.getInstance().start(ApmDataEnum.KTV_JUDGES_MAIN, -2L);
        ApmReporter2.getInstance().end(ApmDataEnum.KTV_JUDGES_MAIN, -2L);
        KtvStatistics.onEvent(activity, "ktv_pk_judgepage");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_judges_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 停止播作品
        KtvOpusGlobalPlayDelegate.getInstance(activity).stopPlay();
        
        JudgesMainDelegate helper = new JudgesMainDelegate(this, savedInstanceState, view, getArguments());
        addDelegate(helper);
        // Only a weak reference is stored here, so getHelper yields null once the delegate is no
        // longer reachable elsewhere.
        helperRef = new WeakReference<JudgesMainDelegate>(helper);
    }
    
    @Override
    public void onFragmentResume() {
    	super.onFragmentResume();
    }
    
    private WeakReference<JudgesMainDelegate> helperRef;
    
    public JudgesMainDelegate getHelper() {
    	return helperRef != null ? helperRef.get() : null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// A back key consumed by the delegate leaves the empty branch and reaches the final
        	// return true; every other outcome returns the base class result.
        	if (getHelper() != null && getHelper().onKeyEvent(keyCode, event)) {
	            
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Reached only when the delegate handled the back key, which reports the event as
        // consumed.
        return true;
    }
}
