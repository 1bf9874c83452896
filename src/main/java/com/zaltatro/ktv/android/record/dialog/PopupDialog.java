/*
 * A small choice dialog that reports which area was tapped as an int through PopupClickListener
 * and then dismisses itself. The second text gives 3, the first text 2, and the root area 1. The
 * listener is optional, and the dialog dismisses whether or not one is set.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;

public class PopupDialog extends KtvBaseDialog implements View.OnClickListener {

    private SkinBasicTransText firstText;
    private SkinBasicTransText secondText;
    private View rootArea;
    private PopupClickListener listener;

    public PopupDialog(Context context) {
        super(context);
        initViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        firstText = (SkinBasicTransText) findViewById(R.id.awl);
        secondText = (SkinBasicTransText) findViewById(R.id.awm);
        rootArea = findViewById(R.id.an_);
    }

    /**
     * The constructor does not call this; callers invoke it to fix the window at 240 dp wide,
     * content height, centered. The dp width is converted to pixels for the current screen
     * density.
     */
    public void setWindowLayout() {
        WindowManager.LayoutParams attributes = mWindow.getAttributes();
        attributes.width = NetworkUtils2.dip2px(mContext, 240f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(attributes);
        mWindow.setGravity(Gravity.CENTER);
    }

    private void bindListeners() {
        secondText.setOnClickListener(this);
        firstText.setOnClickListener(this);
        rootArea.setOnClickListener(this);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.k9, null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 1 is the fallback, so a tap on rootArea, the only other view bound to this listener,
        // yields 1.
        int result = 1 ;
        if (id == R.id.awm) {
            result = 3 ;
        } else if (id == R.id.awl) {
            result = 2 ;
        }
        if(listener != null)listener.onChoice(result);
        dismiss();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    public void setListener(PopupClickListener listener){
        this.listener = listener ;
    }

    public interface PopupClickListener{
        void onChoice(int result);
    }

}
