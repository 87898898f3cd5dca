/*
 * Holds the booking screen's state and talks to the server through the login TCP manager. Requests
 * go out as byte arrays built by ReservePackage and UserInfoPackage, and replies return as JSON
 * through CreateReserveReceiver into the onRev methods. onInitData asks for the anchor's price
 * rule, base info and photo list. Each reply fills the AnchorItem, AlbumData or PriceItem and
 * pushes text to the activity. Submission runs onReserveBus, then onPay, then either a payment or
 * a direct order, and onRevReserveConsultant finishes the screen on success.
 */
package com.brarotec.reserve.create;

import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.level.Level;
import com.brarotec.level.LevelLogic;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.reserve.ReserveItem;
import com.brarotec.reserve.ReservePackage;
import com.brarotec.user.UserInfoPackage;

import org.brarotec.data.AlbumData;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.system.SystemConfig;

public class CreateReserveLogic {
	// activity
	private CreateReserveActivity mActivity;
	// data
	private MyApplication mApp;
	// package
	private ReservePackage mPackage;
	// 商秀最低起要定义、开聊最低起要定义
	private PriceItem item;
	// 心算师
	private AnchorItem mAnchorItem;
	// 照片
	private AlbumData mAlbumData;
	// 广播接收者
	private CreateReserveReceiver mReceiver;
	// toast
	private LcptToast mToast;

	/**
	 * The anchor comes from the anchor_item extra, and the requests and reply checks below use its
	 * user id, so the screen must be opened with it; item keeps zero prices until the price reply
	 * fills it.
	 */
	public CreateReserveLogic(CreateReserveActivity mActivity) {
		this.mActivity = mActivity;
		mPackage = ReservePackage.getInstance();
		mApp = (MyApplication) mActivity.getApplication();
		item = new PriceItem();
		mAnchorItem = mActivity.getIntent().getParcelableExtra("anchor_item");
		mAlbumData = new AlbumData();
		mToast = LcptToast.getToast(mActivity);
	}

	protected AlbumData getAlbumData() {
		return mAlbumData;
	}

