/*
 * Fetches the current player's invite credit figures once, on the first start, and writes the
 * success rate, the total invite count and the recent reject count into three text views. A
 * failure is only logged when debug logging is on, so the views keep whatever the layout shows.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.invite.InviteCreditInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteCreditInfoProtocol;

public class InviteCreditFragment extends KtvBaseTitleFragment{

    private TextView successRateText;
    private TextView inviteTotalText;
    private TextView recentRejectText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eb, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delegates are set up first because initViews sets the title through getTitleDelegate.
        initDelegates();
        initViews(view);
    }
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        
        // Runs only on the first start; resuming does not reload the figures.
        loadCredit();
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }
    
    private void initViews(View view){
        getTitleDelegate().setTitle(getString(R.string.jc));
        getTitleDelegate().hideMenu();
        successRateText = (TextView)view.findViewById(R.id.wp);
        inviteTotalText = (TextView)view.findViewById(R.id.wq);
        recentRejectText = (TextView)view.findViewById(R.id.wr);
        
        ( (SkinTextWithDrawable) view.findViewById(R.id.ws)).setSkinColorType(SkinColorType.SUB_TEXT);
        ( (SkinTextWithDrawable) view.findViewById(R.id.wt)).setSkinColorType(SkinColorType.SUB_TEXT);
        ( (SkinTextWithDrawable) view.findViewById(R.id.wu)).setSkinColorType(SkinColorType.SUB_TEXT);
        ( (SkinTextWithDrawable) view.findViewById(R.id.wv)).setSkinColorType(SkinColorType.SUB_TEXT);
    }
    
    private void loadCredit(){
        InviteCreditInfoProtocol protocol = new InviteCreditInfoProtocol(mContext);
        protocol.inviteCreditInfo(AccountManager.getPlayerId(), new InviteCreditInfoProtocol.InviteCreditInfoCallback() {
            
            @Override
            public void onSuccess(InviteCreditInfo info) {
                // A null info is ignored, which leaves the views untouched.
                if(info != null){
                    showCredit(info);
                }
            }
            
            @Override
            public void onFail(int code, String msg, ProtocolError type) {
                if(DebugLog.enabled){
                    DebugLog.log(msg);
                }
            }
        });
    }
    
    private void showCredit(InviteCreditInfo data){
        // Success share as a whole percentage: 7 successes out of 9 invites gives 77.78, which
        // rounds to 78. The float division keeps the fraction, and with a zero total it yields NaN
        // or infinity instead of throwing; Math.round maps NaN to 0.
        int successRate = Math.round(data.getInviteSuccess() * 1.0f / data.getInviteTotal() * 100);
        successRateText.setText(String.valueOf(successRate));
        inviteTotalText.setText(String.valueOf(data.getInviteTotal()));
        recentRejectText.setText(String.valueOf(data.getRecentEvilReject()));
    }

}
