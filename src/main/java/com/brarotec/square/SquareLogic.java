/*
 * Drives the conversion flow between the activity, the packet builder and the TCP link. Requests
 * go out through the application's login TCP manager, and replies come back as calls from
 * SquareReceiver carrying a JSON string. One SquareItem is kept across calls: a submit fills it,
 * and the submit reply reads it back to subtract the amount from the stored balance and cash.
 * Results below 20000 count as success.
 */
package com.brarotec.square;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;
import com.brarotec.recharge.RechargeActivity;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.TextLogic;

public class SquareLogic {
	private SquareActivity mActivity;
	private MyApplication mApp;
	private SquareItem mSquareItem;
	private LcptToast mToast;
	private SquareReceiver mReceiver;
	private TextLogic mTextLogic;
	private SquarePackage mPackage;
	public SquareLogic(SquareActivity activity){
		mActivity = activity;
		mApp = (MyApplication) activity.getApplication();
		mSquareItem = new SquareItem();
		mToast = LcptToast.getToast(activity);
		mTextLogic = TextLogic.getIntent();
		mPackage = SquarePackage.getIntent();
	}
	
	//注册广播
	protected void onRegisterReceiver(){
		mReceiver = new SquareReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// On API 33 and later the receiver is registered as not exported, so only this app's
		// broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	//返回,列出余额
	protected void onResume(){
		String balance = mTextLogic.getPayMoney(mApp.getUserInfo().getBalance());
		String cash = mTextLogic.getPayMoney(mApp.getUserInfo().getCash());
		mActivity.onShowBalance(balance, cash);
	}
	
	//请求兑现记录
	protected void onGetUserConvertMoneyLog(){
		// The dialog stays up until the reply handler cancels it.
		mActivity.onShowProgressDialog(R.string.get_processing);
		byte[] data = mPackage.onGetUserConvertMoneyLog();
		//TCP
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	//收包并列出兑现记录
	protected void onRevGetUserConvertMoneyLog(String json){
		mActivity.onCancelProgressDialog();
		//请求的结果
		int result = mPackage.onRevGetUserConvertMoneyLog(json, mSquareItem);
		// On success, a status other than 0 reopens the submit form, and status 0 shows the stored
		// record in the waiting panel. A failed or unparsed reply (20000 or more) also shows the
		// form.
		if(result<20000){
			if(mSquareItem.getStatus()!=0){
				//列出可提交兑现
				mActivity.onShowSquare(true);
			}else{
				//列出等待兑现
				mActivity.onShowSquare(false);
				//显示金额
				String money = mTextLogic.getPayMoney(mSquareItem.getMoney());
				mActivity.onShowSquare(money,mSquareItem.getAccount() ,mSquareItem.getName());
			}
		}else{
			//列出可提交兑现
			mActivity.onShowSquare(true);
		}
		
		String balance = mTextLogic.getPayMoney(mApp.getUserInfo().getBalance());
		String cash = mTextLogic.getPayMoney(mApp.getUserInfo().getCash());
		mActivity.onShowBalance(balance, cash);
	}
	
	//提交兑现
	protected void onSubmitSquare(String money,String account,String name){
		// pm stays 0 when the text is not a whole number, so empty or malformed input falls
		// through to the minimum-amount message.
		int pm = 0;
		try {
			pm = Integer.valueOf(money);
		} catch (NumberFormatException e) {
		}
		int m = pm/100;
		// The entered amount is scaled by 100 before it is compared with the stored cash, and it
		// is widened to long so the product cannot overflow int.
		if((long)pm*100>mApp.getUserInfo().getCash()){
			mToast.showToast(R.string.square_money_failure);
		}else if(pm<100){
			mToast.showToast("兑换的最低限额应为100起");
		}else if(m*100!=pm){
			mToast.showToast("兑换金额只能为100的倍数");
		}else{
			mSquareItem.setAccount(account);
			mSquareItem.setName(name);
			mSquareItem.setMoney(pm*100);
			mActivity.onShowProgressDialog(R.string.audir_processing);
			byte[] data = mPackage.onUserReqConvertMoneyToRmb(mSquareItem);
			mApp.getLoginTcpManager().addSendData(false, data);
		}
	}
	
	//收提交兑现中的包
	protected void onRevUserReqConvertMoneyToRmb(String json){
		mActivity.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		if(result<20000){
			mToast.showToast(R.string.submit_success);
			//列出等待兑现
			mActivity.onShowSquare(false);
			//余额
			int balance = mApp.getUserInfo().getBalance()-mSquareItem.getMoney();
			// Balance and cash are reduced by the amount stored by onSubmitSquare, so the display
			// is updated without another request.
			mApp.getUserInfo().setBalance(balance);
			//现金
			int cash = mApp.getUserInfo().getCash()-mSquareItem.getMoney();
			mApp.getUserInfo().setCash(cash);
			String sbalance = mTextLogic.getPayMoney(balance);
			String scash = mTextLogic.getPayMoney(cash);
			//列出余额及现金
			mActivity.onShowBalance(sbalance, scash);
			//列出金额账号姓名
			String money = mTextLogic.getPayMoney(mSquareItem.getMoney());
			mActivity.onShowSquare(money,mSquareItem.getAccount() ,mSquareItem.getName());
		}else{
			mToast.showToast(R.string.submit_failure);
		}
		
	}
	
	protected void onGotRecharge(){
		mActivity.startActivity(new Intent(mActivity, RechargeActivity.class));
	}
	
}
