/*
 * Popup with two choice views that report the tapped view to a ChoiceListener and then dismiss the
 * popup. After a handled tap, further taps are ignored for about one second, so a quick double tap
 * cannot fire the listener twice.
 */
package com.zaltatro.ktv.android.record.popup;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.R;

public class ChoicePopup extends PopupWindow implements View.OnClickListener {
    private ChoiceListener listener;

    private TextView firstButton;
    private TextView secondButton;

    /**
     * Click gate: the first accepted tap sets it, and while it is true every onClick returns at
     * once without notifying or dismissing.
     */
    private boolean clickLocked;
    
    @Override
    public void onClick(View v) {
        
        if (!clickLocked) {
            clickLocked = true;
            
            // The two branches do the same work and differ only in the id they match, so the
            // listener must read view.getId() to tell the choices apart.
            if (v.getId() == R.id.bbe) {
                if (listener != null) {
                    listener.onChoice(v);
                }
                
                // The unlock is posted on the tapped view, so it runs on the UI thread about 1000
                // ms later, and any tap before then does nothing.
                v.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            } else if (v.getId() == R.id.bbc) {
                if (listener != null) {
                    listener.onChoice(v);
                }
                
                v.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }
            
            // Dismiss runs for every tap accepted while unlocked, whichever view was tapped.
            dismiss();
        }
    }

    public static interface ChoiceListener {
        void onChoice(View view);
    }
}
