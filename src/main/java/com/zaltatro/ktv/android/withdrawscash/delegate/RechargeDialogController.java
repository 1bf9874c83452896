/*
 * Drives a two-step recharge flow. A pay-way selection dialog closes and opens a coin recharge
 * dialog, and from there a property page can be launched with the chosen amount and gift type.
 * Both dialogs are created lazily and kept for reuse. Both report back through one shared handler,
 * which also receives the coin balance loaded by the GiftControl. The handler turns each request
 * into a message, so dialog work runs on the looper of the thread that built the controller. It
 * holds the controller weakly, and queued messages are ignored once the controller is gone.
 */
package com.zaltatro.ktv.android.withdrawscash.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.control.GiftControl;
import com.zaltatro.ktv.android.sendgift.widget.GiftChargeDialog;
import com.zaltatro.ktv.android.sendgift.widget.GiftRechargeDialog;
import com.zaltatro.ktv.listener.GiftDialogListener;

import java.lang.ref.WeakReference;

/**
 * 充值弹窗控制器：负责“充值方式选择弹窗 -> 展示充值弹窗 -> 跳转属性面板”串联流程，并通过 {@link RechargeDialogHandler} 响应子弹窗回调。
 */
public class RechargeDialogController implements DialogInterface.OnDismissListener {

	private int selectedMode = 0;
	/**
	 * Amount level shared between the two dialogs. showCoinDialog derives it from a money value,
	 * and onDismiss converts it back with level * 100 - 100, so 10 maps to 900 and back to 10.
	 */
	private int moneyLevel = 10;
	private String titleText = "唱币充值";
	private long balance = 0L;
	private GiftChargeDialog selectDialog;

	private GiftRechargeDialog coinDialog;
	private Activity activity;
	private RechargeDialogHandler handler;
	private GiftControl dataLoader;
	private int payMode = 0;
	/**
	 * Passed to the selection dialog only when that dialog is first built, and into the property
	 * page bundle on every launch. setPayType switches it between 6 and 7.
	 */
	private int giftType = 6;
	
	public RechargeDialogController(Activity activity) {
		this.activity = activity;
		handler = new RechargeDialogHandler(this);
		dataLoader = new GiftControl(handler, activity, 0);
	}

	public void setPayType(int payType){
		payMode = payType;
		if(payType == 1){
			giftType = 7;
		} else {
			giftType = 6;
		}
	}
	
	public void showCoinDialog(String titleText,int selectMoney) {
		// The dialog is built only once. The selectMoney passed here is fixed at the first call, and
		// later calls only update its fields.
		if (coinDialog == null) {
			coinDialog = new GiftRechargeDialog(activity, selectMoney, handler);
		}
		// A zero balance triggers a load on every call. Once a nonzero balance arrives through
		// message 8, this call stops reloading it.
		if (balance == 0) {
			dataLoader.loadCoinBalance();
		}
		// Rounds up to whole hundreds plus one: 900 gives 1000 / 100 = 10, and 950 gives 10.5,
		// which becomes 11.
		moneyLevel = (int) Math.ceil((selectMoney + 100) / 100f);
		coinDialog.setOnDismissListener(this);
		coinDialog.setCanceledOnTouchOutside(true);
		coinDialog.setCoinCount(moneyLevel);
		coinDialog.setFastText(titleText);
		coinDialog.setAmount(balance);
		if (!coinDialog.isShowing())
			coinDialog.show();
	}

	/**
	 * 显示充值方式选择窗口
	 */
	public void showSelectDialog(int moneyLevel, int selectedPayWay) {
		// While the selection dialog is up, a repeat call is ignored, new level and pay way
		// included.
		if (selectDialog != null && selectDialog.isShowing()) {
			return;
		}
		
		this.moneyLevel = moneyLevel;
		this.selectedMode = selectedPayWay;
		if (selectDialog == null) {
			selectDialog = new GiftChargeDialog(activity, moneyLevel, selectedPayWay, handler,giftType);
		}
		if (payMode == 1){
			selectDialog.setOtherPayVisible(true);
		} else {
			selectDialog.setOtherPayVisible(false);
		}
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.setTitle("选择充值方式");
		selectDialog.setGiftId(moneyLevel);
		selectDialog.setSelectedPayWay(selectedPayWay);
		// Reattached on every show because dismissDialogs clears it.
		selectDialog.setOnDismissListener(this);
		selectDialog.show();
	}

