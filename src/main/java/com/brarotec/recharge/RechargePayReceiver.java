/*
 * Forwards WeiXin pay-result broadcasts to RechargePayLogic.onRevWeixinPay.
 */
package com.brarotec.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RechargePayReceiver extends BroadcastReceiver {

	private RechargePayLogic mLogic;

	public RechargePayReceiver(RechargePayLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("org.brarotec.data.weixin.pay.receiver")) {
			// A missing "pay.ret" extra defaults to -2, which the logic handles as a cancelled
			// payment.
			mLogic.onRevWeixinPay(intent.getIntExtra("pay.ret", -2));
		}
	}

}
