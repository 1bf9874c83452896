/*
 * Hides a tip view as soon as it is built and wires a button that opens the system location-source
 * settings screen. Callers later show or hide the tip through any of the four visibility methods,
 * and all of them forward to the same view.
 */
package com.zaltatro.ktv.android.nearby.delegate;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

public class LocationSettingsDelegate extends BaseDelegate {

    private View tipView;
    private Button settingsButton;

    public LocationSettingsDelegate(KtvBaseFragment fragment, View view){
        super(fragment);

        // bindViews must run first, because bindClickListener attaches its listener to
        // settingsButton, which is only assigned there.
        bindViews(view);
        bindClickListener();
    }

    public void bindViews(View view){
        this.tipView = view.findViewById(R.id.av4);
        this.settingsButton = (Button) view.findViewById(R.id.av8);
        this.tipView.setVisibility(View.GONE);
    }

    private void bindClickListener(){
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 0 is passed to the host activity's startActivityForResult, so any
                // result reaches that activity's onActivityResult and not this delegate.
                activity.startActivityForResult(locationIntent,0);
            }
        });
    }

    //================= 控制显隐 ======================
    public void setTipVisibility(int visibility) {
        // The value is passed straight to View.setVisibility, so callers must use View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        this.tipView.setVisibility(visibility);
    }

    public void showTip(int visibility) {
        setTipVisibility(visibility);
    }

    public void show(int visibility) {
        setTipVisibility(visibility);
    }

    public void showView(int visibility) {
        setTipVisibility(visibility);
    }

}