	private void openPropertyPage(int selectMoney) {
		dismissDialogs();

		Bundle bundle = new Bundle();
		bundle.putInt("SELECT_MONEY", selectMoney);
		bundle.putBoolean("FROM_SENDGIFT", true);
		bundle.putString("extra_portal", "1");
		bundle.putInt("KeySendGiftType", giftType); 
		bundle.putInt(MyPropertyFragment.TAB_INDEX_KEY, 1);
		FragmentLauncher.startFragment(MyPropertyFragment.class, bundle);		
	}

	public void dismissDialogs() {
		if (selectDialog != null && selectDialog.isShowing()) {
			// The listener is removed first, so closing the selection dialog here does not make
			// onDismiss open the coin dialog.
			selectDialog.setOnDismissListener(null);
			selectDialog.dismiss();
		}
		if (coinDialog != null && coinDialog.isShowing()) {
			coinDialog.setOnDismissListener(null);
			coinDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the dismissal of a GiftChargeDialog continues the flow, opening the coin dialog
		// with the level kept from showSelectDialog.
		if (dialog instanceof GiftChargeDialog) {
			GiftChargeDialog chargeDialog = (GiftChargeDialog) dialog;
			// 保存选择的支付方式
			selectedMode = chargeDialog.getSelectedPayWay();
			// 显示充值弹窗
			showCoinDialog(titleText, moneyLevel * 100 - 100);
			// Set after showCoinDialog because the coin dialog may only now have been created.
			coinDialog.setMode(chargeDialog.getSelectedPayWay());
		}
	}

	/**
	 * 处理充值相关回调与动作信号。
	 */
	private static class RechargeDialogHandler extends Handler implements GiftDialogListener.GiftDialogCallback {

		/**
		 * Weak, so pending messages do not keep the controller and its Activity reachable.
		 */
		private final WeakReference<RechargeDialogController> ownerRef;

		RechargeDialogHandler(RechargeDialogController owner) {
			this.ownerRef = new WeakReference<>(owner);
		}

		public void showSelectDialog(int moneyLevel, int selectedPayWay) {
			// Level and pay way travel in arg1 and arg2 and are read back unchanged by case 153.
			Message.obtain(this, 153, moneyLevel, selectedPayWay).sendToTarget();
		}

		public void loadBalance() {
			sendEmptyMessage(148);
		}

		public void dismissDialogs() {
			sendEmptyMessage(150);
		}

		@Override
		public void postOpenProperty(int selectMoney) {
			Message.obtain(this, 149, selectMoney, 0).sendToTarget();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int what = msg.what;
			RechargeDialogController controller = ownerRef.get();
			if (controller == null) {
				return;
			}
			// Cases 152 and 150 both dismiss the dialogs. Case 151 opens the coin dialog with 900,
			// which showCoinDialog turns into level 10.
			if (what == 8) {
				// 余额加载结果
				controller.balance = (Long) msg.obj;
				if (controller.coinDialog != null && controller.coinDialog.isShowing()) {
					controller.coinDialog.setAmount(controller.balance);
				}
			} else if (what == 153) {
				controller.showSelectDialog(msg.arg1, msg.arg2);
			} else if (what == 152) {
				controller.dismissDialogs();
			} else if (what == 151) {
				controller.titleText = "唱币充值";
				controller.showCoinDialog(controller.titleText, 900);
			} else if (what == 149) {
				controller.openPropertyPage(msg.arg1);
			} else if (what == 148) {
				controller.dataLoader.loadCoinBalance();
			} else if (what == 150) {
				controller.dismissDialogs();
			}
		}
	}
}
