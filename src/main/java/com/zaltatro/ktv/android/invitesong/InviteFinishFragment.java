/*
 * Reads another player's details, a confirmation duration and an optional lottery prize from the
 * arguments, fills in the prompt texts, and offers a chat button and a close button. When the
 * prize has a positive gift id, a notice dialog appears first; dismissing it opens the prize
 * dialog, whose confirm button opens MyGiftStorageFragment. Opening the screen also records a
 * statistics event and syncs ServiceManager.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.AlphaImageView;
import com.zaltatro.ktv.android.invitesong.dialog.LotteryPrizeDialog;
import com.zaltatro.ktv.android.invitesong.dialog.NoticeDialog;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.common.service.ServiceManager;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

public class InviteFinishFragment extends KtvBaseTitleFragment{
    
    private TextView titleText;
    private TextView chatText;
    private TextView sexText;
    private TextView tipText;
    private TextView nickText;
    private TextView timeText;
    private NoticeDialog prizeDialog;
    private LotteryPrizeDialog giftDialog;
    private AlphaImageView closeButton;
    
    private String imageUrl;
    private String nickName;
    private LotteryInfo prizeInfo;
    
    private int sex = 0;
    private int playerId = 0;
    private int overTime = 0;
    private int confirmTime = 0;
    
    /**
     * The defaults, including both durations at 24*60*60 = 86400, remain only when there is no
     * arguments bundle, because readArguments otherwise overwrites every field and missing keys
     * become 0 or null.
     */
    public InviteFinishFragment(){
        sex = 0;
        playerId = 0;
        nickName = "";
        overTime = 24 * 60 * 60;
        confirmTime = 24 * 60 * 60;
    }
    
    @Override
    public boolean hasMenu() {
        return false;
    }
    
    @Override
    public boolean canSlide() {
        return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.es, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Arguments are read before initViews, which builds its texts from sex, confirmTime and
        // prizeInfo.
        readArguments();
        initViews(view);
        bindListeners();
        
        KtvStatistics.onEvent(mContext,
                "ktv_invitesing_enter_invitesuccess");
        
        // ServiceManager is initialised with this context before sync is requested.
        ServiceManager.init(mContext);
        ServiceManager.sync();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    private void readArguments(){
        Bundle bundle = getArguments();
        if(bundle == null){
            // Without a bundle the fragment asks to finish, but onViewCreated still goes on to
            // initViews with the constructor defaults.
            finish();
            return;
        }
        
        sex = bundle.getInt("sex");
        playerId = bundle.getInt("playerId");
        imageUrl = bundle.getString("imageUrl");
        nickName = bundle.getString("nickName");
        overTime = bundle.getInt("overTime");
        confirmTime = bundle.getInt("confirmTime");
        prizeInfo = (LotteryInfo)bundle.getParcelable("prizeInfo");
    }
    
    private void initViews(View view){
        titleText = (TextView)view.findViewById(R.id.yr);
        chatText = (TextView)view.findViewById(R.id.ys);
        sexText = (TextView)view.findViewById(R.id.yt);
        nickText = (TextView)view.findViewById(R.id.yu);
        tipText = (TextView)view.findViewById(R.id.yw);
        timeText = (TextView)view.findViewById(R.id.yy);
        closeButton = (AlphaImageView)view.findViewById(R.id.ym);
        
        // The pronoun returned by getPronoun for sex is used in both prompt texts.
        String gender = FileSizeFormat.getPronoun(sex);
        titleText.setText("先找" + gender + "聊聊，让" + gender + "快点接受约歌吧");
        chatText.setText("与" + gender + "聊聊");
        
        // confirmTime goes to formatDuration unchanged, e.g. the default 86400.
        String timeString = TextFormatter.formatDuration(confirmTime);
        timeText.setText(timeString + "后未确认，系统将自动确认收歌");
        
        // The prize dialogs appear only for a non-null prize with a positive gift id.
        if(prizeInfo != null && prizeInfo.getGiftId() > 0){
            showPrizeDialog(prizeInfo);
        }
    }
    
    /**
     * Creates the notice dialog once and reuses it; the dismiss callback is replaced on every
     * call, so it shows the latest prize.
     */
    protected void showPrizeDialog(final LotteryInfo prize){
        if (prizeDialog == null) {
            prizeDialog = new NoticeDialog(mContext);
        }
        prizeDialog.setDismissListener(new NoticeDialog.DismissCallback() {
            
            @Override
            public void onDismissed() {
                showGiftDialog(prize);
            }
        });
        
        prizeDialog.show();
    }
    
    private void showGiftDialog(LotteryInfo info){
        if(giftDialog == null){
            giftDialog = new LotteryPrizeDialog(mContext);
            // The confirm callback is attached only when the dialog is first created.
            giftDialog.setCallback(new LotteryPrizeDialog.LotteryCallback() {
                
                @Override
                public void onConfirm() {
                    startFragment(MyGiftStorageFragment.class, null);
                }
            });
        }
        // The prize is set before the dialog is shown, so it displays the current info.
        giftDialog.showPrize(info);
        giftDialog.show();
    }
    
    private void bindListeners(){
        chatText.setOnClickListener(new ClickDebounceListener() {
            @Override
            protected void onThrottledClick(View v) {
                // A player id of 0, which a missing key also gives, disables chat: no event is
                // logged and no chat opens.
                if (playerId != 0) {
                    KtvStatistics.onEventValue(mContext,
                            "ktv_send_private_message", "5");
                    ChatLauncher.launchChat(imageUrl, nickName, playerId);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
            
        });
    }

}
