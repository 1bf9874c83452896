/*
 * Confirms a listener's song request in the live room. showSong stores the song, the coin balance
 * and a count, then shows the dialog, and onShow copies these values into the text views.
 * Confirming sends a choose-song request that carries the room's choose mode and the source mode
 * read from ChooseModeHelper. The reply leads to one of three outcomes: post event 311 and close,
 * offer a top-up dialog, or show a failure toast. Both the top-up button and the top-up dialog
 * open MyPropertyFragment and close this dialog.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.helper.ChooseModeHelper;
import com.zaltatro.ktv.android.live.event.LiveEventMessage;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.protocol.LiveProtocol;
import com.zaltatro.ktv.android.live.protocol.SongChooseRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class SongConfirmDialog extends BaseDialog{
	private int roomId;
	private int chooseMode;
	private TextView songNameText;//歌名
	private TextView playCountText;//歌曲已点次数
	private TextView coinText;//用户能币
	private SongInfo songInfo;//歌曲
	private long coins=0;//当前用户能币
	private int position=0;//播放次数
	private Dialog progressDialog;
	/**
	 * Set while a choose request is in flight, so repeated confirm taps send only one request.
	 * Both callbacks clear it.
	 */
	private boolean submitting=false;
	
	public SongConfirmDialog(Context context,int roomId,int chooseMode) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.roomId=roomId;
		this.chooseMode=chooseMode;
		bindButtons();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_dialog_song_confirm,null);
	}
	private void bindButtons(){
		songNameText=(TextView) findViewById(R.id.ktv_dialog_anchor_song_name_msg);
		playCountText=(TextView) findViewById(R.id.ktv_dialog_song_play_count_msg);
		coinText=(TextView) findViewById(R.id.ktv_dialog_song_my_coins_msg);
		findViewById(R.id.ktv_dialog_add_coin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//充值
				// The dismiss listener is cleared first, so a listener the caller installed does
				// not run when the dialog closes for a top-up.
				setOnDismissListener(null);
				dismiss();
				openMyProperty();
			}
		});
		findViewById(R.id.ktv_dialog_song_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//确认点播歌曲
				confirmChooseSong();
			}
		});
		
	}
	/** 确定点歌*/
	private void confirmChooseSong(){
		// Does nothing until showSong has supplied a song, and nothing while a request is pending.
		if(!submitting&&songInfo!=null){
			submitting=true;
			showLoadingProgress();
			int sourceType=ChooseModeHelper.getInstance(mContext).getMode();
			new SongChooseRequest(mContext).request(UserInfoHelper.getUserId(), songInfo.getSongId(), chooseMode,sourceType, new LiveProtocol.RequestCallback() {
				
				@Override
				public void success(Object entity) {
					handleResult((ResultEntity)entity);
				}
				public void handleResult(ResultEntity result){
					submitting=false;
					dismissProgress();
					// A null result only clears the progress and the busy flag, and the dialog
					// stays open with no message.
					if(result!=null){
						// Code 0 takes the success path. Code 2 opens a confirm dialog whose
						// positive button leads to top-up. Any other code shows a generic failure
						// toast.
						if(result.getSucc()==0){
							KtvStatistics.onEvent(mContext, "ktv_live_listener_choose_ok");
							// The listener is cleared before dismiss, so the caller's dismiss
							// listener does not fire after a successful request.
							setOnDismissListener(null);
							ToastUtils.show(mContext, mContext.getString(R.string.ktv_sing_order_success_msg));
							EventBus.getDefault().post(new LiveEventMessage(311,songInfo).setRoomId(roomId));
							dismiss();
						}else if(result.getSucc()==2){
							KtvDialogs.showConfirm(mContext,
									mContext.getString(R.string.ktv_song_fail_msg),
									"充值",
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int arg1) {
											openMyProperty();
											dialog.dismiss();
										}
									},
									"取消",
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int arg1) {
											dialog.dismiss();
										}
									});
						}else{
							ToastUtils.show(mContext,"点歌失败");
						}
					}
					
				}
				@Override
				public void fail(int errCode, String errMsg,ProtocolError err) {
					// On failure the dialog stays open, so the user can tap confirm again.
					submitting=false;
					dismissProgress();
					ToastUtils.show(mContext,errMsg);		
				}
			});
			
		}
	}
	private void openMyProperty(){
		// Opens the property page on tab 1, flagged as coming from the live room and given the
		// room id.
		setOnDismissListener(null);
		Bundle args= new Bundle();
		args.putBoolean("from_liveRoom",true);
		args.putInt("ROOM_ID",roomId);
		args.putInt(MyPropertyFragment.TAB_INDEX_KEY,1);
		FragmentLauncher.launch(MyPropertyFragment.class, args);
		dismiss();
	}
	/**
	 * Updates the stored balance and, while the view exists, the shown text, so it can be called
	 * while the dialog is visible.
	 */
	public void setCoins(long coins){
		this.coins=coins;
		if(coinText!=null){
			coinText.setText(""+coins);
		}
	}
	public void showSong(int position,long coins, SongInfo songInfo) {
		this.coins=coins;
		this.songInfo=songInfo;
		this.position=position;
		// The text views are filled in onShow, so the values passed here appear once the dialog is
		// shown.
		showFromBottom();
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		if(coinText!=null){
			coinText.setText(""+ coins);
		}
		if(songNameText!=null&&songInfo!=null){
			songNameText.setText(songInfo.getSongNameWithTag());
		}
		if(playCountText!=null){
			playCountText.setText(""+position);
		}
	}
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	public void showProgress(String content) {
		// Closes a visible progress dialog before creating a new one. It can be cancelled, but
		// cancelling leaves the request running, and submitting clears only when a callback
		// arrives.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = ProgressDialog.show(mContext, "", content);
		progressDialog.setCancelable(true);
	}
	public void showLoadingProgress() {
		showProgress("正在加载...");
	}
}