	protected void onRegisterReceiver() {
		mReceiver = new CreateReserveReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// On API 33 and above the receiver is registered as not exported, so other apps'
		// broadcasts are not delivered; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Needs onRegisterReceiver to have run first, since that is where mReceiver is set.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		mActivity.onShowPrice("");
		// The receiver is registered before any request is queued, so replies have a listener.
		onRegisterReceiver();
		// Only the price reply for this anchor closes this dialog; the profile and photo replies
		// do not.
		mActivity.onShowProgressDialog(R.string.get_processing);
		byte[] data = mPackage.onGetReserveConsultantPrice(mAnchorItem
				.getUser_id());
		mApp.getLoginTcpManager().addSendData(false, data);

		data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(
				mAnchorItem.getUser_id());
		mApp.getLoginTcpManager().addSendData(false, data);
		data = UserInfoPackage.getIntent(mApp).onGetUserPhotosList(
				mAnchorItem.getUser_id());
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	/**
	 * Runs once per profile reply and once per photo reply, with isSetCurrent false after base
	 * info and true after photos.
	 */
	protected void onSetData(boolean isSetCurrent) {
		mActivity.onShowName(mAnchorItem.getUser_name());
		mActivity.onShowMood(mAnchorItem.getSignature());
		mActivity.onShowAddr(mAnchorItem.getProvince() + " "
				+ mAnchorItem.getCity());
		// The level comes from LevelLogic with the fixed first argument 2 and the anchor's income.
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(2,
				mAnchorItem.getIncome());
		mActivity.onShowLevel(level.getLevel() + "星");
		mActivity.onShowLabel(mAnchorItem.getLabelList());
		mActivity.onNotifyDataSetChanged(isSetCurrent);
	}

	// 数据
	private void onSetReserve() {
		// An optional ReserveItem extra prefills an earlier booking, e.g. tprice 5050 shows as 50
		// because integer division drops the remainder.
		ReserveItem mItem = mActivity.getIntent().getParcelableExtra(
				"ReserveItem");
		// The title shows the minimum in whole units, e.g. business_price 3000 gives 30.
		mActivity.onShowRewardTitel("商秀金额(" + item.getBusiness_price() / 100
				+ "起)");
		if (mItem != null) {
			mActivity.onShowReward(mItem.getTprice() / 100);
			mActivity.onShowContent(mItem.getContent());
			mActivity.onShowPhone(mItem.getPhone());
			mActivity.onShowPrice(mItem.getTprice() / 100 + "");
		}
	}

	protected void onRevGetReserveConsultantPrice(String json) {

		int[] results = mPackage.onRevGetReserveConsultantPrice(json,
				mAnchorItem.getUser_id(), item);
		// Acts only when results[1] matches this anchor's id and results[0] is below 20000; any
		// other reply leaves the progress dialog open.
		if (mAnchorItem.getUser_id() == results[1] && results[0] < 20000) {
			mActivity.onCancelProgressDialog();
			onSetReserve();
			if (SystemConfig.getInstance(mApp).isCameraAfter()) {
				// The flag is cleared before the service dialog is shown, so each set flag shows
				// it once.
				SystemConfig.getInstance(mApp).setCameraAfter(false);
				mActivity.onShowServiceDialog();
			}
		}
	}

	protected void onRevGetUserBaseInfo(String json) {
		UserInfoPackage.getIntent(mApp).onRevGetUserBaseInfo(json, mAnchorItem);
		onSetData(false);
	}

	protected void onRevGetUserPhotosList(String json) {
		UserInfoPackage.getIntent(mApp).onRevGetUserPhotosList(json,
				mAnchorItem.getUser_id(), mAlbumData);
		onSetData(true);
	}

	protected void onSetPrice(String reward) {
		// Copies the typed amount text unchanged, with no scaling or check.
		mActivity.onShowPrice(reward);
	}

	// 点击预约按钮、判断值的正确性
	protected void onReserveBus(String reward, String phone, String content) {
		try {
			// Empty or non-numeric text throws NumberFormatException and triggers the empty-amount
			// toast. For example, "50" becomes 5000, which must reach business_price to open the
			// pay dialog.
			int price = Integer.valueOf(reward) * 100;
			if (TextUtils.isEmpty(content)) {
				mToast.showToast("商秀内容不能为空");
			} else if (price < item.getBusiness_price()) {
				mToast.showToast("商秀金额不能低于"
						+ item.getBusiness_price() / 100 + "元");
			} else {
				mActivity.onShowDialog(price);
			}
		} catch (NumberFormatException e) {
			mToast.showToast("商秀金额不能为空");
		}
	}

	// 判断支付类型
	protected void onPay(int type, int money, String phone, String content) {
		// Types 1 and 2 go through PayLoader with codes 300 and 100, type 3 orders at once with no
		// payment step, and other types do nothing.
		switch (type) {
		case 1:
			mActivity.onShowProgressDialog(R.string.audir_processing);
			mActivity.onPayLoader(300, money);
			break;
		case 2:
			mActivity.onShowProgressDialog(R.string.audir_processing);
			mActivity.onPayLoader(100, money);
			break;
		case 3:
			mActivity.onShowProgressDialog(R.string.audir_processing);
			onReserveConsultant(money, phone, content);
			break;
		default:
			break;
		}
	}

	protected void onPayComplete(boolean isSuccess, int money,
			String phone, String content) {
		if (isSuccess) {
			// On success the user's own base info is requested again before the order is sent.
			byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(
					mApp.getUserInfo().getUser_id());
			mApp.getLoginTcpManager().addSendData(false, data);
			onReserveConsultant(money, phone, content);
		} else {
			mActivity.onCancelProgressDialog();
			mToast.showToast("支付失败");
		}
	}

	// 发送信息产生商秀订单信息
	private void onReserveConsultant(int price, String phone, String content) {
		// Sends the anchor id, the fixed value 2, the current system time, the price in
		// hundredths, the phone and the content.
		byte[] data = mPackage.onReserveConsultant(mAnchorItem.getUser_id(), 2,
				mApp.getSystermTime(), price, phone, content);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onRevReserveConsultant(String json) {
		int result = mPackage.getJsonResult(json);
		// The progress dialog closes on every outcome; below 20000 counts as success, which
		// refreshes the user's own info and finishes the screen.
		mActivity.onCancelProgressDialog();
		if (result < 20000) {
			mToast.showToast("新建商秀成功");
			byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(
					mApp.getUserInfo().getUser_id());
			mApp.getLoginTcpManager().addSendData(true, data);
			mActivity.finish();
		} else if (result == 20069) {
			// The balance was too low for the price: offer the recharge prompt.
			mActivity.onShowRechargeDialog();
		} else {
			mToast.showToast("新建商秀失败");
		}
	}

	// 充值
	protected void onGotRecharge() {
		Intent intent = new Intent(mActivity, RechargeActivity.class);
		// Opened for a result with request code 1.
		mActivity.startActivityForResult(intent, 1);
	}
}
