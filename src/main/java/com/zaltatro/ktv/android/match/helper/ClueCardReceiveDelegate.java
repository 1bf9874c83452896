/*
 * Fetches a clue card from the server or shows a given one in a JudgeMysteryGiftDialog. When
 * nothing is received, it falls back to a confirm dialog that leads to JudgesMainFragment.
 * showClueDialog only builds the dialog and registers on EventBus; the dialog appears when a
 * VideoPlayStopEvent arrives while it reports isWaitingShow. Dismissing that dialog unregisters
 * the delegate and drops the reference. requestClueCard reports success to an optional external
 * callback and ignores responses that arrive once the fragment is gone or no longer alive.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.DialogInterface;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.dto.sing.match.ReceiveClueCard;
import com.zaltatro.ktv.android.event.VideoPlayStopEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.dialog.JudgeMysteryGiftDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.ReceiveClueCardRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 *  领取线索卡
 */
public class ClueCardReceiveDelegate extends BaseDelegate implements DialogInterface.OnDismissListener {

	/**
	 * Passed to the dialog only by showClueDialog; the dialog created in requestClueCard does not
	 * receive it.
	 */
	private int dialogType = 2;
	
	private JudgeMysteryGiftDialog clueDialog;
	
	private ReceiveClueCardRequest.Callback receiveCallback;
	
	
	
	/**
	 * 外部可传入自己的回调
	 * @param cb
	 */
	public void setReceiveCallback(ReceiveClueCardRequest.Callback cb){
		this.receiveCallback = cb;
	}
	
	private ReceiveClueCardRequest clueProtocol;
	
	public ClueCardReceiveDelegate(KtvBaseFragment fragment) {
		super(fragment);
		// The delegate starts unregistered; registration happens in showClueDialog and is undone
		// on dismiss or release.
		EventBus.getDefault().unregister(this);
	}
   
	
	public void setDialogType(int dialogType){
		this.dialogType = dialogType;
	}
	
	/**
	 * 直接展示线索弹窗
	 * @param clue
	 */
	public void showClueDialog(ClueKcard clue ){
		
		clueDialog = new JudgeMysteryGiftDialog(context , getFragment());
		clueDialog.setDialogType(dialogType);
		clueDialog.setClueCard(clue);
		clueDialog.setDismissListener(this);
		// The guard avoids a second registration when showClueDialog is called again before the
		// earlier dialog is dismissed.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * 请求领取线索卡
	 * @param competeId
	 * @param matchId
	 * @param userType
	 * @param giveSongId
	 */
	public void requestClueCard(int competeId ,int matchId ,int userType,int giveSongId) {
		
		// The request object is created on the first call and reused for every later call.
		if(clueProtocol == null) {
			clueProtocol = new ReceiveClueCardRequest(context);
		}
		
		clueProtocol.receiveClueCard(competeId, matchId, userType, giveSongId, new ReceiveClueCardRequest.Callback() {
			
			@Override
			public void onSuccess(ReceiveClueCard result) {
				
				if(getFragment()  != null && getFragment().isAlive()) {
					// Success needs code 0 and a non-null clue card. Anything else, including a
					// null result, goes to showLostDialog with the result so a server message can
					// be shown.
					if(result != null &&  result.getCode() == 0 &&  result.getClueCard() != null) {
						// The external callback runs only on success, and before the statistics
						// event and the dialog.
						if(receiveCallback != null){
							receiveCallback.onSuccess(result);
						}
						//领取成功
						KtvStatistics.onEvent(context , "ktv_kucard_clue_success");
						ClueKcard clue = result.getClueCard();
						clueDialog = new JudgeMysteryGiftDialog(context, getFragment());
						// The received clue is shown right away instead of waiting for a
						// VideoPlayStopEvent.
						clueDialog.showClueCard(clue, true);
						
					} else {
						//领取失败
						showLostDialog(result,null);
					}
					
				}
				
			}
			
			@Override
			public void onFail(int status, String errorMessage,
					ProtocolError protocolError) {
				
				if(getFragment() != null  &&  getFragment().isAlive()) {
					// Falls back to a fixed text when the server gives no message.
					String msg = StringUtils.isEmpty(errorMessage)? "领取线索卡请求失败" : errorMessage;
					showLostDialog(null,msg);
				}
				
			}
		});
	}

	private void showLostDialog(ReceiveClueCard result,String errorMsg) {
		// Records a lost event; this is the only place the lost event is recorded.
		KtvStatistics.onEvent(context, "ktv_kucard_clue_lost");
		// The message is chosen in this order: a non-empty errorMsg, then the result's non-empty
		// msg, then this default text.
		String msg = "线索已经被领走了，还是自己去搜集吧";
		if(result != null && !StringUtils.isEmpty(result.getMsg())){
			msg = result.getMsg();
		}
		if(!StringUtils.isEmpty(errorMsg)){
			msg = errorMsg;
		}
		// The confirm button replaces the current screen with JudgesMainFragment; the cancel
		// button is given no click handler.
		KtvDialogs.showConfirmDialog(context, msg,"立即去搜集",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FragmentLauncher.replaceFragment(JudgesMainFragment.class, null);
					}
				},
				"取消", null);
	}
	
	/**
	 * EventBus calls this on the main thread by its method-name convention. It shows the dialog
	 * only if showClueDialog prepared one that is still waiting to be shown.
	 */
	public void onEventMainThread(VideoPlayStopEvent ev){
		if(clueDialog != null && clueDialog.isWaitingShow()){
			clueDialog.show();
		}
	}
	
	@Override
	public void onRelease() {
		// Marks the delegate inactive and releases any EventBus registration still held.
		active = false;
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		DebugLog.debug(this.getClass().getSimpleName(), "onDismiss unregister eventBus");
		// Clearing clueDialog makes later VideoPlayStopEvents do nothing.
		EventBus.getDefault().unregister(this);
		
		if(clueDialog!=null){
			clueDialog = null;
		}
	}
	
}
