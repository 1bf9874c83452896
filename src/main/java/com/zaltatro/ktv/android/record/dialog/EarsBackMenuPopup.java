/*
 * A menu popup for ear return that acts on the clicked item's type code. Type 8 turns ear return
 * on, 9 turns it off and 10 only shows a headphone hint; any other type is ignored.
 * setRecordHelper must be called before a type 8 or 9 item can be clicked, since both use
 * recordHelper directly.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.record.entity.MenuItemEntity;
import com.zaltatro.ktv.android.record.helper2.EarReturnController;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 耳返menu 菜单
 */

public class EarsBackMenuPopup extends RecordChooseDialog {
    private EarReturnController recordHelper;

    public EarsBackMenuPopup(Context context, ActionItem actionItem) {
        super(context, actionItem);
    }

    @Override
    protected void postMenuClickEvent(MenuItemEntity itemEntity) {
        switch (itemEntity.getType()) {
            case 8:
                //打开耳返
                KtvStatistics.onEvent(getContext(), "ktv_record_earsback_open", "3");
                // When the device cannot use ear return, only a toast is shown and the menu stays
                // open; dismiss is reached only on the enable path.
                if(recordHelper.isEarbackUnavailable()){
                    //该机型不支持耳返
                    initWindow();
                }else {
                    recordHelper.enableEarReturnWithHint();
                    dismiss();
                }
                break;
            case 9:
                //关闭耳返
                KtvStatistics.onEvent(getContext(), "ktv_record_earsback_close", "3");
                recordHelper.disableEarReturn();
                dismiss();
                break;
            case 10:
                //请在插入耳机后开启耳返
                ToastUtils.showToastLong(getContext(),"请在插入耳机后开启耳返");
                // Type 10 leaves the menu open and changes no state.
                break;
        }
    }

    private void initWindow() {
        ToastUtils.showToastLong(getContext(), "抱歉，该机型耳返效果不佳，因此暂不支持耳返功能。");
    }


    public void setRecordHelper(EarReturnController recordHelper) {
        this.recordHelper = recordHelper;
    }

    /**
     * Both show and cancel hooks are left empty, so opening or cancelling this menu triggers
     * nothing beyond the base class.
     */
    @Override
    protected void notifyShow() {

    }

    @Override
    protected void notifyCancel() {

    }
}
