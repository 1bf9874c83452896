/*
 * Shows a guide dialog with a close view and a confirm button, and a touch outside does not close
 * it. The constructor finds both views and sends their clicks to this class's onClick. The close
 * view only dismisses. The confirm button opens the song main screen and then dismisses. The
 * dismiss hook then stores true under a fixed config key.
 */
package com.zaltatro.ktv.android.nearby.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

/**
 * 部落签到引导提示浮层
 *
 */
public class GroupSignGuideDialog extends KtvBaseDialog implements OnClickListener {

    private View closeView;
    private SkinCommonWidgetCornerButton confirmButton;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.e0, null);
    }

    public GroupSignGuideDialog(Context context) {
        super(context);
        // initViews must run before bindListeners, because bindListeners attaches the handler to
        // the fields that initViews fills. Both read views by id, so the content view has to be
        // set by this point.
        initViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        closeView = findViewById(R.id.bh);
        confirmButton = (SkinCommonWidgetCornerButton) findViewById(R.id.vj);
        // Converts 18 dp to pixels for the current screen density, so the rounding looks the same
        // size on every screen.
        confirmButton.setCornerRadius(DisplayUtils.dip2px(mContext, 18.0F));
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bh:
            dismiss();
            break;
        case R.id.vj:
        	// Navigation starts before dismiss and passes no argument bundle.
        	FragmentNavigator.startFragment(SongMainFragment.class, null);
            dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDismiss() {
        // The flag is written before the base dismiss work. It is written whichever view closed
        // the dialog, since both click paths end in dismiss().
        ConfigManager.putBoolean("keyGroupSignGuideDialogShowTag", true);
        super.onDismiss();
    }
}
